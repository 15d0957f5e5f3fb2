/*
 * Holds a total count string and the CommentOwnSecond rows of one result.
 */
package com.bm.loma.bean;

import java.util.List;

public class CommentOwnFirst {
	public List<CommentOwnSecond> rows;
	public String total;
}

/*
 * Holds a total count string and one page of CommentsDataRows.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class CommentsData {
	public String total;
	public ArrayList<CommentsDataRows> rows;
}

/*
 * Carries the response code and message plus a CommentOwnFirst list of comments.
 */
package com.bm.loma.bean;

public class CommentOwnResponse extends ResponseBase{
	public CommentOwnFirst data;
}

/*
 * Carries the response code and message plus a CommentsData page of comments.
 */
package com.bm.loma.bean;

public class CommentListResponse extends ResponseBase{
	public CommentsData data;
}

/*
 * One reply nested in CommentsDataRows.replyList, with the same string fields as CommentOwnThird
 * in a different order.
 */
package com.bm.loma.bean;

public class CommentsDataRowsReplyList {
	public String replyId;
	public String commentId;
	public String toNickName;
	public String questionId;
	public String fromNickName;
	public String rpContent;
	public String rpTo;
	public String rpStatus;
	public String rpForm;
	public String rpPubishTime;
}

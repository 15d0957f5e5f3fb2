/*
 * One reply under a CommentOwnSecond, linked back by commentId and carrying sender, recipient,
 * text, time and status strings.
 */
package com.bm.loma.bean;

public class CommentOwnThird {
	public String questionId;
	public String replyId;
	public String commentId;
	public String toNickName;
	public String fromNickName;
	public String rpContent;
	public String rpTo;
	public String rpPubishTime;
	public String rpStatus;
	public String rpForm;
}

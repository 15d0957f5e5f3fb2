/*
 * One comment row with its author, score, publish time, status and related ids, each stored as a
 * string, plus its nested CommentOwnThird replies.
 */
package com.bm.loma.bean;

import java.util.List;

public class CommentOwnSecond {
	public String commentId;
	public String orderId;
	public String userIcon;
	public String nickName;
	public String cmtContent;
	public String cmtScore;
	public String cmtPublishTime;
	public String cmtStatus;
	public String relId;
	public String relType;
	public String identity;
	public String userId;
	public String toUsersId;
	public String toNickName;
	public List<CommentOwnThird> replyList;
}

/*
 * One comment in a CommentsData page; it mirrors CommentOwnSecond but names the author field
 * usersId and has no toUsersId or toNickName fields.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

public class CommentsDataRows {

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
	public String usersId;
	public ArrayList<CommentsDataRowsReplyList> replyList;
}

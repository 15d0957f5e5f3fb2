/*
 * One comment with the author's name and image, reply text, and a star rating held as a string.
 */
package com.bm.loma.bean;

/**
 * 评论
 */
public class Comment{
	public String img;
	public String commentid;//评论id
	public String userName;
	public String rpContent;
	public String star;//评分
	public String content;//评论内容
}

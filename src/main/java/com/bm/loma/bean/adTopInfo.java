/*
 * A plain bean with getters and setters. HorizontalListViewAdapter reads only imgpath and loads it
 * as each row's image.
 */
package com.bm.loma.bean;

/**
 * 广告：图片地址和点击后打开的链接
 */
public class adTopInfo {
	private String imgpath;
	private String adLink;
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
}

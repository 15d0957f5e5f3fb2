/*
 * Pairs a baoxian_name string with an int image_icon, reached only through getters and setters;
 * image_icon stays 0 until it is set.
 */
package com.bm.loma.bean;

public class BaoXianMessage {

	private String baoxian_name;
	private int image_icon;
	public int getImage_icon() {
		return image_icon;
	}
	public void setImage_icon(int image_icon) {
		this.image_icon = image_icon;
	}
	public String getBaoxian_name() {
		return baoxian_name;
	}
	public void setBaoxian_name(String baoxian_name) {
		this.baoxian_name = baoxian_name;
	}
	
}

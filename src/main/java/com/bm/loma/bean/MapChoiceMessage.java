/*
 * Holds one nearby-service entry: a display name and the drawable resource id that
 * MapChoiceAdapter puts into an ImageView.
 */
package com.bm.loma.bean;

public class MapChoiceMessage {

	private String icon_name;
	private int icon_image;
	public int getIcon_image() {
		return icon_image;
	}
	public void setIcon_image(int icon_image) {
		this.icon_image = icon_image;
	}
	public String getIcon_name() {
		return icon_name;
	}
	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}
}

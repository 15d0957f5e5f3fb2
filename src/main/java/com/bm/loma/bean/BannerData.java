/*
 * Holds the top and bottom banner ad lists, each a list of adTopInfo items, exposed through plain
 * getters and setters.
 */
package com.bm.loma.bean;

import java.util.List;

public class BannerData {
	private List<adTopInfo> adBottom;
	private List<adTopInfo> adTop;
	public List<adTopInfo> getAdBottom() {
		return adBottom;
	}
	public void setAdBottom(List<adTopInfo> adBottom) {
		this.adBottom = adBottom;
	}
	public List<adTopInfo> getAdTop() {
		return adTop;
	}
	public void setAdTop(List<adTopInfo> adTop) {
		this.adTop = adTop;
	}
}

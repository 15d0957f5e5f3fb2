// Stand-in for the Baidu map SDK's InfoWindow: the app names the type and its click listener only.
package com.baidu.mapapi.map;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}

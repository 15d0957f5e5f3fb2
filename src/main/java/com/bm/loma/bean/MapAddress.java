/*
 * Holds an address with distance and line strings and a Baidu map LatLng position.
 */
package com.bm.loma.bean;

import com.baidu.mapapi.model.LatLng;

public class MapAddress {
	public String address;
	public String distance;
	public LatLng lalon;
	public String line;
}

// Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable a marker would be drawn with (kept, not drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

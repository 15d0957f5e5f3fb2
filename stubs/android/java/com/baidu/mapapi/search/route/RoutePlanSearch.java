// Stand-in for the Baidu map SDK's RoutePlanSearch (a map service). The app holds one as a field that it never
// creates and registers no listener on it, so a driving search only tells whether the request names both ends.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		return option.from != null && option.to != null && option.from.location != null
				&& option.to.location != null;
	}
}

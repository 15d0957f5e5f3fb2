// Stand-in for the Baidu location SDK's listener interface (a device callback): the one method the app implements.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

// Stand-in for the Baidu map SDK's GeoCoder (a map service). It has no gazetteer: it knows one place, the
// device's place named by the "loma.location" setting (see com.baidu.location.BDLocation). An address in that
// place's city is found at the place's point; a point within NEAR degrees of the place is named by the place's
// address; anything else is RESULT_NOT_FOUND. Answers are posted to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

public class GeoCoder {
	/** How close, in degrees of latitude and longitude, a point must lie to the place to be named by it. */
	static final double NEAR = 0.01;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		BDLocation place = BDLocation.fromSetting();
		String city = option.city == null ? "" : option.city;
		String address = option.address == null ? city : option.address;
		// The SDK looks the address up; here a match needs only the place's city inside the city
		// and address text, or a given city that starts the place's city: with the default place,
		// city "合肥" alone is found, as "合肥市" starts with it.
		boolean found = (city + address).contains(place.getCity())
				|| (city.length() > 0 && place.getCity().startsWith(city));
		final GeoCodeResult result = found
				? new GeoCodeResult(ERRORNO.NO_ERROR, address, new LatLng(place.getLatitude(), place.getLongitude()))
				: new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		final OnGetGeoCoderResultListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetGeoCodeResult(result);
				}
			}
		});
		// Always true, since the answer is queued on the main thread; the SDK's geocode returns
		// whether the request could be sent, then waits on the network.
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		BDLocation place = BDLocation.fromSetting();
		LatLng point = option.location;
		boolean found = point != null && Math.abs(point.latitude - place.getLatitude()) < NEAR
				&& Math.abs(point.longitude - place.getLongitude()) < NEAR;
		final ReverseGeoCodeResult result = found
				? new ReverseGeoCodeResult(ERRORNO.NO_ERROR, place.getAddrStr(), point)
				: new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		final OnGetGeoCoderResultListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the coder: answers not yet delivered are dropped and the listener is let go. */
	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}
}

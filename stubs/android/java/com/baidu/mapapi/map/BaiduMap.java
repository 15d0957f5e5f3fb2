// Stand-in for the Baidu map SDK's BaiduMap (a renderer's map controller). It keeps the map status, the
// "my location" layer and the listeners the app sets, and draws nothing. A status change that moves the
// centre or zoom is reported to the status listener set at that time, posted on the main thread as a
// finished animation would be.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus old = mapStatus;
		final MapStatus now = update.applyTo(old);
		mapStatus = now;
		final OnMapStatusChangeListener l = statusListener;
		if (l == null || (now.zoom == old.zoom && now.target.latitude == old.target.latitude
				&& now.target.longitude == old.target.longitude)) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onMapStatusChangeStart(old);
				l.onMapStatusChange(now);
				l.onMapStatusChangeFinish(now);
			}
		});
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The SDK animates this change over time; here it is applied at once, just as setMapStatus
		// does, with the same single posted report.
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** Removes the overlays; the app adds none, and the "my location" layer is not one. */
	public void clear() {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}
}

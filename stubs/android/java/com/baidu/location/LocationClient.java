// Stand-in for the Baidu location SDK's LocationClient (a device: the phone's positioning). start() and
// requestLocation() each post one report of the place named by the "loma.location" setting (see BDLocation)
// to the registered listeners on the main thread; stop() drops a report not yet delivered. No timers repeat.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = BDLocation.fromSetting();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void requestLocation() {
		if (started) {
			mainHandler.removeCallbacks(report);
			mainHandler.post(report);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}

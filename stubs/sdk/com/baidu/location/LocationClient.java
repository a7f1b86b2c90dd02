// Stand-in for the Baidu location SDK (com.baidu.location): reports the location set in system properties to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location reported comes from the system properties baidu.location.latitude,
 * baidu.location.longitude, baidu.location.city and baidu.location.address, read at each fix;
 * unset, it is 39.915, 116.404, "北京市", "北京市东城区东长安街". Fixes reach the listeners on the
 * main thread: one after start, then one each scan span (when it is 1000 ms or more), and one after
 * each requestLocation.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final List<BDNotifyListener> notifyListeners = new ArrayList<BDNotifyListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerNotify(BDNotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix will follow, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")),
                System.getProperty("baidu.location.city", "北京市"),
                System.getProperty("baidu.location.address", "北京市东城区东长安街"));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
        for (BDNotifyListener listener : new ArrayList<BDNotifyListener>(notifyListeners)) {
            float[] distance = new float[1];
            Location.distanceBetween(listener.latitude, listener.longitude,
                    location.getLatitude(), location.getLongitude(), distance);
            if (listener.placeSet && distance[0] <= listener.radius) {
                listener.onNotify(location, distance[0]);
            }
        }
    }
}

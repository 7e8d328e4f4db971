/*
 * Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's LocationManager
 * (GPS and/or network provider, whichever exist) and hands them as BDLocation objects to the
 * registered BDLocationListeners on the main thread. With a scan span below 1000 ms only one fix is
 * handed on per start() or requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every registered provider feeds the one systemListener, so onFix may run for both GPS and
 * network fixes; started drops fixes that arrive after stop(), and below a 1000 ms span fixWanted
 * lets one fix through until requestLocation() sets it again.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** Set by start() and requestLocation(); cleared once a single-shot fix has been handed on. */
    private boolean fixWanted;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        fixWanted = true;
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        List<String> providers = manager.getAllProviders();
        long minTime = option.scanSpan >= 1000 ? option.scanSpan : 0;
        boolean registered = false;
        if (option.openGps && providers.contains(LocationManager.GPS_PROVIDER)) {
            registered |= register(manager, LocationManager.GPS_PROVIDER, minTime);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            registered |= register(manager, LocationManager.NETWORK_PROVIDER, minTime);
        }
        if (!registered && !option.openGps && providers.contains(LocationManager.GPS_PROVIDER)) {
            register(manager, LocationManager.GPS_PROVIDER, minTime);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        fixWanted = false;
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    /** Asks for one more fix from a started client. */
    public void requestLocation() {
        if (started) {
            fixWanted = true;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean register(LocationManager manager, String provider, long minTime) {
        try {
            manager.requestLocationUpdates(provider, minTime, 0f, systemListener, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission for " + provider, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "location provider " + provider + " unusable", e);
        }
        return false;
    }

    private void onFix(Location fix) {
        if (!started || fix == null) {
            return;
        }
        if (option.scanSpan < 1000) {
            if (!fixWanted) {
                return;
            }
            fixWanted = false;
        }
        BDLocation location = new BDLocation();
        // Coordinates pass on as Android gives them (WGS84), whatever coorType says, unlike the
        // Baidu SDK, which converts them to the chosen type such as bd09ll.
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        location.setTime(fix.getTime());
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}

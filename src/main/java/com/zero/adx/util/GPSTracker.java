/*
 * Chooses the last known fix with the smallest accuracy radius from the enabled providers, and its
 * getters report that fix's latitude, longitude and accuracy.
 */
package com.zero.adx.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.transsion.core.CoreUtil;

/**
 * The device's last known location, read once when made. Without a location permission, or with
 * no fix yet, every value is 0.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker() {
        Context context = CoreUtil.getContext();
        // The early return happens only when both permissions are denied, so either fine or coarse
        // location is enough to read a fix.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // A smaller accuracy value means a tighter fix; with fixes of 20 m and 5 m, the 5
                // m one is kept whatever the provider order.
                if (last != null && (location == null || last.getAccuracy() < location.getAccuracy())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException discards any fix found so far, so every getter then returns 0.
            location = null;
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getAccu() {
        return location == null ? 0 : location.getAccuracy();
    }
}

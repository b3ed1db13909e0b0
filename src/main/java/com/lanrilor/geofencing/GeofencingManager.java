package com.lanrilor.geofencing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.sdk.configuration.GeofenceArea;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the device location against the geofence areas of the SDK settings
 * (GeofencingSettingsV2). Asks for the location permission with request code 500, whose result the
 * SDK activities hand back through onLocationPermissionResult / onLocationPermissionDenied.
 * An area's centre is (centerX, centerY) as latitude, longitude; its radius is in metres.
 */
public final class GeofencingManager implements LocationListener {

    private static final String TAG = "GeofencingManager";
    private static final int LOCATION_PERMISSION_REQUEST = 500;
    private static final long MIN_TIME_MS = 60_000L;
    private static final float MIN_DISTANCE_M = 50f;

    private static GeofencingManager instance;

    private final Set<String> areasInside = new HashSet<>();
    private LocationManager locationManager;
    private boolean monitoring;
    private boolean permissionDenied;

    private GeofencingManager() {
    }

    public static synchronized GeofencingManager getInstance() {
        if (instance == null) {
            instance = new GeofencingManager();
        }
        return instance;
    }

    /**
     * Starts location updates, first asking for the location permission when it is missing (and
     * the user has not refused it for good).
     */
    public synchronized void startMonitoring(Activity activity) {
        if (monitoring) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            }
            return;
        }
        requestUpdates(activity.getApplicationContext());
    }

    /**
     * @param granted  whether the location permission was granted
     * @param activity the activity that received the result
     * @param retry    whether monitoring should be started again once granted
     */
    public synchronized void onLocationPermissionResult(boolean granted, Activity activity, boolean retry) {
        AuditLog.info(TAG, "location permission granted: " + granted);
        if (granted) {
            permissionDenied = false;
            if (retry) {
                startMonitoring(activity);
            }
        } else {
            stopMonitoring();
        }
    }

    /**
     * The user refused the permission and asked not to be asked again: stop asking.
     */
    public synchronized void onLocationPermissionDenied() {
        AuditLog.warn(TAG, "location permission denied permanently, geofencing is off");
        permissionDenied = true;
        stopMonitoring();
    }

    private void requestUpdates(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            AuditLog.warn(TAG, "no location service, geofencing is off");
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS,
                    MIN_DISTANCE_M, this, Looper.getMainLooper());
            monitoring = true;
        } catch (SecurityException | IllegalArgumentException e) {
            AuditLog.warn(TAG, "could not start location updates", e);
        }
    }

    private synchronized void stopMonitoring() {
        if (monitoring && locationManager != null) {
            locationManager.removeUpdates(this);
        }
        monitoring = false;
    }

    private List<GeofenceArea> getAreas() {
        try {
            return SDKContextManager.getInstance().getSDKConfiguration().getGeofenceAreas();
        } catch (Exception e) {
            AuditLog.warn(TAG, "could not read the geofence areas", e);
            return new ArrayList<>();
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        for (GeofenceArea area : getAreas()) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    area.getCenterX(), area.getCenterY(), distance);
            boolean inside = distance[0] <= area.getRadius();
            boolean wasInside = areasInside.contains(area.getUniqueId());
            if (inside && !wasInside) {
                areasInside.add(area.getUniqueId());
                AuditLog.info(TAG, "entered geofence " + area.getName());
            } else if (!inside && wasInside) {
                areasInside.remove(area.getUniqueId());
                AuditLog.info(TAG, "left geofence " + area.getName());
            }
        }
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
}

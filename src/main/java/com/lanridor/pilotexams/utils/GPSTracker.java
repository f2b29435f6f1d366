/*
 * Takes a one-time location snapshot in its constructor, trying the GPS provider and then the
 * network provider, and keeps the result in fields that the getters return. Nothing updates these
 * values later, so a fresh reading needs a new instance. showSettingsAlert is a separate path that
 * sends the user to turn location on.
 */
package com.lanridor.pilotexams.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The last known location from the GPS or the network provider.
 */
public class GPSTracker {
    private final Context context;
    /**
     * Set to true once either provider is enabled, even when neither has a last location; in that
     * case latitude and longitude stay 0.0.
     */
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The first enabled provider with a non-null last location wins and the constructor
        // returns. For example, GPS enabled with no fix plus network enabled with a fix gives the
        // network position.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    // Without location permission this call throws. The exception is printed and
                    // the next provider is tried, with canGetLocation already true.
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        return;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on, opening the location settings.
     */
    public void showSettingsAlert() {
        // The context must be one that can show a dialog, such as an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}

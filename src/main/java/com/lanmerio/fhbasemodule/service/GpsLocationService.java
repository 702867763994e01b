/*
 * A started service that records the device position through DeviceUtils.saveLocation. Each start
 * command runs requestLocation. Without location permission, or with GPS off, the service stops
 * itself. With a cached GPS fix, it saves that fix. Otherwise it registers a network-provider
 * listener that saves every update, and it also saves that provider's last fix at once. The
 * listener field is shared between requestLocation and onDestroy, which unregisters it.
 */
package com.lanmerio.fhbasemodule.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.lanmerio.fhbasemodule.utils.DeviceUtils;

public class GpsLocationService extends Service {
    private LocationListener mLocationListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from the request stops the service; START_REDELIVER_INTENT asks the system
        // to restart it with the same intent if the process is killed while it is started.
        try{
            requestLocation();
        }catch (Exception e){
            stopSelf();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  //获取系统LocationManager服务
        // Stops only when both fine and coarse permissions are missing; either one alone lets the
        // request go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        boolean isGpsLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  //判断GPS定位是否开启
        if (isGpsLocation) {    //开启
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {     //如果不为空

                DeviceUtils.saveLocation(getApplicationContext(),location.getLatitude(),location.getLongitude());
            } else {
               Location  netWorkLocation = null;
                // A listener from an earlier start command is unregistered before it is replaced,
                // so repeated starts keep a single registration.
                if (mLocationListener != null) {
                    locationManager.removeUpdates(mLocationListener);
                }
                mLocationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        if(location != null){
                            DeviceUtils.saveLocation(getApplicationContext(),location.getLatitude(),location.getLongitude());
                        }
                    }
                };
                // Updates come at most every 1000 ms with no minimum distance, and they continue
                // until onDestroy removes the listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);
                // Read after registering, so a saved network fix is written right away instead of
                // waiting for the first callback.
                netWorkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(netWorkLocation != null){
                    DeviceUtils.saveLocation(getApplicationContext(),netWorkLocation.getLatitude(),netWorkLocation.getLongitude());
                }
            }
        }else {
            stopSelf();
        }
    }
}

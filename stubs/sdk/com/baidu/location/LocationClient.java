// Stand-in for the Baidu location SDK's client: one last known fix from Android's LocationManager, the city from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call reports a single last known fix from its own thread. Unlike the Baidu client, no
     * updates follow, because the scan interval is ignored.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a listener may unregister itself while being told
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                result.locType = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        // The coordinates are Android's WGS84 values and are never converted to the requested
        // coordinate type, as the Baidu SDK would do, for example to bd09ll.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.speed = fix.getSpeed();
        result.altitude = fix.getAltitude();
        result.direction = fix.getBearing();
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.city = addresses.get(0).getLocality();
                    result.addrStr = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                result.city = null;
            }
        }
        return result;
    }
}

// Stand-in for the location SDK's client: no device location here. It reports the city that the
// system property "caac.location.city" gives ("城市|城市代码|地址"), once, on the main thread
// after start(); without that setting it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final String setting = System.getProperty("caac.location.city");
        started = true;
        if (setting == null || setting.isEmpty()) {
            return;
        }
        final String[] parts = (setting + "||").split("\\|", -1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(parts[2], parts[0], parts[1]);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

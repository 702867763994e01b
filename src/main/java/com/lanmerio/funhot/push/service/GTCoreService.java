package com.lanmerio.funhot.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service GeTui runs its connection in, inside the app's push process.
 */
public class GTCoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

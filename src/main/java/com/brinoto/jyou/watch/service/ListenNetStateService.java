/*
 * A started service, never bound. onCreate registers a connectivity receiver, and both each start
 * and each network change check the saved feedback_content. The service stops itself once that
 * preference equals the empty string. onDestroy unregisters the receiver it registered in
 * onCreate.
 */
package com.brinoto.jyou.watch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * Runs while feedback_content holds feedback not yet sent: it follows the network's state and
 * stops once nothing is pending.
 */
public class ListenNetStateService extends Service {

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs whether a network is available, then rechecks whether the service may
            // stop.
            Log.d("---> network available:" + NetConnection.isConnectionAvailable(context));
            stopWhenNothingPending();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service lifetime, in onCreate; the matching unregister is in
        // onDestroy.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopWhenNothingPending();
        // START_STICKY asks the system to recreate the service after killing it, so the check runs
        // again.
        return START_STICKY;
    }

    private void stopWhenNothingPending() {
        // Stops only on an exact empty string; any other stored value keeps the service running.
        if ("".equals(PreferenceManager.getString("feedback_content"))) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can only start the service, not bind to it.
        return null;
    }
}

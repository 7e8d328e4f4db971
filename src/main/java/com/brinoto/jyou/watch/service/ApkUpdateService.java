/*
 * Runs onHandleIntent on the IntentService's worker thread. It sends the app's installed
 * versionCode to APKManager.getUpdateApk, reads the JSON reply, and on status 1 posts a
 * notification whose tap opens the package's download address.
 */
package com.brinoto.jyou.watch.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.utils.Log;
import org.json.JSONObject;

/**
 * Asks the server once whether a newer version of the app exists, and offers its download in a
 * notification when it does.
 */
public class ApkUpdateService extends IntentService {

    /**
     * Differs from FirmwareUpdateService's 1236, so an app offer and a firmware offer can show
     * together; a later app offer replaces an earlier one.
     */
    private static final int NOTIFICATION_ID = 1235;

    public ApkUpdateService() {
        super("ApkUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The versionCode of this installed package; the server compares it with what it
            // holds.
            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Sends fixed brand, manufacturer and package values; FirmwareUpdateService sends the
            // watch's model instead.
            String jsonStr = APKManager.getUpdateApk(version, "jyou", "brinoto", "com.brinoto.braclet");
            Log.d("---> app update:" + jsonStr);
            // A null reply means the server could not be reached, and nothing is shown.
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                // getInt throws when "status" is missing; the general catch below then ends the
                // run without a notification.
                if (json.getInt("status") == 1) {
                    // httppath is a path on the same server, so the host is put before it.
                    Uri uri = Uri.parse("http://www.firmware-server.example" + json.getString("httppath"));
                    PendingIntent download = PendingIntent.getActivity(this, 0,
                            new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_UPDATE_CURRENT);
                    // setAutoCancel removes the notification once it is tapped.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notification)
                            .setContentTitle(getString(R.string.update_download_title))
                            .setContentText(getString(R.string.update_download_content))
                            .setContentIntent(download)
                            .setAutoCancel(true);
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Any failure is only logged; the service finishes without notifying.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs on the IntentService's worker thread. It sends the saved device-info version and model to
 * APKManager.getUpdateApk under the firmware package name. On status 1 it posts a notification
 * that opens UpgradeActivity rather than a download.
 */
package com.brinoto.jyou.watch.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.UpgradeActivity;
import org.json.JSONObject;

/**
 * Started on each device-info packet from the watch: asks the server whether firmware newer than
 * the watch's exists for its model, and offers the upgrade screen in a notification when it does.
 */
public class FirmwareUpdateService extends IntentService {

    /**
     * Differs from ApkUpdateService's 1235, so both offers can be shown at once.
     */
    private static final int NOTIFICATION_ID = 1236;

    public FirmwareUpdateService() {
        super("FirmwareUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // 0 when no device info has been saved yet.
            int version = PreferenceManager.getInt("save_de_version", 0);
            // The watch's model goes in the request's manufacture field.
            String model = PreferenceManager.getString("save_de_model");
            // This package name sets the request apart from ApkUpdateService's app check.
            String jsonStr = APKManager.getUpdateApk(version, "jyou", model, "com.brinoto.jyou.bin");
            Log.d("---> firmware update:" + jsonStr);
            // The null test comes first, so no parse is tried without a reply; a reply with no
            // "status" throws and lands in the catch.
            if (jsonStr != null && new JSONObject(jsonStr).getInt("status") == 1) {
                PendingIntent upgrade = PendingIntent.getActivity(this, 0,
                        new Intent(this, UpgradeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle(getString(R.string.check_wristband))
                        .setContentText(getString(R.string.exist_new_upgrade_fireware))
                        .setContentIntent(upgrade)
                        .setAutoCancel(true);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
            }
        } catch (Exception e) {
            // Any failure, a malformed reply included, is only logged.
            e.printStackTrace();
        }
    }
}

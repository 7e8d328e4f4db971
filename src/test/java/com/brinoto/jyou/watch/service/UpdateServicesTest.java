/*
 * Runs ApkUpdateService and FirmwareUpdateService against VendorServer, reset before each test,
 * and reads the notification each service posts as its offer. The app's update check is found
 * among the services the application started, then handled twice: a stored package with the
 * installed version code posts nothing, and one version higher posts notification 1235, whose
 * intent views the download address. The firmware check compares the version and model saved from
 * the watch with the server's packages, then posts notification 1236, which opens UpgradeActivity.
 */
package com.brinoto.jyou.watch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import com.brinoto.upgrade.UpgradeActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's and the watch's update checks against the server replacement, and what they offer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
    }

    /** The intent the app started the service with. */
    private Intent started(Class<?> service) {
        // Pops started services one at a time until the wanted class appears; intents passed over
        // are consumed, and null means it was never started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent offered(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Null when no notification has that id; otherwise the intent saved inside its content
        // PendingIntent.
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theAppStartsItsUpdateCheckWhichOffersTheDownloadOfANewerVersionOnly() throws Exception {
        Intent check = started(ApkUpdateService.class);
        assertNotNull(check);
        // The installed versionCode, so the first stored package offers nothing newer.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        VendorServer.addPackage("jyou", "brinoto", "com.brinoto.braclet", version, new byte[]{1});
        ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, check).create().get();
        // onHandleIntent is called directly, so the check runs synchronously on the test thread.
        service.onHandleIntent(check);
        assertNull(offered(1235));

        String path = VendorServer.addPackage("jyou", "brinoto", "com.brinoto.braclet", version + 1, new byte[]{2});
        service.onHandleIntent(check);
        Intent download = offered(1235);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The offered address is the server's base followed by the path addPackage returned.
        assertEquals("http://www.firmware-server.example" + path, download.getDataString());
    }

    @Test
    public void newerFirmwareForTheWatchsModelOffersTheUpgradeScreen() throws Exception {
        // as the watch's device-info packet left them
        PreferenceManager.saveInt("save_de_version", 5);
        PreferenceManager.saveString("save_de_model", "H20");
        VendorServer.addPackage("jyou", "H20", "com.brinoto.jyou.bin", 6, new byte[]{1});

        Intent check = new Intent(app, FirmwareUpdateService.class);
        // Handled synchronously, like the app's check.
        Robolectric.buildService(FirmwareUpdateService.class, check).create().get().onHandleIntent(check);
        assertEquals(UpgradeActivity.class.getName(), offered(1236).getComponent().getClassName());
    }
}

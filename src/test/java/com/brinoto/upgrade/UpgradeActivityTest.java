/*
 * Runs UpgradeActivity's firmware upgrade end to end against VendorServer, which offers a 600-byte
 * image for the watch model saved in setUp, and against SpotaWatch, a watch that takes the image
 * over SPOTA once it is in its bootloader. linkedWatch starts the app's WatchService and waits for
 * the frames it sends on linking. idle() must then run both the main looper and the service's own
 * looper thread. Tests follow the download to external storage, the reboot frame, the rescan and
 * block transfer, and the two ways the screen reports failure.
 */
package com.brinoto.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.SpotaWatch;
import com.brinoto.peers.StandInWatch;
import com.brinoto.peers.VendorServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The firmware upgrade screen: the download, then the watch found again in its bootloader and sent the image. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] image = new byte[600];
    private UpgradeActivity activity;
    private ServiceController<WatchService> watchService;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        for (int i = 0; i < image.length; i++) {
            // Bytes vary with their index so that a misplaced or dropped byte changes the content.
            image[i] = (byte) (i * 7);
        }
        // as the watch's device-info packet and its binding left them
        PreferenceManager.saveInt("save_de_version", 5);
        PreferenceManager.saveString("save_de_model", "H20");
        PreferenceManager.saveString("watch_mac", StandInWatch.MAC);
        VendorServer.addPackage("jyou", "H20", "com.brinoto.jyou.bin", 6, image);
    }

    @After
    public void tearDown() {
        // Only tests that linked a watch started the service.
        if (watchService != null) {
            watchService.destroy();
        }
    }

    /** The watch in range and linked by the app's WatchService, as before the user opens the upgrade. */
    private SpotaWatch linkedWatch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The device list is reached statically and can outlive a test, so it is cleared before
        // the scan.
        MyBluetoothManager.getBluetoothDevicelist().clear();
        SpotaWatch watch = new SpotaWatch();
        PreferenceManager.saveNetUsertoPreferences("7", "alice", "secret");
        PreferenceManager.saveInt("select_state", 3);
        PreferenceManager.saveBoolean("disconnect_remind", false);
        Utils.startWatchService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        // startWatchService may start other services first; intents are skipped until the one
        // naming WatchService.
        while (!intent.getComponent().getClassName().equals(WatchService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // The service is created from that intent and given a start command with flags 0 and start
        // id 1.
        watchService = Robolectric.buildService(WatchService.class, intent).create().startCommand(0, 1);
        idle();
        // The watch advertises only once the service runs, so the service's scan finds it.
        watch.advertise();
        idle();
        // the settings the app sends on each link
        assertEquals(18, watch.awaitFrames(18).size());
        return watch;
    }

    /** Runs the main looper and WatchService's own. */
    private void idle() {
        // Three rounds are run because work finished on one looper can post new work to the other.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only the live looper thread named WatchService is run; threads left from earlier
                // services are skipped.
                if ("WatchService".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private String progress() {
        return ((TextView) activity.findViewById(R.id.progress_text)).getText().toString();
    }

    /** Runs the loopers until the progress text reads the string, for up to about 5 s. */
    private void awaitProgress(int resId) throws InterruptedException {
        // 500 rounds of 10 ms, about 5 s. The loop stops as soon as the text matches, and the
        // assert then reports any mismatch.
        for (int i = 0; i < 500 && !progress().equals(activity.getString(resId)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(activity.getString(resId), progress());
    }

    private void later(int seconds) {
        // Advancing the main looper's clock fires delayed posts, such as the screen's scan timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    @Test
    public void theImageGoesToTheWatchInItsBootloaderInBlocksWithItsChecksum() throws Exception {
        SpotaWatch watch = linkedWatch();
        activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // This text appears once the download has finished and been stored.
        awaitProgress(R.string.button_upgrade_text_upgrade);
        File file = new File(Environment.getExternalStorageDirectory(), "Upgrade/upgrade.bin");
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        // told to reboot to its bootloader, the watch drops the link
        List<byte[]> frames = watch.frames();
        // The last frame is command 14 with the two fixed values, which is the frame SpotaWatch
        // treats as a reboot into its bootloader.
        assertArrayEquals(Utils.intToByte((byte) 14, 0x12345678, 0xFEDCBA98), frames.get(frames.size() - 1));
        assertTrue(watch.inBootloader());
        assertFalse(watch.isLinked());

        // 20 s later the screen scans and finds it again
        later(20);
        watch.advertise();
        later(5);
        assertTrue(watch.isLinked());
        assertTrue(activity.findViewById(R.id.button_upgrade).isEnabled());
        // The link is back, the button is enabled and nothing has been sent yet.
        assertEquals("0%", progress());

        activity.findViewById(R.id.button_upgrade).performClick();
        awaitProgress(R.string.upgrade_finish);
        idle();
        // the watch checked the sum, installed the image and restarted into it
        assertArrayEquals(image, watch.firmware());
        assertFalse(watch.inBootloader());
        assertFalse(watch.isLinked());
        assertEquals(activity.getString(R.string.upgrade_finish), progress());
    }

    @Test
    public void aFirmwareThatCannotBeStoredIsReportedAsAFailedDownload() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Upgrade");
        Files.write(folder.toPath(), new byte[0]); // a file where the download folder goes
        try {
            activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
            awaitProgress(R.string.load_fail);
        } finally {
            // The blocking file is removed even on failure, so later tests can create the folder.
            folder.delete();
        }
    }

    @Test
    public void aWatchThatDoesNotShowUpIsReportedMissing() throws Exception {
        // No watch is linked or advertised, so every scan comes up empty.
        activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        awaitProgress(R.string.button_upgrade_text_upgrade);

        // the first scan after 20 s, then ten of 5 s each
        later(71);
        // 20 s plus ten scans of 5 s is 70 s; one more second carries past the end of the last
        // scan.
        assertEquals(activity.getString(R.string.upgrade_device_notfund), progress());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
    }
}

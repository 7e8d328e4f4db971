package com.brinoto.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The firmware upgrade screen: the download, then the watch found again and sent the image. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final byte[] image = new byte[600];
    private UpgradeActivity activity;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        // as the watch's device-info packet left them
        PreferenceManager.saveInt("save_de_version", 5);
        PreferenceManager.saveString("save_de_model", "H20");
        VendorServer.addPackage("jyou", "H20", "com.brinoto.jyou.bin", 6, image);
    }

    private String progress() {
        return ((TextView) activity.findViewById(R.id.progress_text)).getText().toString();
    }

    /** Opens the screen and waits for its download to end. */
    private void openAndDownload() throws InterruptedException {
        activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        String downloading = activity.getString(R.string.button_download_text);
        for (int i = 0; i < 500 && progress().equals(downloading); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWatchThatDoesNotShowUpIsReportedMissing() throws Exception {
        PreferenceManager.saveString("watch_mac", "C1:D2:E3:F4:A5:B6");
        openAndDownload();
        File file = new File(Environment.getExternalStorageDirectory(), "Upgrade/upgrade.bin");
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        // the first scan after 20 s, then ten of 5 s each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(71));
        assertEquals(activity.getString(R.string.upgrade_device_notfund), progress());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
    }
}

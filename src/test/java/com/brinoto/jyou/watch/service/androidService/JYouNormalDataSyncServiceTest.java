/*
 * Starts JYouNormalDataSyncService with a saved login that the freshly reset VendorServer does not
 * know. It polls up to about 5 s for the service to stop itself. Then it checks that the service
 * showed the password-error toast, emptied the saved net user id and opened LoginActivity.
 */
package com.brinoto.jyou.watch.service.androidService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JYouNormalDataSyncServiceTest {

    @Test
    public void aSavedLoginTheServerRefusesIsClearedAndTheLoginScreenOpened() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // a login saved on this phone whose account the server does not know (any more)
        PreferenceManager.saveNetUsertoPreferences("7", "ann", "pw1");

        ServiceController<JYouNormalDataSyncService> sync = Robolectric.buildService(JYouNormalDataSyncService.class);
        sync.create().startCommand(0, 1);
        // The service finishes without the test's help, so its stop is polled 500 times at 10 ms
        // each.
        for (int i = 0; i < 500 && !shadowOf(sync.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getUserNetId());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A service that starts an activity must set FLAG_ACTIVITY_NEW_TASK, since it has no task
        // of its own.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        sync.destroy();
    }
}

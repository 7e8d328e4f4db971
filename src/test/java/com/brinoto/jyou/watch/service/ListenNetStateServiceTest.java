/*
 * Starts ListenNetStateService with feedback text saved in preferences, then sends
 * connectivity-change broadcasts and checks whether the service has stopped itself. While the
 * saved feedback is non-empty, the service keeps running; once the text is emptied, the next
 * connectivity change makes it call stopSelf. A broadcast only reaches the service's receiver
 * after the main looper is idled.
 */
package com.brinoto.jyou.watch.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.brinoto.jyou.watch.utils.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListenNetStateServiceTest {

    @Test
    public void itFollowsTheNetworkWhileFeedbackIsPendingAndStopsOnceNoneIs() {
        PreferenceManager.saveString("feedback_content", "The strap is too short");
        ServiceController<ListenNetStateService> controller = Robolectric.buildService(ListenNetStateService.class);
        // Creates the service, then starts it with flags 0 and start id 1.
        ListenNetStateService service = controller.create().startCommand(0, 1).get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The service only sees the emptied text on the next connectivity broadcast, which is why
        // a second one is sent.
        PreferenceManager.saveString("feedback_content", "");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }
}

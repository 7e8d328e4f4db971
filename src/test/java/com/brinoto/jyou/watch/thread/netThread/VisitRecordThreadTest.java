/*
 * Checks that VisitRecordThread posts a visit to VendorServer only once a watch model is saved,
 * and at most once a day however often it runs. Each run is started and joined, so the server's
 * record is complete before the test reads it.
 */
package com.brinoto.jyou.watch.thread.netThread;

import static org.junit.Assert.assertEquals;

import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitRecordThreadTest {

    private void visit() throws InterruptedException {
        Thread thread = new VisitRecordThread();
        thread.start();
        thread.join();
    }

    @Test
    public void theDaysVisitIsSentOnceAndOnlyWithAWatchModel() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        // Both keys are emptied first, so the first run begins with no earlier visit recorded and
        // no model to send.
        PreferenceManager.saveString("visit_record_time", "");
        PreferenceManager.saveString("save_de_model", "");
        visit();
        assertEquals(0, VendorServer.visits().size());

        PreferenceManager.saveString("save_de_model", "H10");
        visit();
        visit();
        // The second run on the same day adds nothing, leaving one visit, which carries the saved
        // model as braceletMode.
        assertEquals(1, VendorServer.visits().size());
        assertEquals("H10", VendorServer.visits().get(0).getString("braceletMode"));
    }
}

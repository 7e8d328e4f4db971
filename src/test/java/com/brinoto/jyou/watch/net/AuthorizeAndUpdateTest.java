/*
 * Calls BrinoToManager and APKManager against VendorServer, a local server started before each
 * test, and reads their JSON replies the way callers do, by the status field. The server is reset
 * each time, so MACs authorised and packages added in one test do not show up in another.
 * Authorisation is checked on both ends: the reply's status and the server's own set of authorised
 * MACs. The update check must answer 1 only for a strictly newer version of the same make, model
 * and package name, and 0 otherwise.
 */
package com.brinoto.jyou.watch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinoto.peers.VendorServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat authorisation of the watch's MAC and the update check, as their callers read them. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeAndUpdateTest {

    /**
     * A 48-bit MAC held in a long, the form both authorisation calls take.
     */
    private static final long MAC = 0xC1D2E3F4A5B6L;

    @Before
    public void setUp() throws Exception {
        // start runs before every test, and reset then clears whatever earlier tests stored.
        VendorServer.start();
        VendorServer.reset();
    }

    @Test
    public void theWatchMacIsAuthorisedThenItsAuthorisationDeleted() throws Exception {
        assertEquals(1, new JSONObject(BrinoToManager.authorizeMac(MAC, "YOUR_AUTHORIZE_PASSWORD")).getInt("status"));
        assertTrue(VendorServer.authorizedMacs().contains(MAC));

        assertEquals(1, new JSONObject(BrinoToManager.delauthorizeMac(MAC, "YOUR_AUTHORIZE_PASSWORD")).getInt("status"));
        assertFalse(VendorServer.authorizedMacs().contains(MAC));
    }

    @Test
    public void onlyANewerPackageOfTheSameMakeIsOffered() throws Exception {
        // Registers version 12 for make jyou, model H10 and this package name; an offer's httppath
        // must equal the returned path.
        String path = VendorServer.addPackage("jyou", "H10", "com.brinoto.jyou.bin", 12, new byte[]{1, 2, 3});

        JSONObject newer = new JSONObject(APKManager.getUpdateApk(11, "jyou", "H10", "com.brinoto.jyou.bin"));
        assertEquals(1, newer.getInt("status"));
        assertEquals(path, newer.getString("httppath"));
        // Status 0 when the installed version equals the stored 12, and when the model differs
        // even though version 11 is older.
        assertEquals(0, new JSONObject(APKManager.getUpdateApk(12, "jyou", "H10", "com.brinoto.jyou.bin")).getInt("status"));
        assertEquals(0, new JSONObject(APKManager.getUpdateApk(11, "jyou", "H20", "com.brinoto.jyou.bin")).getInt("status"));
    }
}

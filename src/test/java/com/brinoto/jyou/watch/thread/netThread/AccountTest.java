/*
 * Runs the account threads and UserJsonParse against VendorServer, which is reset before each test
 * along with the saved login. Each thread reports through handler, which records msg.what on the
 * main looper. run starts a thread, joins it and idles the main looper so that posted messages are
 * delivered, then returns the codes. Logins are checked by reading PreferenceManager back.
 */
package com.brinoto.jyou.watch.thread.netThread;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.VendorServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Register, log in, visitor accounts and the profile upload, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every run reuses this list and clears it first, so a returned list has to be checked before
     * the next run.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        // An empty id, name and password keep an earlier test's login out.
        PreferenceManager.saveNetUsertoPreferences("", "", "");
    }

    private List<Integer> run(Thread thread) throws InterruptedException {
        messages.clear();
        thread.start();
        // After join, the thread's messages are already queued, and idleMainLooper runs them.
        thread.join();
        ShadowLooper.idleMainLooper();
        return messages;
    }

    @Test
    public void registerThenLogInByName() throws Exception {
        // A successful registration reports 21 and also saves the new net user id.
        assertEquals(singletonList(21), run(new RegistThread(context, handler, "ann", "pw1", "ann@example.com")));
        String netUserId = PreferenceManager.getUserNetId();
        assertFalse(netUserId.isEmpty());

        PreferenceManager.saveNetUsertoPreferences("", "", "");
        // Both values are cleared, so the login has to restore id and email.
        PreferenceManager.saveString("user_email", "");
        assertTrue(UserJsonParse.userNameLogin("ann", "pw1", context));
        assertEquals(netUserId, PreferenceManager.getUserNetId());
        assertEquals("ann@example.com", PreferenceManager.getUserEmail());
    }

    @Test
    public void takenNameOrEmailAndWrongPasswordAreRefused() throws Exception {
        run(new RegistThread(context, handler, "ann", "pw1", "ann@example.com"));
        String netUserId = PreferenceManager.getUserNetId();

        // A taken user name is refused with 2, a taken email with 3.
        assertEquals(singletonList(2), run(new RegistThread(context, handler, "ann", "pw2", "bob@example.com")));
        assertEquals(singletonList(3), run(new RegistThread(context, handler, "bob", "pw2", "ann@example.com")));
        assertFalse(UserJsonParse.userNameLogin("ann", "pw2", context));
        assertFalse(UserJsonParse.userNameLogin("bob", "pw2", context));
        // The failed attempts leave ann's saved login unchanged.
        assertEquals(netUserId, PreferenceManager.getUserNetId());
    }

    @Test
    public void visitorRegistersWithTheDeviceIdThenLogsIn() throws Exception {
        // Robolectric's phone has neither an IMEI nor an Android id
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        run(new VisitorRegistThread(context));
        // Visitor registration saves no net user id; only visitor login does.
        assertTrue(PreferenceManager.getUserNetId().isEmpty());

        run(new VisitorLoginThread(context));
        assertFalse(PreferenceManager.getUserNetId().isEmpty());
        User user = PreferenceManager.getUserInfo();
        // The visitor account is named by the id that Utils.getIMEI returns.
        assertEquals(Utils.getIMEI(context), user.getUserName());
        assertEquals(context.getString(R.string.default_visitor), user.getUserNickName());
    }

    @Test
    public void profileUploadReportsWhetherTheServerTookIt() throws Exception {
        run(new RegistThread(context, handler, "ann", "pw1", "ann@example.com"));
        User user = PreferenceManager.getUserInfo();
        user.setUserNickName("Annie");
        // A code of 1 means the server took the profile.
        assertEquals(singletonList(1), run(new UploadUserInfo(context, user, handler)));
        // the password still logs in, and the profile saved at login is the uploaded one
        assertTrue(UserJsonParse.userNameLogin("ann", "pw1", context));
        assertEquals("Annie", PreferenceManager.getUserInfo().getUserNickName());

        // This id matches no account on the server, so the upload answers 2.
        user.setId("0");
        assertEquals(singletonList(2), run(new UploadUserInfo(context, user, handler)));
    }
}

/*
 * Drives the login screen's three ways in against the local server replacement: log in, register
 * and visitor login. Each test starts logged out, with the server reset and a fresh LoginActivity.
 * Requests finish asynchronously and end in a toast, so the click helper waits for that toast
 * while running the main looper. The tests check which string the toast shows, which account is
 * saved locally, and whether the screen finishes.
 */
package com.brinoto.jyou.watch.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.VendorServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and visitor login on the account screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        // Empty values log out, so a saved id afterwards can only come from this test's request.
        PreferenceManager.saveNetUsertoPreferences("", "", "");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button, then waits for the toast that tells how the request ended. */
    private String click(int id) throws InterruptedException {
        // The toast is cleared first, so a toast left from an earlier click cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Up to 500 polls of 10 ms, about 5 s. The main looper is idled each time so results
        // posted back from the request thread run; null is returned if no toast comes.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int resId) {
        return activity.getString(resId);
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneLogsIn() throws Exception {
        User ann = new User();
        ann.setUserName("ann");
        ann.setPassword("pw1");
        ann.setEmail("ann@example.com");
        // The account is created directly on the server, not through the screen.
        String netUserId = UserJsonParse.addUserToNet(ann);

        type(R.id.login_user_name, "ann");
        type(R.id.login_user_password, "pw2");
        assertEquals(text(R.string.login_failure), click(R.id.button_login));
        // A refused login saves no id and keeps the screen open.
        assertEquals("", PreferenceManager.getUserNetId());
        assertFalse(activity.isFinishing());

        type(R.id.login_user_password, "pw1");
        assertEquals(text(R.string.login_success), click(R.id.button_login));
        // The id saved is the one the server gave when the account was made, and the e-mail is
        // stored along with it.
        assertEquals(netUserId, PreferenceManager.getUserNetId());
        assertEquals("ann@example.com", PreferenceManager.getUserEmail());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerTellsEachResultWithItsString() throws Exception {
        // This switches the screen to its registration form, whose fields are typed below.
        activity.findViewById(R.id.button_to_regist).performClick();
        type(R.id.regist_user_name, "ann");
        type(R.id.regist_user_password, "pw1");
        type(R.id.regist_user_re_password, "pw2");
        type(R.id.regist_user_email, "ann@example.com");
        // A password that differs from its repeat gives the password_unlike string.
        assertEquals(text(R.string.password_unlike), click(R.id.button_regist));

        type(R.id.regist_user_re_password, "pw1");
        assertEquals(text(R.string.add_user_success), click(R.id.button_regist));
        // A successful registration also logs the new user in and closes the screen.
        assertFalse(PreferenceManager.getUserNetId().isEmpty());
        assertTrue(activity.isFinishing());

        // a second registration with the name, then with the e-mail, already taken
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button_to_regist).performClick();
        type(R.id.regist_user_name, "ann");
        type(R.id.regist_user_password, "pw3");
        type(R.id.regist_user_re_password, "pw3");
        type(R.id.regist_user_email, "bob@example.com");
        // The name "ann" is already taken, even with a new e-mail.
        assertEquals(text(R.string.verify_username_fail), click(R.id.button_regist));
        type(R.id.regist_user_name, "bob");
        type(R.id.regist_user_email, "ann@example.com");
        assertEquals(text(R.string.verify_email_fail), click(R.id.button_regist));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVisitorLogsInWithThePhonesOwnAccount() throws Exception {
        // Robolectric's phone has neither an IMEI nor an Android id
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // The visitor button needs no typed fields.
        assertEquals(text(R.string.login_success), click(R.id.button_visitor));
        assertFalse(PreferenceManager.getUserNetId().isEmpty());
        // The visitor account's user name is the value Utils.getIMEI gives on this phone, and its
        // nickname is the default_visitor string.
        assertEquals(Utils.getIMEI(RuntimeEnvironment.getApplication()), PreferenceManager.getUserInfo().getUserName());
        assertEquals(text(R.string.default_visitor), PreferenceManager.getUserInfo().getUserNickName());
        assertTrue(activity.isFinishing());
    }
}

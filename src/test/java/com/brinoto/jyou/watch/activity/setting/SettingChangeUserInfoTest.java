/*
 * Robolectric tests that drive SettingChangeUserInfo through the intent built by launch, type into
 * its value or password fields, and press commit. assertRefused then expects the latest toast to
 * be the given message and the screen to stay open, while an accepted entry makes the screen
 * finish. Profile values are seeded into PreferenceManager first, so that after every refused case
 * the test can check that none was overwritten. Each case is typed into a fresh screen from
 * launch.
 */
package com.brinoto.jyou.watch.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks SettingChangeUserInfo makes before it saves a profile value. */
@RunWith(RobolectricTestRunner.class)
public class SettingChangeUserInfoTest {

    @Test
    public void aWrongEntryIsRefusedWithItsMessageAndNothingSaved() {
        // Known starting values, so the checks after the loop can show that no refused entry
        // reached the preferences.
        PreferenceManager.saveInt("user_age", 30);
        PreferenceManager.saveInt("user_height", 170);
        PreferenceManager.saveInt("user_weight", 60);
        PreferenceManager.saveString("user_phone", "5550100");
        PreferenceManager.saveString("user_nick_name", "Ann");
        // Each row holds the profile key, the text typed and the message resource expected; values
        // sit just outside a range, the eleven-digit weight exceeds int's 2147483647, the phone
        // has a dash and the nickname is only spaces.
        Object[][] entries = {
                {"user_age", "0", R.string.age_number_error},
                {"user_age", "121", R.string.age_number_error},
                {"user_height", "29", R.string.height_number_error},
                {"user_weight", "501", R.string.weight_number_error},
                {"user_weight", "99999999999", R.string.weight_number_error},
                {"user_phone", "555-0100", R.string.phone_number_error},
                {"user_nick_name", "  ", R.string.update_user_info_empty}};
        for (Object[] entry : entries) {
            SettingChangeUserInfo screen = launch((String) entry[0]);
            ((EditText) screen.findViewById(R.id.change_info_value)).setText((String) entry[1]);
            // The cast unboxes the R.string id that the Object row stores as an Integer.
            assertRefused(screen, (Integer) entry[2]);
        }
        // Every seeded value must survive all seven refusals.
        assertEquals(30, PreferenceManager.getInt("user_age"));
        assertEquals(170, PreferenceManager.getInt("user_height"));
        assertEquals(60, PreferenceManager.getInt("user_weight"));
        assertEquals("5550100", PreferenceManager.getString("user_phone"));
        assertEquals("Ann", PreferenceManager.getString("user_nick_name"));

        // the edges of a range are taken
        SettingChangeUserInfo age = launch("user_age");
        ((EditText) age.findViewById(R.id.change_info_value)).setText("120");
        age.findViewById(R.id.title_commit).performClick();
        // A finishing screen is how an accepted commit shows, the opposite of what assertRefused
        // checks.
        assertTrue(age.isFinishing());
        assertEquals(120, PreferenceManager.getInt("user_age"));
    }

    @Test
    public void aNewPasswordNeedsTheOldOneAndTheSameTextTwice() {
        PreferenceManager.saveString("user_password", "pw1");
        // Each triple is old, new and repeated password: the right old one with mismatched new
        // ones, a wrong old one with matching new ones, and the right old one with empty new ones.
        String[][] typed = {{"pw1", "pw2", "pw3"}, {"pw0", "pw2", "pw2"}, {"pw1", "", ""}};
        // Matched by index to typed, so refusals[i] is the message expected for typed[i].
        int[] refusals = {R.string.password_unlike, R.string.check_old_password, R.string.update_user_info_empty};
        for (int i = 0; i < typed.length; i++) {
            SettingChangeUserInfo screen = launch("user_change_password");
            type(screen, typed[i]);
            assertRefused(screen, refusals[i]);
        }
        // None of the refused attempts may replace the stored password.
        assertEquals("pw1", PreferenceManager.getString("user_password"));

        SettingChangeUserInfo screen = launch("user_change_password");
        type(screen, new String[]{"pw1", "pw2", "pw2"});
        screen.findViewById(R.id.title_commit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("pw2", PreferenceManager.getString("user_password"));
    }

    /**
     * The "user" extra is the preference key that picks which value the screen edits, and
     * "ring_remind" carries a title string resource; setup() runs create, start and resume so the
     * views exist before typing.
     */
    private static SettingChangeUserInfo launch(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingChangeUserInfo.class)
                .putExtra("ring_remind", R.string.user_info).putExtra("user", key);
        return Robolectric.buildActivity(SettingChangeUserInfo.class, intent).setup().get();
    }

    /**
     * The array is read as old, new and repeat, in that order.
     */
    private static void type(SettingChangeUserInfo screen, String[] oldNewRepeat) {
        ((EditText) screen.findViewById(R.id.change_old_password)).setText(oldNewRepeat[0]);
        ((EditText) screen.findViewById(R.id.change_new_password)).setText(oldNewRepeat[1]);
        ((EditText) screen.findViewById(R.id.change_repeat_password)).setText(oldNewRepeat[2]);
    }

    /**
     * Commits, then expects the refusal as the latest toast and the screen still open.
     */
    private static void assertRefused(SettingChangeUserInfo screen, int message) {
        screen.findViewById(R.id.title_commit).performClick();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}

/*
 * Drives MainRankActivity and the screens it opens under Robolectric against VendorServer,
 * entering users and steps through the app's own registration and upload calls. setUp resets the
 * server, makes AsyncTask work run directly on the thread that submits it, and sets each
 * preference the screens read, since the preferences persist across tests. open() builds a screen
 * and idles the main looper, so its loads have finished before any view is read. rows() renders
 * every list row to one text line, and badge() draws each row's image on a shadow canvas to record
 * any letter it paints.
 */
package com.brinoto.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.peers.VendorServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The day's step ranking from the server replacement, a walker's hourly steps and the help page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class MainRankActivityTest {

    /**
     * Date prefix for every step time, fixed when the test instance is built.
     */
    private final String today = CommonUtil.getThisYearOfToDay();

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        // The loads run in the foreground, so a load is done when the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The preferences outlive a test here: every one the screens read is set.
        PreferenceManager.getInstance().saveString("user_net_id", "");
        // Weight 60 and step length 50 feed the hourly figures checked later: 3000 steps of 50 cm
        // is 150000 cm, 1.50 km.
        PreferenceManager.getInstance().saveInt("user_weight", 60);
        PreferenceManager.getInstance().saveBoolean("english_unit_switch", false);
        com.brinoto.jyou.watch.utils.PreferenceManager.saveInt("goal_step_length", 50);
    }

    /**
     * Registers through the app's own call and returns the net id it yields. That id then keys the
     * user's steps and, when saved as user_net_id, marks who is asking.
     */
    private String register(String name, String nickName) {
        User user = new User();
        user.setUserName(name);
        user.setUserNickName(nickName);
        user.setEmail(name + "@example.com");
        user.setPassword("pw");
        return UserJsonParse.addUserToNet(user);
    }

    /** The day's count of a walker's watch at a time of today, as the app uploads it. */
    private void steps(String userId, int count, String time) {
        Step step = new Step();
        step.setNetUserId(userId);
        step.setCreatTime(today + " " + time);
        step.setStepData(count);
        // Posts the step straight to the server, without going through the watch or the local
        // table.
        BrinoToManager.addStep(step);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the results that loads post back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible; idling
        // afterwards lets the loads it queued finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static View byName(Activity activity, String id) {
        // Resolves a view id from its resource name at run time.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Name, steps, place and the walkers passed of each row, then what the row's badge wrote. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView inflates a fresh row each time, independent of which
            // rows the ListView itself has laid out.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(text(row, R.id.rank_name)).append(", ").append(text(row, R.id.rank_step)).append(", ")
                    .append(text(row, R.id.rank_order)).append(", ").append(text(row, R.id.rank_over))
                    .append(badge(row)).append('\n');
        }
        return sb.toString();
    }

    private static String badge(View row) {
        View image = row.findViewById(R.id.rank_image);
        // The image is given a 40 by 40 size so that drawing it actually paints; the shadow canvas
        // records each drawText call, and the first text recorded becomes the bracketed suffix.
        image.layout(0, 0, 40, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        return drawn.getTextHistoryCount() == 0 ? "" : " [" + drawn.getDrawnTextEvent(0).text + "]";
    }

    @Test
    public void theDaysTopWalkersAreListedWithTheUsersOwnPlaceAndTheirHourlySteps() {
        String ann = register("ann", "Annie");
        // Ann's count rises during the day. The ranking shows her latest count, 5000. The hourly
        // page splits it: 2000 by the end of hour 08, and 5000 − 2000 = 3000 in hour 10.
        steps(ann, 1000, "08:10:00");
        steps(ann, 2000, "08:50:00");
        steps(ann, 5000, "10:30:00");
        steps(register("bob", ""), 4000, "09:00:00");
        steps(register("cat", ""), 3000, "09:00:00");
        steps(register("dan", ""), 2000, "09:00:00");
        // eve has no steps but is the asking user, so she still gets a row.
        PreferenceManager.getInstance().saveString("user_net_id", register("eve", ""));

        MainRankActivity activity = open(MainRankActivity.class, null);
        assertEquals("Annie", ((TextView) activity.findViewById(R.id.rank_first_name)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.rank_list);
        // A nickname, when set, replaces the user name. Places 1 to 3 read "Ahead of n walkers",
        // with n falling by one per place. Places 4 and 5 show ">" with the name's initial drawn
        // on the badge, and eve comes last with 0 steps.
        assertEquals("Annie, 5000 steps, No. 1, Ahead of 3 walkers\n"
                + "bob, 4000 steps, No. 2, Ahead of 2 walkers\n"
                + "cat, 3000 steps, No. 3, Ahead of 1 walkers\n"
                + "dan, 2000 steps, No. 4, > [d]\n"
                + "eve, 0 steps, No. 5, > [e]\n", rows(list));
        // a row reused for a medal place loses the initial it showed
        View reused = list.getAdapter().getView(0, list.getAdapter().getView(3, null, list), list);
        assertEquals("Annie", text(reused, R.id.rank_name));
        assertEquals("", badge(reused));

        // Clicking Annie's row starts StepTimeActivity; the intent it fires is opened as the
        // hourly screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent hourly = shadowOf(activity).getNextStartedActivity();
        StepTimeActivity stepTime = open(StepTimeActivity.class, hourly);
        RecyclerView hours = (RecyclerView) stepTime.findViewById(R.id.recyclerView);
        // Only the two hours with steps are listed, latest first.
        assertEquals(2, hours.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = hours.getChildAt(i);
            shown.append(text(row, R.id.hour)).append(' ').append(text(row, R.id.step)).append(' ')
                    .append(text(row, R.id.dis)).append(' ').append(text(row, R.id.cal)).append(' ')
                    .append(text(row, R.id.fat)).append('\n');
        }
        // 3000 steps of 50 cm by a walker of 60 kg
        assertEquals("10:00 3000.00 steps 1.50 km 93.24 kcal 0.01 kg\n"
                + "08:00 2000.00 steps 1.00 km 62.16 kcal 0.01 kg\n", shown.toString());
    }

    /** Pulls the list down by most of its height, as a finger would. */
    private static void pull(SwipeRefreshLayout layout) {
        // The finger lands at y 10 and moves down in 20 px steps to y 300. Event times rise by the
        // same amounts, so the layout sees one continuous drag, long enough to start refreshing,
        // as the test then checks.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 10, 0));
        for (int y = 20; y <= 300; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 160, 300, 0));
    }

    @Test
    public void aPullOrTheButtonFetchesTheRankingAgainAndTheUsersRowIsNotRepeated() {
        String ann = register("ann", "");
        String bob = register("bob", "");
        steps(ann, 3000, "09:00:00");
        PreferenceManager.getInstance().saveString("user_net_id", bob);
        MainRankActivity activity = open(MainRankActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.rank_list);
        // bob, the asker, has no steps and still appears as place 2. Ann at place 1 shows ">"
        // rather than "Ahead of".
        assertEquals("ann, 3000 steps, No. 1, >\nbob, 0 steps, No. 2, >\n", rows(list));

        steps(bob, 4000, "10:00:00");
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
        pull(layout);
        assertTrue(layout.isRefreshing());
        // The layout calls its listener when its spinner's animation ends, which needs frames
        // drawn on a screen; the listener is called here instead.
        activity.onRefresh();
        idle();
        assertFalse(layout.isRefreshing());
        // After bob's 4000 steps he leads. He is listed once, not again as a separate own row.
        assertEquals("bob, 4000 steps, No. 1, Ahead of 1 walkers\nann, 3000 steps, No. 2, >\n", rows(list));

        steps(register("cat", ""), 5000, "11:00:00");
        // The button fetches again without any pull gesture.
        byName(activity, "rank_btn_refresh").performClick();
        idle();
        assertEquals("cat, 5000 steps, No. 1, Ahead of 2 walkers\nbob, 4000 steps, No. 2, Ahead of 1 walkers\n"
                + "ann, 3000 steps, No. 3, >\n", rows(list));
        // the loading spinner showed while it fetched
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.findViewById(com.brinoto.common.R.id.iv_loading) != null);
        assertFalse(loading.isShowing());
    }

    @Test
    public void anEmptyRankingShowsItsEmptyText() {
        Step yesterday = new Step();
        yesterday.setNetUserId(register("ann", ""));
        // A count dated yesterday is left out of today's ranking, and user_net_id is empty from
        // setUp, so no own row is added either.
        yesterday.setCreatTime(CommonUtil.getPreviousDayByDate(today) + " 09:00:00");
        yesterday.setStepData(3000);
        BrinoToManager.addStep(yesterday);
        MainRankActivity activity = open(MainRankActivity.class, null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.rank_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rank_list).getVisibility());
    }

    @Test
    public void aShowingAdKeepsTheSplashUntilItIsDismissed() throws Exception {
        MainRankActivity activity = open(MainRankActivity.class, null);
        // The permit is held as by an ad fetched and on show.
        Field semaphore = MainRankActivity.class.getDeclaredField("semaphore");
        semaphore.setAccessible(true);
        ((Semaphore) semaphore.get(activity)).acquire();
        activity.onADPresent();
        View splash = activity.findViewById(R.id.app_gdt);
        // Six seconds pass with the ad showing, and the splash is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, splash.getVisibility());
        activity.onADDismissed();
        // Once the ad is dismissed, half a second is enough for the splash to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void theHelpButtonOpensTheRankingsHelpPage() throws Exception {
        MainRankActivity activity = open(MainRankActivity.class, null);
        activity.findViewById(R.id.rank_btn_hb).performClick();
        HBDescribeActivity help = open(HBDescribeActivity.class, shadowOf(activity).getNextStartedActivity());
        // The URL the help screen's WebView last loaded is fetched directly, to check that
        // VendorServer answers it with 200.
        String url = shadowOf((WebView) help.findViewById(R.id.hb_web_view)).getLastLoadedUrl();
        assertEquals("http://help.watchrank.example/help/hb.jsp", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
    }
}

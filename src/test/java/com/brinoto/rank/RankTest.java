/*
 * Checks the ranking and hourly split that VendorServer builds from steps uploaded by the app's
 * UploadStepOfToday thread, read back through HttpRankManager. upload() logs the user in by saving
 * their net id, stores the count in the local step table, and runs the upload thread to
 * completion, so each call uploads one user's count. The user saved by the last upload is the
 * asker.
 */
package com.brinoto.rank;

import static org.junit.Assert.assertEquals;

import com.brinoto.common.CommonUtil;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.thread.netThread.UploadStepOfToday;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.VendorServer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's steps uploaded by the app, ranked and split by hour by the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Today's date with dashes; getStepTimeInfo takes it with the dashes removed.
     */
    private final String today = Utils.formatDateYmd(new Date());

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
    }

    private String register(String name, String nickName) {
        User user = new User();
        user.setUserName(name);
        user.setUserNickName(nickName);
        user.setEmail(name + "@example.com");
        user.setPassword("pw");
        return UserJsonParse.addUserToNet(user);
    }

    /** The watch's count of the day as the logged-in user, then the app's upload of it. */
    private void upload(String netUserId, int steps, String time) throws InterruptedException {
        PreferenceManager.saveNetUsertoPreferences(netUserId, "", "pw");
        StepDBManager.saveOrUpdateStep(steps, time);
        Thread thread = new UploadStepOfToday();
        thread.start();
        thread.join();
    }

    @Test
    public void todaysStepsAreUploadedRankedAndSplitByHour() throws Exception {
        String ann = register("ann", "");
        upload(ann, 1200, today + " 00:00:00");
        String hourNow = new SimpleDateFormat("HH", Locale.US).format(new Date());
        upload(ann, 3400, Utils.convertToDateString(new Date()));

        List<Rank> ranks = HttpRankManager.getLatestRank(today + " 00:00:00", 10);
        // One walker gives two entries: ann in the top list, and ann again as the asker's own row,
        // since the last upload logged her in.
        assertEquals(2, ranks.size());
        // The latest count, 3400, is ranked rather than the sum of both uploads, and the empty
        // nickname falls back to the user name.
        assertEquals(3400, ranks.get(0).getStep());
        assertEquals("ann", ranks.get(0).getNickName());
        String hours = "";
        for (StepTimeInfo info : HttpRankManager.getStepTimeInfo(ann, today.replace("-", ""))) {
            hours += info.getTimeHour() + ":" + info.getStep() + " ";
        }
        // Hours hold the rise in count: 1200 in hour 00, then 3400 − 1200 = 2200 in the current
        // hour. If the test runs during hour 00, both counts fall in that hour and it shows 3400.
        assertEquals(hourNow.equals("00") ? "00:3400 " : "00:1200 " + hourNow + ":2200 ", hours);
    }

    @Test
    public void theDaysWalkersRankByStepsWithTheAskersPlaceLast() throws Exception {
        String ann = register("ann", "Annie");
        String bob = register("bob", "");
        String cat = register("cat", "");
        // bob's 9000 steps yesterday must not count toward today's ranking.
        Step yesterday = new Step();
        yesterday.setNetUserId(bob);
        yesterday.setCreatTime(CommonUtil.getPreviousDayByDate(today) + " 10:00:00");
        yesterday.setStepData(9000);
        BrinoToManager.addStep(yesterday);
        upload(ann, 5000, today + " 08:00:00");
        upload(bob, 1000, today + " 08:00:00");
        upload(cat, 3400, today + " 08:00:00");

        // With a limit of 1, the top entry is Annie: place 1, with cat and bob below her
        // (lessSortNo 2). cat is the asker because the last upload logged cat in: place 2, with
        // one walker, bob, below.
        List<Rank> ranks = HttpRankManager.getLatestRank(today + " 00:00:00", 1);
        assertEquals(2, ranks.size());
        assertEquals("Annie", ranks.get(0).getNickName());
        assertEquals(1, ranks.get(0).getSortNo());
        assertEquals(2, ranks.get(0).getLessSortNo());
        Rank own = ranks.get(1);
        assertEquals(cat, own.getNetUserId());
        assertEquals(3400, own.getStep());
        assertEquals(2, own.getSortNo());
        assertEquals(1, own.getLessSortNo());
    }
}

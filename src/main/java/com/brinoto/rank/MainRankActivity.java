/*
 * Shows the step ranking under a splash overlay that can hold a splash ad. onCreate starts a 500
 * ms Handler loop that fills a ten-step progress bar with changing tips. When the preference flag
 * is on, onCreate also requests the ad. A one-permit Semaphore is held while the ad runs and given
 * back by onNoAD or onADDismissed. Once the bar is full and the permit is free, next() and canJump
 * hide the overlay, but only while the activity is in the foreground. MyAsyncTask loads the rows
 * on start, pull-to-refresh and the refresh button.
 */
package com.brinoto.rank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinoto.common.CommonConstants;
import com.brinoto.common.CommonDialog;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.PreferenceManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MainRankActivity extends FragmentActivity implements SplashADListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String GpsSplashPosID = "YOUR_GDT_SPLASH_POS_ID";
    /**
     * Two-step gate read by next(). onResume sets it and onPause clears it. next() hides the
     * overlay only when canJump is already true; otherwise it sets canJump so that the next
     * onResume hides it.
     */
    public boolean canJump = false;
    private CircleImageView circleImageView;
    private ListView rankList;
    private TextView rankFirstName;
    private TextView rankDesc;
    private RankAdapter rankAdapter;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private SplashAD splashAD;
    private ProgressBar progressBar;
    private TextView progressTips;
    private Handler handler = new Handler();
    private int progress = 0;
    /**
     * Last remaining time reported by onADTick; onADDismissed checks it against 1000 ms.
     */
    private long millisUntilFinished = 0;
    private int totalSize = 50;
    private Dialog progressDialog;
    /**
     * Holds one permit, taken in fetchSplashAD and released by onNoAD or onADDismissed. The
     * progress loop needs it before it may close the overlay.
     */
    private Semaphore semaphore = new Semaphore(1, true);
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main_rank);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_blue_light);
        circleImageView = (CircleImageView) findViewById(R.id.first_head_icon);
        rankList = (ListView) findViewById(R.id.rank_list);
        rankList.setEmptyView(findViewById(R.id.empty_text));
        rankList.setOnItemClickListener(this);
        rankFirstName = (TextView) findViewById(R.id.rank_first_name);
        rankDesc = (TextView) findViewById(R.id.rank_desc);
        rankDesc.setText(getString(R.string.rank_desc, CommonUtil.getThisYearOfToDay()));
        rankAdapter = new RankAdapter(this);

        container = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Ten steps of 500 ms each, so the bar is full about 5 s after onCreate, and the first
        // permit check comes at 5.5 s.
        progressBar.setMax(10);
        progressTips = (TextView) findViewById(R.id.progress_tips);

        // The permit is taken only when an ad is requested. With the flag off, the loop's first
        // check finds it free.
        if (PreferenceManager.getInstance().getBoolean(CommonConstants.SHOW_GDT_ADVERTISEMENT)) {
            fetchSplashAD(this, container, skipView, APPID, GpsSplashPosID, this, 0);
        }
        progress = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tips change on even counts, before the increment, so each tip stays up for two
                // ticks, one second.
                if (progress == 0) {
                    progressTips.setText(R.string.rank_load_text_0);
                }
                if (progress == 2) {
                    progressTips.setText(R.string.rank_load_text_2);
                }
                if (progress == 4) {
                    progressTips.setText(R.string.rank_load_text_4);
                }
                if (progress == 6) {
                    progressTips.setText(R.string.rank_load_text_6);
                }
                if (progress == 8) {
                    progressTips.setText(R.string.rank_load_text_8);
                }
                progress++;
                progressBar.setProgress(progress);
                if (progress <= 10) {
                    handler.postDelayed(this, 500);
                } else {
                    // The ad's callbacks that give the permit back run on this thread, so it is
                    // checked again every 500 ms, for up to a second, not waited for.
                    boolean acquired = semaphore.tryAcquire();
                    // Trace: without an ad, count 11 acquires and goes on. With an ad still
                    // running, counts 11 and 12 retry, and count 13 calls next() without the
                    // permit.
                    if (!acquired && progress <= 12) {
                        handler.postDelayed(this, 500);
                        return;
                    }
                    Log.d("---> Runnable finish !");
                    next();
                    // Release only a permit this run took, so the count never goes above one.
                    if (acquired) {
                        semaphore.release();
                    }
                }
            }
        }, 500);

        new MyAsyncTask().execute();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off again in onPostExecute.
        mSwipeRefreshLayout.setRefreshing(true);
        new MyAsyncTask().execute();
    }

    private void setStatusBarColor() {
        // The status bar colour and these flags need API 21; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue_light));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share and hb buttons show only for a Chinese locale. INVISIBLE keeps their space in
        // the layout.
        if (CommonUtil.isChinese(this)) {
            findViewById(R.id.rank_btn_share).setVisibility(View.VISIBLE);
            findViewById(R.id.rank_btn_hb).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rank_btn_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.rank_btn_hb).setVisibility(View.INVISIBLE);
        }
        // If next() set canJump while the activity was paused, coming back hides the overlay now.
        // Setting canJump afterwards lets a later next() hide it directly.
        if (canJump) {
            next();
        }
        canJump = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With canJump false, next() cannot hide the overlay while the activity is not in front.
        canJump = false;
        MobclickAgent.onPause(this);
    }

    public void onExit(View view) {
        finish();
    }

    @Override
    public void onADDismissed() {
        Log.d("---> onADDismissed Load Splash AD finish!");
        // Gives back the permit taken in fetchSplashAD so the progress loop can finish.
        semaphore.release();
        // If the ad was dismissed with more than a second still on its last tick, the placeholder
        // image fills the overlay until the loop hides it.
        if (millisUntilFinished > 1000) {
            splashHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoAD(int eCode) {
        Log.d("---> onNoAD Load Splash AD Fail, eCode=" + eCode);
        // A failed ad also gives the permit back, so the loop can acquire it on its next check.
        semaphore.release();
    }

    @Override
    public void onADPresent() {
        Log.d("---> onADPresent");
        MobclickAgent.onEvent(this, "rank_success");
        // The ad now covers the overlay, so the placeholder is hidden.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.d("---> onADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d("--->onADTick SplashADTick " + millisUntilFinished + "ms");
        this.millisUntilFinished = millisUntilFinished;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the splash overlay is visible, every key, back included, is consumed, so the
        // screen cannot be left before doJump.
        if (findViewById(R.id.app_gdt).getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The 1 ms tryAcquire takes the single permit, which nothing else holds this early in
     * onCreate. Constructing SplashAD starts the request, and its outcome arrives through the
     * listener methods above.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        try {
            semaphore.tryAcquire(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d("---> InterruptedException :" + e.getMessage());
        }
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    private void doJump() {
        // Hiding the overlay also ends the key blocking in onKeyDown.
        findViewById(R.id.app_gdt).setVisibility(View.GONE);
        setStatusBarColor();
    }

    /**
     * For example: the loop finishes while the activity is paused, so canJump is false and is only
     * set to true here. The following onResume then sees canJump and calls next() again, which
     * hides the overlay.
     */
    private void next() {
        if (canJump) {
            doJump();
        } else {
            canJump = true;
        }
    }

    public void onClickHB(View view) {
        startActivity(new Intent(this, HBDescribeActivity.class));
    }

    public void onClickRefresh(View view) {
        // Only this path shows the loading dialog, while onPostExecute hides it after every load.
        showDialog();
        new MyAsyncTask().execute();
    }

    private void showDialog() {
        // Posted to the UI thread so it can be called from any thread; dismissDialog does the
        // same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog.showLoadingDialog(MainRankActivity.this);
            }
        });
    }

    private void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog.hiddenLoadingDialog();
            }
        });
    }

    public void onShare(View view) {
        shareText();
    }

    private void shareText() {
        // Takes a bitmap of the whole window through CommonUtil, then shares it with the title
        // text. The user can choose between four targets, and the callbacks only log.
        Bitmap bitmap = CommonUtil.getShareBitmap(getWindow().getDecorView());
        UMImage umImage = new UMImage(this, bitmap);
        new ShareAction(this)
                .withText(getString(R.string.rank_title))
                .withMedia(umImage)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.d("---> onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d("---> onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("---> onError,error:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.d("---> onCancel");
                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the results of the activities it starts, so they are forwarded here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Rank rank = (Rank) parent.getAdapter().getItem(position);
        Intent i = new Intent(this, StepTimeActivity.class);
        // putExtra only accepts the whole Rank if it is Serializable or Parcelable.
        i.putExtra("rank", rank);
        startActivity(i);
    }

    /**
     * Each run fetches totalSize rows in the background, then rebinds the list and clears both
     * loading indicators on the UI thread.
     */
    class MyAsyncTask extends AsyncTask<Void, Integer, List<Rank>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Rank> doInBackground(Void... params) {
            // The start time is the date string from CommonUtil followed by 00:00:00.
            String fromTime = CommonUtil.getThisYearOfToDay() + " 00:00:00";
            return HttpRankManager.getLatestRank(fromTime, totalSize);
        }

        @Override
        protected void onPostExecute(List<Rank> ranks) {
            // The last row may repeat a user already in the list. If its net id matches an earlier
            // row, its lessSortNo is copied to that row and the duplicate is removed. For example,
            // rows for users A, B, C and then B again become A, B, C, with B carrying the last
            // row's lessSortNo.
            if (ranks.size() > 0) {
                Rank first = ranks.get(0);
                rankFirstName.setText(first.getNickName());
                Rank last = ranks.get(ranks.size() - 1);
                boolean alreadyListed = false;
                // Stops before the last index so the row never matches itself; only the first
                // match is used.
                for (int i = 0; i < ranks.size() - 1; i++) {
                    Rank rank = ranks.get(i);
                    if (last.getNetUserId().equals(rank.getNetUserId())) {
                        rank.setLessSortNo(last.getLessSortNo());
                        alreadyListed = true;
                        break;
                    }
                }
                if (alreadyListed) {
                    ranks.remove(last);
                }
            }
            rankAdapter.setData(ranks);
            // Calling setAdapter after setData makes the ListView rebuild from the adapter's new
            // copy.
            rankList.setAdapter(rankAdapter);
            mSwipeRefreshLayout.setRefreshing(false);
            dismissDialog();
        }
    }
}

package com.brinoto.jyou.watch.activity;

import android.support.v4.app.FragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's screens report their visits to the analytics library, as GPSMainActivity and
 * MainRankActivity do for themselves.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Inflates the title bar layout into itself and passes taps on the back and commit buttons to one
 * listener. The battery icon is chosen from the watch_power preference. That value is read again
 * when the battery is switched on, on each power-change broadcast received while the bar is
 * attached, and on each reattach.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * The title bar every screen shows: a title, a back button or the watch's battery on the left and
 * an optional commit button on the right.
 */
public class MyActionBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Indexed by the stored power level, so levels 0 to 5 each pick their own icon.
	 */
	private static final int[] BATTERY_ICONS = {R.drawable.remaining_battery_0, R.drawable.remaining_battery_1,
			R.drawable.remaining_battery_2, R.drawable.remaining_battery_3, R.drawable.remaining_battery_4,
			R.drawable.remaining_battery_5};

	private TextView titleText;
	private View backView;
	private ImageView batteryView;
	private ImageView commitView;
	/**
	 * The only receiver of taps; setting it again replaces the previous one.
	 */
	private OnActionBarListener listener;
	/**
	 * Remembered so that a reattach refreshes the icon only while the battery, not the back
	 * button, is showing.
	 */
	private boolean showBattery;

	private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPower();
		}
	};

	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.common_blue_light);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		titleText = (TextView) findViewById(R.id.title_text);
		backView = findViewById(R.id.title_back);
		batteryView = (ImageView) findViewById(R.id.title_battery);
		commitView = (ImageView) findViewById(R.id.title_commit);
		backView.setOnClickListener(this);
		commitView.setOnClickListener(this);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/** true shows the watch's battery, which follows its changes; false shows the back button. */
	public void showBatteryOrBackView(boolean battery) {
		showBattery = battery;
		backView.setVisibility(battery ? View.GONE : View.VISIBLE);
		batteryView.setVisibility(battery ? View.VISIBLE : View.GONE);
		if (battery) {
			showPower();
		}
	}

	private void showPower() {
		int power = PreferenceManager.getInt("watch_power");
		// Out-of-range levels are clamped, so 7 shows the last icon and -1 the first, and the
		// array is never overrun.
		batteryView.setImageResource(BATTERY_ICONS[Math.max(0, Math.min(power, BATTERY_ICONS.length - 1))]);
	}

	public void showCommitView(int drawableId) {
		commitView.setImageResource(drawableId);
		commitView.setVisibility(View.VISIBLE);
	}

	public void hideCommitView() {
		commitView.setVisibility(View.GONE);
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach and unregistered in onDetachedFromWindow, so the two calls
		// must stay paired.
		getContext().registerReceiver(powerReceiver, new IntentFilter("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE"));
		// Power changes broadcast while the bar was detached were missed, so the level is read
		// again here.
		if (showBattery) {
			showPower();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(powerReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps on either button do nothing.
		if (listener == null) {
			return;
		}
		if (v == backView) {
			listener.onActionBarBackClicked();
		} else if (v == commitView) {
			listener.onActionBarCommitClicked();
		}
	}

	public interface OnActionBarListener {
		void onActionBarCommitClicked();

		void onActionBarBackClicked();
	}
}

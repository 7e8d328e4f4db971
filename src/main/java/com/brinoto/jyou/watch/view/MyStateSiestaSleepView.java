/*
 * Draws a midday-nap status panel. A rating title sits at the top, and a filled pie inside a blue
 * ring shows nap time against the scheduled nap window. A framed icon sits at the centre, with the
 * nap length as text at the bottom. update() stores the latest nap value and requests a redraw.
 * onDraw reads that value and totalTime, which initView and the broadcast receiver compute from
 * the two stored nap times. Attach and detach register and unregister the receiver as a pair.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;
import java.util.Date;

public class MyStateSiestaSleepView extends View {

	private Paint mPaint;
	private String netUserId;
	/**
	 * Keeps registerReceiver and unregisterReceiver paired, so repeated attach or detach calls
	 * never register twice or unregister a receiver that is not registered.
	 */
	private boolean mAttached = false;

	private String startNoonTime;
	private String stopNoonTime;

	private int centerX; // 圆心 X
	private int centerY; // 圆心 Y

	/**
	 * Last value passed to update(), capped at 7200.
	 */
	private float siestaSleep;
	/**
	 * Full scale of the pie: a value equal to totalTime sweeps the whole circle.
	 */
	private float totalTime;
	private float currentNoonSleepTime = 0;
	private DecimalFormat df = new DecimalFormat("#0.00"); 
	private Date now;
	private static int FONT_SIZE = 28;// 文字字体大小
	private static int OUT_CIRCLE_STROKE = 8;
	private static int INNER_CIRCLE_STROKE = 4;
	private static int BLUE_COLOR = Color.rgb(25, 180, 237);

	public MyStateSiestaSleepView(Context context) {
		super(context);
		initView();
	}

	public MyStateSiestaSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyStateSiestaSleepView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Every constructor calls this, so the nap window is read from preferences once per instance,
	 * before the first draw.
	 */
	public void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		netUserId = PreferenceManager.getUserNetId();
		startNoonTime = PreferenceManager.getString("sleep_noon");
		stopNoonTime = PreferenceManager.getString("sleep_noon_over");
		totalTime = Utils.timeToInt(startNoonTime, stopNoonTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			getContext().registerReceiver(siestaSleepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(siestaSleepReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			// CLEAR wipes whatever the canvas held, then SRC_OVER is restored so the white fill
			// and every later draw paint normally instead of erasing.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Style.FILL);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			canvas.drawPaint(mPaint);

			currentNoonSleepTime = siestaSleep;

			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			int font = Utils.getFontSize(getContext(), FONT_SIZE);
			// font title
			String title = getResources().getString(
					R.string.noon_sleep_assess);
			title = title
					+ getResources()
							.getString(R.string.sleep_busy);

			// Rating bands: above 3600 is sleep_sloth, 1200 to 3600 inclusive is sleep_well, below
			// 1200 is sleep_notwell. For example, 1800 picks sleep_well.
			if (currentNoonSleepTime > 3600) {
				title = getResources()
						.getString(R.string.noon_sleep_assess)
						+ getResources().getString(
								R.string.sleep_sloth);

			} else if (currentNoonSleepTime >= 1200
					&& currentNoonSleepTime <= 3600) {
				title = getResources()
						.getString(R.string.noon_sleep_assess)
						+ getResources()
								.getString(R.string.sleep_well);

			} else if (currentNoonSleepTime < 1200) {
				title = getResources()
						.getString(R.string.noon_sleep_assess)
						+ getResources()
								.getString(R.string.sleep_notwell);

			}

			mPaint.setColor(getResources().getColor(
					R.color.my_blue));

			mPaint.setTextSize(font);
			mPaint.setStyle(Style.FILL);
			float strW = mPaint.measureText(title);
			float strH = CommonUtil.getFontHeightByDA(mPaint);
			// The title is centred horizontally, and vertically inside a top band of height
			// font*2, using strH as the text height.
			canvas.drawText(title, (getWidth() - strW) / 2, font * 2
					- (font * 2 - strH) / 2, mPaint);

			// The outer radius below leaves the top band of font*2 and half the ring stroke free.
			// With a height of 400 and font 28, the radius is 200 - 4 - 56 = 140, and the same
			// band stays free at the bottom for the footer.
			mPaint.setStyle(Style.STROKE);

			// 外圈半径
			float outerRadius = centerY - OUT_CIRCLE_STROKE / 2 - font * 2;

			// 外层圆圈
			mPaint.setColor(getResources().getColor(
					R.color.my_blue));
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, outerRadius, mPaint);
			// The pie wedge is filled in the same blue, inside the ring just drawn.
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(getResources().getColor(
					R.color.my_blue));

			RectF mRectf = new RectF(centerX - outerRadius, centerY
					- outerRadius, centerX + outerRadius, centerY + outerRadius);
			// The sweep starts at 12 o'clock (-90°) and grows clockwise in proportion to
			// currentNoonSleepTime over totalTime. For example, 1800 of 3600 gives 180°.
			canvas.drawArc(mRectf, -90,
					(360 * currentNoonSleepTime / totalTime), true, mPaint);

			// The cast requires this resource to be a BitmapDrawable; any other drawable type
			// throws ClassCastException here.
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.my_state_midday_rest_state);
			int picWidth = bitMapDrawable.getIntrinsicWidth();
			int picHeight = bitMapDrawable.getIntrinsicHeight();
			Log.d("---> 图片宽度大小" + picWidth);
			Log.d("---> 图片高度大小" + picHeight);

			// The inner circle clears the icon by 10 px. An 80x60 icon gives 80/2 + 10 = 50.
			float innerRadius = picWidth > picHeight ? picWidth : picHeight;
			innerRadius = innerRadius / 2 + 10;

			// The background-coloured fill hides the pie's centre before the blue outline and icon
			// go on top.
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(getResources().getColor(
					R.color.all_background_color));
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, innerRadius, mPaint);

			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(getResources().getColor(
					R.color.my_blue));
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, innerRadius, mPaint);

			Bitmap bitmap = bitMapDrawable.getBitmap();
			float left = centerX - (picWidth / 2);
			float top = centerY - (picHeight / 2);
			canvas.drawBitmap(bitmap, left, top, mPaint);

			// 底部文字
			mPaint.setStyle(Style.FILL);
			mPaint.setTextSize(Utils.getFontSize(getContext(), FONT_SIZE));
			mPaint.setColor(getResources().getColor(
					R.color.my_blue));

			// Shows the value divided by 3600 with two decimals, so 5400 reads as 1.50.
			String siestaDate = getResources().getString(R.string.noon_name)+":"
					+ df.format(currentNoonSleepTime / 3600)
					+ getResources().getString(
							R.string.sleep_date);
			float sW = mPaint.measureText(siestaDate);
			float sH = CommonUtil.getFontHeightByDA(mPaint);

			// The baseline centres the footer inside a bottom band of height font*2, mirroring the
			// title.
			canvas.drawText(siestaDate, centerX - sW / 2, getHeight() - (font
					* 2 - sH) / 2, mPaint);

		}

	}

	/**
	 * Values above 7200 are clamped, so the pie never sweeps past twice totalTime. postInvalidate
	 * lets this be called from any thread.
	 */
	public void update(int noon) {
		siestaSleep = noon;
		if(siestaSleep > 7200){
			siestaSleep = 7200;
		}
		// 刷新
		postInvalidate();
	}

	private BroadcastReceiver siestaSleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the pie's scale is refreshed here. The new totalTime takes effect on the next
			// draw, which this receiver does not request.
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
				startNoonTime = PreferenceManager.getString("sleep_noon");
				stopNoonTime = PreferenceManager.getString("sleep_noon_over");
				totalTime = Utils.timeToInt(startNoonTime, stopNoonTime);
			}
		}
	};

}

/*
 * Draws a night-sleep status panel. A rating title sits at the top, and a pie splits the scheduled
 * sleep window into shallow, deep and no-sleep slices. A colour legend sits to the right, a framed
 * icon at the centre, and total sleep as footer text. update() sorts the given Sleep segments into
 * shallow and deep totals and requests a redraw. The broadcast receiver recomputes totalTime from
 * the stored night times. Attach and detach register and unregister the receiver as a pair.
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
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyStateSleepView extends View {
	private Paint mPaint;
	private String netUserId;
	private boolean mAttached = false;
	/**
	 * These are static, so every instance shares them, and each instance's initView or receiver
	 * overwrites them.
	 */
	private static String startTime;
	private static String endTime;
	private int centerX; // 圆心 X
	private int centerY; // 圆心 Y
	private DecimalFormat df = new DecimalFormat("#0.00");
	private List<Sleep> sleepList = new ArrayList<>();
	private float totalTime;
	private float sleepTimeDeep = 0; // 深睡时间
	private float sleepTimeShallow = 0; // 浅睡时间
	private float sleepTime = 0;
	private Date now;
	/**
	 * Segments shorter than this count as shallow sleep, the rest as deep.
	 */
	private static int SHALLOW_TIME = 1 * 60 * 60; // 分隔时间 1 小时
	private static int BLUE_COLOR = Color.rgb(25, 180, 237);
	private static int SLEEP_COLOR_DEEP = Color.argb(200, 25, 180, 237);
	private static int SLEEP_COLOR_SHALLOW = Color.argb(80, 25, 180, 237);
	private static int NONE_COLOR = Color.argb(20, 0, 74, 155);
	private static int FONT_SIZE = 28;// 文字字体大小
	private static int OUT_CIRCLE_STROKE = 8; // 外边框轮廓线
	private static int INNER_CIRCLE_STROKE = 4; // 中间图片边框轮廓线
	/**
	 * The SAMPLE_* sizes are static and reassigned in initView from Utils.getFontSize, so all
	 * instances share the last computed values. These literals apply only until the first
	 * construction.
	 */
	private static int SAMPLE_WIDTH = 60;
	private static int SAMPLE_HEIGHT = 20;
	private static int SAMPLE_TEXT_SIZE = 30;

	public MyStateSleepView(Context context) {
		super(context);
		initView(context);
	}

	public MyStateSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyStateSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor runs this. It reads the night window from preferences and scales the
	 * legend swatch and text sizes for the current context.
	 */
	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		now = new Date();

		netUserId = PreferenceManager.getUserNetId();
		startTime = PreferenceManager.getString("sleep_night");
		endTime = PreferenceManager.getString("sleep_night_over");
		
		totalTime = Utils.timeToInt(startTime, endTime);

		SAMPLE_WIDTH = Utils.getFontSize(context, 50);
		SAMPLE_HEIGHT = Utils.getFontSize(context, 15);
		SAMPLE_TEXT_SIZE = Utils.getFontSize(context, 20);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			getContext().registerReceiver(sleepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(sleepReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (canvas != null) {
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			Log.d("width:" + getWidth());
			Log.d("height:" + getHeight());

			// The canvas is cleared, then filled white with SRC_OVER restored, so each frame
			// starts from a plain background.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Style.FILL);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			canvas.drawPaint(mPaint);

			int font = Utils.getFontSize(getContext(), FONT_SIZE);
			Log.d("---> font size:" + font);
			mPaint.setTextSize(font);
			mPaint.setColor(BLUE_COLOR);
			mPaint.setStyle(Style.FILL);
			String title = getResources().getString(
					R.string.mystate_sleep_grade); // 评分

			// Rating bands: above 32400 is sleep_sloth, 18000 to 32400 inclusive is sleep_well,
			// and anything lower is sleep_notwell, including 0 before any update(). For example,
			// 25200 gives sleep_well.
			if (sleepTime > 9 * 60 * 60) {
				title += getResources().getString(R.string.sleep_sloth);

			} else if (sleepTime >= 5 * 60 * 60 && sleepTime <= 9 * 60 * 60) {
				title += getResources().getString(R.string.sleep_well); // 睡觉好

			} else {
				title += getResources().getString(R.string.sleep_notwell); // 睡觉不好

			}

			float strW = mPaint.measureText(title);
			float strH = CommonUtil.getFontHeightByDA(mPaint);
			// The title is centred horizontally, and vertically inside a top band of height
			// font*2.
			canvas.drawText(title, (getWidth() - strW) / 2, font * 2
					- (font * 2 - strH) / 2, mPaint);

			// The outer radius below leaves the title band and half the ring stroke free, and
			// leaves a matching band free at the bottom for the footer text.
			mPaint.setStyle(Style.STROKE);

			// 外圈半径
			float outerRadius = centerY - OUT_CIRCLE_STROKE / 2 - font * 2;
			Log.d("---> 外圆半径:" + outerRadius);

			// 外层圆圈（睡眠时长）
			mPaint.setColor(BLUE_COLOR);
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, outerRadius, mPaint);

			RectF mRectf = new RectF(centerX - outerRadius, centerY
					- outerRadius, centerX + outerRadius, centerY + outerRadius);

			// 浅睡（占该弧度的比例）
			mPaint.setColor(SLEEP_COLOR_SHALLOW);
			mPaint.setStyle(Style.FILL);
			// The three slices run clockwise from 12 o'clock: shallow, then deep, then the
			// remainder in NONE_COLOR. With totalTime 28800, shallow 7200 and deep 14400 give 90°,
			// 180° and the remaining 90°.
			float shallowSweep = 360 * sleepTimeShallow / totalTime; // 浅色弧度的值
			canvas.drawArc(mRectf, -90, shallowSweep, true, mPaint);

			// 深睡（占该弧度的比例）
			mPaint.setColor(SLEEP_COLOR_DEEP);
			mPaint.setStyle(Style.FILL);
			float deepSweep = 360 * sleepTimeDeep / totalTime; // 深色弧度的值
			// The deep slice starts where the shallow slice ended.
			canvas.drawArc(mRectf, -90 + shallowSweep, deepSweep, true, mPaint);

			// 无睡眠数据的颜色
			mPaint.setColor(NONE_COLOR);
			mPaint.setStyle(Style.FILL);
			// The remaining slice covers whatever angle shallow and deep leave, so the three
			// sweeps add up to 360°.
			canvas.drawArc(mRectf, -90 + shallowSweep + deepSweep,
					360 - shallowSweep - deepSweep, true, mPaint);

			// ----------图例说明
			// 左上角点
			float left = centerX + outerRadius + OUT_CIRCLE_STROKE * 2;
			// The legend's left edge sits two ring-stroke widths past the ring's right edge. Its
			// three rows, each SAMPLE_HEIGHT tall and 5*SAMPLE_HEIGHT apart, span
			// 11*SAMPLE_HEIGHT, so this top centres them on centerY. With SAMPLE_HEIGHT 15, top =
			// centerY - 82.
			float top = centerY - SAMPLE_HEIGHT * 11 / 2;

			mPaint.setStrokeWidth(1);

			// 无睡眠说明
			mPaint.setColor(NONE_COLOR);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(left, top, left + SAMPLE_WIDTH, top + SAMPLE_HEIGHT,
					mPaint);

			mPaint.setColor(BLUE_COLOR);
			mPaint.setTextSize(SAMPLE_TEXT_SIZE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Each label starts half a swatch width past its swatch, and its baseline lines up
			// with the swatch's bottom edge.
			canvas.drawText(getContext().getString(R.string.no_sleep), left
					+ SAMPLE_WIDTH + SAMPLE_WIDTH / 2, top + SAMPLE_HEIGHT,
					mPaint);

			// Steps down one row pitch, which is the swatch height plus a gap of four swatch
			// heights.
			top += SAMPLE_HEIGHT * 5;
			// 浅睡颜色
			mPaint.setColor(SLEEP_COLOR_SHALLOW);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(left, top, left + SAMPLE_WIDTH, top + SAMPLE_HEIGHT,
					mPaint);

			mPaint.setColor(BLUE_COLOR);
			mPaint.setTextSize(SAMPLE_TEXT_SIZE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(getContext().getString(R.string.shallow_sleep),
					left + SAMPLE_WIDTH + SAMPLE_WIDTH / 2, top
							+ SAMPLE_HEIGHT, mPaint);

			top += SAMPLE_HEIGHT * 5;
			// 深睡颜色
			mPaint.setColor(SLEEP_COLOR_DEEP);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(left, top, left + SAMPLE_WIDTH, top + SAMPLE_HEIGHT,
					mPaint);

			mPaint.setColor(BLUE_COLOR);
			mPaint.setTextSize(SAMPLE_TEXT_SIZE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(getContext().getString(R.string.full_sleep), left
					+ SAMPLE_WIDTH + SAMPLE_WIDTH / 2, top + SAMPLE_HEIGHT,
					mPaint);

			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.sleep_button_on);
			int picWidth = bitMapDrawable.getIntrinsicWidth();
			int picHeight = bitMapDrawable.getIntrinsicHeight();
			Log.d("---> 图片宽度大小" + picWidth);
			Log.d("---> 图片高度大小" + picHeight);

			float innerRadius = picWidth > picHeight ? picWidth : picHeight;
			innerRadius = innerRadius / 2 + 10;

			mPaint.setStyle(Style.FILL);
			// The white fill hides the pie's centre under the icon before the blue outline is
			// drawn.
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, innerRadius, mPaint);

			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(BLUE_COLOR);
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, innerRadius, mPaint);

			// The icon is centred using the bitmap's pixel size, while the ring radius above comes
			// from the drawable's intrinsic size.
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();
			left = centerX - bitmapWidth / 2;
			top = centerY - bitmapHeight / 2;
			canvas.drawBitmap(bitmap, left, top, mPaint);

			mPaint.setColor(BLUE_COLOR);
			mPaint.setStyle(Style.FILL);
			font = Utils.getFontSize(getContext(), FONT_SIZE);
			mPaint.setTextSize(font);

			// Total sleep is divided by 3600 with two decimals, so 27000 reads as 7.50.
			String sleepText = getResources().getString(R.string.sleep_name)
					+ ":" + df.format(sleepTime / 3600)
					+ getResources().getString(R.string.sleep_date);
			float sW = mPaint.measureText(sleepText);
			float sH = CommonUtil.getFontHeightByDA(mPaint);
			canvas.drawText(sleepText, centerX - sW / 2, getHeight() - (font
					* 2 - sH) / 2, mPaint);
		}
	}

	/**
	 * The list is copied and both totals reset first, so repeated calls replace the previous data
	 * instead of adding to it. A null list throws at addAll. For example, segments of 1800 and
	 * 5400 give shallow 1800, deep 5400 and a total of 7200.
	 */
	public void update(List<Sleep> list) {
		sleepList.clear();
		sleepTimeShallow = 0;
		sleepTimeDeep = 0;
		sleepList.addAll(list);

		for (Sleep sleep : sleepList) {
			Log.d("Sleep:" + sleep.toString());
			// The test is strict, so a segment of exactly SHALLOW_TIME counts as deep.
			if (sleep.getSleepTime() < SHALLOW_TIME) {
				sleepTimeShallow += sleep.getSleepTime();
			} else {
				sleepTimeDeep += sleep.getSleepTime();
			}
		}
		sleepTime = sleepTimeShallow + sleepTimeDeep;
		postInvalidate();
	}

	/**
	 * Only rescales the pie through totalTime; the new scale shows once something else triggers a
	 * redraw.
	 */
	private BroadcastReceiver sleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
				startTime = PreferenceManager.getString("sleep_night");
				endTime = PreferenceManager.getString("sleep_night_over");
				totalTime = Utils.timeToInt(startTime, endTime);
			}
		}
	};
}

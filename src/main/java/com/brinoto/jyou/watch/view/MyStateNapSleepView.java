/*
 * Draws a rest-time summary: an assessment title, a blue ring whose filled pie slice shows rest
 * time as a share of the day left after noon and night sleep, a centered rest image on a small
 * ringed disc, and the rest time as text in hours. update() stores the latest rest value with a
 * cap and requests a redraw. onDraw derives total from the noon and night sleep spans read from
 * PreferenceManager at construction, which a broadcast receiver reloads while the view is
 * attached. Each drawing step resets the Paint's style and color because one Paint is shared by
 * all of them.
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

public class MyStateNapSleepView extends View {

	private boolean mAttached = false;
	private Paint mPaint;
	private int centerX;
	private int centerY;
	private String startNoonTime, stopNoonTime;
	private String startSleepTime, stopSleepTime;
	/**
	 * A snapshot of latestBreakTime taken at the start of each draw; it is compared against 3600
	 * and 7200 and shown divided by 3600.
	 */
	private float breakTime;
	private float latestBreakTime;
	private float noonTime;
	private float sleepTime;
	private float total;

	private String netUserId;
	private static int OUT_CIRCLE_STROKE = 8;// 默认大圆边框的宽度；
	private static int INNER_CIRCLE_STROKE = 4;// 默认小圆边框的宽度；
	private static int FONT_SIZE = 28;

	/**
	 * Two decimals with at least one integer digit: 1.5 becomes "1.50" and 0.25 becomes "0.25".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	/*
	 * 构造函数
	 */
	public MyStateNapSleepView(Context context) {
		super(context);
		initView(context);
	}

	public MyStateNapSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyStateNapSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		startNoonTime = PreferenceManager.getString("sleep_noon");
		stopNoonTime = PreferenceManager.getString("sleep_noon_over");
		netUserId = PreferenceManager.getUserNetId();
		startSleepTime = PreferenceManager.getString("sleep_night");
		stopSleepTime = PreferenceManager.getString("sleep_night_over");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			getContext().registerReceiver(napReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(napReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			// CLEAR wipes the canvas; the mode must go back to SRC_OVER before the white fill, or
			// later draws would erase instead of paint.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_OVER));
			canvas.drawPaint(mPaint);

			breakTime = latestBreakTime;
			noonTime = Utils.timeToInt(startNoonTime, stopNoonTime);
			sleepTime = Utils.timeToInt(startSleepTime, stopSleepTime);
			// For example, a noon span of 3600 and a night span of 28800 give a total of 86400 -
			// 3600 - 28800 = 54000.
			total = 86400 - noonTime - sleepTime;
			Log.d("---> total:" + total);

			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			int fontSize = Utils.getFontSize(getContext(), FONT_SIZE);
			mPaint.setTextSize(fontSize);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);// 线或按的宽度
			mPaint.setColor(getResources().getColor(R.color.my_blue));// 颜色
			String title = getResources().getString(
					R.string.break_sleep_assess)
					+ getResources().getString(R.string.sleep_busy);
			// Above 7200 selects relaxation, above 3600 up to 7200 selects well, and 3600 or less
			// selects busy.
			if (breakTime > 7200) {
				title = getResources().getString(
								R.string.break_sleep_assess)
								+ getResources().getString(R.string.sleep_relaxation);
			} else if (breakTime > 3600 && breakTime <= 7200) {
				title = getResources().getString(
								R.string.break_sleep_assess)
								+ getResources().getString(R.string.sleep_well);
			} else if (breakTime <= 3600) {
				title = getResources().getString(
								R.string.break_sleep_assess)
								+ getResources().getString(R.string.sleep_busy);
			}
			// 居中文本显示
			float titleWidth = mPaint.measureText(title);// 文本的宽度
			float titleHeight = CommonUtil.getFontHeightByDA(mPaint);
			// The baseline is centered in a top band 2 * fontSize tall; fontSize 28 and
			// titleHeight 30 give 56 - 13 = 43.
			canvas.drawText(title, (getWidth() - titleWidth) / 2, fontSize * 2 - (fontSize * 2 - titleHeight) / 2, mPaint);

			// 外空心圆
			mPaint.setStyle(Paint.Style.STROKE);

			// The radius leaves a 2 * fontSize band above and below for the title and value text,
			// and half the stroke keeps the ring inside; height 600 and fontSize 28 give 300 - 4 -
			// 56 = 240.
			float radius = centerY - OUT_CIRCLE_STROKE/2 - fontSize * 2;
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			// 内实心圆
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(getResources().getColor(R.color.my_blue));

			RectF mRectf = new RectF(centerX - radius, centerY - radius,
					centerX + radius, centerY + radius);
			// The pie slice runs clockwise from twelve o'clock; 7200 of 54000 gives 48 degrees,
			// and the 10800 cap gives 72.
			canvas.drawArc(mRectf, -90, breakTime / total * 360f, true, mPaint);

			// 储存实际图片的尺寸
			int picWidth, picHeight;
			// 加载入图片资源
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.my_state_rest_state);
			picWidth = bitMapDrawable.getIntrinsicWidth();
			picHeight = bitMapDrawable.getIntrinsicHeight();
			Log.d("---> 图片宽度大小" + picWidth);
			Log.d("---> 图片高度大小" + picHeight);
			// The inner radius is half the image's larger side plus 10; an 80 by 60 image gives
			// 50.
			if (picWidth > picHeight) {
				radius = picWidth;
			} else
				radius = picHeight;
			radius = radius / 2 + 10;

			// 空心圆，内含两小圆方法：
			// 背景纯色小实心圆
			mPaint.setStyle(Paint.Style.FILL);
			// This background-colored disc covers the pie's center before the outline and the
			// image are drawn on it.
			mPaint.setColor(getResources().getColor(
							R.color.all_background_color));
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			// 小空心圆
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			Bitmap bitmap = bitMapDrawable.getBitmap();

			/* left，top 为小图的左边和上边 */
			float left = centerX - picWidth / 2;
			float top = centerY - picHeight / 2;

			canvas.drawBitmap(bitmap, left, top, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(Utils.getFontSize(getContext(), FONT_SIZE));
			mPaint.setColor(getResources().getColor(R.color.my_blue));

			// 显示值
			String valueText = getResources().getString(R.string.respite_name) 
					+ ":" 
					+ df.format(breakTime / 3600)
					+ getResources().getString(R.string.sleep_date);// 文本

			float textWidth = mPaint.measureText(valueText);// 文本的宽度
			float textHeight = CommonUtil.getFontHeightByDA(mPaint);
			// The baseline is centered in the bottom band 2 * fontSize tall.
			canvas.drawText(valueText, centerX - textWidth / 2, getHeight() - (fontSize * 2 - textHeight) / 2, mPaint);
		}
	}

	private BroadcastReceiver napReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The receiver only reloads the spans and requests no redraw, so new values appear at
			// the next draw.
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
				startSleepTime = PreferenceManager
						.getString("sleep_night");
				stopSleepTime = PreferenceManager
						.getString("sleep_night_over");
			}
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
				startNoonTime = PreferenceManager
						.getString("sleep_noon");
				stopNoonTime = PreferenceManager
						.getString("sleep_noon_over");
			}

		}

	};

	/**
	 * Caps the value at 10800 (3.00 when divided by 3600), so 12000 is drawn as 3.00.
	 * postInvalidate lets this be called from any thread.
	 */
	public void update(int time) {
		latestBreakTime = time;
		if(latestBreakTime > 10800) latestBreakTime = 10800f;
		postInvalidate();

	}

}

/*
 * Draws a circular step-progress gauge and keeps it current from broadcasts. While the view is
 * attached to a window it listens for step-count, goal-refresh and disconnect broadcasts. The
 * receiver updates currentStep or rereads the goal, then calls invalidate, and onDraw rebuilds the
 * whole picture from currentStep and the goal stored under "goal_step". Drawing order matters: the
 * thick progress arc is painted first and a filled disc over it, so only the outer part of the arc
 * stays visible as a ring.
 */
package com.brinoto.jyou.watch.view;

import android.annotation.SuppressLint;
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

public class MyStateStepView extends View {

	/**
	 * Latest step count, written only by the receiver; it feeds both the arc sweep and the bottom
	 * text line.
	 */
	private int currentStep;
	/**
	 * Step goal, reread from preferences at every draw; 0 means no goal, and then no progress arc
	 * is drawn.
	 */
	private int targetStep;

	private Paint mPaint;

	private static int FONT_SIZE = 28;
	private static int OUT_CIRCLE_STROKE = 8;

	private int centerX, centerY;

	/**
	 * Attach and detach toggle this flag so the receiver is never registered twice or unregistered
	 * when it was not registered.
	 */
	private boolean mAttached = false;

	public MyStateStepView(Context context) {
		super(context);
		initView();
	}

	public MyStateStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MyStateStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 去锯齿
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
			intentFilter.addAction("step_view_from_watch");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			// Registration lasts only while the view is on screen; the callbacks arrive on the
			// main thread, so the receiver can call invalidate directly.
			getContext().registerReceiver(stepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(stepReceiver);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			// 目标步数
			targetStep = PreferenceManager.getInt("goal_step", 0);
			Log.d("---------> targetStep:" + targetStep);
			// CLEAR wipes the canvas first, then SRC_OVER is restored so the white fill and every
			// later shape blend normally.
			mPaint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.SRC_OVER));
			canvas.drawPaint(mPaint);

			String styleString = getResources().getString(
					R.string.sport_random_style);
			String stepString = getResources().getString(
					R.string.sport_com_step)
					+ currentStep;

			// 控件中心
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			// Used for both text lines under the ring; the radius below reserves room for two of
			// these.
			int fontSize = Utils.getFontSize(getContext(), FONT_SIZE);

			// Leaves room for half the stroke plus two text lines below the ring. For example,
			// height 400 and fontSize 28 give 200 - 4 - 56 = 140. OUT_CIRCLE_STROKE / 2 is
			// integer division.
			float radius = centerY - OUT_CIRCLE_STROKE / 2 - fontSize
					* 2;

			// 绘制外边框画笔
			mPaint.setColor(getResources().getColor(
					R.color.heart_background_color));
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			// 绘制进度画笔
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			// This stroke is twice the outline width and centred on the same radius; the disc
			// drawn next hides its inner half, so the visible progress band is wider than the
			// outline beneath it.
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE * 2);
			mPaint.setStyle(Paint.Style.STROKE);
			RectF mRectf = new RectF(centerX - radius,
					centerY - radius,
					centerX + radius,
					centerY + radius);
			// Integer sweep, drawn counterclockwise from twelve o'clock. For example, 3000 of
			// 10000 steps gives -(1080000 / 10000) = -108 degrees. With no goal the sweep is 0.
			canvas.drawArc(mRectf, -90.00f, targetStep == 0 ? 0 : -(currentStep * 360
					/ targetStep), true, mPaint);

			// 绘制圆球
			mPaint.setColor(getResources().getColor(R.color.touch_background));
			mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
			mPaint.setStyle(Paint.Style.FILL);
			// This filled circle has the same radius as the arc. It is painted after the arc so it
			// covers the arc's inner half and the radial edges that useCenter adds.
			canvas.drawArc(mRectf, -90.00f, 360.00f, true, mPaint);

			// 绘制脚印图片&line
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.sport_monitor_foot);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float bitWidth = bitmap.getWidth();
			float bitHeight = bitmap.getHeight();

			// 脚印
			float left = centerX - bitWidth / 2;
			// The footprint image is centred horizontally and lifted 10 pixels above the vertical
			// centre.
			float top = centerY - bitHeight / 2 - 10;
			canvas.drawBitmap(bitmap, left, top, mPaint);

			mPaint.setStrokeWidth(Utils.getFontSize(getContext(), 4));
			// 绘制line
			left = centerX - bitWidth;
			// The divider sits halfway between the centre and the ring and spans twice the bitmap
			// width.
			top = centerY + radius / 2;
			float right = centerX + bitWidth;
			float bottom = centerY + radius / 2;
			canvas.drawLine(left, top, right, bottom, mPaint);

			// 文字参数
			mPaint.setTextSize(fontSize);
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setStyle(Paint.Style.FILL);

			// 计算文字宽度
			float wordWidth = mPaint.measureText(styleString);
			// 文字的高度
			float wordHeight = mPaint.getTextSize();
			left = centerX - wordWidth / 2;
			// The baseline sits one text height plus 4 pixels below the divider.
			top = bottom + wordHeight + 4;
			// 绘制风格
			canvas.drawText(styleString, left, top, mPaint);

			mPaint.setTextSize(fontSize);
			wordWidth = mPaint.measureText(stepString);
			// This measured height centres the count line within the fontSize * 2 band below the
			// ring. For example, height 400, fontSize 28 and a height of 30 give a baseline of 400
			// - (56 - 30) / 2 = 387.
			wordHeight = CommonUtil.getFontHeightByDA(mPaint);
			// 绘制步数
			canvas.drawText(stepString, centerX - wordWidth / 2, getHeight()
					- (fontSize * 2 - wordHeight) / 2, mPaint);
		}
	}

	/**
	 * Only the three actions registered in onAttachedToWindow reach this receiver; each matching
	 * branch updates state and calls invalidate so onDraw repaints with it.
	 */
	private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")) {
				// A missing "data_value" extra reads as 0.
				currentStep = intent.getIntExtra("data_value", 0);
				invalidate();
			}

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE")) {
				invalidate();
			}

			if (action.equals("step_view_from_watch")) {
				// 目标步数
				targetStep = PreferenceManager.getInt("goal_step", 0);
				invalidate();

			}

			if (intent.getAction().equals(
					"com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				// On disconnect the count drops to 0, so the arc sweep is 0 and the text shows
				// zero steps.
				currentStep = 0;
				invalidate();
			}
		}
	};

}

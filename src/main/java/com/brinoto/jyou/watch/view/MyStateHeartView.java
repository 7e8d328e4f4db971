/*
 * Shows a live heart-rate reading as a large number with its unit inside a blue ring, a heart
 * image that swaps between a small and a large frame, a marker on a scale bitmap, and an
 * assessment line. While the view is attached, a broadcast receiver stores each reading in
 * currentHeart and sets blinking. If no loop is flagged as running, it also starts a background
 * thread whose runnable flips heartFrame every second and posts redraws. onDraw reads currentHeart
 * and heartFrame on each pass. A zero reading or a disconnect broadcast resets the value and stops
 * the blinking.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

public class MyStateHeartView extends View {

	/**
	 * Guards registration so the receiver is registered once per attach and unregistered only if
	 * it was registered.
	 */
	private boolean mAttached = false;
	private Paint mPaint;
	private int centerX;
	private int centerY;
	/**
	 * Loop condition of the blink thread; the receiver and detach write it, and the background
	 * thread reads it.
	 */
	private boolean blinking = false;
	/**
	 * Set when a blink thread is started and cleared by that thread when its loop ends, so the
	 * receiver does not start another while one is looping.
	 */
	private boolean startThread = false;
	private int currentHeart = 0;
	/**
	 * These bound the scale bitmap: 40 maps to its left edge and 180 to its right edge.
	 */
	private float maxHeart = 180f;
	private float minHeart = 40f;

	private float left;
	private float top;
	/**
	 * 0 draws the small heart and 1 the large one; the runnable alternates it.
	 */
	private int heartFrame = 0;

	/**
	 * onDraw uses indexes 0 to 4 for rising heart-rate ranges and index 5 when there is no
	 * reading.
	 */
	private int[] heartAssess = new int[] { R.string.heart_assess1,
			R.string.heart_assess2, R.string.heart_assess3,
			R.string.heart_assess4, R.string.heart_assess5,
			R.string.heart_assess6 };

	Handler handler = new Handler();

	/*
	 * 构造函数
	 */
	public MyStateHeartView(Context context) {
		super(context);
		initView();
	}

	public MyStateHeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyStateHeartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			getContext().registerReceiver(heartReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			// Clearing blinking ends the blink loop once its current one-second sleep is over.
			blinking = false;
			mAttached = false;
			getContext().unregisterReceiver(heartReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);// 线或按的宽度
			mPaint.setColor(getResources().getColor(
					R.color.black_round_color));// 颜色

			mPaint.setStyle(Paint.Style.STROKE);

			// Integer arithmetic: centerY 200 gives 200/3 = 66, times 2 = 132; the ring's center
			// sits a quarter of centerY above the middle.
			float radius = centerY / 3 * 2;
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			mPaint.setStrokeWidth(8);
			canvas.drawCircle(centerX, centerY - centerY / 4, radius, mPaint);

			// 心率
			mPaint.setStyle(Paint.Style.FILL);
			// The number is drawn at size 100 scaled by getFontSize; with no reading, "--" is
			// drawn at 40 instead.
			mPaint.setTextSize(getFontSize(getContext(), 100));
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String drawHeartStr;
			if (currentHeart > 0) {
				drawHeartStr = String.valueOf(currentHeart);
			} else {
				mPaint.setTextSize(getFontSize(getContext(), 40));
				drawHeartStr = "--";
			}
			float w = mPaint.measureText(drawHeartStr);
			// The number is centered and then shifted 20 px left so the unit drawn at x + w
			// follows it; the baseline is three quarters of centerY in integers (200 gives 150).
			canvas.drawText(drawHeartStr, (getWidth() - w) / 2 - 20,
					centerY / 4 * 3, mPaint);

			// 次/分
			String unit = getResources().getString(R.string.heart_date);
			mPaint.setTextSize(getFontSize(getContext(), 28));
			canvas.drawText(unit, (getWidth() - w) / 2 + w - 20, centerY / 4 * 3,
					mPaint);


			// 图片
			if (heartFrame == 0) {
				BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.my_state_hr_s);

				Bitmap bitmap = bitMapDrawable.getBitmap();
				float mapX = bitmap.getWidth();
				float mapY = bitmap.getHeight();

				/* left，top 为小图的左边和上边 */
				left = centerX - mapX / 2;
				top = centerY - mapY / 2;

				canvas.drawBitmap(bitmap, left, top, mPaint);
			}
			if (heartFrame == 1) {
				BitmapDrawable bitMapBigHeart = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.my_state_hr_l);

				Bitmap mapBigHeart = bitMapBigHeart.getBitmap();
				float mapX = mapBigHeart.getWidth();
				float mapY = mapBigHeart.getHeight();

				left = centerX - mapX / 2;
				top = centerY - mapY / 2;
				canvas.drawBitmap(mapBigHeart, left, top, mPaint);
			}

			// 线点标记
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(
							R.drawable.setting_walk_goal_appraisal_background);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float lineWidth = bitmap.getWidth();
			float lineHeight = bitmap.getHeight();

			float leftLine = centerX - lineWidth / 2;
			// The scale line's top is twice the ring radius plus its own height; the marker uses
			// the same top.
			float topLine = radius * 2 + lineHeight;
			canvas.drawBitmap(bitmap, leftLine, topLine, mPaint);

			// 坐标
			BitmapDrawable bitMapDrawable1 = (BitmapDrawable) getResources()
					.getDrawable(
							R.drawable.setting_walk_goal_appraisal_coordinate);
			bitmap = bitMapDrawable1.getBitmap();
			// The offset is the heart rate above the minimum times the line width over 140. For
			// example, 110 on a 280 px line gives 140 px.
			float pointPosition = ((currentHeart - minHeart) * lineWidth) / (maxHeart - minHeart);
			// A reading outside 40 to 180, including 0 when there is none, puts the marker past an
			// end of the line.
			float leftPoint = leftLine + pointPosition;
			float topPoint = topLine;
			canvas.drawBitmap(bitmap, leftPoint, topPoint, mPaint);
			// 文字说明栏
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
			mPaint.setColor(getResources().getColor(R.color.my_blue));

			String message = getResources().getString(R.string.heart_message);
			String bottomText = message
					+ getResources().getString(heartAssess[2]);
			// 0 picks index 5, up to 65 picks 0, 66 to 110 picks 1, 111 to 145 picks 2, 146 to 180
			// picks 3 and above 180 picks 4; for example, 120 picks index 2.
			if (currentHeart == 0) {
				bottomText = message
						+ getResources().getString(heartAssess[5]);
			} else if (currentHeart <= 65) {
				bottomText = message
						+ getResources().getString(heartAssess[0]);
			} else if (currentHeart > 65 && currentHeart <= 110) {
				bottomText = message
						+ getResources().getString(heartAssess[1]);
			} else if (currentHeart > 110 && currentHeart <= 145) {
				bottomText = message
						+ getResources().getString(heartAssess[2]);
			} else if (currentHeart > 145 && currentHeart <= 180) {
				bottomText = message
						+ getResources().getString(heartAssess[3]);
			} else {
				bottomText = message
						+ getResources().getString(heartAssess[4]);
			}

			float textWidth = mPaint.measureText(bottomText);
			// The baseline sits below the scale bitmap by one text size plus 15 px, centered
			// horizontally.
			canvas.drawText(bottomText, centerX - textWidth / 2, topPoint
					+ lineHeight + mPaint.getTextSize() + 15, mPaint);

		}
	}
	private BroadcastReceiver heartReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")) {
				int heart = intent.getIntExtra(
						"extra_current_heart", 0);
				if (heart != 0) {
					currentHeart = heart;
					blinking = true;
					// A zero reading followed by a nonzero one within the same one-second sleep
					// leaves the old thread looping, because startThread is still set and blinking
					// is true again.
					if (!startThread) {
						startThread = true;
						Thread thread = new Thread(runnable);
						thread.start();
					}
				} else {
					currentHeart = heart;
					blinking = false;
				}
				// onReceive runs on the main thread, where invalidate may be called directly.
				invalidate();

			}
			// Clearing the reading makes onDraw show "--" and the no-reading assessment.
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				currentHeart = 0;
				blinking = false;
				invalidate();
			}

		}

	};

	/**
	 * Scales a size meant for a 1280 px tall screen to the display height and truncates it; for
	 * example, 100 becomes 150 at 1920 px and 56 at 720 px.
	 */
	public static int getFontSize(Context ctx, int fontSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		return (int) (fontSize * (float) screenHeight / 1280);
	}

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Toggles the heart image every second until blinking is cleared by a zero reading, a
			// disconnect or a detach.
			while (blinking) {
				try {
					// Each pass sleeps one second and then flips the frame; postInvalidate is
					// needed because this runs off the main thread. An interrupt only prints a
					// stack trace, and the loop goes on.
					if (heartFrame == 0) {
						Thread.sleep(1000);
						heartFrame = 1;
						postInvalidate();
					} else {
						Thread.sleep(1000);
						heartFrame = 0;
						postInvalidate();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Clearing the flag lets the next nonzero reading start a new thread.
			startThread = false;
		}
	};
}

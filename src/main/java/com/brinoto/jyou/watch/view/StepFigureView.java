package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

/**
 * Draws a figure worked out from today's step count in a ring with its icon. Like MyStateStepView
 * it follows the step and disconnect broadcasts while attached to a window.
 */
abstract class StepFigureView extends View {

	private static int FONT_SIZE = 28;
	private static int OUT_CIRCLE_STROKE = 8;

	private int currentStep;
	private boolean mAttached = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected DecimalFormat df = new DecimalFormat("#0.00");

	StepFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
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

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		int fontSize = Utils.getFontSize(getContext(), FONT_SIZE);
		// Leaves a band of two text lines below the ring for the value.
		float radius = centerY - OUT_CIRCLE_STROKE / 2 - fontSize * 2;

		mPaint.setColor(getResources().getColor(R.color.my_blue));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
		canvas.drawCircle(centerX, centerY, radius, mPaint);

		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(iconId())).getBitmap();
		canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, mPaint);

		String figure = figure(currentStep);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(fontSize);
		canvas.drawText(figure, centerX - mPaint.measureText(figure) / 2,
				getHeight() - fontSize / 2, mPaint);
	}

	/** The drawable drawn in the ring. */
	abstract int iconId();

	/** The figure for today's steps, with its unit. */
	abstract String figure(int steps);

	private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A disconnect shows zero until the next step count arrives.
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")) {
				currentStep = intent.getIntExtra("data_value", 0);
			} else {
				currentStep = 0;
			}
			invalidate();
		}
	};
}

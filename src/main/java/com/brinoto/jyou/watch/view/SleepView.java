/*
 * Draws a bar chart of three sleep durations in hours against a y-axis with dots from 0 to 14.
 * Callers pass seconds to setData, which stores them and requests a redraw. onDraw converts the
 * seconds to hours and lays out axes, tick dots, labels and bars from the current width and
 * height, so the chart scales with the view's size. One hour maps to one tick spacing, and each
 * bar is centred under its category name with its value printed above it to two decimals.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class SleepView extends View {

	private DecimalFormat df;

	private Paint paint;

	//睡觉时间(小时)
	private float sleepTime;
	//浅睡时间(小时)
	private float noonTime;
	//深睡时间(小时)
	private float respiteTime;
	
	private int sleepColor;

	//时间柱状图颜色
	private int noonColor;
	private int respiteColor;
	private int textColor;
	//y轴最大坐标
	private int yMax;
	/**
	 * maxTime 12 makes yMax 14, which sets the number of tick dots and, plus two, the divisor for
	 * the tick spacing.
	 */
	private int maxTime;
	//每两个柱状图之间的距离
	private float pillarInterval;

	//总的字体大小
	private int textSize;

	//睡眠类型文字
	private static final int[] sleepTextIds = {R.string.sleep_view_text1, R.string.sleep_name,
										R.string.noon_name,R.string.respite_name,};
	public long sleepSleepTime = 0;//晚上总的睡觉时间单位/秒
	public long sleepNoonTime = 0;//晚上总的浅睡时间单位/秒
	public long sleepRespiteTime = 0;//晚上总的深睡时间单位/秒

	public SleepView(Context context, AttributeSet attrs) {
		super(context, attrs);


		maxTime = 12;
		// Always two decimals, so 7.5 hours prints as 7.50.
		df = new DecimalFormat("#0.00");
		yMax = maxTime + 2;
		textSize = 24;
		sleepColor = getResources().getColor(R.color.sleep_view_sleep_color);
		noonColor = getResources().getColor(R.color.sleep_view_noon_color);
		respiteColor = getResources().getColor(R.color.sleep_view_respite_color);
		textColor = getResources().getColor(R.color.grid_text_color_2);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Takes seconds, not hours; for example, 27000 becomes a 7.50-hour bar at the next draw.
	 */
	public void setData(long sleepSleepTime, long sleepNoonTime, long sleepRespiteTime) {
		this.sleepSleepTime = sleepSleepTime;
		this.sleepNoonTime = sleepNoonTime;
		this.sleepRespiteTime = sleepRespiteTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		sleepTime = sleepSleepTime / 3600.0f;
		noonTime = sleepNoonTime / 3600.0f;
		respiteTime = sleepRespiteTime/ 3600.0f;
		//获取控件宽
		long marginX = getWidth() / 7;// 宽度除以7作为控件边距
		long marginY = getHeight() / 6;// 高度除以6作为控件边距
		//柱状图之间间距=(view宽-2*view边距)/6
		pillarInterval = (getWidth() - 2 * marginX) / 6;
		//轴线宽度
		int lineWidth = 4;
		//定义x轴坐标变量
		float labelX = 0 + marginX;

		int lineColor = getResources().getColor(R.color.grid_text_color_2);
		paint.setColor(lineColor);

		paint.setStrokeWidth(Utils.getFontSize(getContext(), lineWidth));
		// y轴
		float axisTop=40;
		float axisX = 0 + marginX;
		float xAxisY = getHeight() - marginY + 20;

		// The x-axis and tick 0 share this baseline, 20 pixels below height minus marginY.
		float originY = getHeight() - marginY + 20;
		canvas.drawLine(axisX, axisTop, axisX, originY, paint);
		// x轴
		canvas.drawLine(axisX-20, xAxisY, getWidth() - marginX, xAxisY, paint);

		//y轴刻度间距
		float yInterval = (originY - marginY /3) / (yMax+2);
		//坐标原点
		float tickY = originY;
		//圆点半径
		float r = Utils.getFontSize(getContext(), lineWidth) + 1;
		float textWidth = 0.0f;

		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		// yInterval divides the axis height, minus marginY / 3 in integer division, by yMax + 2 =
		// 16; height 600 gives (520 - 33) / 16 ≈ 30.44 pixels. The loop draws 15 dots upward from
		// the origin and labels only the even values from 2 to 14.
		for (int i = 0; i <= yMax; i++) {
			// 设置颜色
			paint.setColor(lineColor);
			//绘制圆形
			canvas.drawCircle(axisX, tickY, r, paint);

			paint.setColor(textColor);
			//绘制字体
			if(i%2 == 0){
				if(i > 0 && i < 10){
					textWidth = paint.measureText("" + i);
					// The label is right-aligned 10 pixels left of the axis and lowered 10 pixels
					// onto its dot.
					canvas.drawText("" + i, axisX - textWidth - 10, tickY+10, paint);
				}else{
					if(i >= 10){
						textWidth = paint.measureText("" + i);
						canvas.drawText("" + i, axisX - textWidth - 10, tickY+10, paint);
					}
				}
			}
			//递减
			tickY -= yInterval;
		}

		//y轴单位标注
		paint.setTextSize(Utils.getFontSize(getContext(), 25));
		// The baseline reduces to the text size itself, so the unit label sits at the top, centred
		// on the y-axis.
		String unitLabel=getResources().getString(sleepTextIds[0]);
		canvas.drawText(unitLabel,
				axisX-paint.measureText(unitLabel)/2.0f,
				getHeight() - (getHeight() - paint.getTextSize()),
				paint);
		//然后文字大小
		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		// Category names are centred 1, 3 and 5 intervals right of the axis, matching the bar
		// centres below, with baselines one text height plus 5 pixels under the axis.
		labelX += pillarInterval;
		for (int i = 1; i <= 3; i++) {
			String text = getResources().getString(sleepTextIds[i]);

			canvas.drawText(text, labelX
					- paint.measureText(text) / 2.0f,
					originY + paint.getTextSize()+5,
					paint);
			labelX += pillarInterval * 2;
		}
		//填充类型为画矩形
		paint.setColor(sleepColor);
		// Each bar is one interval wide with a one-interval gap; the first spans 0.5 to 1.5
		// intervals right of the axis, so it centres under the first label.
		paint.setStyle(Paint.Style.FILL);
		//矩形的起点x
		float barLeft = axisX + pillarInterval / 2;
		//定义矩形上面的起点
		float barTop = originY - sleepTime * yInterval;
		//定义矩形的stop点
		float barRight = barLeft + pillarInterval;
		// Bar height is hours times yInterval, so 7.5 hours rises 7.5 tick spacings; the bottom
		// stops 2 pixels above the x-axis.
		float barBottom = originY - 2;
		//绘制矩形
		canvas.drawRect(barLeft, barTop, barRight, barBottom, paint);
		//写汇总数值
		String valueText = df.format(sleepTime);
		float wordWidth = paint.measureText(valueText);
		// The value is drawn in the bar's own colour, centred on the bar and 10 pixels above its
		// top.
		canvas.drawText(valueText, pillarInterval / 2 + barLeft - wordWidth
				/ 2, barTop - 10, paint);

		paint.setColor(noonColor);
		// The next bar starts one interval after the previous bar ends.
		barLeft = barRight + pillarInterval;
		barTop = originY - noonTime * yInterval;
		barRight = barLeft + pillarInterval;
		barBottom = originY - 2;
		canvas.drawRect(barLeft, barTop, barRight, barBottom, paint);
		valueText = df.format(noonTime );
		wordWidth = paint.measureText(valueText);
		canvas.drawText(valueText, pillarInterval / 2 + barLeft
				- wordWidth / 2, barTop - 10, paint);

		paint.setColor(respiteColor);
		barLeft = barRight + pillarInterval;
		barTop = originY - respiteTime * yInterval;
		barRight = barLeft + pillarInterval;
		barBottom = originY - 2;
		canvas.drawRect(barLeft, barTop, barRight, barBottom, paint);
		valueText = df.format(respiteTime);
		wordWidth = paint.measureText(valueText);
		canvas.drawText(valueText, pillarInterval / 2 + barLeft
				- wordWidth / 2, barTop - 10, paint);

	}

}

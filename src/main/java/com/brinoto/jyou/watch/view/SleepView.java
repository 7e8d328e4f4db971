package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

/**
 * Bar chart of total, light and deep sleep in hours, on a y axis from 0 to yMax.
 */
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
	private int maxTime;
	//每两个柱状图之间的距离
	private float pillarInterval;

	//总的字体大小
	private int textSize;

	//睡眠类型文字
	private static final int[] sleepTextIds = {R.string.sleep_view_text1, R.string.sleep_name,
										R.string.noon_name,R.string.respite_name,};
	/**
	 * Durations are in seconds and are converted to hours at draw time. Call setData so the view
	 * redraws.
	 */
	public long sleepSleepTime = 0;//晚上总的睡觉时间单位/秒
	public long sleepNoonTime = 0;//晚上总的浅睡时间单位/秒
	public long sleepRespiteTime = 0;//晚上总的深睡时间单位/秒

	public SleepView(Context context, AttributeSet attrs) {
		super(context, attrs);


		maxTime = 12;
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

	public void setData(long sleepSleepTime, long sleepNoonTime, long sleepRespiteTime) {
		this.sleepSleepTime = sleepSleepTime;
		this.sleepNoonTime = sleepNoonTime;
		this.sleepRespiteTime = sleepRespiteTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, 27000 s becomes 7.5 h and is labelled "7.50".
		sleepTime = sleepSleepTime / 3600.0f;
		noonTime = sleepNoonTime / 3600.0f;
		respiteTime = sleepRespiteTime/ 3600.0f;
		//获取控件宽
		long viewMarLf = getWidth() / 7;// 宽度除以7作为控件边距
		// long arithmetic truncates the margins. For example, width 700 gives a 100 px margin and
		// pillarInterval (700 - 200) / 6 = 83.
		long viewMarTb = getHeight() / 6;// 高度除以6作为控件边距
		//柱状图之间间距=(view宽-2*view边距)/6
		pillarInterval = (getWidth() - 2 * viewMarLf) / 6;
		//轴线宽度
		int linerWidth = 4;
		//定义x轴坐标变量
		float xDefinitionX = 0 + viewMarLf;

		int lineColor = getResources().getColor(R.color.grid_text_color_2);
		paint.setColor(lineColor);

		paint.setStrokeWidth(Utils.getFontSize(getContext(), linerWidth));
		// y轴
		float xOx_top=40;
		float xOx_startX = 0 + viewMarLf;
		float xOx_startY = getHeight() - viewMarTb + 20;

		float xOx_stopX = xOx_startX;
		float xOx_stopY = getHeight() - viewMarTb + 20;
		canvas.drawLine(xOx_startX, xOx_top, xOx_stopX, xOx_stopY, paint);
		// x轴
		canvas.drawLine(xOx_startX-20, xOx_startY, getWidth() - viewMarLf, xOx_startY, paint);

		//y轴刻度间距
		float xInterval = (float) (xOx_stopY - viewMarTb /3) / (yMax+2);
		//坐标原点
		float xOrigin = xOx_stopY;
		//圆点半径
		float r = Utils.getFontSize(getContext(), linerWidth) + 1;
		float textXWight = 0.0f;

		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		for (int i = 0; i <= yMax; i++) {
			// 设置颜色
			paint.setColor(lineColor);
			//绘制圆形
			canvas.drawCircle(xOx_startX, xOrigin, r, paint);

			paint.setColor(textColor);
			//绘制字体
			if(i%2 == 0){
				if(i > 0 && i < 10){
					textXWight = paint.measureText("" + i);
					canvas.drawText("" + i, xOx_startX - textXWight - 10, xOrigin+10, paint);
				}else{
					if(i >= 10){
						textXWight = paint.measureText("" + i);
						canvas.drawText("" + i, xOx_startX - textXWight - 10, xOrigin+10, paint);
					}
				}
			}
			//递减
			xOrigin -= xInterval;
		}

		//y轴单位标注
		paint.setTextSize(Utils.getFontSize(getContext(), 25));
		String centerFlow=getResources().getString(sleepTextIds[0]);
		// Since getHeight() - (getHeight() - textSize) = textSize, the baseline sits textSize from
		// the top.
		canvas.drawText(centerFlow,
				xOx_startX-paint.measureText(centerFlow)/2.0f,
				getHeight() - (getHeight() - paint.getTextSize()),
				paint);
		//然后文字大小
		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		// Labels are centred at 1, 3 and 5 pillar intervals right of the y axis. These are the
		// centres of the three bars, which are one interval wide with one interval between them.
		xDefinitionX += pillarInterval;
		for (int i = 1; i <= 3; i++) {
			String text = getResources().getString(sleepTextIds[i]);

			canvas.drawText(text, xDefinitionX
					- paint.measureText(text) / 2.0f,
					xOx_stopY + paint.getTextSize()+5,
					paint);
			xDefinitionX += pillarInterval * 2;
		}
		//填充类型为画矩形
		paint.setColor(sleepColor);
		paint.setStyle(Paint.Style.FILL);
		//矩形的起点x
		float floatStartX = xOx_startX + pillarInterval / 2;
		//定义矩形上面的起点
		float floatStartY = xOx_stopY - sleepTime * xInterval;
		//定义矩形的stop点
		float floatStopX = floatStartX + pillarInterval;
		// Stops 2 px above the x axis line.
		float floatStopY = xOx_stopY - 2;
		//绘制矩形
		canvas.drawRect(floatStartX, floatStartY, floatStopX, floatStopY, paint);
		//写汇总数值
		String floatNum = df.format(sleepTime);
		float wordWidth = paint.measureText(floatNum);
		canvas.drawText(floatNum, pillarInterval / 2 + floatStartX - wordWidth
				/ 2, floatStartY - 10, paint);

		paint.setColor(noonColor);
		floatStartX = floatStopX + pillarInterval;
		floatStartY = xOx_stopY - noonTime * xInterval;
		floatStopX = floatStartX + pillarInterval;
		floatStopY = xOx_stopY - 2;
		canvas.drawRect(floatStartX, floatStartY, floatStopX, floatStopY, paint);
		floatNum = df.format(noonTime );
		wordWidth = paint.measureText(floatNum);
		canvas.drawText("" + floatNum, pillarInterval / 2 + floatStartX
				- wordWidth / 2, floatStartY - 10, paint);

		paint.setColor(respiteColor);
		floatStartX = floatStopX + pillarInterval;
		floatStartY = xOx_stopY - respiteTime * xInterval;
		floatStopX = floatStartX + pillarInterval;
		floatStopY = xOx_stopY - 2;
		canvas.drawRect(floatStartX, floatStartY, floatStopX, floatStopY, paint);
		floatNum = df.format(respiteTime);
		wordWidth = paint.measureText(floatNum);
		canvas.drawText("" + floatNum, pillarInterval / 2 + floatStartX
				- wordWidth / 2, floatStartY - 10, paint);

	}

}

/*
 * Draws a bar chart of weekly word counts. setData stores the Weekstat list, finds the largest
 * total and redraws. onDraw lays out one coloured bar per entry, with its formatted time below and
 * its count above. Bar sizes come from the screen size, not the view's own size, and the chart
 * base sits at half the screen height.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Weekstat;

import java.util.ArrayList;

public class RectView extends View {

    /**
     * Bar i takes colors[i], so there are colours for seven bars.
     */
    String colors[] = {"#FF6600", "#99CC00", "#996699", "#00CCFF", "#006699", "#FF9900", "#FFCC33"};
    /**
     * The largest total found by setData, used as the divisor when scaling bars.
     */
    long max = 0;
    int height;
    int hWidth;
    int gap;
    int top;
    private Context context;

    private ArrayList<Weekstat> weekStats = new ArrayList<Weekstat>();

    public RectView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
    }

    /**
     * This constructor also applies the xml colour and text size to paint, which onDraw needs.
     */
    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //第一步：获取xml中为我们的View声明的自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomAttrs);
        //第二步:取出我们设置的属性
        int color = typedArray.getColor(1, 0XFF00FF00);
        float textSize = typedArray.getDimension(2, 36);
        //第三步:乱用我们的属性:我们把它应用到画笔中,这里只用了颜色和字体大小
        //获取画笔
        paint = new Paint();
        //给画笔设置颜色
        paint.setColor(color);
        //设置文字大小
        paint.setTextSize(textSize);
        //最后:回收内存,这么做有利于提高View的复用性
        typedArray.recycle();
    }

    public void setData(ArrayList<Weekstat> weekStats) {
        this.weekStats = weekStats;
        max = 0;
        for (int i = 0; i < weekStats.size(); i++) {
            if (weekStats.get(i).getTotal_wordcount() > max) {
                max = weekStats.get(i).getTotal_wordcount();
            }
        }
        // An all-zero week gives max 0, which onDraw would divide by. Using 100 avoids that and
        // leaves every bar at zero height.
        if(max==0){
            max=100;
        }
        invalidate();
    }

    Paint paint;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = DisplayUtil.getScreenSize(context)[0];
        height = DisplayUtil.getScreenSize(context)[1];
        height = height / 2;
        hWidth = width / 10;
        gap = hWidth / 6;
        paint.setStyle(Paint.Style.FILL);
        int size = this.weekStats == null ? 0 : this.weekStats.size();
        for (int i = 0; i < size; i++) {
            Weekstat test = weekStats.get(i);
            // Example on a 1080x1920 screen: height is 960, hWidth 108 and gap 18. A count of 500
            // with max 1000 gives top 960 - 910*500/1000 = 505, and the largest bar reaches 50
            // pixels from the top.
            top = height - (height - 50) * (int) test.getTotal_wordcount() / (int) max;
            // A zero count would draw an empty rectangle, so it gets a 10-pixel stub instead.
            if (top == height) {
                top = height - 10;
            }
            paint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(hWidth + (hWidth + gap) * i, top, hWidth + hWidth + (hWidth + gap) * i,
                    height, paint);

            // Text size follows the bar width as hWidth/3, for example 36 for a 108-pixel bar.
            paint.setTextSize(hWidth / 3);
            Paint.FontMetrics ruler = paint.getFontMetrics();

            // 计算文字的高度
            int textHeight = (int) (Math.ceil(ruler.descent - ruler.ascent) + 2);
            // 计算文字的宽度
            int textWidth = (int) paint.measureText(test.getFormatTime(), 0,
                    test.getFormatTime()
                            .length());
            // Centres the label under the bar and puts its baseline one text height below the
            // base.
            canvas.drawText(test.getFormatTime(), hWidth + (hWidth + gap) * i + (hWidth - textWidth)
                    / 2, height + textHeight, paint);

            paint.setColor(Color.parseColor("#666666"));
            int number = ("" + test.getTotal_wordcount()).length();
            textWidth = (int) paint.measureText("" + test.getTotal_wordcount(), 0, number);
            canvas.drawText(test.getTotal_wordcount() + "", hWidth + (hWidth + gap) * i
                    + (hWidth - textWidth) / 2, top - 5, paint);
        }
    }
}

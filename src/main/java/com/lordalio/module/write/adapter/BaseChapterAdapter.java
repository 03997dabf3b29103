/*
 * Abstract list-adapter base for chapter rows. It holds a chapter click listener set from outside
 * and formats second-based timestamps for display. It reports two view types, so the row at
 * position 0 can use a different layout from every later row. Subclasses supply the count, the
 * items and the views.
 */
package com.lordalio.module.write.adapter;

import android.widget.BaseAdapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.WriteChapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseChapterAdapter extends BaseAdapter {


    public interface ChapterClickListener {
        void onChapterClick(WriteChapter chapter);
    }

    /**章节点击监听*/
    protected ChapterClickListener listener;

    public void setListener(ChapterClickListener listener){
        this.listener = listener;
    }

    /**
     * The time is taken in seconds and multiplied by 1000 to get milliseconds, so 60 becomes
     * 60000. Zero or negative input falls back to the current time, and a blank format falls back
     * to yyyy-MM-dd HH:mm. Any exception, such as an invalid pattern, yields an empty string.
     */
    public String formatTime(long time, String format) {
        time*=1000;
        try{
            if(time <= 0)
                time = System.currentTimeMillis();

            Date date = new Date();
            date.setTime(time);

            if(StringUtil.isBlank(format))
                format = "yyyy-MM-dd HH:mm";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(time);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and every later row is type 1; the types must stay below the count
        // of 2 that getViewTypeCount reports.
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

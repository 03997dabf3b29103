/*
 * Supplies book cover views to a FancyCoverFlow carousel that appears endless. getCount reports
 * Integer.MAX_VALUE whenever there is at least one book, and getItem, getItemId and
 * getCoverFlowItem map the requested position back with a modulo over the real count. setData
 * replaces the list and appendData extends it, and each calls notifyDataSetChanged so the carousel
 * redraws. Every cover view is sized from the screen width on each bind and keeps its child
 * lookups in a ViewHolder stored in the view tag.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coverflow.FancyCoverFlow;
import com.coverflow.FancyCoverFlowAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class CoverflowAdapter extends FancyCoverFlowAdapter{
	

    LayoutInflater layout = null;
    Context context;
    /**
     * The adapter's own list: setData and appendData copy entries into it rather than keeping the
     * caller's list.
     */
    List<ReadBook> readbooks = new ArrayList<ReadBook>();

    
    public class ViewHolder{
        public TextView tv;
        public ImageView img;
    }
    public CoverflowAdapter(Context ctx)
    {
        context = ctx;
        layout = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setData(List<ReadBook> datas)
    {
    	// A null list is ignored, so the current books stay on screen.
    	if(datas != null)
    	{
		    readbooks.clear();
		    readbooks.addAll(datas);
		    notifyDataSetChanged();
    	}
    }

    public void appendData(List<ReadBook> datas)
    {
        readbooks.addAll(datas);
        notifyDataSetChanged();
    }

    // Endless carousel: report a virtually unlimited count when there is data
    public int getCount() {
        return readbooks.size()>0?Integer.MAX_VALUE:0;
    }
    
    /**
     * Real number of books, unlike getCount, which is virtual for the endless carousel.
     */
    public int getSize()
    {
    	return readbooks.size();
    }

    public Object getItem(int position) {
    	    // Falls back to 1 so the modulo never divides by zero; with 3 books, position 7 maps
    	    // to index 1.
    	    int count = readbooks.size()>0?readbooks.size():1;
	        return readbooks.get(position%count);
    }

    public long getItemId(int position) {
    	    int count = readbooks.size()>0?readbooks.size():1;
	        return position%count;
    }

    public View getCoverFlowItem(int i, View reuseableView, ViewGroup yu) {
    	   int count = readbooks.size()>0?readbooks.size():1;
           ReadBook data = readbooks.get(i%count);
           ViewHolder holder = null;
            if(reuseableView == null)
            {
            	   reuseableView = layout.inflate(R.layout.coverflow_layout, null);
            	   holder =new ViewHolder();
            	   // This fixed 120-pixel width is replaced further down on every bind.
            	   reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
            	   holder.img = (ImageView)reuseableView.findViewById(R.id.img);
            	   holder.tv = (TextView)reuseableView.findViewById(R.id.tv);
            	   reuseableView.setTag(holder);
            }else
            {
            	   holder = (ViewHolder)reuseableView.getTag();
            }
            // Item width is half the screen minus two 4dp margins, and the cover keeps a 1.6
            // width-to-height ratio; for example, on a 1080px screen where 4dp is 12px, nw = 540 -
            // 24 = 516 and nh = (int)(516 / 1.6) = 322.
            double scale = 1.6;
            int w  = Tools.getScreenSize(context)[0];
            int nw = w/2 - Tools.dip2px(context, 4)*2; 
            int nh = new Double((double)nw/scale).intValue();

            // The item is 25dp taller than the cover.
            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(nw, nh+Tools.dip2px(context, 25)));
            ViewGroup.LayoutParams param = holder.img.getLayoutParams();
            param.width = nw;
            param.height = nh;
            holder.img.setLayoutParams(param);
            // Entries without an id get a fixed placeholder drawable instead of a network cover
            // load.
            if(data.getId()==null)
            {
            	   holder.img.setBackgroundResource(R.drawable.norecentbook);
            }else
            {
            	   ImageLoadUtil.loadBackgroundImage(context, holder.img, data.getCoverUrl(), true, false, 0, R.drawable.nocover320_200);
            }
            holder.tv.setText(data.getName());
            return reuseableView;
    }
}

/*
 * Cycles a list of one-line announcements through a TextSwitcher, sliding each new line up from
 * below while the old one leaves upward. setData shows the first entry at once and starts a
 * Handler loop only when there are two or more entries. Each handler message shows the entry at
 * currentIndex, advances the index modulo the list size and re-posts itself after intervalMillis.
 * stopAutoScroll removes every pending message, and setData calls it first so that a new list
 * never runs two loops.
 */
package com.lordalio.module.user.silvercoins.widget;

import com.lordalio.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SilvercoinsAnnouncementView extends FrameLayout implements ViewSwitcher.ViewFactory {

	private Context context;
	private TextSwitcher textSwitcher;
	/**
	 * Index of the entry the next handler message will show, not of the one on screen.
	 */
	private int currentIndex = 0;
	
	private int intervalMillis = 3000;
	private String currentText;
	private List<String> messages = new ArrayList<String>();
	
	/**
	 * The message's what value carries the index, but handleMessage reads currentIndex instead;
	 * with three entries the shown order is 0, 1, 2, 0 and so on, every 3 seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentText = messages.get(currentIndex);
			textSwitcher.setText(currentText);
			currentIndex = (currentIndex + 1) % messages.size();
			handler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		};
	};
	
	public SilvercoinsAnnouncementView(Context context) {
		this(context, null);
	}
	
	public SilvercoinsAnnouncementView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SilvercoinsAnnouncementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		//初始化布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_silvercoins_announcement, this, false);
		this.addView(view);
		textSwitcher = (TextSwitcher) view.findViewById(R.id.ts_view_silvercoins_announcement);
		textSwitcher.setFactory(this);
		// Fractions are relative to the parent: incoming text moves from one parent height below
		// to its place (Y 1.0 to 0), outgoing text moves one height up (0 to -1), each over 400
		// ms.
		Animation in = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		in.setDuration(400);
		Animation out = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f
			);
		out.setDuration(400);
		textSwitcher.setInAnimation(in);
		textSwitcher.setOutAnimation(out);
	}

	/**
	 * Called by the TextSwitcher to build its child views, which is why the factory is set before
	 * any setText; single line with an end ellipsis keeps long entries to one row.
	 */
	@Override
	public View makeView() {
		TextView tv = new TextView(context);
		tv.setSingleLine();
		tv.setTextSize(10);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
		return tv;
	}

	/**
	 * The list is kept by reference, not copied. An empty list leaves the previous text showing; a
	 * single entry is shown with no loop; with more entries currentIndex becomes 1, so the first
	 * delayed message shows the second entry.
	 */
	public void setData(List<String> messages) {
		this.messages = messages;
		stopAutoScroll();
		currentIndex = 0;
		if(this.messages.size()!=0){
			currentText = this.messages.get(currentIndex);
			textSwitcher.setText(currentText);
		}
		if(this.messages.size()>1){
			currentIndex = (currentIndex + 1) % this.messages.size();
			handler.sendEmptyMessageDelayed(currentIndex, intervalMillis);
		}
	}
	
	public void stopAutoScroll(){
		handler.removeCallbacksAndMessages(null);
	}
}

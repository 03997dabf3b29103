/*
 * A popup that offers two sort options for contest works: nominated only, or all. The option
 * chosen when the popup is built is highlighted in the topicSortBg1 color and the other is greyed.
 * A tap moves the highlight and reports the matching SolicitSortType to the registered
 * SortListener. The popup never dismisses itself after a choice, so the caller decides when to
 * close it. It is one third of the screen width wide and only as tall as its content.
 */
package com.lordalio.module.solicit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SolicitBookHotSortPopWin extends PopupWindow {

	private Context context;
	private View contentView;
	private TextView nominatedText;
	private TextView allText;
	private SortListener sortListener;

	/**
	 * 作品排序选项
	 */
	public enum SolicitSortType {
		/**
		 * SelectNominated carries 1 and SelectAll carries 0. getValue returns this number.
		 */
		SelectNominated(1), SelectAll(0);

		/**
		 * The number given to each constant by its constructor.
		 */
		private int value;

		private SolicitSortType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@SuppressWarnings("deprecation")
	public SolicitBookHotSortPopWin(Context context, SolicitSortType type) {
		super();
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_solicit_book_sort, null);
		nominatedText = (TextView) contentView.findViewById(R.id.tv_solicit_book_segected_nominated_sort);
		allText = (TextView) contentView.findViewById(R.id.tv_solicit_book_segected_all_sort);

		// Any type other than SelectNominated, including null, highlights the "all" option.
		if(type == SolicitSortType.SelectNominated) {
			nominatedText.setTextColor(context.getResources().getColor(R.color.topicSortBg1));
			allText.setTextColor(Color.parseColor("#dadada"));
		} else {
			allText.setTextColor(context.getResources().getColor(R.color.topicSortBg1));
			nominatedText.setTextColor(Color.parseColor("#dadada"));
		}

		// Listeners are bound before the popup is configured. They read sortListener only when
		// tapped, so setSortListener may be called at any time before a tap.
		bindClickListeners();

		this.setContentView(contentView);
		// Index 0 of getScreenSize is used as the screen width. For example, a width of 1080 gives
		// a popup 360 wide.
		this.setWidth(DisplayUtil.getScreenSize(context)[0] / 3);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set along with outside-touchable and focusable, so touches
		// outside the popup reach it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	private void bindClickListeners() {
		nominatedText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The highlight moves before the listener runs, so the popup shows the new choice
				// even if no listener is set.
				nominatedText.setTextColor(context.getResources()
						.getColor(R.color.topicSortBg1));
				allText.setTextColor(Color.parseColor("#dadada"));
				// With no listener registered, a tap only changes the colors.
				if (sortListener != null) {
					sortListener
							.onSortSelected(SolicitSortType.SelectNominated);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		allText.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				allText.setTextColor(context.getResources().getColor(
						R.color.topicSortBg1));
				nominatedText.setTextColor(Color.parseColor("#dadada"));
				if (sortListener != null) {
					sortListener.onSortSelected(SolicitSortType.SelectAll);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Only one listener is held. A later call replaces the earlier one, and null turns off
	 * callbacks.
	 */
	public void setSortListener(SortListener listener) {
		this.sortListener = listener;
	}

	public interface SortListener {
		public void onSortSelected(SolicitSortType type);
	}
}

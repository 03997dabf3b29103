/*
 * Shows a book's red-packet status row and turns taps on it into navigation. setBook stores the
 * book and picks one of three states. A logged-in author whose book lacks the red-packet flag and
 * has under 5000 words gets a grey row whose action label is set to 规则. Otherwise a missing
 * red-packet info, or zero remaining coins and packets, gives a grey zero-balance row, and
 * anything else gives an orange row with formatted remaining counts. Both click listeners branch
 * on the action button's current label, and the 包红包 branch reads the stored book, so setBook must
 * run before such a tap.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.redpacket.RedPacketActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookIndexRedPacketView extends RelativeLayout {
	private TextView actionButton;
	private ImageView icon;
	private TextView infoText;
	private ReadBook book;
	/**
	 * Kept from the constructor and used both to start activities and to resolve text colors.
	 */
	private Context context;
	
	public BookIndexRedPacketView(Context context) {
		this(context, null);
	}

	public BookIndexRedPacketView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookIndexRedPacketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	/**
	 * Inflates the layout with attachToRoot true and wires both listeners; runs once, from the
	 * three-argument constructor that the other two delegate to.
	 */
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.book_show_red_packet, this, true);
		actionButton = (TextView) findViewById(R.id.tv_red_packet_scheme);
		icon = (ImageView) findViewById(R.id.iv_red_packet_tag);
		infoText = (TextView) findViewById(R.id.tv_red_packet_content);
		infoText.setOnClickListener(new OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The info text only acts when the label is exactly 包红包, so under any other label
				// the tap does nothing beyond click tracking; only the book id is passed, under
				// EXTRA_READ_BOOK.
				if(actionButton.getText().equals("包红包")){
					Intent intent = new Intent();
					intent.putExtra("EXTRA_READ_BOOK", book.getId());
					intent.setClass(context, RedPacketActivity.class);
					context.startActivity(intent);
					
					//事件统计
					EventReporter.reportBookIndexAction(book, "baoHongBao");
				}
				// Reports every tap to the analytics helper, whichever branch ran.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		actionButton.setOnClickListener(new OnClickListener(){

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(actionButton.getText().equals("包红包")){
					Intent intent = new Intent();
					intent.putExtra("EXTRA_READ_BOOK", book.getId());
					intent.setClass(context, RedPacketActivity.class);
					context.startActivity(intent);
					
					//事件统计
					EventReporter.reportBookIndexAction(book, "baoHongBao");
				}
				else if (actionButton.getText().equals("规则")) {
					// This label is set only by setBook's word-count branch; both boolean extras
					// are sent as true.
					Intent intent = new Intent(context, UserAgreementActivity.class);
					intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
					intent.putExtra("IF_USER_FROM_RED_PACKET", true);
					context.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	public void setBook(ReadBook book) {
		this.book = book;
		
		// The word-count check applies only when someone is logged in and the book's author id
		// equals the current account's id.
		if(AccountManager.getInstance().isLoggedIn()){
			// Example: an author's unflagged book of 4800 words matches (4800 < 5000); at 5000
			// words, or with the flag set, it falls through to the balance display.
			if(!book.isRed_packet_flag() && book.getAuthor().getId() == AccountManager.getInstance().getAccount().getId() && book.getWordCount() < 5 * 1000){
				icon.setImageResource(R.drawable.ic_red_packet_tag_unusable);
				infoText.setTextColor(context.getResources().getColor(R.color.gray_light));
				infoText.setText("字数大于5000字才可以开启红包书功能");
				actionButton.setText("规则");
				// Returning skips the balance display. The later branches do not touch the action
				// label, so they leave whatever text it already had.
				return;
			}
		}
		// Either remaining value being non-zero is enough for the active state; e.g. 0 packets
		// with 20 coins still shows orange.
		if(null == book.getRedPacketInfo() || (book.getRedPacketInfo().getSurplus_pk_item_num() == 0 && book.getRedPacketInfo().getSurplus_pk_item_coins() == 0)){
			icon.setImageResource(R.drawable.ic_red_packet_tag_unusable);
			infoText.setText("剩余：0金币/0个红包") ;
			infoText.setTextColor(context.getResources().getColor(R.color.gray_light));
		}else{
			icon.setImageResource(R.drawable.ic_red_packet_tag);
			// Counts above 99999 go through formatMoney, smaller ones are grouped in threes: 12345
			// uses formatNumberByGroup, 100000 uses formatMoney.
			String totalCoins = book.getRedPacketInfo().getSurplus_pk_item_coins() > 99999 ? StringHelper.formatMoney((double) book.getRedPacketInfo().getSurplus_pk_item_coins()) : StringUtil.formatNumberByGroup(book.getRedPacketInfo().getSurplus_pk_item_coins(),3);
			String totalNum = book.getRedPacketInfo().getSurplus_pk_item_num() > 99999 ? StringHelper.formatMoney((double) book.getRedPacketInfo().getSurplus_pk_item_num()) : StringUtil.formatNumberByGroup(book.getRedPacketInfo().getSurplus_pk_item_num(),3);
			infoText.setText("剩余：" + totalCoins + "金币/" + totalNum + "个红包");
			infoText.setTextColor(context.getResources().getColor(R.color.orange_ff6847));
		}
	}

}

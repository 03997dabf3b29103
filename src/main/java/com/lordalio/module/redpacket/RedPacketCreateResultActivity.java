/*
 * Shows the outcome of creating a red packet from values passed as intent extras: a status flag,
 * the book name, the coin and packet counts, and the book id. onCreate reads all the extras before
 * calling initView, because initView chooses the title, icon, texts and packets visibility from
 * them. The next button finishes this screen and opens MakeRedPacketActivity for the same book id.
 */
package com.lordalio.module.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.mylibrary.R;

public class RedPacketCreateResultActivity extends AnalyticsSupportActivity {

    private ImageView backButton;
    private TextView messageText;
    private TextView titleText;
    private ImageView statusIcon;
    private View packetsContainer;
    private TextView coinsText;
    private TextView packetsText;
    private TextView nextButton;
    
    private boolean success;
    private String bookName;
    private int coins;
    private int packets;
    private String bookId;
    
    private void initView(){
        backButton = (ImageView) findViewById(R.id.anchorIcon);
        messageText = (TextView) findViewById(R.id.tv_book_info);
        statusIcon = (ImageView) findViewById(R.id.statusIcon);
        titleText = (TextView) findViewById(R.id.tv_title);
        packetsContainer = findViewById(R.id.packetsContainer);
        coinsText = (TextView) findViewById(R.id.coinsText);
        packetsText = (TextView) findViewById(R.id.packetsText);
        nextButton = (TextView) findViewById(R.id.tv_continue_create);
        // Must run after the extras are read in onCreate. In the failure branch messageText is set
        // twice, so the book name is what finally shows.
        if(success){
            titleText.setText("成功");
            statusIcon.setImageResource(R.drawable.red_packet_create_success);
            packetsContainer.setVisibility(View.VISIBLE);
            nextButton.setText("继续包红包>");
            messageText.setText("本次包入《"+bookName+"》");
            // Both counts are grouped in threes and suffixed with "(个)".
            coinsText.setText(StringUtil.formatNumberByGroup(coins,3)+"(个)");
            packetsText.setText(StringUtil.formatNumberByGroup(packets,3)+"(个)");
        }else{
            titleText.setText("失败");
            messageText.setText("网络问题，建议重试一下");
            statusIcon.setImageResource(R.drawable.red_packet_create_failed);
            packetsContainer.setVisibility(View.GONE);
            nextButton.setText("再包一次>");
            messageText.setText(bookName);
        }
    }
    
    private void setActionListener(){
    	backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	nextButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
			    // Finishing before starting the make screen removes this result screen from the
			    // back stack, so backing out of the make screen does not return here.
			    RedPacketCreateResultActivity.this.finish();
			    Intent intent = new Intent();
			    intent.putExtra("EXTRA_READ_BOOK", bookId);
			    intent.setClass(RedPacketCreateResultActivity.this, MakeRedPacketActivity.class);
			    startActivity(intent);
			    SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_red_packet_result);
        // Missing extras fall back to false and 0, so an absent status shows the failure layout.
        // The book name and id may be null.
        success = getIntent().getBooleanExtra("EXTR_RED_PACKET_CREATE_STATUS", false);
        bookName = getIntent().getStringExtra("EXTR_RED_PACKET_CREATE_BOOK_NAME");
        coins = getIntent().getIntExtra("EXTR_RED_PACKET_CREATE_COINS", 0);
        packets = getIntent().getIntExtra("EXTR_RED_PACKET_CREATE_PACKET", 0);
        bookId = getIntent().getStringExtra("EXTR_RED_PACKET_CREATE_BOOKID");
        initView();
        setActionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

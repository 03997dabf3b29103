/*
 * Shows the user's pumpkin charge as a grid of up to five slots plus a text that holds either a
 * mm:ss countdown or a "+N" overflow count. Every instance shares one static RefreshHandler and
 * one static list of attached views; the handler is handed to MessageManager, and each message it
 * receives updates all views in the list. There are three message codes: a full update carrying a
 * UserPumpKin, a one-pumpkin increment, and a countdown tick carrying seconds. Counts are written
 * to the in-memory Account and to shared preferences keyed by account id, and below five the
 * PumpKinCountService is started or given a new time.
 */
package com.lordalio.module.pumpkin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.ppkin.UserPumpKin;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.module.common.service.PumpKinCountService;
import com.lordalio.module.pumpkin.PumpKinInfo;
import com.lordalio.module.pumpkin.adapter.PpKinAdapter;

import java.util.ArrayList;

/**
 * 充能控件
 * 统一控制充能倒计时
 */
public class PpKinView extends LinearLayout{
	
	private Context ctx = null;
	private GridView ppKinGridView = null;
	private TextView ppKinTime = null;
	private PpKinAdapter ppKinAdapter = null;
	private TangYuanSharedPrefUtils sharedPrefUtil = null;
	private View pumpkin_root_layout = null;
	/**
	 * Gates the grid click: false by default, true after setinType, except for TYPE_PUMPKININFO,
	 * which turns it back off.
	 */
	boolean isDown=false;
	
	public static final int TYPE_ACCOUNTVIEW = 1;
	public static final int TYPE_PUMPKININFO = 2;
	/**
	 * setinType has cases only for TYPE_READVIEW and TYPE_PUMPKININFO; any other value,
	 * TYPE_ACCOUNTVIEW included, only enables clicks.
	 */
	public static final int TYPE_READVIEW = 3;
	
	//倒计时刷新handler
	private static RefreshHandler handler = null;
	//UI集合，在程序中我们可能创建了很多PpKinView
	private static ArrayList<PpKinView> ppkinViews = null;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PpKinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PpKinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PpKinView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context){
		setBackgroundColor(Color.TRANSPARENT);//背景透明
		this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);//内容居左和居中
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children to this LinearLayout and returns
		// this view itself, so rootView is this.
		View rootView = inflater.inflate(R.layout.ppkin_layout, this);//注意在LinearLayout中View一定要设置成rootView
		this.ppKinGridView = (GridView) rootView.findViewById(R.id.ppkinGridView);
		this.ppKinTime = (TextView) rootView.findViewById(R.id.time_or_num);
		this.pumpkin_root_layout =  rootView.findViewById(R.id.pumpkin_root_layout);
		this.ppKinAdapter = new PpKinAdapter(context);
		ppKinGridView.setAdapter(ppKinAdapter);
		this.sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		this.ctx = context;
		// The first instance creates the shared handler and list; later instances reuse them.
		if(null == handler){
			handler = new RefreshHandler();
		}
		if(null == ppkinViews){
			ppkinViews = new ArrayList<PpKinView>();
		}
		// Each constructor call passes the same shared handler object here.
		MessageManager.getInstance().addNewObserver(handler);
		
		ppKinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isDown)
				ctx.startActivity(new Intent(ctx,PumpKinInfo.class));
			}
		});
		// Calls the no-argument init overload to show the cached account's count right away,
		// before any message arrives.
		init();
	}
	
	public void setMode(int mode){
		
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers each instance once, and only while attached, so a refresh never updates the
		// same view twice and a closed screen's view is dropped.
		if(!ppkinViews.contains(this)){
			ppkinViews.add(this);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removal happens before super so that later refresh messages skip this view.
		ppkinViews.remove(this);
		super.onDetachedFromWindow();
	}
	
	//南瓜充能进度初始化
	public  void init(){
		Account account = AccountManager.getInstance().readAccount();
		// With no cached account, the grid keeps whatever count the adapter starts with.
		if(null != account){
			ppKinAdapter.setPpKinNum(account.getpPkinNum());
		}
	}
	
	public void setinType(int type){
		this.isDown=true;
		switch (type) {
		
		   case TYPE_READVIEW:
			   if(pumpkin_root_layout != null)
				   pumpkin_root_layout.setBackgroundResource(R.color.transparent);
			break;
		   case TYPE_PUMPKININFO:
			if(pumpkin_root_layout != null)
				   pumpkin_root_layout.setBackgroundResource(R.color.transparent);
			this.isDown=false;
			break;
		}
	}
	
	//南瓜充能进度处理
	public class RefreshHandler extends MessageManager.HandlerFilterable{

		public RefreshHandler() {
			super(167772160);
		}

		@Override
		public void processMessage(Message msg) {
			// Full update: msg.obj is a UserPumpKin holding the count and the seconds until the
			// next pumpkin.
			if(msg.what == 167772160){
				for(PpKinView pview : ppkinViews){
					Account account = AccountManager.getInstance().readAccount();//读取内存账号
					if(null == account){
						// This return ends handling of the whole message, so no later view in the
						// list is updated either.
						return;
					}
					if(null != msg.obj){
						UserPumpKin pumpkin = (UserPumpKin) msg.obj;
						//将读取的南瓜数量保存到共享
						pview.sharedPrefUtil.setPpkinNum(new StringBuilder(String.valueOf(account.getId())).toString(), pumpkin.getCount());
						account.setpPkinNum(pumpkin.getCount());
						int need_time = pumpkin.getNeed_time();
						int pcount = pumpkin.getCount();
						//如果南瓜数量超过5，并且超过5部分超过999则加上+999标识
						if(pcount >= 5){
							if(pcount == 5){
								pview.ppKinTime.setVisibility(View.GONE);
							}else{
								pview.ppKinTime.setVisibility(View.VISIBLE);
								int j = pcount - 5 > 999 ? 999 : pcount - 5;
								pview.ppKinTime.setText("+" + j);
							}
						}else{
							//通知服务开始服务
							PumpKinCountService service = PumpKinCountService.getInstance();
							// Below five, the countdown service is started if idle and is given
							// the new time in both cases.
							if(!service.isRunning()){
								service.updateTime(need_time);
								service.start();
							}else{
								service.updateTime(need_time);
							}
							
							pview.ppKinTime.setVisibility(View.VISIBLE);
							pview.ppKinTime.setText(datePpKinCountTime(need_time));
						}
						
						// The grid shows at most five slots, whatever the real count.
						pview.ppKinAdapter.setPpKinNum(pcount >= 5 ? 5 : pcount);
					}
				}
			}else if(msg.what == 167772161){
				Account account = AccountManager.getInstance().readAccount();
				if(null != account){
					int pNum = account.getpPkinNum();
					for(PpKinView pview : ppkinViews){
						if(pNum < 5){
							account.setpPkinNum(pNum + 1);
							pview.ppKinAdapter.setPpKinNum(account.getpPkinNum());
							pview.sharedPrefUtil.setPpkinNum(new StringBuilder(String.valueOf(account.getId())).toString(),account.getpPkinNum());
							if(account.getpPkinNum() == 5){
								pview.ppKinTime.setVisibility(View.GONE);
							}else{
								PumpKinCountService.getInstance().notify_service();
							}
							//进行网络同步,把凭能+1个推送服务器
							Thread t = new Thread(){
								
								@Override
								public void run() {
									PpkinManager.getInstance().syncPpkinNum();
								}
							};
							t.start();
						}
					}
				}
			}else if(msg.what == 167772162){
				Account account = AccountManager.getInstance().readAccount();
				if(null != account){
					int pNum = account.getpPkinNum();
					for(PpKinView pview : ppkinViews){
						if(pNum < 5){
							Integer time = Integer.parseInt(msg.obj.toString());
							pview.ppKinTime.setText(datePpKinCountTime(time));
							pview.ppKinTime.setVisibility(View.VISIBLE);
						}else{
							pview.ppKinTime.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 将秒数转换成mm:ss格式的时间
	 * @param time
	 * @return
	 */
	public String datePpKinCountTime(int time){
		// The quotient is minutes and is not capped, so 125 gives "02:05" and 6000 gives "100:00".
		int h = time / 60;//分钟
		int s = time % 60;//秒
		String hour = h < 10 ? "0" + h : h + "";
		String sec = s < 10 ? "0" + s : s + "";
		return String.format("%1$s:%2$s", hour,sec);
	}
}

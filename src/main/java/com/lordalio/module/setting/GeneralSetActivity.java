/*
 * A settings screen in two variants, where the "type" extra picks which layout section is shown.
 * It holds a Wi-Fi-only sync toggle, an app-specific brightness toggle with a slider, a page-mode
 * choice and a cache-clearing action, and each change is written straight into
 * TangYuanSharedPrefUtils. Leaving through the back button or the back key sets result code 4 with
 * the current mode in the "data" extra. Cache clearing runs DeleteImgTask in the background behind
 * a progress dialog.
 */
package com.lordalio.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.util.ImageLoadUtil;

import java.io.File;
import java.util.List;

public class GeneralSetActivity extends ActivityAnalyticsSupported implements SeekBar.OnSeekBarChangeListener
{
	private ToggleButton btnAsyncDraft;
	private ToggleButton btnBrightness;
	private Button left_right;
	private Button down_up;
	private SeekBar mSeekBar;
	private View brightness_layout;

	private TangYuanSharedPrefUtils sharedPrefUtil;
	private TextView title;
	private View l1;
	private View l2;
	private ImageView btnBack;
	/**
	 * A value of 1 shows layout_1 with the reading-settings title; any other value, including the
	 * default 0, shows layout_2.
	 */
	private int fromType = 0;
	/**
	 * Fallback brightness returned when the system setting cannot be read.
	 */
	private static final int mMinBrighrness = 120;
	/**
	 * Holds 1 when the down_up button is selected and 2 for left_right. setDatas always calls
	 * down_up, so it is 1 or 2 before any click can read it.
	 */
	int mode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fromType = getIntent().getIntExtra("type", 0);
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		this.setContentView(R.layout.general_layout);

		btnAsyncDraft = (ToggleButton) findViewById(R.id.gen_btn_async_draft);
		btnBrightness = (ToggleButton) findViewById(R.id.btn_brightness);
		brightness_layout =  findViewById(R.id.brightness_layout);
		left_right = (Button) findViewById(R.id.left_right);
		down_up = (Button) findViewById(R.id.down_up);
		title = (TextView) findViewById(R.id.tv);
		l1 = findViewById(R.id.layout_1);
		l2 = findViewById(R.id.layout_2);
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		mSeekBar = (SeekBar) findViewById(R.id.brightness_seek_bar);
		
		// setlistener also sets the Wi-Fi toggle from prefs; setDatas then fills the brightness
		// toggle, the slider and the mode buttons.
		setlistener();
		setDatas();
		if (fromType == 1)
		{
			title.setText("阅读设置");
			l1.setVisibility(View.VISIBLE);
			l2.setVisibility(View.GONE);
		}
		else
		{
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
		}
	}
	
	private void setlistener()
	{
		btnAsyncDraft.setChecked(sharedPrefUtil.isOnlyWifiSync());
        	btnAsyncDraft.setOnClickListener(new View.OnClickListener()
        	{

			@Override
			public void onClick(View v)
			{
				if (btnAsyncDraft.isChecked())
				{
					sharedPrefUtil.setWifiSync(true);
				}
				else{
					sharedPrefUtil.setWifiSync(false);
				}
			}
		});
		
		btnBrightness.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
					// When app-specific brightness is switched off, the window and the slider are
					// reset to the current system brightness before the flag is saved.
					if(!btnBrightness.isChecked()){
						setBright(getScreenBrightness(GeneralSetActivity.this));
						mSeekBar.setProgress(getScreenBrightness(GeneralSetActivity.this));
					}
					sharedPrefUtil.setAppAloneBrightness(btnBrightness.isChecked());
					brightness_layout.setVisibility(sharedPrefUtil.isAppAloneBrightness()?View.VISIBLE:View.GONE);
			}
		});
		
		findViewById(R.id.gen_v_delfile).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showDialog();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(GeneralSetActivity.this, ReadMainActivity.class);
				i.putExtra("data", mode);
				// Sets the same result code 4 and "data" extra as onKeyDown, so both ways out
				// report the mode the same way.
				setResult(4, i);
				GeneralSetActivity.this.finish();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	private void setDatas(){
		btnBrightness.setChecked(sharedPrefUtil.isAppAloneBrightness());
		// With app-specific brightness on, the slider starts at the stored brightness, which falls
		// back to the system value; otherwise it shows the system value.
		mSeekBar.setProgress(sharedPrefUtil.isAppAloneBrightness()?
				sharedPrefUtil.getBrightness(getScreenBrightness(this)):getScreenBrightness(this));
		brightness_layout.setVisibility(sharedPrefUtil.isAppAloneBrightness()?View.VISIBLE:View.GONE);
		
		// This local shadows the field, and down_up then sets the field itself. With no stored
		// mode the default 2 selects left_right; a stored 1 calls down_up(true), which sets mode
		// to 1.
		int mode = sharedPrefUtil.getPageMode(2);
		down_up(mode==1);
	}

	private void showDialog()
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要清除应用缓存?\n(该操作会删除已离线的作品)")
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						new DeleteImgTask().execute();
					}
				}).show();
	}

	/**
	 * Clamps the input to at least 10 and maps it onto the window's 0.0–1.0 brightness; for
	 * example, 128 becomes 128/255 ≈ 0.502. The clamped value is also stored as the app
	 * brightness.
	 */
	public void setBright(int percent)
	{
		if (percent <= 10)
			percent = 10;
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		double k = percent / 255.0;
		attrs.screenBrightness = (float) k;
		getWindow().setAttributes(attrs);
		sharedPrefUtil.putBrightness(percent);
	}
	public int getBrightness()
	{
		float bright = sharedPrefUtil.getBrightness(getScreenBrightness(this));
		return (int)bright;
	}
	@Override
	public int getScreenBrightness(Activity activity)
	{
		ContentResolver cr = activity.getContentResolver();
		int  bri = mMinBrighrness;
		try
		{
			bri = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{
			bri = mMinBrighrness;
		}
		return bri;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags change the brightness; progress set from code reports fromUser as false
		// and is ignored here.
		if (fromUser)
		{
			setBright(progress);
		}
		
	}
	/**
	 * Switches the page mode for the two mode buttons by id; any other view does nothing.
	 */
	public void onclick(View view)
	{
		switch (view.getId())
		{
		case R.id.left_right:
			down_up(false);
			break;
		case R.id.down_up:
			down_up(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Highlights the chosen button, resets the other to white with black text, records mode 1 or 2
	 * and saves it at once.
	 */
	public void down_up(boolean downUp)
	{
		if (downUp)
		{
			left_right.setBackgroundColor(getResources().getColor(R.color.white));
			left_right.setTextColor(getResources().getColor(R.color.black));
			down_up.setBackgroundColor(getResources().getColor(R.color.pumpkin_color));
			down_up.setTextColor(getResources().getColor(R.color.white));
			mode = 1;
		}
		else
		{
			down_up.setBackgroundColor(getResources().getColor(R.color.white));
			down_up.setTextColor(getResources().getColor(R.color.black));
			left_right.setBackgroundColor(getResources().getColor(R.color.pumpkin_color));
			left_right.setTextColor(getResources().getColor(R.color.white));
			mode = 2;
		}
		sharedPrefUtil.putPageMode(mode);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent i = new Intent(this, ReadMainActivity.class);
			i.putExtra("data", mode);
			 this.setResult(4, i);
			finish();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
	public class DeleteImgTask extends AsyncTask<String, String, Boolean>
	{
		ProgressDialog pDialog;
		File path = new File(AppConfig.IMAGE_CACHE_PATH);
		@Override
		protected Boolean doInBackground(String... params)
		{
			// For each cached book, deletes its folder under BOOK_PATH named by the book id and
			// clears its loaded state in the database. An exception ends the loop for the
			// remaining books, but image cache clearing below still runs.
			List<ReadBook> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getCachedBooks();
			try
			{
				for (ReadBook b : datas)
				{
					File f = new File(AppConfig.BOOK_PATH + "/" + b.getId());
					if (f.exists())
					{
						FileUtil.deleteFiles(f);
					}
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearLoaded(b.getId());
				}
			}
			catch (Exception ex)
			{
			}
			deleteFiles(path);
			ImageLoadUtil.clearDiscCache();
			ImageLoadUtil.clearMeroryCach();
			// Always returns true; onPostExecute only closes the dialog and does not look at the
			// result.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			if (pDialog != null)
			{
				try
				{
					pDialog.dismiss();
				}
				catch (Exception ex)
				{
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is up before any deletion
			// starts.
			pDialog = new ProgressDialog(GeneralSetActivity.this);
			pDialog.setMessage("正在清除图片缓存");
			pDialog.show();
		}
		/**
		 * 递归删除文件；传入文件夹时会删除其下所有内容及该文件夹本身
		 * @param pathbk
		 */
		public void deleteFiles(File pathbk)
		{
			// A file is deleted directly, while a directory is emptied recursively before it is
			// deleted itself. A path that is neither, such as one that does not exist, is left
			// alone.
			if (pathbk.isFile())
			{
				pathbk.delete();
				return;
			}
			if (pathbk.isDirectory())
			{
				String[] filelist = pathbk.list();
				for (int i = 0; i < filelist.length; i++)
				{
					File delfile = new File(pathbk + "/" + filelist[i]);
					deleteFiles(delfile);
				}
				pathbk.delete();
			}
		}
	}
}

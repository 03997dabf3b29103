/*
 * A dialog that shows a captcha image fetched from ApiUrls.phoneImg with the device id as a query
 * parameter, plus a 6-character input, a refresh button and a confirm button. The constructor
 * inflates the layout and loads the image, then wires both buttons. Clicks are reported through
 * CaptchaDialogListener, which must be set with setListener before the buttons do anything beyond
 * tracking.
 */
package com.lordalio.module.user.account.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.ApiUrls;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CaptchaDialog extends Dialog{
	
	private TextView titleView;
	private EditText codeInput;
	private TextView confirmButton;
	private ImageView captchaImage;
	private TextView refreshButton;
	
	private View contentView;
	private Context context;
	
	/**
	 * Null until setListener is called; while null, both buttons only record the click.
	 */
	private CaptchaDialogListener listener;

	public CaptchaDialog(Context context) {
		super(context,R.style.my_dialog_theme);
		
		this.context = context;
		initView(context);
		setListeners();
	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_captcha_layout, null);
		setContentView(contentView);
		titleView = (TextView)contentView.findViewById(R.id.tv_captcha_title);
		captchaImage = (ImageView)contentView.findViewById(R.id.iv_captcha_image);
		codeInput = (EditText)contentView.findViewById(R.id.et_captcha_input);
		refreshButton = (TextView)contentView.findViewById(R.id.tv_captcha_refresh);
		confirmButton = (TextView)contentView.findViewById(R.id.tv_captcha_confirm);
		titleView.setText("图片验证码");
		codeInput.setHint("请输入图片上的验证码");
		// Input is capped at 6 characters.
		codeInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
		
		String url = ApiUrls.phoneImg + "?device_id=" + DeviceUtil.getDeviceUniqueId(context);
		// The cached copy for this URL is cleared before a forced load, so each new dialog fetches
		// a fresh image; the default drawable shows until it arrives.
		ImageLoadUtil.clearCache(url);
		ImageLoadUtil.forceDisplayImage(captchaImage,url, R.drawable.default_captcha_image);
		
	}
	
	private void setListeners() {
		
		// This button does not reload the image: it reports onCancel and dismisses the dialog, and
		// with no listener the dialog stays open.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(listener != null) {
					listener.onCancel();
					CaptchaDialog.this.dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Confirm passes the trimmed text, which may be empty, and does not dismiss, so closing is
		// left to the listener.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(listener != null) {
					String code = codeInput.getText().toString().trim();
					listener.onConfirm(code);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}
	
	public void setListener(CaptchaDialogListener listener) {
		this.listener = listener;
	}
	
	public interface CaptchaDialogListener {
		public void onCancel();
		public void onConfirm(String code);
	}
	

	
	

}

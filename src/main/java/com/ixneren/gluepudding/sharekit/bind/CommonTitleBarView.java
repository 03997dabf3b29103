/*
 * A title bar for a dialog: it inflates its layout into itself, shows the given title, and
 * dismisses the owning dialog when the back button is clicked.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonTitleBarView extends LinearLayout implements View.OnClickListener {
    
    private Context mContext;
    private Dialog mDialog;
    
    private ImageView btnBack;
    private String titleName;
    private TextView mTextView;

    public CommonTitleBarView(Context context,Dialog dialog,String titleName) {
        super(context);
        this.mContext=context;
        this.titleName=titleName;
        this.mDialog = dialog;
        // initView must run first because setListener uses btnBack, which is only assigned during
        // inflation.
        initView();
        setListener();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_titlebar_v, this);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        mTextView=(TextView) view.findViewById(R.id.tv);
        mTextView.setText(titleName);
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
         if(v==btnBack){
             mDialog.dismiss();
        }
        // The click is reported to the SensorsData auto-track helper after the dialog is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}

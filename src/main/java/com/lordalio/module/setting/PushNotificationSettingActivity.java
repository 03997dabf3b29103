/*
 * Lets the user change push notification switches and the hour range in which notifications
 * arrive. initView builds one toggle row for each stored setting from JSON in AppPrefs, except the
 * push_hours entry, which fills the time label instead. Each change is sent by a background task
 * through the shared PushSettingsRequest created in onCreate; on success the push connection is
 * forced to reconnect, and on failure the control is put back to what it showed before and a toast
 * appears. The hour label serves both as the display and as the source the picker reads its
 * starting hours from.
 */
package com.lordalio.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.content.bean.PushSettingSwitch;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.PushSettingsRequest;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.wheel.NumericWheelAdapter;
import com.lordalio.widget.wheel.OnWheelChangedListener;
import com.lordalio.widget.wheel.OnWheelScrollListener;
import com.lordalio.widget.wheel.WheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.List;

public class PushNotificationSettingActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private LinearLayout switchContainer;
    private ImageButton backButton;

    private TextView pushHoursText;

    private PushSettingsRequest settingRequest;


    /**
     * 滚轮是否在滚动
     */
    boolean scrolling = false;

    /**
     * Sets scrolling to false when a wheel starts moving and to true when it stops.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            scrolling = false;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            scrolling = true;
        }

    };

    OnWheelChangedListener changeListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            if (!scrolling) {

            }

        }

    };

    private void initView() {
        switchContainer = (LinearLayout) findViewById(R.id.ll_push_container);
        backButton = (ImageButton) findViewById(R.id.ib_titlebar_back);
        pushHoursText = (TextView) findViewById(R.id.tv_push_hours);

        // Expects the stored JSON to be a list of PushSettingSwitch entries, each with a key, a
        // label and a value.
        String json = AppPrefs.getInstance().getPushSettingSwitch();
        Type type = new TypeToken<List<PushSettingSwitch>>() {
        }.getType();
        List<PushSettingSwitch> mList = new Gson().fromJson(json, type);

        for (int i = 0; i < mList.size(); i++) {
            PushSettingSwitch pSwitch = mList.get(i);
            if ("push_hours".equals(pSwitch.getKey())) {
                // The push_hours value is two hours joined by a dash, e.g. 8-22, which is shown as
                // 8:00-22:00.
                String vh[] = pSwitch.getValue().split("-");
                int[] hs = new int[2];
                hs[0] = Integer.parseInt(vh[0]);
                hs[1] = Integer.parseInt(vh[1]);

                String text = String.format("%d:00", hs[0]);
                text += "-";
                text += String.format("%d:00", hs[1]);

                pushHoursText.setText(text);
            } else {
                // Every row except the one at index 0 shows a top divider, and each row is 50 dp
                // high.
                View view = createSwitchView(pSwitch, i > 0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 50.0F));
                switchContainer.addView(view, lp);
            }
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_titlebar_back:
                finish();
                break;
            case R.id.tv_push_hours:
                // Reads the current range back from the label: 8:00-22:00 splits into 8:00 and
                // 22:00, and parseHour then keeps 8 and 22, so the label must keep this start-end
                // shape for the picker to open.
                String[] textValues = pushHoursText.getText().toString().split("-");
                String[] values = new String[2];
                values[0] = parseHour(textValues[0].trim());
                values[1] = parseHour(textValues[1].trim());
                showHourPickerDialog(values[0], values[1]);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);

        initView();
        // settingRequest is used only by the save tasks, which start after a user action, so
        // creating it after initView is enough.
        settingRequest = new PushSettingsRequest();

        backButton.setOnClickListener(this);
        pushHoursText.setOnClickListener(this);
    }

    private View createSwitchView(final PushSettingSwitch pushSwitch, boolean vline) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_push_switch, null);

        View viewLine = view.findViewById(R.id.view_line);
        viewLine.setVisibility(vline ? View.VISIBLE : View.INVISIBLE);

        TextView label = (TextView) view.findViewById(R.id.tv_switch_label);
        label.setText(pushSwitch.getLabel());

        ToggleButton button = (ToggleButton) view.findViewById(R.id.rb_push_switch);
        // The initial state is set before the listener is attached, so filling in the row does not
        // trigger a save.
        button.setChecked(Boolean.parseBoolean(pushSwitch.getValue()));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The task keeps the button and this listener so that a failed save can flip the
                // toggle back without starting another save.
                SaveSwitchTask task = new SaveSwitchTask(pushSwitch.getKey(), isChecked);
                task.button = buttonView;
                task.listener = this;
                task.execute();

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        return view;
    }

    /**
     * Returns the text before the first colon; with no colon, or with a colon at the very start,
     * the whole string comes back.
     */
    private String parseHour(String hour) {
        int h = hour.indexOf(":");
        if (h > 0) {
            return hour.substring(0, h);
        }
        return hour;
    }

    private void showHourPickerDialog(String start, String end) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View views = View.inflate(this, R.layout.hours_picker, null);
        final WheelView startView = (WheelView) views.findViewById(R.id.hour_start);
        final WheelView endView = (WheelView) views.findViewById(R.id.hour_end);
        // Both wheels list 0 to 23, so an item index equals its hour and setCurrentItem can take
        // the parsed hour directly.
        startView.setAdapter(new NumericWheelAdapter(0, 23, "%d:00"));
        endView.setAdapter(new NumericWheelAdapter(0, 23, "%d:00"));

        startView.setCurrentItem(Integer.parseInt(start));
        endView.setCurrentItem(Integer.parseInt(end));

        startView.addScrollingListener(scrollListener);
        startView.addChangingListener(changeListener);
        startView.setCyclic(true);
        startView.setInterpolator(new AnticipateOvershootInterpolator());

        endView.addScrollingListener(scrollListener);
        endView.addChangingListener(changeListener);
        endView.setCyclic(true);
        endView.setInterpolator(new AnticipateOvershootInterpolator());

        builder.setView(views);
        builder.setTitle("设定接收通知时间段");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No order is enforced between start and end, so a range such as 22-8 is sent
                // exactly as chosen.
                int startHour = startView.getCurrentItem();
                int endHour = endView.getCurrentItem();
                String text = String.format("%d:00", startHour);
                text += "-";
                text += String.format("%d:00", endHour);
                // The label changes at once, before the server answers; SaveHoursTask restores
                // the previous label if the save fails.
                CharSequence previousText = pushHoursText.getText();
                pushHoursText.setText(text);

                SaveHoursTask vtask = new SaveHoursTask();
                vtask.previousText = previousText;
                vtask.newText = text;
                // The request carries the bare start-end form, e.g. 8-22, the same shape as the
                // stored push_hours value.
                vtask.execute(startHour + "-" + endHour);
                dialog.cancel();

                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        builder.create().show();
    }

    class SaveSwitchTask extends AsyncTask<String, Integer, Boolean> {

        String key;
        boolean enabled;
        boolean saved;
        CompoundButton button;
        CompoundButton.OnCheckedChangeListener listener;

        public SaveSwitchTask(String key, boolean enabled) {
            this.key = key;
            this.enabled = enabled;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // saved records whether the update call itself succeeded, separately from the
                // returned result, which is also false when the following loadPushSettings call
                // throws.
                boolean result = settingRequest.updateSetting(key, enabled);
                saved = result;

                PushSettingsRequest pushSettingsRequest = new PushSettingsRequest();
                pushSettingsRequest.loadPushSettings();

                return result;
            } catch (ErrorMsgException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // When the update went through but the reload threw, result is false while saved is
            // true, so neither the reconnect nor the rollback and toast happen.
            if (result) {
                PushManager.getInstance().forceReconnect();
            } else if (!saved) {
                // The toggle is reverted only while it still shows the value this task tried to
                // save; removing the listener first keeps setChecked from starting another
                // SaveSwitchTask.
                if (button != null && button.isChecked() == enabled) {
                    button.setOnCheckedChangeListener(null);
                    button.setChecked(!enabled);
                    button.setOnCheckedChangeListener(listener);
                }
                Toast.makeText(PushNotificationSettingActivity.this, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    class SaveHoursTask extends AsyncTask<String, Integer, Boolean> {

        CharSequence previousText;
        String newText;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return settingRequest.updatePushHours(params[0]);
            } catch (ErrorMsgException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // The push connection is forced to reconnect only after a successful save.
                PushManager.getInstance().forceReconnect();
            } else {
                // The old label comes back only while the label still shows this task's text, so a
                // newer range chosen before this failure arrived is not overwritten.
                if (previousText != null && pushHoursText.getText().toString().equals(newText)) {
                    pushHoursText.setText(previousText);
                }
                Toast.makeText(PushNotificationSettingActivity.this, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

}

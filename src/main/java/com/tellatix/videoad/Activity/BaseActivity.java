package com.tellatix.videoad.Activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Base of the ad module's screens; uiHandler shows the message text it gets (what 0) as a toast.
 */
public class BaseActivity extends Activity {

    protected final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj != null) {
                Toast.makeText(BaseActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
}

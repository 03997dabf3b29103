/*
 * Diagnostics screen that lets the user clear the cache and the logs, switch running-log capture
 * on or off, upload zipped logs, writing drafts or the database file, open the table browser or
 * the route trace, and rebind the withdrawal account through WeChat login. initData is where setup
 * really happens: it reads the MagicCode extra, makes sure the diagnose directory exists, gets the
 * app and preferences, then finds the views and attaches listeners. Row clicks go through onClick,
 * which starts one of three AsyncTask subclasses or another activity. The tasks share the
 * activity's app, storeDir, magicCode, logSwitch and logSizeText fields. The WX login result comes
 * back as an EventBus event on the main thread, is passed to the presenter, and ends in the
 * DiagnoseView callbacks.
 */
package com.lordalio.module.setting.diagnose;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.L;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileSizeUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.XZip;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.incom.CashOutAccountInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.DiagnosisUploadRequest;
import com.lordalio.helper.StringHelper;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.setting.diagnose.contract.DiagnoseView;
import com.lordalio.module.setting.diagnose.presenter.DiagnosePresenterImpl;
import com.lordalio.toast.ToastUtil;
import com.lordalio.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 诊断工具页。
 **/
public class DiagnosePortletActivity extends BaseActivity<DiagnosePresenterImpl> implements View.OnClickListener, DiagnoseView {

    /**
     * Shows the size of the logcat store. ClearLogTask sets it to "无" after a successful clear.
     */
    private TextView logSizeText;

    /** 清除缓存 */
    private View clearCacheView;

    /** 日志开关 */
    private ToggleButton logSwitch;

    /** 口令 */
    private View tokenView;

    /** 打包上传日志 */
    private View uploadLogView;

    /** 打包上传草稿 */
    private View uploadDraftView;

    /** 数据表 */
    private View tableListView;

    /** 上传数据库 */
    private View uploadDatabaseView;

    /** 线路追踪 */
    private View routeTraceView;

    /** 微信openId */
    @BindView(R.id.layout_send_wxcode)
    View layoutSendWXCode;

    private TangYuanApp app;
    private AppPrefs settings;
    /**
     * Code sent with every upload. It comes from the "MagicCode" extra and may be null, in which
     * case UploadTask sends an empty string.
     */
    private String magicCode;
    /**
     * Folder for the draft and database zips. createLogDirectory sets it from
     * StoragePaths.diagnoseDir during initData, before any click can start an upload.
     */
    private String storeDir;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnose_portlet;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Left empty. View lookup happens in initView, which initData calls only after app and
     * settings have been assigned.
     */
    @Override
    protected void initViews() {
    }

    private void initView() {
        clearCacheView = findViewById(R.id.layout_clear_cache);
        logSwitch = findViewById(R.id.toggle_switch);
        // settings must already be set here, which is why initData assigns it before it calls
        // initView.
        logSwitch.setChecked(settings.isRecordRunningLogs());
        tokenView = findViewById(R.id.layout_token);
        logSizeText = findViewById(R.id.text_log_size);
        logSizeText.setText(FileSizeUtil.getAutoFileOrFilesSize(app.getLogcatHelper().getLogcatStoreDir()));
        uploadLogView = findViewById(R.id.layout_upload_log);
        uploadDraftView = findViewById(R.id.layout_upload_draft);
        tableListView = findViewById(R.id.item_table_list);
        uploadDatabaseView = findViewById(R.id.item_upload_database);
        routeTraceView = findViewById(R.id.layout_route_trace);
    }

    @Override
    protected void initData() {
        magicCode = this.getIntent().getStringExtra("MagicCode");
        // 初始化目录。
        createLogDirectory();

        // app and settings are assigned before initView and setActionListener, because both read
        // these fields straight away.
        app = (TangYuanApp) getApplication();
        settings = AppPrefs.getInstance();

        initView();
        setActionListener();

        // The offline toast is only a warning. The rows stay clickable, and each upload row checks
        // the network again when it is tapped.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(DiagnosePortletActivity.this, "网络连接异常，请检查网络情况！");
        }
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("诊断");
    }

    /**
     * Creates the diagnose folder only when it is missing. The result of mkdirs is not checked.
     */
    private void createLogDirectory() {
        storeDir = StoragePaths.diagnoseDir;
        File dir = new File(storeDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void setActionListener() {
        clearCacheView.setOnClickListener(this);
        // 内部作用
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first, so the next visit restores the switch through
                // setChecked in initView.
                settings.setRecordRunningLogs(isChecked);
                if (isChecked) {
                    app.startLogcat();
                } else {
                    app.stopLogcat();
                    // The size is refreshed only when capture is switched off. It measures the
                    // logcat file path, not the store directory that initView measures.
                    logSizeText.setText(FileSizeUtil.getAutoFileOrFilesSize(app.getLogcatHelper().getLogcatFilePath()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        tokenView.setOnClickListener(this);
        uploadLogView.setOnClickListener(this);
        uploadDraftView.setOnClickListener(this);
        tableListView.setOnClickListener(this);
        uploadDatabaseView.setOnClickListener(this);
        routeTraceView.setOnClickListener(this);

        // Nothing starts unless the WX app is installed. The "getOpenId" type passed here is the
        // action that onWeiXinLogin matches on.
        ClickUtil.setViewClickListener(layoutSendWXCode, v -> {
            if (!WXShare.getinsetnce(this).getwxapi().isWXAppInstalled()) {
                ToastUtil.showShortToast(this, "请先安装微信");
                return;
            }
            WXEntryActivity.startWithWxType(context, "getOpenId");
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_cache: {
                ClearCacheTask task = new ClearCacheTask();
                task.execute();
                break;
            }
            case R.id.layout_token: {
                // Capture is stopped before ClearLogTask deletes the files. Its onPostExecute
                // restarts capture if the switch is still checked.
                if (logSwitch.isChecked()) {
                    app.stopLogcat();
                }
                ClearLogTask logTask = new ClearLogTask();
                logTask.execute();

                // 读取剪切板中的口令并提示。
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // A null clip, or one with no items, gives an empty string, so the search below is
                // skipped. getText can also return null for a clip item that holds no text.
                CharSequence clipText = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
                String text = clipText == null ? "" : clipText.toString();
                L.e(text);
                if (!StringUtil.isEmpty(text)) {
                    // Searches for text enclosed between two € signs, as in clipboard text
                    // "xx€ab12€yy". The toast appears only when the result is not empty.
                    String code = StringHelper.regexGroup(text, "€(.*?)€");
                    L.e(code);
                    if (!StringUtil.isEmpty(code)) {
                        ToastUtil.showShortToast(this, "找到了口令:" + code);
                    }
                }
                break;
            }
            case R.id.layout_upload_log: {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(DiagnosePortletActivity.this, "网络连接异常，请检查网络情况！");
                } else {
                    String fileName = app.getLogcatHelper().getLogcatFilePath();
                    String crashName = app.getLogcatHelper().getCrashFilePath();

                    // The upload goes ahead if either the logcat file or the crash file exists. It
                    // then zips the whole logcat store directory, not just those two files.
                    if (!FileUtil.isFileExist(fileName) && !FileUtil.isFileExist(crashName)) {
                        ToastUtil.showShortToast(this, "未检测到日志文件！");
                    } else {
                        UploadTask task = new UploadTask();
                        task.execute("UploadLog", app.getLogcatHelper().getLogcatStoreDir());
                    }
                }
                break;
            }
            case R.id.layout_upload_draft: {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(DiagnosePortletActivity.this, "网络连接异常，请检查网络情况！");
                } else {
                    String fileName = StoragePaths.writeBookDir;
                    if (!FileUtil.isFileExist(fileName)) {
                        ToastUtil.showShortToast(this, "未检测到写作草稿文件夹！");
                    } else {
                        UploadTask task = new UploadTask();
                        task.execute("UploadWrite", fileName);
                    }
                }
                break;
            }
            case R.id.item_table_list: {
                startActivity(new Intent(DiagnosePortletActivity.this, DatabaseTableListActivity.class));
                break;
            }
            case R.id.item_upload_database: {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(DiagnosePortletActivity.this, "网络连接异常，请检查网络情况！");
                } else {
                    UploadTask task = new UploadTask();
                    // No path is passed here, because UploadTask finds the database file by
                    // itself.
                    task.execute("UploadDatabase");
                }
                break;
            }
            case R.id.layout_route_trace: {
                startActivity(new Intent(DiagnosePortletActivity.this, NetworkRouteTraceActivity.class));
                break;
            }
        }
        // Tracking runs after every branch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 清除日志文件。
     */
    class ClearLogTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Deletes the logcat and crash files when they exist. The results of delete are not
         * checked, so the task returns true whenever no exception is thrown, even if a file was
         * left behind.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isOk = false;
            try {
                String fileName = app.getLogcatHelper().getLogcatFilePath();
                String crashName = app.getLogcatHelper().getCrashFilePath();
                File file = new File(fileName);
                File crash = new File(crashName);

                if (file.exists()) {
                    file.delete();
                }
                if (crash.exists()) {
                    crash.delete();
                }
                isOk = true;
            } catch (Exception e) {

            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            String msg = result ? "已成功清除所有日志!" : "清除所有日志失败!";
            if (result) {
                logSizeText.setText("无");
            }
            // Restarts the capture that onClick stopped before the delete.
            if (logSwitch.isChecked()) {
                app.startLogcat();
            }
            ToastUtil.showShortToast(DiagnosePortletActivity.this, msg);
        }
    }

    /**
     * 清除应用缓存。
     */
    class ClearCacheTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Hands StoragePaths.rootDir to FileUtil.deleteFiles. Any exception turns into false;
            // otherwise the result is true.
            try {
                FileUtil.deleteFiles(new File(StoragePaths.rootDir));
                return true;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            String msg = !result ? "清除应用所有缓存数据失败！" : "已经成功清除应用所有缓存数据！";
            ToastUtil.showShortToast(DiagnosePortletActivity.this, msg);
        }
    }

    /**
     * 上传诊断信息文件任务。
     */
    class UploadTask extends AsyncTask<String, Integer, Boolean> {
        private TipDialog progressDialog;
        private String errorMessage;

        /**
         * params[0] picks the kind of upload. UploadLog and UploadWrite also need params[1], the
         * folder to zip, while UploadDatabase needs only the type. Any other type falls through
         * with isOk false and errorMessage null.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String type = params[0];
            boolean isOk = false;
            try {
                File file;
                // 验证码。
                String code = magicCode == null ? "" : magicCode;
                if ("UploadLog".equals(type)) {
                    String rootPath = params[1];
                    // The log zip is written under rootDir, while the draft and database zips go
                    // under storeDir.
                    String zipName = StoragePaths.rootDir + "/" + "reader.logcat.dump.zip";
                    // 压缩文件/文件夹。
                    file = XZip.ZipFolder(rootPath, zipName);
                    // 上传文件。
                    isOk = DiagnosisUploadRequest.getInstance().uploadDiagnosisVoice(code, file);
                    // 删除本地zip文件。
                    if (isOk) {
                        // The zip is deleted only after a successful upload. If the upload fails
                        // or returns false, the file stays on disk.
                        FileUtil.deleteFile(zipName);
                    }

                } else if ("UploadWrite".equals(type)) {
                    String rootPath = params[1];
                    String zipName = storeDir + "/" + "reader.write.draft.zip";
                    // 压缩文件/文件夹。
                    file = XZip.ZipFolder(rootPath, zipName);
                    // 上传文件。
                    isOk = DiagnosisUploadRequest.getInstance().uploadDiagnosisByTrack(code, file);
                    // 删除本地zip文件。
                    if (isOk) {
                        FileUtil.deleteFile(zipName);
                    }

                } else if ("UploadDatabase".equals(type)) {
                    // Finds the database file from its name through getDatabasePath and zips it on
                    // its own.
                    String name = DatabaseHelper.getInstance().getTangYuanDatabase().getDatabaseName();
                    File dbFile = DiagnosePortletActivity.this.getDatabasePath(name);
                    String dbFilePath = dbFile.getAbsolutePath();
                    String zipName = storeDir + "/" + "reader.sqlite.zip";

                    // 压缩文件。
                    file = XZip.zipSingleFile(dbFilePath, zipName);
                    // 上传文件
                    isOk = DiagnosisUploadRequest.getInstance().uploadDiagnosisFile(code, file);
                    // 删除
                    if (isOk) {
                        FileUtil.deleteFile(zipName);
                    }
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "压缩诊断文件异常！";
                return false;
            }
            return isOk;
        }

        @Override
        protected void onPreExecute() {
            // onClick creates a new UploadTask for every click, so each upload builds its own
            // dialog here.
            if (progressDialog == null) {
                progressDialog = new TipDialog(DiagnosePortletActivity.this, "正在上传...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result) {
                ToastUtil.showShortToast(DiagnosePortletActivity.this, "上传文件成功！");
            } else {
                // When no exception set errorMessage, for example when the server call returns
                // false, the toast adds the default "no success result" text.
                ToastUtil.showShortToast(DiagnosePortletActivity.this, "上传文件失败 : " + (errorMessage == null ? "服务器未返回成功结果！" : errorMessage));
            }
        }
    }

    /**
     * The account load starts only for a successful result (errCode 0) whose action is the
     * "getOpenId" set in setActionListener. Any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinLogin(WeiXinLoginMessage message) {
        if (message.errCode == 0 && TextUtils.equals(message.action, "getOpenId")) {
            showProgressDialog();
            // The progress dialog shown here is dismissed by either showError or complete.
            presenter.loadAccountInfo(message.code);
        }
    }

    @Override
    public void showError(Exception exception) {
        dismissProgressDialog();
    }

    @Override
    public void complete() {
        dismissProgressDialog();
    }

    /**
     * Only shows a toast; the fields of info are not read.
     */
    @Override
    public void showAccountInfo(CashOutAccountInfo info) {
        //用户选择授权
        ToastUtil.showShortToast(context, "已重新绑提现微信账号");
    }

}

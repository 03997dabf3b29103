/*
 * Shows one saved chapter version read from an HTML-like file and lets the user copy its text.
 * onCreate takes the path from the "filePath" intent extra, binds the views and click handlers,
 * then loadChapter parses the file with jsoup, shows the head text as a shortened title and
 * renders the body as styled text with every img tag removed. A missing or unreadable file ends
 * the screen with a toast. The close button finishes the screen, and the copy button puts the
 * shown text on the clipboard.
 */
package com.lordalio.module.write.chapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WriteChapterHistoryViewActivity extends AnalyticsSupportActivity implements
        View.OnClickListener {
    private View closeButton;
    private TextView titleView;
    private TextView contentView;
    private TextView copyButton;
    
    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initView() {
        closeButton = findViewById(R.id.img_close);
        copyButton = (TextView) findView(R.id.tv_copy);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        // The scrolling movement method lets the TextView scroll long chapters by itself, and
        // selectable text allows copying part of the chapter besides the copy button.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setTextIsSelectable(true);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view == closeButton){
            finish();
        }else if(view == copyButton){
            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
            // Copies the rendered text, not the file's markup.
            copy.setText(contentView.getText());
            ToastUtil.showShortToast(activity, "章节内容已复制到剪切板");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    public void loadChapter(String filePath){
        if(FileUtil.isFileExist(filePath)){
            File file = new File(filePath);
            Document doc = null;
            try {
                doc = Jsoup.parse(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(this, "章节历史文件读取失败！");
                this.finish();
                return;
            }
            Elements headEle = doc.getElementsByTag("head");
            headEle.select("title");
            String title = "无标题";
            if(headEle != null){
                // Takes the whole text of the head element, which for a head holding only a title
                // is that title; it is cut to 10 characters plus "..." below.
                title = headEle.text();
            }
            if(title.length() > 10){
                title = title.substring(0, 10) + "...";
            }
            titleView.setText(title);
            Elements bodyEle = doc.getElementsByTag("body");
            String bodyString = bodyEle.html();
            // Joins the newline that jsoup's output places before each br tag onto the previous
            // line, so line breaks come only from the tags themselves.
            bodyString = bodyString.replaceAll("\n<br />", "<br />");
            // Matches each opening img tag with its attributes, such as <img src="a.png"> or <img
            // src="a.png" />, and replaceAll removes every match. Html.fromHtml is given no image
            // getter, so it would otherwise show image placeholders.
            Pattern pImgUrl = Pattern.compile("<\\s*img\\s+([^>]*)\\s*>");
            Matcher mImage = pImgUrl.matcher(bodyString);
            String noImages = mImage.replaceAll(""); //干掉所有图片序列
            Spanned displaySpan = Html.fromHtml(noImages, null, null);
            contentView.setText(displaySpan);
        }else{
            // The record pointed to a file that is gone, so the screen closes instead of showing
            // an empty page.
            ToastUtil.showShortToast(this, "章节历史文件已被删除！");
            this.finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_chapter_history_view);
        String filePath = getIntent().getStringExtra("filePath");
        initView();
        bindClickListeners();
        // Runs after initView so that titleView and contentView exist when loadChapter fills them.
        loadChapter(filePath);
    }

}

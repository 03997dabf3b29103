/*
 * Shows one folder's images in a selectable grid and returns the chosen paths to the activity that
 * launched it. onCreate takes the path list that AlbumFoldersActivity stored in IntentDataManger,
 * along with the pick limit. It then builds PickImageAdapter, which holds the selection and
 * reports changes so the count label can be updated. Tapping an image or the preview button opens
 * AlbumImagesPreviewActivity under request 1025. The preview's OK result, like the finish and
 * clear buttons, is written as ResultSelectedImages onto this activity's own launch intent and
 * returned with RESULT_OK.
 */
package com.lordalio.module.common.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.lordalio.R;
import com.lordalio.module.common.album.adapter.PickImageAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 图片列表
 * 
 */
public class AlbumImagesActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private ImageView backButton;
    private Button clearButton;
    private Button previewButton;
    private Button finishButton;
    private TextView selectedCountText;
    
    private GridView imageGrid;
    private PickImageAdapter imageAdapter;
    private ArrayList<String> folderImageUrls;

    private void initView() {
        backButton = (ImageView) findViewById(R.id.button_close);
        clearButton = (Button) findViewById(R.id.button_clear);
        imageGrid = (GridView) findViewById(R.id.picture_grid_view);
        previewButton = (Button) findViewById(R.id.button_preview);
        selectedCountText = (TextView) findViewById(R.id.textview_selected_text);
        finishButton = (Button) findViewById(R.id.button_finish);
        
        // Starts at zero; the select listener rewrites it from the adapter's selection size.
        selectedCountText.setText("已选择0张照片");
    }

    private void setActionListener() {
        imageAdapter = new PickImageAdapter(AlbumImagesActivity.this, folderImageUrls, imageGrid, maxPickCount);
        imageAdapter.setListener(new PickImageAdapter.OnSelectListener() {
            @Override
            public void onSelectChanged(String path, boolean isAdded) {
                // Counts from getSelected() instead of tracking isAdded, so the label always
                // matches the adapter.
                int selectCount = imageAdapter.getSelected().size();
                selectedCountText.setText(String.format("已选择%1$s张照片", selectCount));
            }
        });
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AlbumImagesActivity.this, AlbumImagesPreviewActivity.class);
                intent.putExtra("MaxPickCount", maxPickCount);
                // A millisecond timestamp serves as a fresh IntentDataManger key for each launch;
                // the preview receives the key in the key_image_list extra.
                String key_image_list = String.valueOf(System.currentTimeMillis());
                intent.putExtra("key_image_list",key_image_list);
                // Here the whole folder list is passed, with StartPosition set to the tapped
                // image. The preview button passes only the selection and no start position.
                IntentDataManger.Companion.getInstance().putData(key_image_list,folderImageUrls);
                intent.putStringArrayListExtra("SelectedImageList", imageAdapter.getSelected());
                intent.putExtra("StartPosition", position);
                startActivityForResult(intent, 1025);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For 1025 with a null data intent, the activity stays open and nothing is returned.
        if (requestCode == 1025 && data != null) {
            ArrayList<String> selectList = data.getStringArrayListExtra("SelectedImages");
            Intent intent = getIntent();
            // The preview's SelectedImages list becomes the result in place of the grid selection.
            // Because getIntent() is reused, the result also carries the launch extras, such as
            // MaxPickCount.
            intent.putStringArrayListExtra("ResultSelectedImages", selectList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used only when the launcher gives no MaxPickCount extra; AlbumFoldersActivity always sends
     * one.
     */
    private int maxPickCount = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);
        // The launcher must set this before the activity starts. The unchecked cast assumes an
        // ArrayList<String> was stored.
        folderImageUrls = (ArrayList<String>) IntentDataManger.Companion.getInstance().getData("FolderImageUrls");
        maxPickCount = getIntent().getIntExtra("MaxPickCount", 10);
        // initView comes first because setActionListener attaches listeners to the views it finds.
        initView();
        setActionListener();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_close) {
            // Leaves without setting a result, so the caller's RESULT_OK check ignores it.
            onBackPressed();
        } else if (id == R.id.button_clear) {
            Intent intent = getIntent();
            // Returns an empty list with RESULT_OK, so the caller gets zero images rather than a
            // cancel.
            ArrayList<String> selectList = new ArrayList<String>(0);
            intent.putStringArrayListExtra("ResultSelectedImages", selectList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.button_preview) {
            ArrayList<String> selectList = imageAdapter.getSelected();
            // Preview opens only with at least one selected image; otherwise a toast is shown.
            if (selectList.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(AlbumImagesActivity.this, AlbumImagesPreviewActivity.class);
                intent.putExtra("MaxPickCount", maxPickCount);
                String key_image_list = String.valueOf(System.currentTimeMillis());
                intent.putExtra("key_image_list",key_image_list);
                IntentDataManger.Companion.getInstance().putData(key_image_list,selectList);
                intent.putStringArrayListExtra("SelectedImageList", selectList);
                startActivityForResult(intent, 1025);
            } else {
                ToastUtil.showShortToast(AlbumImagesActivity.this, "您没有选择任何一张图片!");
            }
        } else if (id == R.id.button_finish) {
            Intent intent = getIntent();
            ArrayList<String> selectList = imageAdapter.getSelected();
            // Returns the current selection, which may be empty.
            intent.putStringArrayListExtra("ResultSelectedImages", selectList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

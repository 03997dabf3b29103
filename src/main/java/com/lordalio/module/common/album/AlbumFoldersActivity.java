/*
 * Lists the device's JPEG and PNG images grouped by folder and passes the pick made in
 * AlbumImagesActivity back to the caller. onCreate reads the pick limit, wires the grid and starts
 * loadImages. loadImages asks for a media scan, shows a progress dialog and queries MediaStore on
 * a worker thread, filling folderMap. The worker then posts message 1 to handler, which on the
 * main thread dismisses the dialog and turns the map into the grid's folder list. A tapped
 * folder's image paths go through IntentDataManger to AlbumImagesActivity, and an OK result from
 * it is returned unchanged as this activity's result.
 */
package com.lordalio.module.common.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.lordalio.R;
import com.lordalio.content.bean.LocalImageScan;
import com.lordalio.module.common.album.adapter.FolderAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * 文件夹列表
 * 
 */
public class AlbumFoldersActivity extends AnalyticsSupportActivity {

    /**
     * Orders folder names by length, then alphabetically: "Photo" (5) comes before "Camera" and
     * "WeiXin" (6), and "Camera" before "WeiXin". The loader thread writes it; the main thread
     * reads it after message 1 arrives.
     */
    private Map<String, ArrayList<String>> folderMap = new TreeMap<String, ArrayList<String>>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length())
                return 1;
            else if (o1.length() < o2.length())
                return -1;
            else
                return o1.compareTo(o2);
        }
    });
    private List<LocalImageScan> folderList = new ArrayList<LocalImageScan>();

    private GridView folderGrid;
    private FolderAdapter folderAdapter;

    private ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // folderList is replaced here and also indexed by the click listener, so click
                    // positions match the adapter built from the same list.
                    folderList = buildFolderList(folderMap);
                    folderAdapter = new FolderAdapter(AlbumFoldersActivity.this, folderList, folderGrid);
                    folderGrid.setAdapter(folderAdapter);
                    break;
            }
        }
    };

    private void refreshMediaScan() {
        // sendBroadcast does not wait for the scan, so the query below can run before newly found
        // files are indexed.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + Environment.getExternalStorageDirectory())));
    }

    private void initView() {
        folderGrid = (GridView) findViewById(R.id.folder_grid_view);
    }

    private void loadImages() {
        refreshMediaScan();

        progressDialog = ProgressDialog.show(AlbumFoldersActivity.this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = AlbumFoldersActivity.this.getContentResolver();
                // Newest first, so each folder's list starts with its most recently modified
                // image, which buildFolderList uses as the cover.
                String sortBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                Cursor cursor = mContentResolver.query(mImageUri, new String[] { MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE }, "mime_type=? or mime_type=?", new String[] {
                        "image/jpeg", "image/png" }, sortBy);
                // On a null cursor the worker returns without posting message 1, so the progress
                // dialog stays up and the grid stays empty.
                if (cursor == null)
                    return;
                while (cursor.moveToNext()) {
                    try {
                        String imageUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Grouping uses only the parent directory's name, so same-named
                        // directories at different paths share one entry. A row whose path or
                        // parent is null throws inside the try and is skipped.
                        String folderName = new File(imageUrl).getParentFile().getName();

                        if (!folderMap.containsKey(folderName)) {
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageUrl);
                            folderMap.put(folderName, imageList);
                        } else {
                            ArrayList<String> imageList = folderMap.get(folderName);
                            imageList.add(imageUrl);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();

                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void setListeners() {
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // folderList holds only a per-folder summary; the full path list is looked up in
                // folderMap by folder name.
                ArrayList<String> imageUrls = folderMap.get(folderList.get(position).getFolderName());
                Intent intent = new Intent();
                // The list travels through IntentDataManger under "FolderImageUrls", the key
                // AlbumImagesActivity reads in onCreate.
                IntentDataManger.Companion.getInstance().putData("FolderImageUrls", imageUrls);
                intent.setClass(AlbumFoldersActivity.this, AlbumImagesActivity.class);
                // Always put, so a caller that gave no limit passes -1 on, rather than letting
                // AlbumImagesActivity fall back to 10.
                intent.putExtra("MaxPickCount", maxPickCount);
                startActivityForResult(intent, 769);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before super.onActivityResult is called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 769) {
            // Relays the images activity's result intent as-is, so the caller reads its
            // ResultSelectedImages extra.
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private int maxPickCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_folders);
        // The cache is set up before the adapter can use it, and cleared in onDestroy.
        ImageCache.init();
        maxPickCount = getIntent().getIntExtra("MaxPickCount", -1);
        // initView must run before setListeners and loadImages, which both use folderGrid.
        initView();
        setListeners();
        loadImages();
    }

    @Override
    protected void onDestroy() {
        if (folderAdapter != null) {
            // Stops the adapter's pending tasks before the cache they may use is cleared.
            folderAdapter.cancelTasks();
        }
        ImageCache.clear();
        System.gc();
        super.onDestroy();
    }

    private List<LocalImageScan> buildFolderList(Map<String, ArrayList<String>> folderImageUrlMap) {
        // Each map entry was created with one path, so imageUrls.get(0) below never sees an empty
        // list.
        if (folderImageUrlMap == null) {
            return null;
        }
        List<LocalImageScan> folderList = new ArrayList<LocalImageScan>();
        Set<Entry<String, ArrayList<String>>> entrySet = folderImageUrlMap.entrySet();
        for (Entry<String, ArrayList<String>> entry : entrySet) {
            String folderName = entry.getKey();
            List<String> imageUrls = entry.getValue();
            LocalImageScan image = new LocalImageScan(folderName, imageUrls.get(0), imageUrls.size());
            if (folderName != null && (folderName.equals("Camera") || 
                    folderName.equals("Photo") || 
                    folderName.equals("WeiXin"))) {
                // Camera, Photo and WeiXin go to the front in reverse of map order. Map order
                // Photo, Camera, WeiXin yields WeiXin, Camera, Photo, followed by the other
                // folders in map order.
                folderList.add(0, image);
            } else {
                folderList.add(image);
            }
        }
        return folderList;
    }

}

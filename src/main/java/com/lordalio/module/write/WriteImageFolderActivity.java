/*
 * Lists the device's picture folders and opens one as a grid of its pictures, passing data between
 * the caller and WriteImageActivity. A background task reads all JPEG and PNG paths from the media
 * store in one query and groups them by folder name in folderImages. Only after it finishes are
 * the folder entries built and the adapter attached, so clicks can only happen once folders and
 * folderImages agree. A successful result from the picture page is forwarded unchanged and this
 * page closes, so the caller gets the chosen list in one step.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordalio.R;
import com.lordalio.content.bean.LocalImageScan;
import com.lordalio.module.common.album.ImageCache;
import com.lordalio.module.common.album.adapter.FolderAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The first page of the chapter image picker: the phone's picture folders, newest pictures
 * first. A folder opens its pictures in WriteImageActivity; the pictures chosen there ("datas")
 * are handed back to this page's caller. "attachmentcount" and "isreplaceattachment" are passed
 * through.
 */
public class WriteImageFolderActivity extends AnalyticsSupportActivity {

	private static final int REQUEST_PICK = 1;

	/**
	 * Insertion order is kept, and since the query sorts newest first, folders appear in the order
	 * of their newest picture.
	 */
	private final Map<String, ArrayList<String>> folderImages = new LinkedHashMap<String, ArrayList<String>>();
	private final List<LocalImageScan> folders = new ArrayList<LocalImageScan>();
	private GridView folderGrid;
	private FolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_folders);
		ImageCache.init();
		folderGrid = (GridView) findViewById(R.id.folder_grid_view);
		folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WriteImageFolderActivity.this, WriteImageActivity.class);
				intent.putStringArrayListExtra("datas", folderImages.get(folders.get(position).getFolderName()));
				// Both extras are read from this page's own intent on each click, with 0 and false
				// when the caller gave none.
				intent.putExtra("attachmentcount", getIntent().getIntExtra("attachmentcount", 0));
				intent.putExtra("isreplaceattachment", getIntent().getBooleanExtra("isreplaceattachment", false));
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		new LoadFoldersTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			// Any other result, such as backing out of the picture page, leaves this folder list
			// open.
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (folderAdapter != null) {
			// Pending adapter tasks are cancelled before the shared cache is cleared, which pairs
			// with ImageCache.init in onCreate.
			folderAdapter.cancelTasks();
		}
		ImageCache.clear();
		super.onDestroy();
	}

	/**
	 * Groups the JPEG and PNG pictures of the media store by folder, newest first.
	 */
	private class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, "mime_type=? or mime_type=?",
					new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor == null) {
				return null;
			}
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows with no path, or with a path that has no parent folder, are skipped.
					File parent = path == null ? null : new File(path).getParentFile();
					if (parent == null) {
						continue;
					}
					ArrayList<String> images = folderImages.get(parent.getName());
					if (images == null) {
						images = new ArrayList<String>();
						folderImages.put(parent.getName(), images);
					}
					images.add(path);
				}
			} finally {
				// The finally block closes the cursor even if reading a row throws.
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			for (Map.Entry<String, ArrayList<String>> entry : folderImages.entrySet()) {
				// Each list holds at least one path, and its first is the folder's newest picture;
				// the list's size is passed along with it.
				folders.add(new LocalImageScan(entry.getKey(), entry.getValue().get(0), entry.getValue().size()));
			}
			// onPostExecute runs on the main thread after doInBackground has returned, so the map
			// filled there is complete here.
			folderAdapter = new FolderAdapter(WriteImageFolderActivity.this, folders, folderGrid);
			folderGrid.setAdapter(folderAdapter);
		}
	}
}

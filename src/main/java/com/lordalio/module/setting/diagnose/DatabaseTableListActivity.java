/*
 * Lists the tables of the app's database and shows one as a grid of text cells. The list and the
 * grid sit on top of each other in one FrameLayout, and only one of them is visible at a time.
 * Choosing a table fills the grid adapter with a header row of column names followed by up to
 * MAX_ROWS data rows. Choosing a row starts the detail page with the header and that row, and back
 * hides the grid again.
 */
package com.lordalio.module.setting.diagnose;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.module.setting.diagnose.adapter.DiagnoseTableAdapter;
import com.lordalio.module.setting.diagnose.adapter.StringListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnosis: the tables of the app's database. A table opens as a grid, its column names first
 * and then its first rows; a row opens its detail page. Back from a table returns to the list.
 */
public class DatabaseTableListActivity extends AnalyticsSupportActivity {

	/**
	 * The limit on data rows read per table; the header row comes on top of it.
	 */
	private static final int MAX_ROWS = 200;

	private ListView tableListView;
	private GridView recordGridView;
	private DiagnoseTableAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		tableListView = new ListView(this);
		recordGridView = new GridView(this);
		// The grid starts hidden; showTable and onBackPressed switch the visibility of the two
		// views.
		recordGridView.setVisibility(View.GONE);
		container.addView(tableListView);
		container.addView(recordGridView);
		setContentView(container);
		titleBar.setTitle("数据库表");
		titleBar.setVisibility(View.VISIBLE);

		// The list is kept final so that a click position maps straight to the table name at the
		// same index in the adapter.
		final List<String> tables = queryTableNames();
		StringListAdapter tableAdapter = new StringListAdapter(this);
		tableAdapter.setItems(tables);
		tableListView.setAdapter(tableAdapter);
		tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTable(tables.get(position));
			}
		});

		recordAdapter = new DiagnoseTableAdapter(this);
		recordGridView.setAdapter(recordAdapter);
		recordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a position for which the adapter returns a row starts the detail page.
				String[] row = recordAdapter.getRow(position);
				if (row != null) {
					recordAdapter.setSelectedPosition(position);
					Intent intent = new Intent(DatabaseTableListActivity.this, DatabaseTableRecordDetailActivity.class);
					// The first row is the column-name row that showTable adds, so the detail page
					// can pair each name with its value.
					intent.putExtra("TableTitles", recordAdapter.getFirstRow());
					intent.putExtra("RowData", row);
					startActivity(intent);
				}
			}
		});
	}

	private SQLiteDatabase database() {
		return DatabaseHelper.getInstance().getTangYuanDatabase().getReadableDatabase();
	}

	private List<String> queryTableNames() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = database().rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name",
				new String[]{"table"});
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return names;
	}

	/**
	 * The table name comes from sqlite_master itself; it is quoted as an identifier.
	 */
	private void showTable(String table) {
		List<String[]> rows = new ArrayList<String[]>();
		// The name is quoted by doubling each double quote, so that a"b becomes "a""b" and the
		// name cannot end the identifier early.
		Cursor cursor = database().rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\" LIMIT " + MAX_ROWS, null);
		try {
			// The column names are added even when the table has no rows, so rows.get(0) below
			// always exists and an empty table still shows its header.
			rows.add(cursor.getColumnNames());
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// Blob cells show a fixed marker in place of their bytes. SQL NULL values come
					// back from getString as null.
					row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "[blob]" : cursor.getString(i);
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		// One grid column per table column, so the flat adapter positions wrap into rows of the
		// right width.
		recordGridView.setNumColumns(rows.get(0).length);
		recordAdapter.setRows(rows);
		titleBar.setTitle(table);
		tableListView.setVisibility(View.GONE);
		recordGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// While a table is open, back returns to the table list instead of closing the page.
		if (recordGridView.getVisibility() == View.VISIBLE) {
			titleBar.setTitle("数据库表");
			recordGridView.setVisibility(View.GONE);
			tableListView.setVisibility(View.VISIBLE);
			return;
		}
		super.onBackPressed();
	}
}

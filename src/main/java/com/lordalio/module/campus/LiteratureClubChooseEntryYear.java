/*
 * Lets the user pick an entry year from the current year and the nine before it, and returns the
 * choice to the caller. onCreate builds the year list before calling initView, because the adapter
 * is created over that list. Tapping a row finishes with result code 101 and the bare year string
 * in the "year" extra. The back button also finishes with 101, but with no data.
 */
package com.lordalio.module.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiteratureClubChooseEntryYear extends AnalyticsSupportActivity {

	private ListView yearListView;
	private ArrayList<String> years;
	private ViewHolderAdapter<String> adapter;

	private void loadYears() {
		years = new ArrayList<String>();
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		// Ten entries, newest first: if the current year is Y, the list runs Y, Y-1, down to Y-9.
		for (int i = 0; i < 10; i++) {
			years.add(String.valueOf(curYear - i));
		}
	}

	private void initView() {
		yearListView = (ListView) findViewById(R.id.yearListView);
		adapter = new ViewHolderAdapter<String>(this, years,
				R.layout.literature_club_chooseyear_listitem) {
			@Override
			public void convert(ViewHolder holder, final String year) {
				final TextView yearView = (TextView) holder.getRootView();
				// The suffix is for display only; the extra below carries the bare number string.
				yearView.setText(year+"年");
				yearView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(android.view.View v) {
						Intent intent = new Intent();
						intent.putExtra("year", year);
						setResult(101, intent);
						finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					};
				});
			};
			@Override
			public void updateData(List<String> list) {
				
			}
		};
		yearListView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chooseYearBackButton) {
			// Uses the same code 101 as a pick but sends no intent, so a caller can tell the two
			// apart only by whether the "year" extra is present.
			setResult(101);
			onBackPressed();
		} 
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.literature_club_chooseyear_view);
		loadYears();
		initView();
	}
}

/*
 * Shows a bottom panel with three linked wheels for choosing a province, a city within it and a
 * county within that city, fed from a DistrictBasic tree whose root's sub-districts are the
 * provinces. setData or setOnLineSignData must run before prepareContent: they turn the starting
 * ids into list positions and fill the cities and counties caches that prepareContent and the
 * wheel listeners read. Picking a province rebuilds the city wheel and then the county wheel, each
 * reset to its first entry, while picking a city rebuilds only the county wheel. The OK button
 * posts the chosen ids and names on the default EventBus, and both buttons close the panel with a
 * slide-down animation during which touches and Back are ignored.
 */
package com.lordalio.module.user.withdraw.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.user.withdraw.widget.WheelView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseBankDistrictDialog extends BaseDialog{
	private TextView tv_dialog_choose_bank_district_cancel, tv_dialog_choose_bank_district_ok;

	/**
	 * Found in createContentView, so every method that fills or resets a wheel needs that call
	 * first.
	 */
	private WheelView wheelView_province, wheelView_city, wheelView_county;
	/**
	 * Positions index the current list at each level and ids key the caches, so each position and
	 * id pair must describe the same entry or the lookups below read the wrong list.
	 */
	private int selectedProvincePosition, selectedCityPosition, selectedCountyPosition,
			selectedProvinceId, selectedCityId, selectedCountyId;
	private String selectedProvinceName, selectedCityName, selectedCountyName;
	
	private View menuView;
	private Context context;
	
	/**
	 * Replaced only by a level-0 argument to setData or setOnLineSignData, which need it non-empty
	 * because their not-found fallback reads position 0.
	 */
	private List<DistrictBasic> provinces = new ArrayList<DistrictBasic>();
	/**
	 * Cities are keyed by province id and counties by city id; entries are added on first use and
	 * never removed, so revisiting a province or city reuses the stored list.
	 */
	private SparseArray<List<DistrictBasic>> cities = new SparseArray<List<DistrictBasic>>();
	private SparseArray<List<DistrictBasic>> counties = new SparseArray<List<DistrictBasic>>();
	
	/**
	 * Set while the slide-in or slide-out runs; dispatchTouchEvent and onBackPressed drop input
	 * while either is true.
	 */
	private boolean isInnerShowAnim;
	private boolean isInnerDismissAnim;
	private Animation innerShowAnim;
	private Animation innerDismissAnim;
	/**
	 * Milliseconds, applied to both the show and the dismiss animation.
	 */
	private long innerAnimDuration = 350;
	
	public ChooseBankDistrictDialog(Context context) {
		super(context, R.style.BaseDialogStyle);
		this.context = context;
		// Moves the panel from one own-height below its resting place up into view, matching the
		// bottom gravity set in onStart; the dismiss animation runs the reverse path.
		innerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  
        		Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 1,  
                Animation.RELATIVE_TO_SELF, 0);
        innerDismissAnim =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,  
        		Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 0,  
                Animation.RELATIVE_TO_SELF, 1);
	}

	@Override
	public View createContentView() {
		menuView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_bank_district, null);
		tv_dialog_choose_bank_district_cancel = (TextView) menuView.findViewById(R.id.tv_dialog_choose_bank_district_cancel);
		tv_dialog_choose_bank_district_ok = (TextView) menuView.findViewById(R.id.tv_dialog_choose_bank_district_ok);
		wheelView_province = (WheelView) menuView.findViewById(R.id.wheelView_province);
		wheelView_city = (WheelView) menuView.findViewById(R.id.wheelView_city);
		wheelView_county = (WheelView) menuView.findViewById(R.id.wheelView_county);
		// Registered after the lookups above because the listeners are attached to those views.
		setAciontListener();
		return menuView;
	}

	private void setAciontListener() {
		// Returning true consumes touches on the panel background so they are not passed on to the
		// views beneath it.
		menuView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		return true;
        	}
        });
		wheelView_province.setOnSelectListener(new WheelView.OnSelectListener(){

			@Override
			public void onItemSelected(int id, String text) {
				// The guard skips a repeat report of the current province, so the city and county
				// wheels are not rebuilt and reset for it.
				if(selectedProvinceId != id){
					selectedProvinceId = id;
					
					DistrictBasic curProvince = new DistrictBasic();
					curProvince.setId(selectedProvinceId);
					// The probe holds only the id, so the match depends on DistrictBasic's
					// compareTo and on provinces being sorted in that order; a miss returns a
					// negative value, for example -3 for insertion point 2, which the next line
					// clamps to position 0.
					selectedProvincePosition = Collections.binarySearch(provinces, curProvince);
					selectedProvincePosition = selectedProvincePosition < 0 ? 0 : selectedProvincePosition;
					selectedProvinceName = provinces.get(selectedProvincePosition).getName();
					
					changeProvinceWheelData();
				}
			}

			public void selecting(int id, String text) {
			}
			
		});
		wheelView_city.setOnSelectListener(new WheelView.OnSelectListener(){

			@Override
			public void onItemSelected(int id, String text) {
				// Searches the city list cached for the current province, so selectedProvinceId
				// must already name the province whose cities are on the wheel.
				if(selectedCityId != id){
					selectedCityId = id;
					
					DistrictBasic curCity = new DistrictBasic();
					curCity.setId(selectedCityId);
					selectedCityPosition = Collections.binarySearch(cities.get(selectedProvinceId), curCity);
					selectedCityPosition = selectedCityPosition < 0 ? 0 : selectedCityPosition;
					selectedCityName = cities.get(selectedProvinceId).get(selectedCityPosition).getName();
					
					changeCityWheelData();
				}
			}

			public void selecting(int id, String text) {
			}
			
		});
		wheelView_county.setOnSelectListener(new WheelView.OnSelectListener(){

			@Override
			public void onItemSelected(int id, String text) {
				// The county is the last level, so only its position and name are updated and
				// nothing cascades.
				if(selectedCountyId != id){
					selectedCountyId = id;
					
					DistrictBasic curCounty = new DistrictBasic();
					curCounty.setId(selectedCountyId);
					selectedCountyPosition = Collections.binarySearch(counties.get(selectedCityId), curCounty);
					selectedCountyPosition = selectedCountyPosition < 0 ? 0 : selectedCountyPosition;
					selectedCountyName = counties.get(selectedCityId).get(selectedCountyPosition).getName();
				}
			}

			public void selecting(int id, String text) {
			}
			
		});
		
		tv_dialog_choose_bank_district_cancel.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	dismiss();
            }  
        });
        tv_dialog_choose_bank_district_ok.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	// Ids and names are added in province, city, county order, the same order setData
            	// reads back, so the posted ids can be passed to setData to reopen on this choice.
            	List<Integer> branchDistrictIds = new ArrayList<Integer>();
            	branchDistrictIds.add(selectedProvinceId);
            	branchDistrictIds.add(selectedCityId);
            	branchDistrictIds.add(selectedCountyId);
            	List<String> branchDistrictNames = new ArrayList<String>();
            	branchDistrictNames.add(selectedProvinceName);
            	branchDistrictNames.add(selectedCityName);
            	branchDistrictNames.add(selectedCountyName);
            	EventBus.getDefault().post(new CheckButtonEnableMessage(branchDistrictIds,branchDistrictNames));
            	dismiss();
            }  
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();  
		// Pins the content to the bottom of the dialog's root layout, where the slide animations
		// start and end.
		rootLayout.setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Caches the new province's cities if needed, loads them into the city wheel, selects the
	 * first city and then cascades to the county wheel; needs a non-empty city list, since
	 * position 0 is read.
	 */
	private void changeProvinceWheelData(){

		if(cities.get(selectedProvinceId) == null)
			cities.put(selectedProvinceId, provinces.get(selectedProvincePosition).getSubDistrictInfos());
		
		//加载地级市信息
		ArrayList<String> cityStrs = new ArrayList<String>();  
        ArrayList<Integer> cityIds = new ArrayList<Integer>();  
		for(DistrictBasic city : cities.get(selectedProvinceId)){
			// Shows the abbreviation when it is not blank and falls back to the full name; ids go
			// in a parallel list so each label keeps its id.
			String abbreviate = city.getAbbreviate();
        	if(StringUtil.isBlank(abbreviate))
        		cityStrs.add(city.getName());
        	else
        		cityStrs.add(abbreviate);
        	cityIds.add(city.getId());
		}
		wheelView_city.setData(cityStrs, cityIds);
		
		selectedCityPosition = 0;
		wheelView_city.setDefault(selectedCityPosition);
		// Setting the city id here, not waiting for a wheel callback, makes changeCityWheelData
		// read the new city's counties, and a later callback with this id is skipped by the city
		// listener's guard.
		selectedCityId = cities.get(selectedProvinceId).get(selectedCityPosition).getId();
		selectedCityName = cities.get(selectedProvinceId).get(selectedCityPosition).getName();
		changeCityWheelData();
	}
	
	private void changeCityWheelData(){
		// The cache miss is filled by walking provinces by position, so selectedProvincePosition
		// and selectedCityPosition must already point at the current province and city.
		if(counties.get(selectedCityId) == null)
			counties.put(selectedCityId, provinces.get(selectedProvincePosition).getSubDistrictInfos().get(selectedCityPosition).getSubDistrictInfos());
		
		ArrayList<String> countyStrs = new ArrayList<String>();  
        ArrayList<Integer> countyIds = new ArrayList<Integer>();  
		for(DistrictBasic county : counties.get(selectedCityId)){
			String abbreviate = county.getAbbreviate();
			if(StringUtil.isBlank(abbreviate))
				countyStrs.add(county.getName());
			else
				countyStrs.add(abbreviate);
			countyIds.add(county.getId());
		}
		wheelView_county.setData(countyStrs, countyIds);
		
		// Every city change resets the county wheel to its first entry, which needs a non-empty
		// county list.
		selectedCountyPosition = 0;
		wheelView_county.setDefault(selectedCountyPosition);
		selectedCountyId = counties.get(selectedCityId).get(selectedCountyPosition).getId();
		selectedCountyName = counties.get(selectedCityId).get(selectedCountyPosition).getName();
	}
	
	/**
	 * Sets the root tree when its level is 0 and resolves up to three starting ids into positions,
	 * ids and names at each level, filling the caches on the way for prepareContent.
	 */
	public void setData(DistrictBasic districtBasic,List<Integer> branchDistrictIds) {
		if(districtBasic.getLevel() == 0)
			provinces = districtBasic.getSubDistrictInfos();
		
		// Three ids restore province, city and county; two leave the county id at 0; anything
		// else, including null, starts every level from id 0, and each level falls back to its
		// first entry when its probe is not found.
		if(branchDistrictIds!=null&&branchDistrictIds.size()==3){
			selectedProvinceId = branchDistrictIds.get(0);
			selectedCityId = branchDistrictIds.get(1);
			selectedCountyId = branchDistrictIds.get(2);
		}else if(branchDistrictIds!=null&&branchDistrictIds.size()==2){
			selectedProvinceId = branchDistrictIds.get(0);
			selectedCityId = branchDistrictIds.get(1);
			selectedCountyId = 0;
			
		}else{
			selectedProvinceId = 0;
			selectedCityId = 0;
			selectedCountyId = 0;
		}
		
		DistrictBasic curProvince = new DistrictBasic();
		curProvince.setId(selectedProvinceId);
		DistrictBasic curCity = new DistrictBasic();
		curCity.setId(selectedCityId);
		DistrictBasic curCounty = new DistrictBasic();
		curCounty.setId(selectedCountyId);
		
		//默认省
		selectedProvincePosition = Collections.binarySearch(provinces, curProvince);
		selectedProvincePosition = selectedProvincePosition < 0 ? 0 : selectedProvincePosition;
		// The id is re-read from the list because the clamped fallback may have landed on a
		// different province than the one asked for.
		selectedProvinceId = provinces.get(selectedProvincePosition).getId();
		selectedProvinceName = provinces.get(selectedProvincePosition).getName();
		// The city search below needs this entry, so the cache is filled before the search runs.
		if(cities.get(selectedProvinceId) == null)
			cities.put(selectedProvinceId, provinces.get(selectedProvincePosition).getSubDistrictInfos());
		//默认市
		selectedCityPosition = Collections.binarySearch(cities.get(selectedProvinceId), curCity);
		
		selectedCityPosition = selectedCityPosition < 0 ? 0 : selectedCityPosition;
		
		selectedCityId = cities.get(selectedProvinceId).get(selectedCityPosition).getId();
		selectedCityName = cities.get(selectedProvinceId).get(selectedCityPosition).getName();
		if(counties.get(selectedCityId) == null)
			counties.put(selectedCityId, provinces.get(selectedProvincePosition).getSubDistrictInfos().get(selectedCityPosition).getSubDistrictInfos());
		//默认县
		selectedCountyPosition = Collections.binarySearch(counties.get(selectedCityId), curCounty);
		selectedCountyPosition = selectedCountyPosition < 0 ? 0 : selectedCountyPosition;
		selectedCountyId = counties.get(selectedCityId).get(selectedCountyPosition).getId();
		selectedCountyName = counties.get(selectedCityId).get(selectedCountyPosition).getName();
	}
	
	/**
	 * Same steps as setData but always probes with id 0 at every level, so each level starts on
	 * its first entry unless an entry matches the id-0 probe.
	 */
	public void setOnLineSignData(DistrictBasic districtBasic ) {
		if(districtBasic.getLevel() == 0)
			provinces = districtBasic.getSubDistrictInfos();
		
		
			selectedProvinceId = 0;
			selectedCityId = 0;
			selectedCountyId = 0;
		
		
		DistrictBasic curProvince = new DistrictBasic();
		curProvince.setId(selectedProvinceId);
		DistrictBasic curCity = new DistrictBasic();
		curCity.setId(selectedCityId);
		DistrictBasic curCounty = new DistrictBasic();
		curCounty.setId(selectedCountyId);
		
		//默认省
		selectedProvincePosition = Collections.binarySearch(provinces, curProvince);
		selectedProvincePosition = selectedProvincePosition < 0 ? 0 : selectedProvincePosition;
		selectedProvinceId = provinces.get(selectedProvincePosition).getId();
		selectedProvinceName = provinces.get(selectedProvincePosition).getName();
		if(cities.get(selectedProvinceId) == null)
			cities.put(selectedProvinceId, provinces.get(selectedProvincePosition).getSubDistrictInfos());
		//默认市
		selectedCityPosition = Collections.binarySearch(cities.get(selectedProvinceId), curCity);
		
		selectedCityPosition = selectedCityPosition < 0 ? 0 : selectedCityPosition;
		
		selectedCityId = cities.get(selectedProvinceId).get(selectedCityPosition).getId();
		selectedCityName = cities.get(selectedProvinceId).get(selectedCityPosition).getName();
		if(counties.get(selectedCityId) == null)
			counties.put(selectedCityId, provinces.get(selectedProvincePosition).getSubDistrictInfos().get(selectedCityPosition).getSubDistrictInfos());
		//默认县
		selectedCountyPosition = Collections.binarySearch(counties.get(selectedCityId), curCounty);
		selectedCountyPosition = selectedCountyPosition < 0 ? 0 : selectedCountyPosition;
		selectedCountyId = counties.get(selectedCityId).get(selectedCountyPosition).getId();
		selectedCountyName = counties.get(selectedCityId).get(selectedCountyPosition).getName();
	}
	
	/**
	 * Loads all three wheels from provinces and the cached lists for the current province and
	 * city, then moves each wheel to the position worked out by setData or setOnLineSignData.
	 */
	@Override
	public boolean prepareContent() {
		//加载省份信息
		ArrayList<String> provinceStrs = new ArrayList<String>();
		ArrayList<Integer> provinceIds = new ArrayList<Integer>();
		for(DistrictBasic province : provinces){
			String abbreviate = province.getAbbreviate();
			if(StringUtil.isBlank(abbreviate))
				provinceStrs.add(province.getName());
			else
				provinceStrs.add(abbreviate);
			provinceIds.add(province.getId());
		}
		wheelView_province.setData(provinceStrs, provinceIds);
		
		// Applied after setData so the wheel has entries for the position to point at; the city
		// and county wheels follow the same order.
		wheelView_province.setDefault(selectedProvincePosition);
		
		//加载地级市信息
		ArrayList<String> cityStrs = new ArrayList<String>();  
        ArrayList<Integer> cityIds = new ArrayList<Integer>();  
		for(DistrictBasic city : cities.get(selectedProvinceId)){
			String abbreviate = city.getAbbreviate();
        	if(StringUtil.isBlank(abbreviate))
        		cityStrs.add(city.getName());
        	else
        		cityStrs.add(abbreviate);
        	cityIds.add(city.getId());
		}
		wheelView_city.setData(cityStrs, cityIds);
		wheelView_city.setDefault(selectedCityPosition);
		
		//加载县信息
		ArrayList<String> countyStrs = new ArrayList<String>();  
        ArrayList<Integer> countyIds = new ArrayList<Integer>();  
		for(DistrictBasic county : counties.get(selectedCityId)){
			String abbreviate = county.getAbbreviate();
			if(StringUtil.isBlank(abbreviate))
				countyStrs.add(county.getName());
			else
				countyStrs.add(abbreviate);
			countyIds.add(county.getId());
		}
		wheelView_county.setData(countyStrs, countyIds);
		wheelView_county.setDefault(selectedCountyPosition);
		return true;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the slide-in once the dialog's window is attached.
		showWithAnim();
	}
	
	@Override
	public void dismiss() {
		// Routes every dismiss, including the Cancel and OK buttons, through the slide-out; the
		// real close happens in dismissDialog when it ends.
		dismissWithAnim();
	}
	
	protected void showWithAnim(){
		if(null != innerShowAnim){
			innerShowAnim.setDuration(innerAnimDuration);
			innerShowAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerShowAnim = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerShowAnim = false;
				}
			});
			contentLayout.startAnimation(innerShowAnim);
		}
	}
	
	protected void dismissWithAnim(){
		if(null != innerDismissAnim){
			innerDismissAnim.setDuration(innerAnimDuration);
			innerDismissAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerDismissAnim = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerDismissAnim = false;
					// Closing only after the animation ends keeps the panel on screen while it
					// slides down.
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		}else{
			// Without a dismiss animation the dialog closes at once.
			dismissDialog();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallows all touches while the panel slides, so a wheel or button cannot act on a
		// half-shown or closing panel.
		if(isInnerShowAnim || isInnerDismissAnim)
			return true;
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		// Ignores Back while an animation runs, so a slide is not cut short.
		if(isInnerShowAnim || isInnerDismissAnim)
			return;
		
		super.onBackPressed();
	}
}

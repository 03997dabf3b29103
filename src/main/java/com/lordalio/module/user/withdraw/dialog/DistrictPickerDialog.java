/*
 * Bottom-anchored dialog with three linked wheels for choosing a province, a city within it and a
 * district within that city, reporting the choice through EventBus. setData or
 * setDataWithSelection takes a level-0 root and resolves the starting item at each level by id. It
 * also fills two SparseArray caches of child lists keyed by parent id, and prepareContent then
 * loads all three wheels from that state. When the user scrolls a wheel, its listener updates that
 * level's id, index and name and refills the wheels below it, resetting them to their first item.
 * Confirm posts the three ids and full names in province, city, district order, and show and
 * dismiss slide the content from and back to the bottom, ignoring input mid-slide.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DistrictPickerDialog extends BaseDialog {
	private long animDuration = 350;
	private Animation enterAnimation;
    private Animation exitAnimation;
    private boolean entering = false;
    private boolean exiting = false;
    
    private View contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    
    private List<DistrictBasic> provinces = new ArrayList<DistrictBasic>();
    /**
     * City lists are keyed by province id and district lists by city id; an id already present
     * keeps the list stored first, across later setData calls.
     */
    private SparseArray<List<DistrictBasic>> citiesByProvince = new SparseArray<List<DistrictBasic>>();
    private SparseArray<List<DistrictBasic>> districtsByCity = new SparseArray<List<DistrictBasic>>();
    
    /**
     * Current selection at each level. The index is the position in the parent's child list and is
     * used to reach the next level's children, so it must stay in step with the id.
     */
    private int provinceId;
    private String provinceName;
    private int provinceIndex;
    private int cityId;
    private String cityName;
    private int cityIndex;
    private int districtId;
    private String districtName;
    private int districtIndex;
    
    private Context context;
    
    public DistrictPickerDialog(Context context) {
    	super(context, R.style.qcut_dialog);
    	this.context = context;
    	enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, 
    			Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }
    
    public void setDataWithSelection(DistrictBasic root, List<Integer> dftDistrictIds) {
    	// Only a level-0 root replaces the province list; for any other level the previously held
    	// list is searched, and an empty one makes get throw below.
    	if (root.getLevel() == 0) {
    		provinces = root.getSubDistrictInfos();
    	}
    	// Three ids select province, city and district; two select province and city and leave the
    	// district at id 0; a null list or any other size resets all three to 0. An id of 0
    	// matches nothing unless some entry has that id, so that level falls back to its first
    	// item.
    	if(dftDistrictIds != null && dftDistrictIds.size() == 3) {
    		provinceId = (int) dftDistrictIds.get(0);
    		cityId = (int) dftDistrictIds.get(1);
    		districtId = (int) dftDistrictIds.get(2);
    	} else if (dftDistrictIds != null && dftDistrictIds.size() == 2) {
    		provinceId = (int) dftDistrictIds.get(0);
    		cityId = (int) dftDistrictIds.get(1);
    		districtId = 0;
    	} else {
    		provinceId = 0;
    		cityId = 0;
    		districtId = 0;
    	}
    	
    	DistrictBasic tempDistrict = new DistrictBasic();
    	tempDistrict.setId(provinceId);
    	// Needs provinces sorted by DistrictBasic's natural ordering, because the key has only its
    	// id set. For province ids [10, 11, 12] and a requested 11, idx is 1; a requested 15 gives
    	// a negative idx and the first province is used instead.
    	int idx = Collections.binarySearch(provinces, tempDistrict);
    	provinceIndex = idx < 0 ? 0 : idx;
    	// The id is reread from the list so that after a fallback it names the item actually
    	// selected, which is also the key used for the city cache.
    	provinceId = provinces.get(provinceIndex).getId();
		provinceName = provinces.get(provinceIndex).getName();
    	if (citiesByProvince.get(provinceId) == null) {
			citiesByProvince.put(provinceId, provinces.get(provinceIndex).getSubDistrictInfos());
		}
    	
    	tempDistrict = new DistrictBasic();
    	tempDistrict.setId(cityId);
    	idx = Collections.binarySearch(citiesByProvince.get(provinceId), tempDistrict);
    	cityIndex = idx < 0 ? 0 : idx;
    	cityId = citiesByProvince.get(provinceId).get(cityIndex).getId();
		cityName = citiesByProvince.get(provinceId).get(cityIndex).getName();
		if (districtsByCity.get(cityId) == null) {
			// Reaches the city through provinceIndex and cityIndex rather than through the cache,
			// so both indices must already be set for the current selection.
			districtsByCity.put(cityId, provinces.get(provinceIndex).getSubDistrictInfos().get(cityIndex).getSubDistrictInfos());
		}
		
		tempDistrict = new DistrictBasic();
    	tempDistrict.setId(districtId);
		// Searches the district list cached under the city id resolved just above.
		idx = Collections.binarySearch(districtsByCity.get(cityId), tempDistrict);
    	districtIndex = idx < 0 ? 0 : idx;
		districtId = districtsByCity.get(cityId).get(districtIndex).getId();
		districtName = districtsByCity.get(cityId).get(districtIndex).getName();
    	
    }
    
    public void setData(DistrictBasic root) {
    	if (root.getLevel() == 0) {
    		provinces = root.getSubDistrictInfos();
    	}
    	// Same resolution as setDataWithSelection with every id set to 0, so each level starts on
    	// its first item unless an entry's id is 0.
    	provinceId = 0;
    	cityId = 0;
    	districtId = 0;
    	DistrictBasic tempDistrict = new DistrictBasic();
    	tempDistrict.setId(provinceId);
    	int idx = Collections.binarySearch(provinces, tempDistrict);
    	provinceIndex = idx < 0 ? 0 : idx;
    	provinceId = provinces.get(provinceIndex).getId();
		provinceName = provinces.get(provinceIndex).getName();
    	if (citiesByProvince.get(provinceId) == null) {
			citiesByProvince.put(provinceId, provinces.get(provinceIndex).getSubDistrictInfos());
		}
    	
    	tempDistrict = new DistrictBasic();
    	tempDistrict.setId(cityId);
    	idx = Collections.binarySearch(citiesByProvince.get(provinceId), tempDistrict);
    	cityIndex = idx < 0 ? 0 : idx;
    	cityId = citiesByProvince.get(provinceId).get(cityIndex).getId();
		cityName = citiesByProvince.get(provinceId).get(cityIndex).getName();
		if (districtsByCity.get(cityId) == null) {
			districtsByCity.put(cityId, provinces.get(provinceIndex).getSubDistrictInfos().get(cityIndex).getSubDistrictInfos());
		}
		
		tempDistrict = new DistrictBasic();
    	tempDistrict.setId(districtId);
		idx = Collections.binarySearch(districtsByCity.get(cityId), tempDistrict);
    	districtIndex = idx < 0 ? 0 : idx;
		districtId = districtsByCity.get(cityId).get(districtIndex).getId();
		districtName = districtsByCity.get(cityId).get(districtIndex).getName();
    	
    }
    
    private void bindListeners() {
    	contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch other place not close dialog
                return true;
            }
        });
    	
    	provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int id, String item) {
				// The guard skips the rebuild when the wheel reports the province already
				// selected. Otherwise the index is found by binary search, with the first province
				// as fallback, and the lower wheels are rebuilt.
				if (provinceId != id) {
					provinceId = id;
					DistrictBasic searchKey = new DistrictBasic();
					searchKey.setId(provinceId);
					provinceIndex = Collections.binarySearch(provinces, searchKey);
					provinceIndex = provinceIndex < 0 ? 0 : provinceIndex;
					provinceName = provinces.get(provinceIndex).getName();
					// provinceIndex is updated before this call because updateCityWheel and
					// updateDistrictWheel read it to fill missing cache entries.
					updateCityWheel();
				}
			}
		});
    	
    	cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int id, String item) {
				if (cityId != id) {
					cityId = id;
					DistrictBasic searchKey = new DistrictBasic();
					searchKey.setId(cityId);
					cityIndex = Collections.binarySearch(citiesByProvince.get(provinceId), searchKey);
					cityIndex = cityIndex < 0 ? 0 : cityIndex;
					cityName = citiesByProvince.get(provinceId).get(cityIndex).getName();
					// Refills only the district wheel; the province and its index stay as they
					// are.
					updateDistrictWheel();
				}
			}
		});
    	
    	districtWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int id, String item) {
				if (districtId != id) {
					districtId = id;
					DistrictBasic searchKey = new DistrictBasic();
					searchKey.setId(districtId);
					districtIndex = Collections.binarySearch(districtsByCity.get(cityId), searchKey);
					districtIndex = districtIndex < 0 ? 0 : districtIndex;
					districtName = districtsByCity.get(cityId).get(districtIndex).getName();
				}
			}
		});
    	
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Names are the full names even when a wheel shows an abbreviation.
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(provinceId);
				ids.add(cityId);
				ids.add(districtId);
				List<String> names = new ArrayList<String>();
				names.add(provinceName);
				names.add(cityName);
				names.add(districtName);
				EventBus.getDefault().post(new CheckButtonEnableMessage(ids, names));
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }
    
    /**
     * Rebuilds the city wheel for the current province. Each entry shows its abbreviation when
     * that is not blank and its full name otherwise, with ids in the same order so a selection
     * maps back to its id.
     */
    private void updateCityWheel() {
    	if (citiesByProvince.get(provinceId) == null) {
			citiesByProvince.put(provinceId, provinces.get(provinceIndex).getSubDistrictInfos());
		}
    	ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (DistrictBasic district : citiesByProvince.get(provinceId)) {
			String abbr = district.getAbbreviate();
			if(!StringUtil.isBlank(abbr)) {
				itemList.add(abbr);
			} else {
				itemList.add(district.getName());
			}
			idList.add(district.getId());
		}
		cityWheel.setData(itemList, idList);
		// A new province always starts on its first city, and the cascade to updateDistrictWheel
		// then starts on the first district too. For a province whose cities are [1101, 1102],
		// cityId becomes 1101 before the district list for 1101 is loaded.
		cityIndex = 0;
		cityWheel.setDefault(cityIndex);
		// Throws if the province has no cities, because get(0) finds no entry.
		cityId = citiesByProvince.get(provinceId).get(cityIndex).getId();
		cityName = citiesByProvince.get(provinceId).get(cityIndex).getName();
		updateDistrictWheel();
    }
    
    /**
     * Same rebuild one level down, keyed by cityId; it relies on provinceIndex and cityIndex
     * pointing at the current city to fill a missing cache entry.
     */
    private void updateDistrictWheel() {
    	if (districtsByCity.get(cityId) == null) {
			districtsByCity.put(cityId, provinces.get(provinceIndex).getSubDistrictInfos().get(cityIndex).getSubDistrictInfos());
		}
    	ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (DistrictBasic district : districtsByCity.get(cityId)) {
			String abbr = district.getAbbreviate();
			if(!StringUtil.isBlank(abbr)) {
				itemList.add(abbr);
			} else {
				itemList.add(district.getName());
			}
			idList.add(district.getId());
		}
		districtWheel.setData(itemList, idList);
		districtIndex = 0;
		districtWheel.setDefault(districtIndex);
		districtId = districtsByCity.get(cityId).get(districtIndex).getId();
		districtName = districtsByCity.get(cityId).get(districtIndex).getName();
    }
	
	// Plays the exit animation and dismisses the dialog when it ends.
    protected void initWindow() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    exiting = true;
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    exiting = false;
                    dismissDialog();
                }
            });
            // The window closes in onAnimationEnd, after the content has slid out.
            contentLayout.startAnimation(exitAnimation);
        } else {
            dismissDialog();
        }
    }
	
	@Override
    public void dismiss() {
        // Every dismiss, from either button or elsewhere, runs the exit slide first.
        initWindow();
    }
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events are consumed without dispatch while a slide runs, so the wheels and buttons
        // cannot change state mid-animation.
        if (entering || exiting) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
	
    protected void startEnterAnimation() {
        if (enterAnimation != null) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    entering = true;
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    entering = false;
                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }
	
	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the slide up from below as soon as the dialog is attached.
        startEnterAnimation();
    }
	
	@Override
    public void onBackPressed() {
        // Back presses are dropped while a slide runs, matching the touch blocking above.
        if (entering || exiting) {
            return;
        }
        super.onBackPressed();
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the content at the bottom of the screen, where the slides start and end.
		rootLayout.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public boolean prepareContent() {
		// Requires setData or setDataWithSelection first. The city and district lists are read
		// from the caches under the current ids, and a missing entry would be null in the loops
		// below.
		ArrayList<String> provinceItems = new ArrayList<String>();
		ArrayList<Integer> provinceIds = new ArrayList<Integer>();
		for (DistrictBasic p : provinces) {
			String abbr = p.getAbbreviate();
			if(!StringUtil.isBlank(abbr)) {
				provinceItems.add(abbr);
			} else {
				provinceItems.add(p.getName());
			}
			provinceIds.add(p.getId());
		}

		provinceWheel.setData(provinceItems, provinceIds);
		// The wheels start at the indices resolved earlier, so the rows shown match the stored ids
		// and names.
		provinceWheel.setDefault(provinceIndex);
		
		ArrayList<String> cityItems = new ArrayList<String>();
		ArrayList<Integer> cityIds = new ArrayList<Integer>();
		for (DistrictBasic city : citiesByProvince.get(provinceId)) {
			String abbr = city.getAbbreviate();
			if(!StringUtil.isBlank(abbr)) {
				cityItems.add(abbr);
			} else {
				cityItems.add(city.getName());
			}
			cityIds.add(city.getId());
		}
		cityWheel.setData(cityItems, cityIds);
		cityWheel.setDefault(cityIndex);
		
		ArrayList<String> districtItems = new ArrayList<String>();
		ArrayList<Integer> districtIds = new ArrayList<Integer>();
		for (DistrictBasic dis : districtsByCity.get(cityId)) {
			String abbr = dis.getAbbreviate();
			if(!StringUtil.isBlank(abbr)) {
				districtItems.add(abbr);
			} else {
				districtItems.add(dis.getName());
			}
			districtIds.add(dis.getId());
		}
		districtWheel.setData(districtItems, districtIds);
		districtWheel.setDefault(districtIndex);
		
		return true;
	}

	@Override
	public View createContentView() {
		// Finds the three wheels and two buttons in the inflated layout before attaching
		// listeners, since bindListeners dereferences each of them.
		contentView = LayoutInflater.from(context).inflate(R.layout.user_withdraw_district_picker, null);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_dialog_choose_bank_district_cancel);
		confirmButton = (TextView) contentView.findViewById(R.id.tv_dialog_choose_bank_district_ok);
		provinceWheel = (WheelView) contentView.findViewById(R.id.picker_district_province);
		cityWheel = (WheelView) contentView.findViewById(R.id.picker_district_city);
		districtWheel = (WheelView) contentView.findViewById(R.id.picker_district_district);
		bindListeners();
		return contentView;
	}
}

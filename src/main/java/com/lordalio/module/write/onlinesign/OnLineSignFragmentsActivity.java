/*
 * Drives the online signing flow for one licence as a series of step fragments shown in a single
 * container. initViews reads the licence id and entity from the intent, initData asks the
 * presenter for the step info, and onStepInfoLoaded stores the result and calls showCurrentStep.
 * showCurrentStep maps the licence status to one fragment and hands it to showFragment.
 * addedFragmentTags records every tag added so far, so hideFragments can hide all steps before one
 * is shown. The set is saved in onSaveInstanceState and restored in onCreate, so it matches the
 * fragments the system brings back.
 */
package com.lordalio.module.write.onlinesign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignBaseFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignPendingFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignStartFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.onlinesign.presenter.SignStepPresenterImpl;
import com.lordalio.module.write.onlinesign.contract.SignStepView;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineSignFragmentsActivity extends BaseActivity<SignStepPresenterImpl> implements SignStepView {

	private OnlineSignStartFragment startFragment = null;
	private OnlineSignInputFragment inputFragment = null;
	private OnlineSignFragment signFragment = null;
	private OnlineSignPendingFragment pendingFragment = null;
	private OnlineSuccessFragment successFragment = null;
	private OnlineSignFailFragment failFragment = null;
	/**
	 * The latest step data from the presenter. It is null until the first successful load, and a
	 * load that returns no data leaves it unchanged.
	 */
	private OnLineSign onLineSign = null;

	private long licenceId;
	public String protocolEntity;
	
	private HashSet<String> addedFragmentTags = new HashSet<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_online_sign_fragments;
	}

	@Override
	protected void initToolbarMenu() {

	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}

	@Override
	public void complete() {
		dismissProgressDialog();
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		// licenceId and protocolEntity are always sent. The book keys are added only when the
		// loaded data has a book with a non-empty id.
		properties.put("protocolType", protocolEntity);
		properties.put("licenseId", licenceId);
		if(onLineSign!=null && onLineSign.book_info != null
				&& !TextUtils.isEmpty(onLineSign.book_info.id)) {
			properties.put("bookId", onLineSign.book_info.id);
            properties.put("bookName", onLineSign.book_info.name);
		}
		return properties;
	}

	@Override
	protected void initData() {
		requestSignData();
	}

	@Override
	protected void initViews() {
		// The int extra defaults to 0 when it is absent. The check below treats 0 as an invalid
		// id: it shows a short error toast and finishes.
		licenceId = getIntent().getIntExtra("licence_id",0);
		protocolEntity = getIntent().getStringExtra("entity");
		if(licenceId==0){
			ToastUtil.showShortToast(context,"协议id出错了");
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if(fragmentManager.getBackStackEntryCount()>0){
			fragmentManager.popBackStack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved tags are restored before super.onCreate, so the set already names the
		// fragments the system restores before any step is shown again.
		if (savedInstanceState != null) {
			ArrayList<String> savedTags = savedInstanceState.getStringArrayList("added_fragment_tags");
			if (savedTags != null) {
				addedFragmentTags.addAll(savedTags);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("added_fragment_tags", new ArrayList<>(addedFragmentTags));
	}
	public OnLineSign getOnLineSign() {
		return onLineSign;
	}
	/**
	 * Maps licenseInfo.status to a step: 3 shows pending, 4, 5 or 6 show signing, 10 shows
	 * success, and 7 or 11 show failure. Any other status reads a stored int keyed by the licence
	 * id. For example, status 2 with licence 42 reads the pref under "42": a stored 0 shows the
	 * start fragment, and any other value shows input. Status 1 with a non-zero pref shows
	 * nothing. Each fragment is created once and cached in its field, so later calls reuse it.
	 */
	public void showCurrentStep(){
		if (onLineSign!=null) {
			int step = onLineSign.licenseInfo.status;
			if(step==3){
				if(pendingFragment==null){
					pendingFragment = new OnlineSignPendingFragment();
				}
				showFragment(pendingFragment,OnlineSignPendingFragment.class.getSimpleName());
			}else if(step == 5 || step == 6 || step == 4){
				if(signFragment==null){
					signFragment = new OnlineSignFragment();
				}
				// The signing fragment gets the current data and refreshes before it is shown, so
				// a reused instance reflects the latest load.
				signFragment.onLineSign = onLineSign;
				signFragment.refreshSignState();
				showFragment(signFragment,OnlineSignFragment.class.getSimpleName());
			}else if(step == 10){
				if(successFragment==null){
					successFragment = OnlineSuccessFragment.newInstance(protocolEntity);
				}
				showFragment(successFragment,OnlineSuccessFragment.class.getSimpleName());
			}else if(step == 11 || step == 7){
				if(failFragment==null){
					failFragment = OnlineSignFailFragment.newInstance();
				}
				showFragment(failFragment,OnlineSignFailFragment.class.getSimpleName());
			}else {
				int ana = AppPrefs.getInstance().getIntPref(String.valueOf(licenceId));
				if (ana==0) {
					if(startFragment==null){
						startFragment = OnlineSignStartFragment.newInstance(protocolEntity);
					}
					showFragment(startFragment,OnlineSignStartFragment.class.getSimpleName());
				}else if(onLineSign.licenseInfo.status == 2){
					if(inputFragment==null){
						inputFragment = new OnlineSignInputFragment();
					}
					showFragment(inputFragment,OnlineSignInputFragment.class.getSimpleName());
				}
			}
		}
	}
	@Override
	public void showError(Exception ex) {
		dismissProgressDialog();
	}

	public void requestSignData() {
		showProgressDialog();
		// The id goes to the presenter as decimal text, so 42 becomes "42". The dialog opened here
		// is closed by onStepInfoLoaded, showError or complete.
		presenter.fetchSignStep(licenceId + "");
	}

	@Override
	public void onStepInfoLoaded(OnlineSignStepInfo result) {
		dismissProgressDialog();
		if (result != null) {

			OnLineSign data = result.data;

			if (data != null) {

				onLineSign = data;
				showCurrentStep();
			}
		}
	}
	
	/**
	 * Hides every added step, then shows the fragment already registered under tag, or adds the
	 * given one. A different fragment found under tag, such as one restored by the system, is
	 * replaced by the given one.
	 */
	private void showFragment(OnlineSignBaseFragment fragment,String tag) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(fragmentManager, ft);
		Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
		// This compares identity. A cached instance already held by the manager is simply shown. A
		// restored copy under the same tag is a different object, so it is removed and replaced.
		if(targetFragment==fragment){
			ft.show(targetFragment);
		}else{
			if(targetFragment!=null){
				ft.remove(targetFragment);
			}
			ft.add(R.id.layout_fragment, fragment, tag);
			addedFragmentTags.add(tag);
		}
		// commitAllowingStateLoss lets a response that arrives after onSaveInstanceState still
		// switch steps instead of throwing. The cost is that this change may not be kept in the
		// saved state.
		ft.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentManager fragmentManager, FragmentTransaction ft) {
		// The hides run in the same transaction as the later show or add, so after the commit only
		// the target step is visible.
		for (String tag   : addedFragmentTags) {
			Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
			ft.hide(targetFragment);
		}
	}
}

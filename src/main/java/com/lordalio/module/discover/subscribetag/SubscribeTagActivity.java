/*
 * Lets the user pick subscription tags from a three-column grid, where a tag's child tags expand
 * beneath it, and saves the selection. Tags arrive from the presenter through showTags, or through
 * showTagsRefreshed from locally stored data when offline. applyTags then marks the subscribed
 * tags, seeds selectedTagIds and inserts the children of checked tags. Clicks toggle a tag's
 * isChecked flag and its id in selectedTagIds, which the finish view reads to save the ids locally
 * and, for a logged-in user, to submit them. The screen closes with RESULT_OK from
 * showSubscribeResult, or directly when logged out.
 */
package com.lordalio.module.discover.subscribetag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.L;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.read.RecommendBookMessage;
import com.lordalio.message.user.UserSubscribeTagMessage;
import com.lordalio.module.discover.subscribetag.adapter.SubscribeTagAdapter;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeTagActivity extends BaseActivity<SubscribeTagPresenterImpl> implements SubscribeTagView {
	
	/**
	 * Tag ids in the order they were selected. Seeding from subscriptions skips duplicates, and an
	 * id's index here is what gets reported as the tag's position.
	 */
	private ArrayList<String> selectedTagIds = new ArrayList<>();

	@BindView(R.id.recyclerView)
	RecyclerView mRvTags;

	@BindView(R.id.btn_register)
	TextView btnRegister;
	@BindView(R.id.tv_title)
	TextView mTvTitle;

	
	@BindView(R.id.v_register)
	View mVRegister;

	/**
	 * Read from the isFirstTime extra. It sets the button text, blocks the back key, decides
	 * whether finishing posts the recommendation update, and lets a null tag load close the
	 * screen.
	 */
	private boolean firstTime;
	private SubscribeTagAdapter tagAdapter;

	/**
	 * The context is cast to Activity, so callers must pass an Activity; the result comes back to
	 * it under requestCode.
	 */
	public static void start(Context context, boolean isFirstTime, int requestCode) {
		Intent intent = new Intent(context, SubscribeTagActivity.class);
		intent.putExtra("isFirstTime", isFirstTime);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_subscribe_tag_revision;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			firstTime = intent.getBooleanExtra("isFirstTime", false);
		}
	}

	@Override
	protected void initToolbarMenu() {
	}

	@Override
	protected void initData() {
		if (firstTime) {
			btnRegister.setText("进 入");
		} else {
			btnRegister.setText("选好了");
		}
		
		PermissionUtil.requestPermissionsRx(this, new MyObserver<Boolean>() {
			@Override
			public void onNext(Boolean aBoolean) {
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		tagAdapter = new SubscribeTagAdapter(context);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);//每行的个数
		mRvTags.setLayoutManager(gridLayoutManager);
		mRvTags.setAdapter(tagAdapter);

		tagAdapter.setOnItemClickListener((position) -> {
			// Skips positions not backed by real data, such as -1 or an index at or past its size,
			// like the footer's.
			if ((tagAdapter.getRealAllData().size() > position && position != -1)) {
				L.e(position+"");
				SubribeTag tag = tagAdapter.getItem(position);
				if(!tag.isChecked){
					//选中标签
					selectedTagIds.add(tag.getId());
					// The id was just appended, so indexOf gives its place in selection order:
					// with "3" and "7" already chosen, selecting "9" reports index 2.
					int index = selectedTagIds.indexOf(tag.getId());
					tagAdapter.getRealAllData().get(position).isChecked = true;
					reportTagSelect("click_selected",tag.name,tag.getId(),index);
				}else{
					//取消选中标签
					int index = selectedTagIds.indexOf(tag.getId());
					selectedTagIds.remove(tag.getId());
					tagAdapter.getRealAllData().get(position).isChecked = false;
					reportTagSelect("click_unselected",tag.name,tag.getId(),index);
				}
				tagAdapter.notifyDataSetChanged();
				// After 100 ms, the clicked tag's child tags are inserted right after it unless
				// all of them are already in the adapter, and the grid is refreshed again 300 ms
				// later. This also runs on unselect, so unchecking a tag does not remove its
				// children.
				mTvTitle.postDelayed(() -> {
					if (tag.child_tags != null && !tagAdapter.getRealAllData().containsAll(tag.child_tags)) {
						tagAdapter.insertAll(tag.child_tags, position + 1);
						mTvTitle.postDelayed(() -> tagAdapter.notifyDataSetChanged(), 300);
					}
				},100);
			}
		});

		mVRegister.setOnClickListener((v) -> {
			reportAction("finishButtonClick");
			//处理标签转为String
			StringBuilder tagIdsXXX = new StringBuilder();
			for (int i=0;i<selectedTagIds.size();i++) {
				tagIdsXXX.append(selectedTagIds.get(i));
				if(i != selectedTagIds.size()-1){
					tagIdsXXX.append(",");
				}
			}
			String tagIds = tagIdsXXX.toString();
			if (firstTime) {
				//更新推荐模块
				RecommendBookMessage tagUpdate = new RecommendBookMessage(tagIds);
				// Posted as a sticky event, so a subscriber that registers later still receives
				// the new id list.
				EventBus.getDefault().postSticky(tagUpdate);
			}
			//订阅标签至本地
			PortletDataHolder.saveSubscribedTagIds(selectedTagIds);
			PortletDataHolder.setTagSubscribed(true);
			//上传至服务器
			if(AccountManager.getInstance().isLoggedIn()) {
				showProgressDialog();
				presenter.submitTags(tagIds);
			}else{
				//未登录状态
				setResult(RESULT_OK);
				ToastUtil.showShortToast(context,"本地标签订阅成功!");
				finish();
			}
			// In the logged-out branch these lines still run after finish(), because finish only
			// schedules the close.
			AppPrefs.getInstance().setHasSubscribedTags();
			EventBus.getDefault().postSticky(new UserSubscribeTagMessage());
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		showProgressDialog();

		// When offline, the presenter's clearDisposables feeds stored tags back through
		// showTagsRefreshed, which also calls loadTags. When online, loadTags alone fetches the
		// tags.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			presenter.clearDisposables();
		} else
			presenter.loadTags();

		// An empty footer, 140 dp tall, appended after all tags as blank space at the end of the
		// grid.
		RecyclerArrayAdapter.ItemView itemView = new RecyclerArrayAdapter.ItemView() {

			@Override
			public View onCreateView(ViewGroup viewGroup) {
				LinearLayout view = new LinearLayout(context);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.height = DisplayUtil.dip2px(context, 140);
				view.setLayoutParams(lp);
				return view;
			}
			@Override
			public void onBindView(View view) {

			}
		};

		tagAdapter.addFooter(itemView);
	}

	@Override
	public void onBackPressed() {
		// 登录时选择标签按返回键时效果
		if (!firstTime) {
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	public void showTags(SubribeTags tags) {
		dismissProgressDialog();
		if (tags != null) {
			// For logged-out users, the locally saved subscription ids replace whatever came with
			// the tags before marking.
			if(!com.lordalio.content.session.AccountManager.getInstance().isLoggedIn()){
				tags.setSubscribedTagIdsString(PortletDataHolder.getSubscribedTagIdsString());
			}
			applyTags(tags);
		} else if (firstTime) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void showTagsRefreshed(SubribeTags tags){
		// Stored tags that arrive after the screen is destroyed are ignored. Otherwise they are
		// shown, and fresh tags are requested.
		if(destroyed) return;
		applyTags(tags);
		presenter.loadTags();
	}

	public void applyTags(SubribeTags tags) {
		if (tags == null)
			return;
		PortletDataHolder.saveSubscribeTags(tags);
		List<SubribeTag> subLabels = tags.tag_config;
		if (subLabels != null && subLabels.size() != 0) {
			markSubscribedTags(tags);
			// tag_config grows while it is walked, so inserted children are visited too. A checked
			// tag always gets its children inserted right after it. An unchecked tag gets them
			// only if one child is checked and they are not all present yet; for example, [A(a1,
			// a2 with a2 checked), B] becomes [A, a1, a2, B].
			for (int i = 0; i < tags.tag_config.size(); i++) {
				if (tags.tag_config.get(i).isChecked) {
					if (tags.tag_config.get(i).child_tags != null) {
						List<SubribeTag> childTags = tags.tag_config.get(i).child_tags;
						tags.tag_config.addAll(i + 1, childTags);
					}
				} else {
					if (tags.tag_config.get(i).child_tags == null || tags.tag_config.get(i).child_tags.size() <= 0)
						continue;
					for (int j = 0; j < tags.tag_config.get(i).child_tags.size(); j++) {
						if (tags.tag_config.get(i).child_tags.get(j).isChecked) {
							List<SubribeTag> childTags = tags.tag_config.get(i).child_tags;
							if (!tags.tag_config.containsAll(childTags)) {
								tags.tag_config.addAll(i + 1, childTags);
							}
							break;
						}
					}
				}
			}
			// The adapter's contents are replaced only when tag_config has entries; a null or
			// empty list leaves the previous tags shown.
			tagAdapter.clear();
			tagAdapter.addAll(tags.tag_config);
		}
	}

	/**
	 * For every top-level tag and every subscribed id, compares getId with the id's string form,
	 * so subscribed 12 matches a tag whose id is "12", and does the same for that tag's direct
	 * children. Each match is checked and added to selectedTagIds once. Nothing is unchecked here,
	 * and levels below the direct children are not searched.
	 */
	public void markSubscribedTags(SubribeTags tags) {
		if (tags == null)
			return;
		List<SubribeTag> subLabels = tags.tag_config;
		List<Integer> subscribedTagIds = tags.getSubscribedTagIds();
		for (int i = 0; i < subLabels.size(); i++) {
			for (int j = 0; j < subscribedTagIds.size(); j++) {
				if (subLabels.get(i).getId().equals(subscribedTagIds.get(j).toString())) {
					subLabels.get(i).isChecked = true;
					if(!selectedTagIds.contains(subLabels.get(i).getId())){
						selectedTagIds.add(subLabels.get(i).getId());
					}
				}
				if (subLabels.get(i).child_tags != null && subLabels.get(i).child_tags.size() > 0) {
					for (int k = 0; k < subLabels.get(i).child_tags.size(); k++) {
						if (subLabels.get(i).child_tags.get(k).getId().equals(subscribedTagIds.get(j).toString())) {
							subLabels.get(i).child_tags.get(k).isChecked = true;
							if(!selectedTagIds.contains(subLabels.get(i).child_tags.get(k).getId())){
								selectedTagIds.add(subLabels.get(i).child_tags.get(k).getId());
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void showSubscribeResult(SubscribeTagResult subscribeTagResult) {
		dismissProgressDialog();
		// The success toast appears only for a logged-in user, but every result closes the screen
		// with RESULT_OK.
		if(com.lordalio.content.session.AccountManager.getInstance().isLoggedIn()) {
			ToastUtil.showShortToast(context,"标签订阅成功!");
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void showError(Exception e) {
		dismissProgressDialog();
		ToastUtil.showShortToast(context,"网络异常，请稍后重试!");
	}

	@Override
	public void complete() {
		dismissProgressDialog();
	}

	/**
	 * 标签订阅结果存入神策
	 */
	private void reportAction(String action){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action",action);
			if(selectedTagIds.size()>0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0;i<selectedTagIds.size();i++){
					jsonArray.put(selectedTagIds.get(i));
				}
				jsonObject.put("tagsIds",jsonArray);
			}
			SensorsTracker.getInstance().trackEvent("tagSubscribedActions",jsonObject);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 标签选中结果存入神策
	 */
	private void reportTagSelect(String action,String tagName,String tagId,int index){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action",action);
			jsonObject.put("tagId",tagId);
			jsonObject.put("tagName",tagName);
			jsonObject.put("tagPosition",index+"");
			SensorsTracker.getInstance().trackEvent("tagSubscribedSelect",jsonObject);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

}

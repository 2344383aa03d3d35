/*
 * Shows a ranked list of users, loaded from the "roseTop" endpoint one page at a time, in an
 * XListView that supports pull to refresh and load more. The Page field is shared by every
 * request, and both refresh and load more change it before calling geneItems. GetListAjaxBack
 * replaces the data when Page is 1 and appends to it otherwise, then notifies the adapter, which
 * shares mListData. A tap on a row reaches onItemClick through the adapter and opens that user's
 * profile.
 */
package com.zennetra.qiai.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.adapter.VideoListLogAdapter;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.bean.TopItemEntity;
import com.zennetra.qiai.fragmentinterface.TopListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNanList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener,TopListItemClickListener {

	private View mView;
	private XListView mListView;
	/**
	 * The same list object is handed to VideoListLogAdapter, so it must be changed in place and
	 * never reassigned.
	 */
	private ArrayList<TopItemEntity> mListData = new ArrayList<TopItemEntity>();
	private VideoListLogAdapter mAdapter;
	private Handler mHandler;
	protected FlippingLoadingDialog mLoadingDialog;

	private String mUid = "";
	/**
	 * The 1-based page number of the last request sent; a failed request rolls it back so the next
	 * load more asks for the same page again.
	 */
	private int Page = 1;
	private int mSex = -1;
	/**
	 * Counts rows added since the last first-page load, starting at 1.
	 */
	private int startIndex = 1;
	public static AlertDialog dlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApplication = (MainApplication) getActivity().getApplication();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list, container, false);
		mListView = (XListView) mView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		// Load more stays off until a response returns at least 10 rows.
		mListView.setPullLoadEnable(false);
		mHandler = new Handler();
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();	
		// Passing this fragment makes it the adapter's TopListItemClickListener, so row taps
		// arrive in onItemClick.
		mAdapter = new VideoListLogAdapter(this,mApplication,getActivity(), mListData);
		mListView.setAdapter(mAdapter);
		geneItems();
		
		return mView;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * The request always sends sex "1", whatever value mSex holds, together with the current Page.
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "roseTop");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("sex", "1");
		wApi.putParams("page", String.valueOf(Page));
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetListAjaxBack());
	}

	private class GetListAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();

			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean bol = jsonObject.getBoolean("status");
					if (bol) {
						JSONObject responseJson = new JSONObject(json);
						JSONArray result = responseJson.getJSONArray("data");
						// Only a first-page response replaces the list; later pages are appended
						// below the rows already shown.
						if (Page == 1) {
							startIndex = 1;
							mListData.clear();
						}
						// For example, 10 rows enables load more and 7 leaves the setting
						// unchanged; only a false status turns it off.
						if( result.length() >= 10 ) {
							mListView.setPullLoadEnable(true);
						}
						for (int i = 0; i < result.length(); i++) {
							JSONObject resultobject = result.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							int sex = resultobject.getInt("sex");
							int mvip = resultobject.getInt("vip");
							String rose = resultobject.getString("rose");
							int height = resultobject.getInt("height");
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
							int albumnum = resultobject.getInt("albumnum");
							int rank = resultobject.getInt("rank");
							
							TopItemEntity people = new TopItemEntity(rank, uid, nickname, avatar, rose, sex, mvip, age, height, city, albumnum);
							
							mListData.add(people);
							startIndex = startIndex + 1 ;
						}
						mAdapter.notifyDataSetChanged();							
					} else {
						mListView.setPullLoadEnable(false);
					}				
				} catch (JSONException e) {
					e.printStackTrace();
					// Resetting to page 1 means the next load more asks for page 2 of a fresh
					// list.
					Page = 1;
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("解析错误");
				}	
			}		
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// For example, if page 3 fails, Page drops back to 2; page 1 is never decremented.
			if (Page > 1) {
				Page = Page - 1;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Delayed by 500 ms and run on the main thread through mHandler, which onCreateView
		// creates.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startIndex = 1;
				Page = 1;
				geneItems();
				// Runs straight after the request is sent, so the refresh and load more indicators
				// stop before the response arrives.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request. A failed request rolls it back.
				Page = Page+ 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onItemClick(int position, View convertView, View clickView,
			TopItemEntity oneItem) {
		// Only the uid is passed on, as "UserUid"; the other getter results are not used.
		String uid = oneItem.getYh_id();
		oneItem.getNiki_name();
		oneItem.getAvatar_url();
		oneItem.getRank_index();
		
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
		
	}

}

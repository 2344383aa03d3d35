/*
 * Loads the signed-in user's game log from a web API into a pull-to-refresh list. geneItems sends
 * a GET request with the shared hash and user id, and GetlistAjaxBack turns each entry of the
 * reply's "data" array into a CQLogEntity appended to logData. logData is the same list handed to
 * CQLogAdapter, so each change to it is followed by notifyDataSetChanged. Pull-to-refresh clears
 * the list and fetches again after a one-second delay, and load-more bumps mPage before fetching.
 */
package com.zennetra.qiai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.CQLogAdapter;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.CQLogEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CQLogActivity extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener {
	private XListView mListView;
	private CQLogAdapter mAdapter;
	private Handler mHandler = new Handler();
	private int mPagesize = 10;
	private int mPage = 1;
	private int mSex;
	private String mUid;
	public List<CQLogEntity> logData = new ArrayList<CQLogEntity>();
	private ImageButton mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cqlog);
		mApplication.addActivity(this);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		initViews();
		initEvents();
		init();
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mAdapter = new CQLogAdapter(mApplication, this, logData);
		mListView.setAdapter(mAdapter);
		// This runs after initViews enabled load-more, so the later false wins and only
		// pull-to-refresh is active at first.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		geneItems();
		mApplication.addActivity(this);
	}

	// 获取游戏记录
	private void geneItems() {
		// MainApplication.mHash is the value FindPwdActivity derives from the server's mhash, and
		// the reply arrives asynchronously in GetlistAjaxBack.
		CallWebApi wApi = new CallWebApi(mApplication, "game", "gameLog");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetlistAjaxBack());
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.list_content);
		mListView.setPullLoadEnable(true);

		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
	}

	private void initEvents() {
		mListView.setXListViewListener(this);

		mBackBtn.setOnClickListener(this);
	}

	private void init() {

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		 // The one-second delay runs on the main-thread Handler, so the list and adapter are
		 // touched on the UI thread.
		 mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPage = 1;
					// The list is emptied before the refetch because GetlistAjaxBack only appends,
					// and notifying now hides the old rows while the request is in flight.
					logData.clear();
					mAdapter.notifyDataSetChanged();
	
					geneItems();
					// The refresh header is stopped as soon as the request is sent, not when its
					// reply arrives.
					onLoad();
				}
			}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage++;
				geneItems();
				onLoad();
				}
				}, 1000);
	}
	/************************** 获取数据列表 ***************************/
	private class GetlistAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString(); // 获得json数据
			if (json != null) {
				try {
					// A reply whose status is false is not parsed further; its "error" text is
					// shown instead.
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					// 判断获取数据是否成功
					if (status) {
						JSONObject resultObjects = new JSONObject(json);
						JSONArray resultArray = resultObjects.getJSONArray("data");
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject resultobject = resultArray.getJSONObject(i);
							String gameid = resultobject.getString("gameid");
							String uid = resultobject.getString("uid");
							String touid = resultobject.getString("touid");
							String title = resultobject.getString("title");
							String content = resultobject.getString("content");
							String dateline = resultobject.getString("dateline");
							String result = resultobject.getString("result");
							
							CQLogEntity log = new CQLogEntity(gameid,uid,touid,title,content,dateline,result);
							logData.add(log);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						String errorString = jsonObject.getString("error");
						showLongToast(errorString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Entries appended before the bad field stay in logData, so the adapter is
					// still notified to show them.
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_baseinfo_back:
				finish();
				break;
		default:
			break;
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of users fetched from the user/near web call, and lets the
 * viewer greet one user or a whole batch. geneItems builds the request from the filter fields
 * mZone, mOn and mSerachsex and from the page counter. GetListAjaxBack parses the reply into
 * mListData and keeps mBuids and mTips for the batch greeting. onRefresh, onLoadMore and the
 * search dialog's confirm button all go through geneItems after adjusting mPage. Greeting replies
 * are stored through DbDataOperation, and the adapter is given the reloaded greeted-message list.
 */
package com.zennetra.qiai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.SearchActivity;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.adapter.RankingAdapter;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.android.BaseSearchDialog;
import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.bean.RankingEntity;
import com.zennetra.qiai.fragmentinterface.RankingItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRanking extends BaseFragment implements XListView.IXListViewListener,
		RankingItemClickListener {

	/**
	 * Filled by FinalActivity.initInjectedView in onCreateView; it is null before that call.
	 */
	@ViewInject(id = R.id.Ranking_listcontent)
	XListView mListView;
	private RankingAdapter mAdapter;
	private Handler mHandler;
	private static int refreshCnt = 0;

	/**
	 * The click attribute names the handler method as a string, so renaming btnsearchClick or
	 * btnsearch1Click is not caught by the compiler.
	 */
	@ViewInject(click = "btnsearchClick", id = R.id.ll_right_action)
	LinearLayout ll_right_action;

	@ViewInject(click = "btnsearch1Click", id = R.id.ll_left_action)
	LinearLayout ll_left_action;
	private FlippingLoadingDialog mLoadingDialog;
	private DbDataOperation dbDataOperation;
	/**
	 * The page requested next. Page 1 makes the reply replace the list, and higher pages append to
	 * it.
	 */
	private int mPage = 1;
	private String mUid="";
	/**
	 * Filter values are sent as query strings. The dialog's confirm button overwrites them with
	 * the picked value.
	 */
	private String mZone="2";
	private String mOn="1";
	private String mSerachsex="0";
	private int mSex;

	/**
	 * -1 marks that no option was picked in that dialog group, so confirm keeps the current filter
	 * value.
	 */
	private int mDiaSex=-1;
	private int mDiaOn=-1;
	private int mDiaZone=-1;
	
	private BaseSearchDialog mShowDialog;
	
	/**
	 * Holds the ids from the last successful list reply. While it is empty, the batch greeting
	 * shows mTips instead of sending.
	 */
	private String mBuids="";
	private String mTips="";

	private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_ranking, container,
				false);
		FinalActivity.initInjectedView(this, mView);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mActivity = this.getActivity();
		mContext=mActivity;
		
		dbDataOperation = new DbDataOperation(mActivity);
		mApplication = (MainApplication) getActivity().getApplication();
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		
		// The search targets the opposite sex: mSex 1 gives "2", mSex 2 gives "1", and anything
		// else gives "0".
		if(mSex==1){
			mSerachsex="2";
		}else if(mSex==2){
			mSerachsex="1";
		}else{
			mSerachsex="0";
		}
		
		initViews();
		initEvents();
		init();
		geneItems();

		// Greeted messages already stored for this user are loaded so the adapter receives them
		// together with the list data.
		mMsg = dbDataOperation.getisHelloMsg(mUid);
		mAdapter = new RankingAdapter(this, mApplication, mActivity, mListData,mMsg);

		mListView.setAdapter(mAdapter);
		// Load-more stays off until a successful reply turns it on, so the footer cannot ask for a
		// later page before the first reply.
		mListView.setPullLoadEnable(false);  
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		initBackDialog();
		return mView;
	}
	
	public void btnsearchClick(View v) {
		mShowDialog.show();			//搜索对话框
	}
	
	public void btnsearch1Click(View v) {
		Intent zyIntent = new Intent(getActivity(), SearchActivity.class);			 //搜索
		startActivity(zyIntent);
	}

	/**
	 * Sends the list request with the current filters and page, and GetListAjaxBack handles the
	 * reply. Example: with mPage 3 the "page" parameter is the string "3".
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "near");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("zone", mZone);
		wApi.putParams("no", mOn);
		wApi.putParams("sex", mSerachsex);
		wApi.putParams("page", mPage+"");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetListAjaxBack());
	}

	/**
	 * Stops both the header and footer indicators. Callers run it right after sending the request,
	 * so the indicators stop before the reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Runs after 500 ms on the handler created in onCreateView. Load-more is switched off here
		// until the first-page reply turns it back on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				mListView.setPullLoadEnable(false);
				geneItems();
				onLoad();
			}

		}, 500);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before the request, and the response appends to mListData. A
				// failed request gives the page back.
				mPage++;
				geneItems();
				onLoad();
			}
		}, 500);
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

	
	private class GetListAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// The loading dialog is dismissed whatever the reply holds, which also closes the one
			// shown by the dialog's confirm button.
			dismissLoadingDialog();
			String json = t.toString();
			JSONObject jsonObject;

			if (json != null) {
				try {
					jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {

						// getString throws JSONException when buids is absent, which sends the
						// whole reply to the catch branch below.
						mBuids=jsonObject.getString("buids");
						JSONArray array = new JSONObject(json).getJSONArray("data");
						
						if (mPage == 1) { // 第一页，先清除前面置顶的内容;
							mListData.clear();
							mListView.smoothScrollToPosition(0);
						}

						// Any successful reply turns load-more back on, even one with an empty
						// data array.
						mListView.setPullLoadEnable(true);
						RankingEntity people;
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							String province = resultobject.getString("province");
							String height = resultobject.getString("height");
							String city = resultobject.getString("city");
							String albumnum = resultobject.getString("albumnum");
							String ask = resultobject.getString("ask");
							String lsr = resultobject.getString("lsr");
							
							// Read from the outer reply once per row, so mTips keeps its old value
							// when data is empty.
							mTips = jsonObject.getString("tips");
							
							people = new RankingEntity(uid, nickname, avatar,
									mvip, city, sex, height, age,albumnum,ask,lsr,province);
							mListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// A false status stops further paging and shows the server's error text.
						mListView.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();

					// A parse error drops back to page 1 with an empty list, so the next refresh
					// or load-more starts over.
					mPage = 1;
					dismissLoadingDialog();
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("发现_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			// Undoes the increment from onLoadMore so the same page is requested again, and page 1
			// is never lowered. Example: a failed load of page 3 leaves mPage at 2.
			if (mPage > 1) {
				mPage--;
			}
		}

		@Override
		public void onStart() {
		}
	};

	public void HellobtnClick(RankingEntity oneItem){  	//单个打招呼

		 // Integer.parseInt throws NumberFormatException unless getIsvip holds a decimal integer,
		 // and in that case the request below is not sent.
		 dbDataOperation.isExistMsglist(oneItem.getUid(), oneItem.getNickname(), oneItem.getAvatarUrl(), Integer.parseInt(oneItem.getIsvip()), 0, oneItem.getCity());
		 FinalHttp fh = new FinalHttp();
		 CallWebApi wApi = new CallWebApi(mApplication, "message", "poke");
		 wApi.putParams("hash", MainApplication.mHash);
		 wApi.putParams("uid", mApplication.UserID());
		 // The batch id list in mBuids is left as the last list response gave it.
		 wApi.putParams("puid", oneItem.getUid());
		 String callUrl = wApi.buildGetCallUrl();
		 fh.get(callUrl, new GethelloAjaxBack());	
		 
	}
	
	public void HelloallbtnClick(){  	//一键打招呼
		 
		 // mBuids is set only by a successful list reply. Before one arrives it is empty, and only
		 // the tips text is shown, which may also be empty.
		 if("".equals(mBuids)){
			 showLongToast(mTips);
		 }else{
			 FinalHttp fh = new FinalHttp();
			 CallWebApi wApi = new CallWebApi(mApplication, "message", "batchPoke");
			 wApi.putParams("hash", MainApplication.mHash);
			 wApi.putParams("uid", mApplication.UserID());
			 wApi.putParams("puid", mBuids);
			 String callUrl = wApi.buildGetCallUrl();
			 fh.get(callUrl, new GethelloAjaxBack());	
		 }			 
	}
	
	private class GethelloAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			// Shown when the request starts; both onSuccess and onFailure dismiss it.
			showLoadingDialog("招呼发送中..");

		}
		@Override
		public void onSuccess(Object t) {
			
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			
			try {
				if (json != null) {
					JSONObject jsonObject;
					jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");

					if (status) {
						showLongToast("等待TA的回复吧");
						
						String mid = jsonObject.getString("mid");
						String addtime = jsonObject.getString("dateline");
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");
						
						if(puid != null && !"".equals(puid)){
							
							// Comma-joined uids are paired by index with the comma-split mid, so
							// mid needs at least as many parts as uids. Example: uids "7,9" with
							// mid "31,32" stores message 31 for 7 and message 32 for 9.
							if (puid.indexOf(",") != -1) { // 找到,分隔字符串
								String[] strPuidArray = puid.split(",");
								String[] strMidArray = mid.split(",");
								
								for (int i = 0; i < strPuidArray.length; i++) {
									
									dbDataOperation.insertToMsg(
											strMidArray[i].toString(), strPuidArray[i],
										mUid, 0, 1, addtime, 1, null, 1, content,
											1, 1, 1, 0L, "", "", 0, 0, 1);
									
								}
								
							} else { // 只是单条信息的推送

								// Only the single-id branch replaces the shared
								// MainApplication.mHash, which every later request in this class
								// sends as its hash parameter.
								String hash = StringUtils.HashCodeNum(mid);
								MainApplication.mHash = hash;
								
								dbDataOperation.insertToMsg(
										mid, puid,
									mUid, 0, 1, addtime, 1, null, 1, content, 1,
										1, 1, 0L, "", "", 0, 0, 1);
							}
							
							// The stored greeted messages are reloaded and handed to the adapter
							// so the rows reflect the new greeting.
							mMsg = dbDataOperation.getisHelloMsg(mUid);
							mAdapter.SetHelloNewMsg(mMsg);
							mAdapter.notifyDataSetChanged();
							
						}	
						
					} else {
						mAdapter.notifyDataSetChanged();
						showLongToast(jsonObject.getString("error"));
					}
				} 
					
			} catch (JSONException e) {
				e.printStackTrace();
				dismissLoadingDialog();
				showLongToast("招呼json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	
	private void initBackDialog() {
		
		// Builds the filter dialog once per view from the current filter values. The sex options
		// write mDiaSex, the zone options write mDiaZone, and the three remaining options write
		// mDiaOn, each using the value w that the dialog passes.
		mShowDialog = BaseSearchDialog.getDialog(mActivity,mZone,mOn,mSerachsex,
				"全部", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}
				},"男", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}
				},"女", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}				
				},"全部", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;						
					}
				},"同城", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;		
					}
				},"同省", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;		
					}
				},"活跃度", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;		
					}
				},"头像", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;		
					}
				},"相册", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;
					}
				},"取消", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int w) {
						dialog.dismiss();
					}
				},"确认", new DialogInterface.OnClickListener() {
					@Override
					
					public void onClick(DialogInterface dialog, int w) {

						// Only groups with a pick overwrite their filter. The picks are not reset
						// to -1 afterwards, so a later confirm applies them again.
						if(mDiaZone!=-1){
							mZone = Integer.toString(mDiaZone);
						}
						
						if(mDiaOn!=-1){
							mOn = Integer.toString(mDiaOn);
						}
						
						if(mDiaSex!=-1){
							mSerachsex = Integer.toString(mDiaSex);
						}
						
						dialog.dismiss();
						showLoadingDialog("数据加载中..");
						// Reset to page 1 so the reply replaces the list instead of appending to
						// it.
						mPage=1;
						geneItems();
					}
				});
	
	}

	public void onPause() {
		super.onPause();
	}


	public void onResume() {
		super.onResume();
	}
	
	
	protected void showLoadingDialog(String text) {

		// A null text keeps whatever text the dialog showed last.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}


	protected void dismissLoadingDialog() {
		// The check makes repeated dismiss calls from several callbacks do nothing once the dialog
		// is closed.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(int position, View convertView, View clickView,
			RankingEntity oneItem, int which) {
		// which is the id of the clicked child view inside the row; ids not listed here are
		// ignored.
		switch (which) {
		case R.id.ranking_avatar_box: {
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
			}
			break;
		case R.id.ranking_hello_button: {
			HellobtnClick(oneItem);
		}
		break;
		case R.id.ranking_helloall_button: {
			HelloallbtnClick();
		}
		break;
		}
	}
}

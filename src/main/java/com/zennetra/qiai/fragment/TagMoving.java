/*
 * Shows a paged feed of user posts fetched from a web API, a rotating notice banner above it, and
 * a greeting action for each post. onCreateView injects the views, picks a default search sex
 * opposite to the user's, starts the first request and binds the adapter to the shared list and
 * the stored greeting messages. GetMovingAjaxBack parses each response: page 1 replaces the list,
 * and the first successful response builds the banner and starts a worker thread that asks
 * mHandler1 to swap the visible notice. Pull-to-refresh, load-more and the search dialog's confirm
 * all change mPage, refreshCnt or the filter strings and then call geneItems.
 */
package com.zennetra.qiai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.Me_XY_Activity;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.adapter.MovingAdapter;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.android.BaseSearchDialog;
import com.zennetra.qiai.bean.MovingEntity;
import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.fragmentinterface.MovingItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.StringUtils;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态主页
 */
public class TagMoving extends BaseFragment implements XListView.IXListViewListener,
		MovingItemClickListener {
	/**
	 * Pull-to-refresh is on from creation; load-more is switched on only by a successful feed
	 * response and off again by a refresh or a failed status.
	 */
	@ViewInject(id = R.id.moveing_listcontent)
	XListView mListView;

	/**
	 * Holds one TextView per notice; the banner thread hides and shows its children in turn.
	 */
	@ViewInject(id = R.id.sampleView1)
	LinearLayout mSampleView;

	/**
	 * afinal binds the named click method when initInjectedView runs.
	 */
	@ViewInject(click = "btnfabuClick", id = R.id.ll_left_action)
	LinearLayout ll_left_action;

	@ViewInject(click = "btnsearchClick", id = R.id.ll_right_action)
	LinearLayout ll_right_action;

	/**
	 * Used only to delay refresh and load-more work by 500 ms.
	 */
	private Handler mHandler;
	private DbDataOperation dbDataOperation;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Built once in initBackDialog; btnsearchClick only shows it again.
	 */
	private BaseSearchDialog mShowDialog;

	private MovingAdapter mAdapter;
	// 上拉刷新 mPage控制
	private int refreshCnt = 0;
	/**
	 * Sent as the page parameter. A value of 1 makes a successful response replace the list;
	 * load-more raises it before the request and a failure lowers it again. refreshCnt stays 0
	 * only until the first successful response, and the banner is built only while it is 0.
	 */
	private int mPage = 1;

	// userId
	private String mUid = "";
	// 所在区域
	private String mZone = "2";
	// 活跃度
	private String mOn = "0";
	// 搜索性别
	private String mSerachsex = "0";

	/**
	 * A value of -1 means no choice has been made in that dialog group; confirm copies only the
	 * groups that were set.
	 */
	private int mDiaSex = -1;
	private int mDiaOn = -1;
	private int mDiaZone = -1;

	/**
	 * The adapter holds this same list, so responses change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<MovingEntity> mMovingListData = new ArrayList<MovingEntity>();
	/**
	 * Greeting messages read from the local database, passed to the adapter and reloaded after
	 * each successful greeting.
	 */
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	private int mSex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.fragment_maintag_moving,
				container, false);
		// Fills the @ViewInject fields and binds their click methods, so it must run before any of
		// those fields are used.
		FinalActivity.initInjectedView(this, mView);
		// Created before the first request because both response callbacks dismiss it.
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		this.mActivity = getActivity();
		this.mContext = mActivity;
		dbDataOperation = new DbDataOperation(mActivity);
		this.mApplication = (MainApplication) getActivity().getApplication();
		mUid = this.mApplication.UserID();
		mSex = this.mApplication.Sex();
		// 默认搜索异性
		if (mSex == 1) {
			mSerachsex = "2";
		} else if (mSex == 2) {
			mSerachsex = "1";
		} else {
			mSerachsex = "0";
		}
		// initViews must come before geneItems, because the response handler can call startEffect,
		// which uses mHandler1 and the animations created there.
		initViews();
		initEvents();
		init();
		geneItems();

		mMsg = dbDataOperation.getisHelloMsg(mUid);
		mAdapter = new MovingAdapter(this, mApplication, mActivity,
				mMovingListData, mMsg);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a successful response turns it on, so the list cannot ask for
		// page 2 before page 1 has arrived.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		// 初始化Dialog
		initBackDialog();

		return this.mView;
	}

	@Override
	protected void initViews() {
		anim_in = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_tv_marquee_out);
		// Created on the UI thread, so the banner thread's messages run there. Message 0 hides its
		// TextView with anim_out, and message 1 shows it with anim_in.
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					TextView tvTemp = (TextView) msg.obj;
					tvTemp.startAnimation(anim_out);
					tvTemp.setVisibility(View.GONE);
					break;
				case 1:
					TextView tvShow = (TextView) msg.obj;
					tvShow.startAnimation(anim_in);
					tvShow.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Written by stopEffect on the UI thread and read by the banner thread as its loop condition.
	 */
	private boolean runFlag = true;
	/**
	 * index is the child that was last shown. oneindex is 0 only before the first tick, so the
	 * first wait is 500 ms and later waits are 4000 ms.
	 */
	private int index = 0;
	private int oneindex = 0;
	private List<String> list = new ArrayList<String>();
	private Animation anim_in;
	private Animation anim_out;
	private Handler mHandler1;

	private void stopEffect() {
		runFlag = false;
	}

	/**
	 * Each tick hides the child at index, advances index and wraps it to 0, then shows that next
	 * child. With three notices: after 500 ms child 0 is hidden and child 1 is shown, and every
	 * 4000 ms afterwards the next one follows, going from 2 back to 0.
	 */
	private void startEffect() {
		runFlag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (runFlag) {
					try {
						if (oneindex == 0) {
							Thread.sleep(500);
						} else {
							Thread.sleep(4000);
						}
						oneindex = 1;
						// Rechecked after the sleep, so a stop during the wait prevents one last
						// swap.
						if (runFlag) {
							TextView tvTemp = (TextView) mSampleView
									.getChildAt(index);
							tvTemp.setTextColor(Color.WHITE);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(0, tvTemp).sendToTarget();
							if (index < mSampleView.getChildCount()) {
								index++;
								if (index == mSampleView.getChildCount()) {
									index = 0;
								}

								TextView tvNext = (TextView) mSampleView
										.getChildAt(index);

								mHandler1.obtainMessage(1, tvNext).sendToTarget();
							}

						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop the same way stopEffect does.
						runFlag = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clears the flag; the thread exits at its next check, which can be up to 4000 ms
		// later.
		stopEffect();
	}

	/**
	 * 发布
	 * 
	 * @param v
	 */
	public void btnfabuClick(View v) {
		// Opens the publishing screen and passes the current user id.
		Intent zyIntent = new Intent(getActivity(), Me_XY_Activity.class);
		zyIntent.putExtra("uid", mUid);
		startActivity(zyIntent);
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	public void btnsearchClick(View v) {
		mShowDialog.show();
	}

	/**
	 * Builds a GET URL from the current filters and page; the activity filter mOn is sent under
	 * the key "no". Every feed load goes through here, and the response goes to GetMovingAjaxBack.
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "feedList");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("zone", mZone);
		wApi.putParams("no", mOn);
		wApi.putParams("sex", mSerachsex);
		wApi.putParams("page", mPage + "");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMovingAjaxBack());
	}

	private class GetMovingAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Closes the loading dialog shown by the search confirm; it does nothing if the dialog
			// is not showing.
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A false status turns load-more off and shows the server's error text without
					// touching the list.
					boolean mStatusobject = jsonObject.getBoolean("status");
					if (mStatusobject) {
						JSONArray array = new JSONObject(json)
								.getJSONArray("data");
						JSONArray noticearray = new JSONObject(json)
								.getJSONArray("notice");
						// Page 1 replaces the list and scrolls to the top; later pages are
						// appended.
						if (mPage == 1) {
							mMovingListData.clear();
							mListView.smoothScrollToPosition(0);
						}
						// Refresh and search both set refreshCnt to 1 before requesting, so the
						// banner comes only from the first successful response.
						if (refreshCnt == 0) {
							mSampleView.removeAllViews();
							list.clear();
							for (int i = 0; i < noticearray.length(); i++) {
								list.add(noticearray.getJSONObject(i)
										.getString("content").toString());
							}
							for (int i = 0; i < list.size(); i++) {
								TextView tvTemp = new TextView(mActivity);
								tvTemp.setGravity(Gravity.CENTER);
								tvTemp.setText(list.get(i));
								tvTemp.setTextColor(Color.WHITE);
								tvTemp.setTextSize(13);
								tvTemp.setId(i + 10000);
								tvTemp.setVisibility(View.GONE);
								mSampleView.addView(tvTemp);
							}

							// 没有公告时不启动滚动
							if (!list.isEmpty()) {
								startEffect();
							}
						}

						// Marks the first load as done and lets the user pull for the next page.
						refreshCnt = 1;
						mListView.setPullLoadEnable(true);

						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String nickname = resultobject
									.getString("nickname"); // 昵称
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String mvip = resultobject.getString("vip");
							String tips = resultobject.getString("tips");
							String age = resultobject.getString("age");
							String height = resultobject.getString("height");
							String city = resultobject.getString("city");
							String photo = resultobject.getString("photo");

							String type = resultobject.getString("type");
							MovingEntity people = null;
							// An "uploadphoto" post stores its photos array as a JSON string and
							// empty content; any other type stores its content and an empty photos
							// string. A missing key throws JSONException and lands in the catch
							// below.
							if (type.equals("uploadphoto")) {
								JSONArray PhotoDate = resultobject
										.getJSONArray("photos");
								people = new MovingEntity(uid, nickname,
										avatar, mvip, city, sex, height, age,
										photo, tips, "",
										PhotoDate.toString(), type);
							} else {
								String content = resultobject
										.getString("content"); // 内容
								people = new MovingEntity(uid, nickname,
										avatar, mvip, city, sex, height, age,
										photo, tips, content, "", type);
							}
							mMovingListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error resets paging to 1 and empties the list, so the next load
					// starts over.
					mPage = 1;
					mMovingListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("动态_json解析错误");
					dismissLoadingDialog();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			// Undoes the increment made by onLoadMore, so a retry asks for the same page; page 1
			// is never lowered.
			if (mPage > 1) {
				--mPage;
			}
		}
	}

	/**
	 * Stops the pull header and footer right after a request starts, not when its response
	 * arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 500 ms it reloads page 1. Setting refreshCnt to 1 keeps the current banner, and
		// load-more stays off until the response turns it back on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				refreshCnt = 1;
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
				// The page advances before the request, so this call asks for the next page. A
				// failed request gives it back.
				++mPage;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onMovingItemClick(int position, View convertView,
			View clickView, MovingEntity oneItem, int which) {
		// which is the id of the view that was tapped: the avatar and the nickname both open the
		// poster's profile, and the hello button sends a greeting.
		switch (which) {
		case R.id.moving_avatar_box: {
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
		}
			break;
		case R.id.moving_tv_item_nick: {
			Intent nickIntent = new Intent(getActivity(), UserInfoActivity.class);
			nickIntent.putExtra("UserUid", oneItem.getUid());
			startActivity(nickIntent);
		}
			break;
		case R.id.moving_hello_button:
			HellobtnClick(oneItem);
			break;
		}
	}

	/**
	 * 打招呼按钮的点击事件
	 * 
	 * @param oneItem
	 */
	public void HellobtnClick(MovingEntity oneItem) {
		// Records the poster in the local message list before the request is sent.
		// Integer.parseInt throws NumberFormatException if the vip value is not numeric.
		dbDataOperation.isExistMsglist(oneItem.getUid(),
				oneItem.getNickname(), oneItem.getAvatarUrl(),
				Integer.parseInt(oneItem.getIsvip()), 0, oneItem.getCity());
		FinalHttp fh = new FinalHttp();

		// Sends the greeting from the current user (uid) to the poster (puid).
		CallWebApi wApi = new CallWebApi(mApplication, "message", "poke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", oneItem.getUid());
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GethelloAjaxBack());

	}

	private class GethelloAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			// The loading dialog shows for the time of the request; onSuccess and onFailure
			// dismiss it.
			showLoadingDialog("招呼发送中..");
		}

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean mStatusobject = jsonObject.getBoolean("status");
					if (mStatusobject) {
						showLongToast("等待TA的回复吧");
						String mid = jsonObject.getString("mid");
						String addtime = jsonObject.getString("dateline");
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");

						// Replaces the shared hash with one derived from mid, and later requests
						// send this new value.
						MainApplication.mHash = StringUtils
								.HashCodeNum(mid);
						// 发送成功
						if ("".equals(puid) || puid == null) {
							return;
						}
						// Comma-separated recipients are paired with message ids by position: uids
						// "5,7" with mids "11,12" store rows (11, 5) and (12, 7).
						if (puid.indexOf(",") != -1) {
							String[] strPuidArray = puid.split(",");
							String[] strMidArray = mid.split(",");
							for (int i = 0; i < strPuidArray.length; i++) {
								dbDataOperation.insertToMsg(
										strMidArray[i].toString(), // mid
																	// 消息id
										strPuidArray[i], // 用户id
										mUid, 0, 1, addtime, 1, null, 1,
										content, 1, 1, 1, 0, "", "", 0, 0, 1);
							}
						} else {
							dbDataOperation.insertToMsg(mid, puid, mUid, 0, 1,
									addtime, 1, null, 1, content, 1, 1, 1, 0,
									"", "", 0, 0, 1);
						}
						// Reloads the greeting messages from the database and passes them to the
						// adapter, so its hello state matches what was just stored.
						mMsg = dbDataOperation.getisHelloMsg(mUid);
						mAdapter.SetHelloNewMsg(mMsg);
						mAdapter.notifyDataSetChanged();
					} else {
						showLongToast(jsonObject.getString("error"));
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissLoadingDialog();
				showLongToast("json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

		@Override
		public void onLoading(long count, long current) {
		}
	}

	/**
	 * 显示Loading
	 * 
	 * @param text
	 */
	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's previous message.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	/**
	 * 取消Loading
	 */
	@Override
	protected void dismissLoadingDialog() {
		// Checking isShowing lets every callback call this whether or not a dialog is open.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 初始化dialog
	 */
	private void initBackDialog() {

		// Three groups of options (sex, zone and activity) each record the index w of the tapped
		// choice into a pending mDia field. Cancel only dismisses the dialog, so choices already
		// recorded stay set and take effect on a later confirm.
		mShowDialog = BaseSearchDialog.getDialog(this.mActivity, mZone, mOn,
				mSerachsex, "全部", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}
				}, "男", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}
				}, "女", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaSex = w;
					}
				}, "全部", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;
					}
				}, "同城", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;
					}
				}, "同省", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaZone = w;
					}
				}, "活跃度", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;
					}
				}, "头像", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;
					}
				}, "相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						mDiaOn = w;
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {

						// Copies each pending choice as a decimal string: mDiaZone 1 becomes mZone
						// "1". Then it reloads page 1, with refreshCnt set to 1 so the banner is
						// kept.
						if (mDiaZone != -1) {
							mZone = Integer.toString(mDiaZone);
						}
						if (mDiaOn != -1) {
							mOn = Integer.toString(mDiaOn);
						}
						if (mDiaSex != -1) {
							mSerachsex = Integer.toString(mDiaSex);
						}
						dialog.dismiss();

						showLoadingDialog("数据加载中..");
						mPage = 1;
						refreshCnt = 1;
						geneItems();
					}
				});

	}

}

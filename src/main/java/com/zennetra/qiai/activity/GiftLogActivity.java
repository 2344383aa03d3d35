/*
 * Shows two gift-log lists, sent (type 1) and received (type 2), for the current user or for the
 * user passed in the "Puid" extra. onCreate builds one GiftAdapter per GListView and fires both
 * requests to the giftGold/myGift endpoint at once. Each response callback refills its own list,
 * notifies its adapter and then sizes the rows from the measured list width. The radio buttons
 * switch which list is visible and set mType. Both adapters read mType when they bind a row, so it
 * decides whether rows are labelled as sent or received.
 */
package com.zennetra.qiai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.GiftLogEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.TimeUtil;
import com.zennetra.qiai.view.GListView;
import com.zennetra.qiai.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftLogActivity extends BaseActivity implements
		GListView.IXListViewListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	public RadioButton SongchuRadioBtn , ShoudaoRadioBtn ;

	private ImageButton mBackBtn;

	private int mSex;
	private String mUid;
	private String mPUid = "";
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	public List<GiftLogEntity> mListData1 = new ArrayList<GiftLogEntity>();
	public List<GiftLogEntity> mListData2 = new ArrayList<GiftLogEntity>();
	private GiftAdapter mAdapter1 = null;
	private GiftAdapter mAdapter2 = null;
	private GListView mAdapterView1 = null;
	private GListView mAdapterView2 = null;

	// 1 送出记录，2 收到记录，默认收到记录
	private int mType = 2;

	/**
	 * Listeners are attached before ShoudaoRadioBtn is checked, so checking it runs
	 * onCheckedChanged and sets mType to 2 if the button was not already checked. The visibility
	 * calls after it show the received list in either case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_giftlog);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		mPUid = getIntent().getStringExtra("Puid");
		SongchuRadioBtn = (RadioButton) findViewById(R.id.songchulist_radiobtn);
		ShoudaoRadioBtn = (RadioButton) findViewById(R.id.shoudaolist_radiobtn);
		mAdapterView1 = (GListView) findViewById(R.id.pListView1);
		mAdapterView2 = (GListView) findViewById(R.id.pListView2);

		ShoudaoRadioBtn.setOnCheckedChangeListener(this);
		SongchuRadioBtn.setOnCheckedChangeListener(this);

		ShoudaoRadioBtn.setChecked(true);
		mAdapterView1.setVisibility(View.GONE);
		mAdapterView2.setVisibility(View.VISIBLE);

		initViews();
		initEvents();
		init();

		// These two pixel sizes feed the column calculation in both response callbacks. They are
		// read before any request is sent, so they are set before a response arrives.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_spacing);

		mAdapterView1.setPullLoadEnable(false);
		mAdapterView1.setPullRefreshEnable(false);
		mAdapterView1.setXListViewListener(this);
		mAdapter1 = new GiftAdapter(this, mAdapterView1, mApplication,
				mListData1);
		mAdapterView1.setAdapter(mAdapter1);

		mAdapterView2.setPullLoadEnable(false);
		mAdapterView2.setPullRefreshEnable(false);
		mAdapterView2.setXListViewListener(this);
		mAdapter2 = new GiftAdapter(this, mAdapterView2, mApplication,
				mListData2);
		mAdapterView2.setAdapter(mAdapter2);

		// Both requests are asynchronous on the shared MainApplication.fh client. Each has its own
		// callback and list, so the two can finish in either order.
		geneItems1();
		geneItems2();

		//add Activity 到Collector
		mApplication.addActivity(GiftLogActivity.this);
	}

	/**
	 * Handles the type 1 (sent) response. On success with status true, the whole of mListData1 is
	 * replaced by the "data" array, so repeated calls do not duplicate rows.
	 */
	private class GetListAjaxBack1 extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean isreturn = jsonObject.getBoolean("status");
					if (isreturn) {
						JSONObject object = new JSONObject(json);
						JSONArray array = object.getJSONArray("data");
						// The list is cleared only after the array has been read. A response with
						// status true but no "data" key throws before this line and leaves the old
						// rows in place.
						mListData1.clear();
						for (int i = 0; i < array.length(); i++) {

							JSONObject resultobject = array.getJSONObject(i);

							String gid = resultobject.getString("gid");
							String uid = resultobject.getString("uid");
							String puid = resultobject.getString("puid");
							String dateline = resultobject.getString("dateline");
							String username = resultobject
									.getString("username");
							String name = resultobject.getString("name");
							String imgurl = resultobject.getString("pic");
							int currencytype = resultobject.getInt("type");
							int price = resultobject.getInt("amount");
							int integral = resultobject.getInt("credit");
							GiftLogEntity entty = new GiftLogEntity(gid, uid,
									puid, dateline, username, name, imgurl,
									currencytype, price, integral, 0);
							mListData1.add(entty);
						}
						mAdapter1.notifyDataSetChanged();
						mAdapterView1.stopRefresh();
						mAdapterView1.stopLoadMore();

						// The row height depends on the list's real width, which may not be known
						// yet. A global-layout listener therefore waits for a layout pass before
						// setting it.
						final ViewTreeObserver observer = mAdapterView1
								.getViewTreeObserver();
						observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@TargetApi(6)
							@Override
							public void onGlobalLayout() {
								// Worked example: a width of 720 px, a thumb size of 200 and
								// spacing of 40 give 720 / 240 = 3 columns, a column width of 720
								// / 3 - 40 = 200, and a row height of 200 + 230 = 430. The
								// division is on ints, so the floor changes nothing.
								final int numColumns = (int) Math.floor(mAdapterView1
										.getWidth()
										/ (mImageThumbSize + mImageThumbSpacing));
								// While the width is smaller than one thumb plus spacing (0 before
								// measuring), numColumns is 0. The listener then stays registered
								// and tries again on the next layout.
								if (numColumns > 0) {
									final int columnWidth = (mAdapterView1
											.getWidth() / numColumns)
											- mImageThumbSpacing;
									mAdapter1.setItemHeight(columnWidth + 230);
									mAdapterView1
											.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							}
						});

					} else {
						// When status is false, pull-to-load is turned off and any load-more
						// indicator is stopped. The rows already shown stay as they were.
						mAdapterView1.setPullLoadEnable(false);
						mAdapterView1.stopLoadMore();
					}
				} catch (JSONException e) {
					// Any missing key or wrong type in the response ends parsing here. The list is
					// emptied and a parse-error toast is shown.
					e.printStackTrace();
					dismissLoadingDialog();
					mListData1.clear();
					showLongToast("json解析错误");
				}

			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}

		@Override
		public void onStart() {
			showLoadingDialog("数据加载中..");
		}
	}

	/**
	 * Same flow as GetListAjaxBack1, for the type 2 (received) list. The only difference is that a
	 * false status also shows the server's "error" text.
	 */
	private class GetListAjaxBack2 extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean isreturn = jsonObject.getBoolean("status");
					if (isreturn) {
						JSONObject object = new JSONObject(json);
						JSONArray array = object.getJSONArray("data");
						mListData2.clear();
						for (int i = 0; i < array.length(); i++) {

							JSONObject resultobject = array.getJSONObject(i);

							String gid = resultobject.getString("gid");
							String uid = resultobject.getString("uid");
							String puid = resultobject.getString("puid");
							String dateline = resultobject.getString("dateline");
							String username = resultobject
									.getString("username");
							String name = resultobject.getString("name");
							String imgurl = resultobject.getString("pic");
							int currencytype = resultobject.getInt("type");
							int price = resultobject.getInt("amount");
							int integral = resultobject.getInt("credit");
							GiftLogEntity entty = new GiftLogEntity(gid, uid,
									puid, dateline, username, name, imgurl,
									currencytype, price, integral, 0);
							mListData2.add(entty);
						}
						mAdapter2.notifyDataSetChanged();
						mAdapterView2.stopRefresh();
						mAdapterView2.stopLoadMore();

						final ViewTreeObserver observer = mAdapterView2
								.getViewTreeObserver();
						observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@TargetApi(6)
							@Override
							public void onGlobalLayout() {
								final int numColumns = (int) Math.floor(mAdapterView2
										.getWidth()
										/ (mImageThumbSize + mImageThumbSpacing));
								if (numColumns > 0) {
									final int columnWidth = (mAdapterView2
											.getWidth() / numColumns)
											- mImageThumbSpacing;
									mAdapter2.setItemHeight(columnWidth + 230);
									mAdapterView2
											.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							}
						});

					} else {
						// If the "error" key is missing, getString throws and the catch below
						// handles it.
						mAdapterView2.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
						mAdapterView2.stopLoadMore();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					mListData2.clear();
					showLongToast("json解析错误");
				}

			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}

		@Override
		public void onStart() {
			showLoadingDialog("数据加载中..");
		}
	}

	/**
	 * Binds GiftLogEntity rows into gift_gridlogitem views. Which list it serves comes only from
	 * the objects passed in.
	 */
	private class GiftAdapter extends BaseObjectListAdapter {

		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private final Context mContext;
		private MainApplication mainApp;

		public GiftAdapter(Context context, GListView pListView,
				MainApplication app, List<? extends Entity> objects) {
			super(app, context, objects);
			mContext = context;
			mainApp = app;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Views are recycled through the ViewHolder tag, so every field that varies is set on each
		 * call, including the visibility of the loyalty text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gift_gridlogitem, parent, false);

				holder.gift_item_ll = (LinearLayout) convertView
						.findViewById(R.id.gift_item_ll);
				holder.rlGift = (RelativeLayout) convertView
						.findViewById(R.id.gift_item_rl);
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.gift_item_image);
				holder.gift_item_money = (TextView) convertView
						.findViewById(R.id.gift_item_money);
				holder.gift_item_name = (TextView) convertView
						.findViewById(R.id.gift_item_name);
				holder.gift_item_loyalty = (TextView) convertView
						.findViewById(R.id.gift_item_loyalty);
				holder.gift_item_username = (TextView) convertView
						.findViewById(R.id.gift_item_username);
				holder.gift_item_dateline = (TextView) convertView
						.findViewById(R.id.gift_item_dateline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GiftLogEntity entty = (GiftLogEntity) getItem(position);

			// The placeholder is set first so a recycled view does not keep showing the previous
			// row's picture while Picasso loads the new URL. A failed load shows the error
			// drawable.
			holder.imageView.setImageResource(R.drawable.empty_photo);
			Picasso.with(mContext).load(entty.getimgurl())
					.error(R.drawable.eroor_img1).into(holder.imageView);

			// A currency type of 1 gets the gold-coin label and the yellow background. Any other
			// value gets the silver-coin label and the silver background.
			if (entty.getcurrencytype() == 1) {
				holder.gift_item_money.setText(entty.getprice() + "金币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_yellow);
			} else {
				holder.gift_item_money.setText(entty.getprice() + "银币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_silver);
			}

			if (entty.gettype() == 1) {
				holder.gift_item_name.setText(entty.getname());
			} else {
				holder.gift_item_name.setText(entty.getname());
			}
			// The activity-wide mType is read at bind time, not the list's own type.
			// onCheckedChanged sets mType before it makes a list visible, so rows drawn for the
			// visible list match its tab.
			if (mType == 1) {
				holder.gift_item_username.setText("送给:" + entty.getusername());
				holder.gift_item_loyalty.setVisibility(View.GONE);
			} else {
				// Received rows show "from" plus the sender name, and also the credit earned.
				// Visibility is set back to VISIBLE because a recycled view may have been hidden
				// in the sent branch.
				holder.gift_item_username.setText("来自:" + entty.getusername());
				
				holder.gift_item_loyalty.setText("积分+"+entty.getintegral());
				holder.gift_item_loyalty.setVisibility(View.VISIBLE);
			}
			// The dateline string is converted by TimeUtil.stringToDate and shown as a distance
			// from the current time. The label is only refreshed when the row is rebound.
			Date nowDate = Calendar.getInstance().getTime();
			Date startDate = TimeUtil.stringToDate(entty.getdateline());
			holder.gift_item_dateline.setText(TimeUtil.twoDateDistance1(
					startDate, nowDate));

			return convertView;
		}

		/**
		 * The early return skips a redundant full rebind when the layout pass produces the same
		 * height again. Otherwise new layout params are built and every row is redrawn.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		class ViewHolder {

			TextView gift_item_money;
			TextView gift_item_name;
			TextView gift_item_username;
			TextView gift_item_loyalty;
			TextView gift_item_dateline;
			TextView tvView;
			ScaleImageView imageView;
			RelativeLayout rlGift;
			LinearLayout gift_item_ll;
		}
	}

	/**
	 * Asks for type 1 (sent) records. The server hash, the logged-in uid and the viewed puid go in
	 * as query parameters.
	 */
	private void geneItems1() {
		CallWebApi wApi = new CallWebApi(mApplication, "giftGold", "myGift");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		wApi.putParams("type", "1");
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack1());
	}

	private void geneItems2() {
		CallWebApi wApi = new CallWebApi(mApplication, "giftGold", "myGift");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);
		wApi.putParams("type", "2");
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack2());
	}

	/**
	 * Only the button being checked acts; the unchecked partner's call is ignored. This way each
	 * tab switch sets mType and visibility exactly once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		if(isChecked){
			switch(buttonView.getId()){		
			//礼物送出记录
			case R.id.songchulist_radiobtn:
				mType = 1;
				 mAdapterView1.setVisibility(View.VISIBLE);
				 mAdapterView2.setVisibility(View.GONE);
				break;
			//礼物收到记录
			case R.id.shoudaolist_radiobtn:
				mType = 2;
				 mAdapterView1.setVisibility(View.GONE);
				 mAdapterView2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private void onLoad() {
	}

	private void initViews() {
		mBackBtn = (ImageButton) this.findViewById(R.id.btn_baseinfo_back);
	}

	private void initEvents() {
		mBackBtn.setOnClickListener(this);
	}

	private void init() {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Only the back button is registered with this listener, in initEvents; it closes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baseinfo_back:
			finish();
			break;
		default:
			break;
		}
	}
}

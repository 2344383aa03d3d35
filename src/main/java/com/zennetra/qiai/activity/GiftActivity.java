/*
 * Shows a grid of gifts from the application's cached gift list and lets the user confirm one in a
 * dialog. On confirmation it sends a "giveGift" web request from the current user to the recipient
 * named in the launching intent. The response callback stores the new gold and silver balances on
 * the application and in two static TextViews, then broadcasts the change. It then either returns
 * the gift picture and name to the caller with result code 26, or stores a local message and
 * finishes. Column width is measured after layout and fed to the adapter as item height.
 */
package com.zennetra.qiai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseGiftIsokDialog;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.GiftEntity;
import com.zennetra.qiai.fragment.LMsgList;
import com.zennetra.qiai.fragmentinterface.GiftListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.view.GListView;
import com.zennetra.qiai.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements
		GListView.IXListViewListener, GiftListItemClickListener {

	private GListView mAdapterView = null;
	private GiftAdapter mAdapter = null;

	private String toUsername;
	private String toUserUid;
	private int mSex;
	private String mUid;
	private String toThis = "";
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * Static, so these point at the views of the most recently created instance; GiveGiftAjaxBack
	 * writes the balances returned by the server into them.
	 */
	public static TextView user_jb_num;
	public static TextView user_yb_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);

		mApplication.addActivity(this);

		// toUsername only appears in the confirmation text, while toUserUid is sent as "puid" and
		// passed to the local message insert.
		this.toUsername = getIntent().getStringExtra("toUsername");
		this.toUserUid = getIntent().getStringExtra("toUserUid");
		// toThis equal to "Chatactivity" switches back and success handling to returning result 26
		// instead of writing a local message.
		this.toThis = getIntent().getStringExtra("toThis");
		this.mSex = mApplication.Sex();
		this.mUid = mApplication.UserID();
		initViews();
		initEvents();

		init();

		mApplication.addActivity(this);

	}

	/*
	 * 初始化控件
	 */
	private void initViews() {

		mAdapterView = (GListView) findViewById(R.id.pListView);
		user_jb_num = (TextView) findViewById(R.id.user_jb_num);

		user_yb_num = (TextView) findViewById(R.id.user_yb_num);
		user_jb_num.setText(String.valueOf(mApplication.mGold));
		user_yb_num.setText(String.valueOf(mApplication.mSilver));

	}

	/*
	 * 初始化动作
	 */
	private void initEvents() {

	}

	/*
	 * 初始化数据
	 */
	private void init() {

		// Paging and pull-to-refresh are off because the adapter is fed directly from
		// mApplication.mGiftListData rather than loaded page by page.
		mAdapterView.setPullLoadEnable(false);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setXListViewListener(this);
		// The activity is passed twice: once as the click listener, once as the Context used for
		// inflation and image loading.
		mAdapter = new GiftAdapter(this, this, mAdapterView, mApplication,
				mApplication.mGiftListData);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_giftnail_spacing);
		mAdapterView.setAdapter(mAdapter);

		mAdapterView.stopRefresh();
		final ViewTreeObserver observer = mAdapterView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@TargetApi(6)
			@Override
			public void onGlobalLayout() {
				// The division is integer division, so Math.floor receives an already truncated
				// value; for example, width 720 with thumb 200 and spacing 20 gives 720 / 220 = 3
				// columns.
				final int numColumns = (int) Math.floor(mAdapterView
						.getWidth()
						/ (mImageThumbSize + mImageThumbSpacing));
				// Zero columns happens before the view is measured or when it is narrower than one
				// thumb plus spacing; the listener then stays registered and retries on the next
				// layout pass.
				if (numColumns > 0) {
					// Continuing the example, 720 / 3 - 20 = 220, so setItemHeight receives 220 +
					// 230 = 450.
					final int columnWidth = (mAdapterView.getWidth() / numColumns)
							- mImageThumbSpacing;
					mAdapter.setItemHeight(columnWidth + 230);
					mAdapterView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Load-more stays disabled even if it is triggered, since the whole list is already in
		// memory.
		mAdapterView.setPullLoadEnable(false);
	}

	public void btnbackClick(View v) {

		// When opened from the chat screen, result 26 is set with empty gift extras, so the caller
		// can tell that no gift was sent.
		if (toThis.equals("Chatactivity")) {
			Intent intent = new Intent(GiftActivity.this, ChatActivity.class);

			intent.putExtra("giftpic", "");
			intent.putExtra("giftname", "");
			setResult(26, intent);
			defaultFinish();
		}

		defaultFinish();
	}

	public void btnpayClick(View v) {
		Intent gIntentas = new Intent(this, PayWebViewActivity.class);
		// Opens the payment page at the URL held on the application so the user can top up gold.
		gIntentas.putExtra("PayUrl", mApplication.mPayGoldurl);
		startActivity(gIntentas);

	}

	@Override
	public void onItemClick(int position, View convertView,
			final GiftEntity mOneItem) {
		String id = "";
		String name = "";
		String Msg = "";
		int integral = 0;
		String Xiaofei = "";
		String Url = "";
		int price = 0;

		// A currencytype of 1 prices the gift in gold; any other value prices it in silver,
		// matching the labels the adapter shows.
		int currencytype = 1;

		id = mOneItem.getid();
		name = mOneItem.getname();
		Url = mOneItem.getimgurl();
		integral = mOneItem.getintegral();
		price = mOneItem.getprice();
		mOneItem.gettype();
		currencytype = mOneItem.getcurrencytype();
		// Msg is HTML that highlights the recipient name and the points gained in red.
		Msg = "赠送给 <font color=\"red\">" + toUsername + "</font> 的礼物" + "“ "
				+ name + "” 将会增加" + "TA的 <font color=\"red\">" + integral
				+ "</font> 积分";
		if (currencytype == 1) {
			Xiaofei = price + "金币";
		} else {
			Xiaofei = price + "银币";
		}
		// A final copy is needed so the anonymous confirm listener can capture the gift id.
		final String id1 = id;
		try {
			// The dialog gets the current gold and silver balances, the price label, the message
			// and the gift image URL; if getDialog returns null, nothing is shown.
			BaseGiftIsokDialog mDialog = BaseGiftIsokDialog
					.getDialog(
							this,
							String.valueOf(mApplication.mGold),
							String.valueOf(mApplication.mSilver),
							Xiaofei,
							Msg,
							Url,
							"赠送",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String url = "";
									FinalHttp fh = new FinalHttp();
									fh.configTimeout(60000); // 请求超时时间
									fh.configRequestExecutionRetryCount(2);

									// Builds a GET URL for module "giftGold", action "giveGift",
									// carrying the session hash, sender uid, recipient puid and
									// gift id.
									CallWebApi wApi = new CallWebApi(
											mApplication, "giftGold", "giveGift");
									wApi.putParams("hash", mApplication.mHash);
									wApi.putParams("uid", mUid);
									wApi.putParams("puid", toUserUid);
									wApi.putParams("giftid", id1);
									url = wApi.buildGetCallUrl();

									// The request runs asynchronously on the shared
									// MainApplication.fh client, so the dialog closes at once and
									// the outcome arrives later in GiveGiftAjaxBack.
									MainApplication.fh.get(url, new GiveGiftAjaxBack());

									dialog.dismiss();
								}
							},

							"取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});

			if (mDialog != null)
				mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds each GiftEntity to a gift_griditem cell and forwards taps on the cell's LinearLayout
	 * to the activity's onItemClick.
	 */
	private class GiftAdapter extends BaseObjectListAdapter {
		private final Context mContext;
		private int mItemHeight = 0;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private GiftListItemClickListener mListener;
		private MainApplication ma;

		class ViewHolder {
			TextView tvView, gift_item_money, gift_item_name, gift_item_loyalty;
			RelativeLayout rlGift;
			LinearLayout gift_item_ll;
			ScaleImageView imageView;
		}

		/**
		 * Captures position, view and entity at bind time; getView attaches a fresh one on every
		 * bind, so a recycled cell reports the item it currently shows.
		 */
		class thisListItemClickListener implements View.OnClickListener {
			private GiftEntity mOneItem;
			private int mPosition;
			private View mConvertView;

			public thisListItemClickListener(int position, View convertView,
					GiftEntity oneItem) {
				this.mPosition = position;
				this.mConvertView = convertView;
				this.mOneItem = oneItem;
			}

			@Override
			public void onClick(View v) {
				GiftAdapter.this.mListener.onItemClick(this.mPosition, this.mConvertView,
						this.mOneItem);

			}
		}

		public GiftAdapter(GiftListItemClickListener l, Context context,
				GListView gListView, MainApplication mapplication,
				List<? extends Entity> objList) {
			super(mapplication, context, objList);
			this.mContext = context;
			this.ma = mapplication;
			this.mListener = l;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder = null;
			// Cells are inflated once and their child views cached in a ViewHolder stored as the
			// tag; recycled cells reuse the holder.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gift_griditem, container, false);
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GiftEntity entty = (GiftEntity) getItem(position);

			// The placeholder is set before Picasso loads so a recycled cell never shows the
			// previous gift's image; failed loads show the error drawable.
			holder.imageView.setImageResource(R.drawable.empty_photo);

			Picasso.with(mContext).load(entty.getimgurl())
					.error(R.drawable.eroor_img1).into(holder.imageView);

			if (entty.getcurrencytype() == 1) {
				holder.gift_item_money.setText(entty.getprice() + "金币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_yellow);
			} else {
				holder.gift_item_money.setText(entty.getprice() + "银币");
				holder.gift_item_money.setBackgroundResource(R.drawable.gift_bg_silver);
			}

			// Type 1 gifts get a red "(特效)" suffix rendered through Html.fromHtml; other types
			// show the plain name.
			if (entty.gettype() == 1) {
				holder.gift_item_name
						.setText(Html
								.fromHtml(entty.getname() + "<font color=red>(特效)</font>"));
			} else {
				holder.gift_item_name.setText(entty.getname());
			}

			holder.gift_item_loyalty.setText(entty.getintegral() + "积分");

			holder.gift_item_ll
					.setOnClickListener(new thisListItemClickListener(
							position, convertView, entty));

			return convertView;
		}

		public void setItemHeight(int height) {
			// Returning early when the height is unchanged avoids a needless notifyDataSetChanged
			// redraw of every cell.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, mItemHeight);
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows a loading dialog when the request starts; both onSuccess and onFailure dismiss it
	 * before reporting the result with a toast.
	 */
	private class GiveGiftAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			showLoadingDialog("赠送中..");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {

				try {
					JSONObject jsonObject = new JSONObject(
							json.toString());

					// A missing or non-boolean "status" throws JSONException and ends in the
					// parse-error toast; a false status shows the server's "error" text.
					Boolean Status = jsonObject.getBoolean("status");

					if (Status) {
						showLongToast("赠送成功");
						// The response's gold and silver replace the cached balances and the
						// displayed numbers, and a "ME_GOLDSLIVERRECEIVED_ACTION" broadcast
						// announces the change.
						mApplication.mGold = jsonObject.getInt("gold");
						mApplication.mSilver = jsonObject.getInt("silver");
						user_jb_num.setText((jsonObject.getInt("gold") + ""));
						user_yb_num.setText((jsonObject.getInt("silver") + ""));
						Intent balanceIntent = new Intent(
								"ME_GOLDSLIVERRECEIVED_ACTION");
						mApplication.sendBroadcast(balanceIntent);
						if (toThis.equals("Chatactivity")) {
							Intent intent = new Intent(GiftActivity.this,
									ChatActivity.class);

							// Returns the server's gift file path and name to the chat screen
							// under result code 26.
							intent.putExtra("giftpic",
									jsonObject.getString("filepath"));
							intent.putExtra("giftname",
									jsonObject.getString("giftname"));
							setResult(26, intent);
							defaultFinish();
						} else {
							// Current time in whole seconds, stored as the message timestamp.
							String ts = System.currentTimeMillis() / 1000
									+ "";

							// Without a chat caller, the gift is recorded as a local message
							// carrying the returned file path and gift name; geneItems is then
							// called on the LMsgList instance before finishing.
							dbDataOperation.insertToMsg("", toUserUid, mUid,
									6,
									1, ts, 1,
									jsonObject.getString("filepath"), 0,
									jsonObject.getString("giftname"), 1, 1, 1,
									0L, "", "", 0, 0, 1);
							LMsgList.getInstance().geneItems();
							defaultFinish();

						}

					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误：赠送失败");
				}

			} else
				showLongToast("json is null：赠送失败");

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Covers network or HTTP failures, including after the retries configured on the
			// shared client.
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("连接失败");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is handled here, mirroring btnbackClick; returning true
		// stops the default back handling from also running.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode ) {
			if (toThis.equals("Chatactivity")) {
				Intent intent = new Intent(GiftActivity.this, ChatActivity.class);
				intent.putExtra("giftpic", "");
				intent.putExtra("giftname", "");
				setResult(26, intent);
				defaultFinish();
			}
			defaultFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

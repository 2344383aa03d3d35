/*
 * Shows a paged list of videos fetched from a web API and opens a video screen when an item's
 * image or icon is tapped. onCreateView builds the list and an adapter over the shared mFLListData
 * and requests page 1. Refresh and load-more both go through AddItemToContainer, which stores its
 * mode in mType. The single GetListAjaxBack callback reads mType when the reply arrives, so a
 * reply is handled in the mode of the latest request. Each successful reply also registers a
 * layout listener that derives the item height from the list width and hands it to the adapter,
 * which then rebinds its rows.
 */
package com.zennetra.qiai.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.UserInfoActivity;
import com.zennetra.qiai.activity.UserVideoActivity;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.MovingEntity;
import com.zennetra.qiai.bean.TopItemEntity;
import com.zennetra.qiai.fragmentinterface.TopListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.Utils;
import com.zennetra.qiai.view.FlippingLoadingDialog;
import com.zennetra.qiai.view.PListView;
import com.zennetra.qiai.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFlList extends BaseFragment implements View.OnClickListener,
		PListView.IXListViewListener,TopListItemClickListener {

	protected FlippingLoadingDialog mLoadingDialog;
	private PListView mFLAdapterView = null;
	/**
	 * Created in onCreateView; the reply callback later resizes its rows through setItemHeight.
	 */
	private StaggeredFLAdapter mFLAdapter = null;
	private View mFLView;
	/**
	 * Page number sent with the next request. It is raised by onLoadMore, reset to 1 by onRefresh
	 * and by a successful replace-mode reply, and lowered again by onFailure.
	 */
	private int currentPage = 1;
	private String mUid = "";
	public static AlertDialog dlg;
	private int mSex = -1;
	/**
	 * While 1, onStart shows the loading dialog. The first successful reply sets it to 2, so later
	 * requests load without the dialog.
	 */
	private int Uppage = 1;
	/**
	 * Mode of the latest request: 1 replaces the list with the reply and 2 appends to it. The
	 * callback reads it, not the request.
	 */
	private int mType = 1;
	/**
	 * Thumbnail size and spacing in pixels, read from dimension resources and used to work out how
	 * many columns fit the list width.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	/**
	 * Binds MovingEntity items from the shared list to video_griditem rows. The image height
	 * follows mItemHeight, which stays 0 until setItemHeight is first called with a measured
	 * value.
	 */
	private class StaggeredFLAdapter extends BaseObjectListAdapter {

		private final Context mContext;
		private int mItemHeight;
		private PListView mListView;
		private MainApplication ma;
		/**
		 * Shared by every bound image. setItemHeight replaces it rather than changing it, so the
		 * height check in getView can tell stale rows apart.
		 */
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public StaggeredFLAdapter(Context context, PListView listView,
				MainApplication application, List<? extends Entity> datas) {
			super(application, context, datas);
			mContext = context;
			mItemHeight = 0;
			ma = application;
			mListView = listView;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Inflates a row and caches its views in a ViewHolder only when convertView is null;
		 * recycled rows reuse the holder from their tag. Every call rebinds the texts, the image
		 * and both click listeners, so no state from a recycled row's earlier item remains.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup container) {
			View ret = null;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				ret = LayoutInflater.from(mContext).inflate(
						R.layout.video_griditem, container, false);
				holder.imageView = (ScaleImageView) ret
						.findViewById(R.id.imageView);
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
				holder.icon = (ImageView) ret.findViewById(R.id.video_icon);
				holder.tvCity = (TextView) ret
						.findViewById(R.id.chatting_city_iv);
				holder.video_data_area = (LinearLayout) ret
						.findViewById(R.id.video_data_area);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.chatting_videonum = (TextView) ret
						.findViewById(R.id.chatting_videonum);
				ret.setTag(holder);
			} else {
				ret = convertView;
				holder = (ViewHolder) ret.getTag();
			}
			// A recycled row may still carry the params from before the last setItemHeight;
			// reapplying them brings it to the current height.
			if (holder.imageView.getLayoutParams().height != mItemHeight) {
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
			}
			holder.icon.setVisibility(View.VISIBLE);

			final MovingEntity entty = (MovingEntity) getItem(position);
			holder.chatting_videonum.setText(entty.getPhotoNum() + "播放");
			holder.tvCity.setText(entty.getContent());
			// The placeholder is set before Picasso loads the URL, so a recycled row does not keep
			// showing the previous item's picture while the new one loads.
			holder.imageView.setImageResource(R.drawable.empty_photo);
			Picasso.with(mContext).load(entty.getAvatarUrl())
					.into(holder.imageView);
			holder.chatting_videonum.getBackground().setAlpha(110);
			holder.imageView.setClickable(true);
			// The listener captures this position's entity, so a tap opens the item the row
			// currently shows.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserVideoActivity.class);
					intent.putExtra("Uid", entty.getUid());
					intent.putExtra("City", entty.getCity());
					intent.putExtra("View", entty.getPhotoNum());
					intent.putExtra("Avatar", entty.getIsvip());
					intent.putExtra("Nickname", entty.getNickname());
					intent.putExtra("Content", entty.getContent());
					intent.putExtra("Cover", entty.getAvatarUrl());
					intent.putExtra("Vid", entty.getTips());
					mContext.startActivity(intent);
				}
			});
			holder.icon.setClickable(true);
			// The icon launches the same screen with the same extras as the image.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserVideoActivity.class);
					intent.putExtra("Uid", entty.getUid());
					intent.putExtra("City", entty.getCity());
					intent.putExtra("View", entty.getPhotoNum());
					intent.putExtra("Avatar", entty.getIsvip());
					intent.putExtra("Nickname", entty.getNickname());
					intent.putExtra("Content", entty.getContent());
					intent.putExtra("Cover", entty.getAvatarUrl());
					intent.putExtra("Vid", entty.getTips());
					mContext.startActivity(intent);
				}
			});
			holder.video_data_area.setVisibility(View.VISIBLE);

			return ret;
		}

		/**
		 * Returns early when the height is unchanged, so a repeat layout pass with the same width
		 * does not rebind the list. Otherwise it makes new params at that height and calls
		 * notifyDataSetChanged; getView then applies them to each row.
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
			TextView tvView;
			TextView tvCity;
			ImageView icon;
			ScaleImageView imageView;
			LinearLayout video_data_area;
			TextView chatting_videonum;

		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mApplication is read here because onCreateView and every request use it for the user id,
		// the hash and the HTTP client.
		mApplication = (MainApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mFLView = inflater.inflate(R.layout.fragment_video_fl_list, container,
				false);
		mFLAdapterView = (PListView) mFLView.findViewById(R.id.pListView1);
		// Pull gestures stay off until the first successful reply enables them.
		mFLAdapterView.setPullLoadEnable(false);
		mFLAdapterView.setPullRefreshEnable(false);
		mFLAdapterView.setXListViewListener(this);
		mFLAdapter = new StaggeredFLAdapter(getActivity(), mFLAdapterView,
				mApplication, mFLListData);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		mFLAdapterView.setAdapter(mFLAdapter);
		// The first load uses mode 2 (append) with page 1. The list is still empty, so nothing is
		// dropped, and the reply handler does not reset the page.
		AddItemToContainer(currentPage, 2);
		return mFLView;
	}

	public void onDestroy() {
		super.onDestroy();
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

	/**
	 * A null message keeps the dialog's current text.
	 */
	protected void showLoadingDialog(String msg) {
		if (msg != null)
			mLoadingDialog.setText(msg);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	/**
	 * Builds a GET URL for the videoGold/videoListOrder call with the hash, user id, a fixed type
	 * of 3 and the page number. It fires the request asynchronously; the reply reaches the shared
	 * GetListAjaxBack.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		mType = type;
		CallWebApi wApi = new CallWebApi(mApplication, "videoGold",
				"videoListOrder");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("type", "3");
		wApi.putParams("page", String.valueOf(pageindex));
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	private class GetListAjaxBack extends AjaxCallBack {

		/**
		 * Expects a JSON object with a boolean status. When status is true, data is an array of
		 * objects, and every element must carry all eight string keys. A missing key throws
		 * JSONException, which clears the whole list.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String strResult = t.toString();
			try {
				if (strResult != null) {
					JSONObject jsStatus = new JSONObject(strResult.toString());
					boolean status = jsStatus.getBoolean("status");
					if (status) {
						mFLAdapterView.setPullLoadEnable(true);
						mFLAdapterView.setPullRefreshEnable(true);
						JSONObject jsMainResult = new JSONObject(strResult);
						JSONArray joMyMemberArr = jsMainResult
								.getJSONArray("data");
						// A refresh discards the items already shown before the new page is added.
						if (mType == 1) {
							currentPage = 1;
							mFLListData.clear();
						}
						Uppage = 2;
						for (int i = 0; i < joMyMemberArr.length(); i++) {
							JSONObject resultobject = joMyMemberArr
									.getJSONObject(i);
							String nickname = resultobject
									.getString("username");
							String uid = resultobject.getString("uid");
							String cover = resultobject.getString("cover");
							String descriBean = resultobject
									.getString("description");
							String view = resultobject.getString("view");
							String vid = resultobject.getString("vid");
							String city = resultobject.getString("city");
							String avatar = resultobject.getString("avatar");
							MovingEntity entty = new MovingEntity(uid,
									nickname, cover, avatar, city, "", "", "",
									view, vid, descriBean, "", "", 1);
							mFLListData.add(entty);
						}
						if (mType == 1) {
							mFLAdapter.notifyDataSetChanged();
							mFLAdapterView.stopRefresh();
						} else if (mType == 2) {
							mFLAdapterView.stopLoadMore();
							mFLAdapter.notifyDataSetChanged();
						}
						// Size grid items from the list width once it has been laid out
						mFLAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									@TargetApi(6)
									public void onGlobalLayout() {
										// Integer division already truncates, so floor changes
										// nothing. For example, a width of 1080 with a thumb size
										// of 300 and a spacing of 10 gives 1080/310 = 3 columns, a
										// column width of 1080/3 − 10 = 350, and an item height of
										// 350 + 160 = 510.
										final int numColumns = (int) Math.floor(mFLAdapterView
												.getWidth()
												/ (mImageThumbSize + mImageThumbSpacing));
										// A width of 0 before layout gives 0 columns. The listener
										// then stays registered and tries again on the next layout
										// pass.
										if (numColumns > 0) {
											final int columnWidth = (mFLAdapterView
													.getWidth() / numColumns)
													- mImageThumbSpacing;
											mFLAdapter.setItemHeight(columnWidth
													+ 160);
											// The listener removes itself once a height has been
											// set, so the sizing runs a single time per
											// registration.
											if (Utils.hasJellyBean()) {
												mFLAdapterView.getViewTreeObserver()
														.removeGlobalOnLayoutListener(
																this);
											} else {
												mFLAdapterView.getViewTreeObserver()
														.removeGlobalOnLayoutListener(
																this);
											}
										}
									}
								});
					} else {
						// When the server reports failure, load-more is turned off and the error
						// text from the reply is shown.
						mFLAdapterView.setPullLoadEnable(false);
						showLongToast(jsStatus.getString("error"));
						mFLAdapterView.stopRefresh();
						mFLAdapterView.stopLoadMore();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				dismissLoadingDialog();
				mFLListData.clear();
				mFLAdapter.notifyDataSetChanged();
				mFLAdapterView.stopRefresh();
				mFLAdapterView.stopLoadMore();
				showLongToast("json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			// onLoadMore advanced the page before the request, so a failed load-more steps it back
			// and the next attempt asks for the same page. The check keeps the page at 1 or above.
			if (currentPage > 1) {
				currentPage = currentPage - 1;
			}
			mFLAdapterView.stopRefresh();
			mFLAdapterView.stopLoadMore();
			showLongToast("获取数据连接失败");
		}

		@Override
		public void onStart() {
			// onStart does not call the superclass before showing the dialog.
			if (Uppage == 1) {
				showLoadingDialog("数据加载中..");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Field initializers run before onCreateView, so this list exists by the time the adapter is
	 * built over it.
	 */
	private ArrayList<MovingEntity> mFLListData = new ArrayList<MovingEntity>();

	/**
	 * Opens UserInfoActivity for the tapped entry, passing only its id as UserUid.
	 */
	@Override
	public void onItemClick(int index, View view, View tvMember, TopItemEntity ent_item) {
		{
			String UserUid = ent_item.getYh_id();
			String UserNick = ent_item.getNiki_name();
			String UserAvatarUrl = ent_item.getAvatar_url();
			String UserRank = ent_item.getRank_index();
			Intent it = new Intent(getActivity(), UserInfoActivity.class);
			it.putExtra("UserUid", UserUid);
			startActivity(it);
		}
	}

	/**
	 * Pull-to-refresh asks for page 1 in replace mode.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		AddItemToContainer(currentPage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and the reply appends to the existing items. A
		// failed request gives the page back.
		currentPage = currentPage + 1;
		AddItemToContainer(currentPage, 2);
	}

}

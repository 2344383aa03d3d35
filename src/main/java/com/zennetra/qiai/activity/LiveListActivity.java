/*
 * Shows a scrolling list of live rooms fetched page by page from a remote list service, with
 * pull-to-refresh and load-more on the PListView. onCreate sets up the adapter and sends the first
 * request. onRefresh and onLoadMore change currentPage and then call AddItemToContainer, whose
 * GetListAjaxBack callback parses roomList, keeps only entries with sex 0 and a positive
 * recordtype, and either replaces or appends to mListData, which LiveAdapter displays. mType is
 * shared between the request and its asynchronous callback, so a response is handled according to
 * the mode of the most recent request. Tapping a room opens the stream for VIP users and otherwise
 * offers a purchase dialog through btnPay.
 */
package com.zennetra.qiai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseIsokDialog;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.LivelistEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CircleTransform;
import com.zennetra.qiai.util.MD5;
import com.zennetra.qiai.util.TimeUtil;
import com.zennetra.qiai.util.Utils;
import com.zennetra.qiai.view.PListView;
import com.zennetra.qiai.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListActivity extends BaseActivity implements View.OnClickListener, PListView.IXListViewListener {
    private PListView mAdapterView = null;
    private LiveAdapter mAdapter = null;
    private int currentPage = 1;
    private String mUid = "";
    private int mSex = -1;
    /**
     * Written by AddItemToContainer and read back in GetListAjaxBack.onSuccess to decide between
     * replacing and appending.
     */
    private int mType = 1; // 1下拉 2上拉
    private LinearLayout ll_left_action;
    private ImageButton mBackBtn;
    private ArrayList<LivelistEntity> mListData = new ArrayList<LivelistEntity>();
    /**
     * Starts at 1 so the loading dialog appears only for the first request; the first successful
     * non-empty response sets it to 2.
     */
    private int Uppage = 1;
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    public int channel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livelist);
        mApplication.addActivity(this);
        getPackageName();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Read from the application's manifest meta-data; a value above 1000 changes the
            // wording of the purchase prompt in the adapter's click handler.
            channel = appInfo.metaData.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAdapterView = (PListView) findViewById(R.id.pListView);
        // Both pull gestures stay off until a response returns at least one room.
        mAdapterView.setPullLoadEnable(false);
        mAdapterView.setPullRefreshEnable(false);
        mAdapterView.setXListViewListener(this);
        mAdapter = new LiveAdapter(LiveListActivity.this, mAdapterView, mApplication, mListData);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mUid = mApplication.UserID();
        mSex = mApplication.Sex();
        mAdapterView.setAdapter(mAdapter);
        // The first load uses mode 2, so page 1 is appended to the empty list rather than clearing
        // it.
        AddItemToContainer(currentPage, 2);
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
        ll_left_action = (LinearLayout) findViewById(R.id.ll_left_action);
    }

    protected void initEvents() {
        mBackBtn.setOnClickListener(this);
        ll_left_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_left_action:
            finish();
            break;
        case R.id.btn_baseinfo_back:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Builds a signed request URL for one page of 10 rooms and starts it asynchronously. The page
     * number comes from currentPage, which onRefresh and onLoadMore set before calling.
     */
    private void AddItemToContainer(int pageindex, int type) {
        mType = type;
        String getLiveKey = "YOUR_LIVE_KEY";
        String coopsrc = "YOUR_COOP_SRC";
        String tm = TimeUtil.getTimechuo();
        // The flag parameter is the MD5 of coopsrc, the timestamp and the key joined in that
        // order, and the same tm goes into the query.
        String md5 = MD5.getMd5Value(coopsrc+tm+getLiveKey);
        String callUrl = getString(R.string.str_getlive_url) + "getLiveList.php?act=livelist&tm="+tm+"&coopsrc=YOUR_COOP_SRC&flag="+md5+"&limit=10&page="
                + currentPage;
        MainApplication.fh.get(callUrl, new GetListAjaxBack());
    }

    private class GetListAjaxBack extends AjaxCallBack {
        @Override
        public void onStart() {
            // Uppage becomes 2 after the first good response, so later refreshes and page loads
            // run without the dialog.
            if (Uppage == 1) {
                showLoadingDialog("数据加载中..");
            }
        }

        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            dismissLoadingDialog();
            String json = t.toString();
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // A missing roomList key throws JSONException, which the catch below handles
                    // by stopping both pull indicators.
                    JSONArray array = new JSONObject(json).getJSONArray("roomList");
                    if (array.length() > 0) {
                        mAdapterView.setPullLoadEnable(true);
                        mAdapterView.setPullRefreshEnable(true);
                        // A refresh discards the old rows before the new page is added, while mode
                        // 2 appends to the existing rows.
                        if (mType == 1) {
                            // 下拉
                            currentPage = 1;
                            mListData.clear();
                        }
                        Uppage = 2;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultobject = array.getJSONObject(i);
                            int sex = resultobject.getInt("sex");
                            final int recordtype = resultobject.getInt("recordtype");
                            // Rooms whose sex is not 0 or whose recordtype is 0 or less are
                            // skipped. A page whose rooms are all filtered out still counts as
                            // non-empty for the pull settings.
                            if (sex == 0 && recordtype > 0) {
                                final String rid = resultobject.getString("rid");
                                String uid = resultobject.getString("uid");
                                // Removes a fixed suffix from the display name, wherever it
                                // appears.
                                final String username = resultobject.getString("username").replace("-六间房秀场","");
                                String pospic = resultobject.getString("pospic");
                                String linkm = resultobject.getString("linkm");
                                String avatar = resultobject.getString("avatar");
                                String time = resultobject.getString("time");
                                String count = resultobject.getString("count");
                                String wealthrank = resultobject.getString("wealthrank");
                                String cate_name = resultobject.getString("cate_name");
                                String cate_id = resultobject.getString("cate_id");
                                String tagid = resultobject.getString("tagid");
                                LivelistEntity entty = new LivelistEntity(rid, uid , username, sex,  pospic, linkm,  avatar, time,
                                         count,  wealthrank,  cate_name,  cate_id, tagid,  recordtype);
                                mListData.add(entty);
                            }
                        }

                        // Ends whichever pull indicator matches the request mode after the adapter
                        // sees the new data.
                        if (mType == 1) {
                            mAdapter.notifyDataSetChanged();
                            mAdapterView.stopRefresh();
                        } else if (mType == 2) {
                            mAdapterView.stopLoadMore();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Column width depends on the list's measured width, so it is computed
                        // after layout. A new listener is registered on each non-empty response.
                        mAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @TargetApi(6)
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {

                                // Integer division already truncates. Example: width 1080,
                                // thumbnail 300 and spacing 20 give 1080/320 = 3 columns.
                                final int numColumns = (int) Math.floor(mAdapterView.getWidth()
                                        / (mImageThumbSize + mImageThumbSpacing));

                                // Before layout the width is 0, so no columns fit and the listener
                                // stays registered until a later layout pass.
                                if (numColumns > 0) {
                                    final int columnWidth = (mAdapterView.getWidth() / numColumns)
                                            - mImageThumbSpacing;
                                    // Continuing the example, 1080/3 - 20 = 340, so the item
                                    // height is set to 500. The extra 160 pixels leave room below
                                    // the image.
                                    mAdapter.setItemHeight(columnWidth + 160);
                                    // Both branches remove this listener once the height is set,
                                    // so it runs only until the first layout with a usable width.
                                    if (Utils.hasJellyBean()) {
                                        mAdapterView.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    } else {
                                        mAdapterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            }
                        });
                    } else {
                        // An empty roomList turns off load-more and shows the server's error
                        // field. If that field is missing, getString throws and the catch stops
                        // both indicators.
                        mAdapterView.setPullLoadEnable(false);
                        showLongToast(jsonObject.getString("error"));
                        mAdapterView.stopLoadMore();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON the list keeps its old rows and currentPage is not rolled
                // back.
                mAdapterView.stopRefresh();
                mAdapterView.stopLoadMore();
            }

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showShortToast("连接失败");
            dismissLoadingDialog();
            mAdapterView.stopRefresh();
            mAdapterView.stopLoadMore();
            // Undoes the increment made by onLoadMore, so the next load-more asks for the same
            // page again. The page never drops below 1.
            if (currentPage > 1) {
                currentPage--;
            }
        }

    }

    public void btnbackClick(View v) {
        defaultFinish();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the list in the callback.
        currentPage = 1;
        AddItemToContainer(currentPage, 1);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request is sent. onFailure moves it back if the connection fails.
        currentPage++;
        AddItemToContainer(currentPage, 2);
    }

    // 适配器
    private class LiveAdapter extends BaseObjectListAdapter {
        /**
         * Kept separately from the base class so views can be inflated and activities started from
         * getView.
         */
        private final Context mContext;
        private PListView mListView;
        private MainApplication ma;
        private RelativeLayout.LayoutParams mImageViewLayoutParams;
        /**
         * 0 until setItemHeight runs after the first layout pass.
         */
        private int mItemHeight = 0;

        public LiveAdapter(Context context, PListView plistview, MainApplication application, List<? extends Entity> data) {
            super(application, context, data);
            this.mContext = context;
            this.ma = application;
            this.mListView = plistview;
            // One LayoutParams instance is shared by every row's image. setItemHeight replaces it
            // rather than changing it.
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Uses the usual holder pattern: a new row is inflated once and tagged, and recycled
            // rows reuse their looked-up child views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.live_griditem, parent, false);
                holder.imageView = (ScaleImageView) convertView.findViewById(R.id.imageView);
                holder.imageView.setLayoutParams(mImageViewLayoutParams);
                holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
                holder.tvCity = (TextView) convertView.findViewById(R.id.chatting_city_iv);
                holder.tvWealthrank = (TextView) convertView.findViewById(R.id.chatting_videoliv);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.chatting_videonum = (TextView) convertView.findViewById(R.id.chatting_videonum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still carry the params from before the last height change, so it
            // is given the current shared instance.
            if (holder.imageView.getLayoutParams().height != this.mItemHeight) {
                holder.imageView.setLayoutParams(mImageViewLayoutParams);
            }
            final LivelistEntity entty = (LivelistEntity) getItem(position);
            holder.chatting_videonum.setText(entty.getcount() + "观看");
            holder.tvCity.setText(entty.getusername());
            // Clears a recycled row's old picture before Picasso loads the new one, so the wrong
            // thumbnail never shows while loading.
            holder.imageView.setImageResource(R.drawable.empty_photo);
            // 使用Picasso加载图片
            Picasso.with(mContext).load(entty.getpospic()).into(holder.imageView);

            // Alpha runs from 0 to 255, so 110 makes the viewer-count background partly
            // transparent.
            holder.chatting_videonum.getBackground().setAlpha(110);// 0全透明 255不透明

            holder.imageView.setClickable(true);

            holder.tvWealthrank.setText(entty.getwealthrank() + "级");
            Picasso.with(mContext).load(entty.getavatar()).transform(new CircleTransform()).into(holder.icon);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any positive mVip value opens the stream page with the room link plus a src
                    // query parameter.
                    if (MainApplication.mVip > 0) {
                        // Vip用户可观看
                        Intent intent = new Intent(mContext, LiveWebViewActivity.class);
                        intent.putExtra("Url", entty.getlinkm()+"?src=YOUR_SRC_ID");
                        intent.putExtra("username", entty.getusername());
                        mContext.startActivity(intent);
                    } else {
                        // Only the prompt text depends on the channel, and both branches pass the
                        // same payment URL.
                        if (channel > 1000) {
                            btnPay("升级vip即可观看美女激情在线直播",
                                    MainApplication.mPayVipurl);
                        } else {
                            btnPay("升级vip即可观看美女在线直播",
                                    MainApplication.mPayVipurl);
                        }

                    }
                }
            });
            return convertView;
        }

        /**
         * 调节图片的高度
         * 
         * @param height
         */
        public void setItemHeight(int height) {
            // Skipping an unchanged height avoids rebuilding params and redrawing the list on
            // every layout callback.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            // The new params use the height taken from the column-width calculation.
            // notifyDataSetChanged makes getView apply them to visible rows.
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView icon;
            TextView tvCity;
            TextView tvView;
            TextView tvWealthrank;
            TextView chatting_videonum;
            ScaleImageView imageView;
        }
    }
    /**
     * Shows a two-button dialog: the buy button opens the payment page with the given URL, and
     * both buttons dismiss it. Any exception while building or showing the dialog is caught and
     * only printed.
     */
    public void btnPay(String msg, final String url) {
        try {
            BaseIsokDialog mDialog = BaseIsokDialog.getDialog(LiveListActivity.this, "提示", msg, "购买",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gIntent1 = new Intent(LiveListActivity.this,
                                    PayWebViewActivity.class);
                            gIntent1.putExtra("PayUrl", url);
                            startActivity(gIntent1);
                            dialog.dismiss();

                        }
                    }, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                        }
                    });
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

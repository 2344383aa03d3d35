/*
 * Lists items that can be exchanged for points and opens an exchange screen for the chosen item.
 * onCreate binds a ShopAdapter to shopData and calls geneItems, which requests
 * giftGold/giftExchangeList with the session hash and uid. GetlistAjaxBack turns each entry of the
 * reply's data array into a ShopEntity in that shared list and notifies the adapter. The adapter
 * reports taps through onItemClick, which checks MainApplication.mIntegral against the item's cost
 * before starting either MyExchangeActivity or MyExchangeShopActivity. Pull-down refresh reloads
 * after one second, and the header buttons close the screen or open the exchange log.
 */
package com.zennetra.qiai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.ShopAdapter;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.ShopEntity;
import com.zennetra.qiai.fragmentinterface.ShopListItemClickListener;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换
 */
public class ShopActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener, ShopListItemClickListener {
    private XListView mListView;
    private ImageButton mBackBtn;
    private LinearLayout ll_Right_action;
    private LinearLayout ll_left_action;

    private Handler mHandler = new Handler();
    private String mUid;
    private int mSex;
    private int mPagesize = 10;
    private int mPage = 1;
    private ShopAdapter mAdapter;

    /**
     * Shared with ShopAdapter, which is built over it, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    public List<ShopEntity> shopData = new ArrayList<ShopEntity>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        mApplication.addActivity(this);
        mSex = mApplication.Sex();
        mUid = mApplication.UserID();
        // Views are looked up in initViews before initEvents attaches listeners to them.
        initViews();
        initEvents();
        init();
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        // This activity is passed as the ShopListItemClickListener, so item taps arrive in
        // onItemClick.
        mAdapter = new ShopAdapter( this,mApplication,this, shopData);
        mListView.setAdapter(mAdapter);
        // Overrides the true set in initViews, so pull-load ends up disabled and only pull-down
        // refresh is enabled.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        geneItems();
    }

    // 获取列表数据
    private void geneItems() {
        // Builds a GET URL for module giftGold and action giftExchangeList, carrying the session
        // hash and this user's id.
        CallWebApi wApi = new CallWebApi(mApplication, "giftGold",
                "giftExchangeList");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid",mUid);
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new GetlistAjaxBack());
    }

    // 初始化控件
    private void initViews() {
        mListView = (XListView) findViewById(R.id.list_content);
        mListView.setPullLoadEnable(true);
        mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
        ll_Right_action = (LinearLayout) findViewById(R.id.ll_Right_action);
        ll_left_action=(LinearLayout) findViewById(R.id.ll_left_action);

    }

    // 初始化
    private void initEvents() {
        mListView.setXListViewListener(this);

        mBackBtn.setOnClickListener(this);
        ll_Right_action.setOnClickListener(this);
        ll_left_action.setOnClickListener(this);
    }

    // 初始化数值
    private void init() {
    }

    // 更新列表
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                // Clears and notifies at once so old rows disappear while the new request is
                // pending.
                shopData.clear();
                mAdapter.notifyDataSetChanged();
                geneItems();
                // Called right after geneItems issues the request, so the refresh header closes
                // without waiting for the reply.
                onLoad();
            }
        }, 1000);
    }

    // 上拉加载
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

    // 点击事件监听
    public void onClick(View v) {
        switch (v.getId()) {

            // The left header area and the back button both just close this screen.
            case R.id.ll_left_action:
                finish();
                break;
            case R.id.ll_Right_action:
                // 打开兑换记录
                Intent dIntent = new Intent(this, ExchangeLogActivity.class);
                startActivity(dIntent);
                break;
            case R.id.btn_baseinfo_back:
                finish();
                break;
        }
    }

    private class GetlistAjaxBack extends AjaxCallBack {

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
                    if (jsonObject.getBoolean("status")) {
                        JSONObject Jobj = new JSONObject(json);
                        JSONArray jsonArray = Jobj.getJSONArray("data");
                        // On page 1 the reply replaces the list instead of extending it, so both
                        // the first load and a refresh show only this reply's items.
                        if (mPage == 1) {
                            shopData.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArray.getJSONObject(i);
                            JSONObject resultobject = jsonArray.getJSONObject(i);

                            // Each of name, id, pic, price, credit and hits must be present, or
                            // getString throws and the catch below runs; the exchanged count is
                            // always set to "0".
                            String s_name = resultobject.getString("name");
                            String s_id = resultobject.getString("id");
                            String s_imgurl = resultobject.getString("pic");
                            String s_jiage = resultobject.getString("price");
                            String s_mgmun = resultobject.getString("credit");
                            String s_duihuangnum = "0";
                            String s_hits = resultobject.getString("hits");
                            ShopEntity item = new ShopEntity(s_id, s_name, s_imgurl,
                                    s_mgmun, s_jiage, s_duihuangnum, s_hits);
                            shopData.add(item);
                        }


                        mAdapter.notifyDataSetChanged();
                    } else {
                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                     // A reply that cannot be parsed empties the list, including rows already
                     // added in this loop, whereas a false status leaves the list as it was.
                     shopData.clear();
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
    public void onItemClick(int position, View convertView, View clickView ,ShopEntity dta) {
        dta.gets_name();

        // Refuses at once when the integral is zero; otherwise the item's cost decides, e.g. with
        // 50 points an item costing 80 is refused and one costing 30 goes through.
        if(MainApplication.mIntegral==0)
        {
            showShortToast("您的积分不足");
        }
        else
        {
            // Integer.parseInt throws NumberFormatException if gets_mgmun is not plain integer
            // text.
            if(MainApplication.mIntegral<Integer.parseInt(dta.gets_mgmun()))
            {
                showShortToast("您的积分不足");
            }
            else
            {

                    // The first row opens MyExchangeActivity with no extras; every other row opens
                    // MyExchangeShopActivity for that item.
                    if (position == 0) {
                        Intent intent = new Intent(this, MyExchangeActivity.class);
                        startActivity(intent);
                    }
                    else {
                        Intent intent= new Intent(this, MyExchangeShopActivity.class);
                        intent.putExtra("id",dta.gets_id());
                        intent.putExtra("name",dta.gets_name());
                        // The cost checked above is passed on under the key "jiage".
                        intent.putExtra("jiage",dta.gets_mgmun());
                        startActivity(intent);
                    }
            }

        }


    }
}

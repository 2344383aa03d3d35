/*
 * Shows the current user's invitation list. onCreate reads the user id from the application, binds
 * a FangkeAdapter to mListData and calls geneItems, which requests misc/getRecommends with the
 * session hash and uid. GetlistAjaxBack turns each entry of the reply's data array into a
 * RankingEntity and appends it to that same list before notifying the adapter, so the activity and
 * the adapter share one ArrayList. Pull-down refresh empties the list and requests again after a
 * one-second delay, and the back button finishes the activity.
 */
package com.zennetra.qiai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.FangkeAdapter;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.bean.RankingEntity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请
 *
 */
public class ShareLogActivity extends BaseActivity
        implements XListView.IXListViewListener,
        View.OnClickListener  {
    private XListView mListView;
    private ImageButton mBackBtn;
    private Handler mHandler = new Handler();
    private String mUid;
    private int mSex;
    private int mPagesize = 10;
    private int mPage = 1;
    /**
     * Static, so every instance shares this field, and each onCreate replaces it with an adapter
     * over that instance's mListData.
     */
    private static FangkeAdapter mAdapter;
    /**
     * The adapter is built over this list, so it is only changed in place (add, clear) and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
    private TextView tv_userinfo_title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchangelog);
        mSex = mApplication.Sex();
        mUid = mApplication.UserID();
        tv_userinfo_title = (TextView) findViewById(R.id.tv_userinfo_title);
        tv_userinfo_title.setText("我的邀请");
        // initViews must run before initEvents, because initEvents calls methods on the views it
        // looks up and would throw on a null field.
        initViews();
        initEvents();
        init();
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        mAdapter = new FangkeAdapter(mApplication, this, mListData);
        mListView.setAdapter(mAdapter);
        // Runs after initViews turned pull-load on, so pull-load ends up disabled and only
        // pull-down refresh is enabled.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // Only starts the first request; rows appear later, when GetlistAjaxBack receives the
        // reply.
        geneItems();
        mApplication.addActivity(this);
    }

    // 获取列表数据
    private void geneItems() {
        // Builds a GET URL for module misc and action getRecommends, carrying the session hash and
        // this user's id.
        CallWebApi wApi = new CallWebApi(mApplication, "misc",
                "getRecommends");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        String callUrl = wApi.buildGetCallUrl();
        // The reply goes to a fresh GetlistAjaxBack, which appends to mListData rather than
        // replacing it.
        MainApplication.fh.get(callUrl, new GetlistAjaxBack());
    }

    // 初始化控件
    private void initViews() {
        mListView = (XListView) findViewById(R.id.list_content);
        mListView.setPullLoadEnable(true);
        mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);


    }

    // 初始化
    private void initEvents() {
        mListView.setXListViewListener(this);

        mBackBtn.setOnClickListener(this);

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
        // Waits one second on the handler created with the activity before reloading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                // Emptying the list first lets the reply's rows replace the old ones, since
                // GetlistAjaxBack only appends.
                mListData.clear();
                mAdapter.notifyDataSetChanged();
                geneItems();
                // Runs right after geneItems issues the request, so the refresh header closes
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

    //点击事件监听
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_baseinfo_back:
                finish();
                break;
        }
    }



    // 处理请求到的列表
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
                    // A false status shows the server's error text and leaves the list untouched;
                    // a body that is not JSON or lacks a key throws JSONException, which is only
                    // printed.
                    if (jsonObject.getBoolean("status")) {
                        JSONObject Jobj = new JSONObject(json);
                        JSONArray jsonArray = Jobj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject resultobject = jsonArray.getJSONObject(i);
                            String nickname = resultobject.getString("nickname");
                            String uid = resultobject.getString("uid");
                            String avatar = resultobject.getString("avatar");
                            String sex = resultobject.getString("sex");
                            String age = resultobject
                                    .getString("age");
                            String mvip = resultobject.getString("vip");
                            // Builds the display label from the credit value, for example credit 5
                            // gives 返利：5金币.
                            String credit = "返利："+resultobject.getString("credit")+"金币";
                            String height = resultobject.getString("height");
                            String city = resultobject.getString("city");

                            // Values the reply does not supply are passed as three empty strings
                            // and three zeros.
                            RankingEntity people = new RankingEntity(uid, nickname,
                                    avatar, mvip, city, sex, height, age, "", "", "",credit, 0, 0, 0);
                            mListData.add(people);

                        }

                        mAdapter.notifyDataSetChanged();

                    } else {
                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

}

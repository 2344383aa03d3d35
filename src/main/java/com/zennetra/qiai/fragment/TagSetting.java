/*
 * Runs a settings screen whose layout rows are bound by afinal's view injection to click handlers
 * named in their annotations. Each handler opens a settings activity, clears stored messages and
 * cached files after a confirm dialog, sends the current position to the server, runs
 * UpdateManager's update check, or logs the user out. onCreateView must run first, since it
 * inflates the layout, builds the loading dialog and performs the injection that fills the row
 * fields. GetdingweiAjaxBack shows the loading dialog when the position request starts and closes
 * it when the request succeeds or fails.
 */
package com.zennetra.qiai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.ChatActivity;
import com.zennetra.qiai.activity.LoginActivity;
import com.zennetra.qiai.activity.MainActivity;
import com.zennetra.qiai.activity.SetingEditpassActivity;
import com.zennetra.qiai.activity.SetingFankActivity;
import com.zennetra.qiai.activity.SetingWomanHelloActivity;
import com.zennetra.qiai.activity.SetingTiXingActivity;
import com.zennetra.qiai.activity.SetingYinshiActivity;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.android.BaseIsokDialog;
import com.zennetra.qiai.android.Constants;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.FileUtils;
import com.zennetra.qiai.util.UpdateManager;
import com.zennetra.qiai.view.FlippingLoadingDialog;

import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class TagSetting extends BaseFragment {
    /**
     * Created in onCreateView. showLoadingDialog and dismissLoadingDialog dereference it, so they
     * work only after the view has been created.
     */
    private FlippingLoadingDialog mLoadingDialog;

    /**
     * Each click string must match the name of a public method here that takes a View, because the
     * injector finds the handler by that name. Renaming a handler without updating its string
     * leaves the row with no click action.
     */
    @ViewInject(id = R.id.ll_bind_editpass, click = "btneditpassClick")
    LinearLayout ll_bind_editpass;
    @ViewInject(id = R.id.ll_bind_hello, click = "btnhelloClick")
    LinearLayout ll_bind_hello;
    @ViewInject(id = R.id.ll_bind_yinshi, click = "btnyinshiClick")
    LinearLayout ll_bind_yinshi;
    @ViewInject(id = R.id.ll_bind_wenti, click = "btnwentiClick")
    LinearLayout ll_bind_wenti;
    @ViewInject(id = R.id.ll_bind_tixing, click = "btntixingClick")
    LinearLayout ll_bind_tixing;
    @ViewInject(id = R.id.ll_bind_qingchuhuancun, click = "btnqingchuhuanchunClick")
    LinearLayout ll_bind_qingchuhuancun;
    @ViewInject(id = R.id.ll_bind_dingwei, click = "btndingweiClick")
    LinearLayout ll_bind_dingwei;
    @ViewInject(id = R.id.ll_bind_checkup, click = "btncheckupClick")
    LinearLayout ll_bind_checkup;

    @ViewInject(id = R.id.logout_button, click = "btnlogoutClick")
    Button logout_button;
    private BaseIsokDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout params are not applied. The result
        // goes into the inherited mView field, which the injection below searches.
        mView = inflater.inflate(R.layout.fragment_maintag_setting, null);
        mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
        // Must follow the inflate, because it looks up the annotated ids inside mView and wires
        // the click handlers. Until it runs, every injected field is null.
        FinalActivity.initInjectedView(this, mView);
        initView();
        return mView;
    }

    public void btneditpassClick(View v) {
        Intent intent = new Intent(getActivity(), SetingEditpassActivity.class);
        startActivity(intent);

    }

    public void btnhelloClick(View v) {
        // Only a VIP value of exactly 1 opens the greeting screen. Any other value, 0 included,
        // shows a refusal toast instead.
        if (mApplication.VIP() == 1) {
            Intent intent = new Intent(getActivity(), SetingWomanHelloActivity.class);
            startActivity(intent);
        } else {
            showShortToast("普通会员不能设置招呼");
        }
    }

    public void btnyinshiClick(View v) {
        Intent intent = new Intent(getActivity(), SetingYinshiActivity.class);
        startActivity(intent);
    }

    public void btnwentiClick(View v) {
        Intent intent = new Intent(getActivity(), SetingFankActivity.class);
        startActivity(intent);
    }

    public void btntixingClick(View v) {
        Intent intent = new Intent(getActivity(), SetingTiXingActivity.class);
        startActivity(intent);
    }

    public void btnqingchuhuanchunClick(View v) {
        // Nothing is deleted until the user taps the confirm button. The cancel button only closes
        // the dialog.
        mDialog = BaseIsokDialog.getDialog(getActivity(), "提示",
                "是否清理消息和系统缓存？", "清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The current user's stored messages are removed through both delete calls
                        // before the broadcast goes out, so a receiver that reloads on it already
                        // sees them gone.
                        dbDataOperation.delMsgListUpload(mApplication.UserID());
                        dbDataOperation.delMsgList(mApplication.UserID());

                        Intent intent = new Intent("MAINAGE_RECEIVED_ACTION");
                        mActivity.sendBroadcast(intent);

                        // Deletes the downloaded voice and image files. A voice message whose file
                        // is gone is fetched again on its next tap, because VoicePlayClickListener
                        // checks for the file before playing.
                        FileUtils.delFolder(Constants.VOICEFOLDER_PATH);
                        FileUtils.delFolder(Constants.IMAGESFOLDER_PATH);

                        showShortToast("清理完成");
                        MainApplication.mF.clearCache();
                        MainApplication.mF.clearDiskCache();
                        MainApplication.mF.clearMemoryCache();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog.show();
    }

    public void btndingweiClick(View v) {
        // The request is built right after start() is called, from the position fields the
        // application holds at that moment.
        mApplication.mLocationClient.start();
        FinalHttp fh = new FinalHttp();
        CallWebApi wApi = new CallWebApi(mApplication, "misc", "updatePosition");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mApplication.UserID());
        wApi.putParams("prov", MainApplication.mProvince);
        wApi.putParams("city", MainApplication.mCity);
        // Appending an empty string turns the numbers into text. For the address, a null value
        // becomes the text "null".
        wApi.putParams("lat", mApplication.mLatitude + "");
        wApi.putParams("lng", mApplication.mLongitude + "");
        wApi.putParams("address", MainApplication.mAddress + "");

        String url = wApi.buildGetCallUrl();
        // Sent as a GET request. GetdingweiAjaxBack shows the loading dialog when the request
        // starts and reports the server's answer.
        fh.get(url, new GetdingweiAjaxBack());
    }

    public void btncheckupClick(View v) {
        UpdateManager manager = new UpdateManager(getActivity(), 0);
        manager.checkUpdate(mApplication.UserID(), MainApplication.mHash);
    }

    public void btnlogoutClick(View v) {

        MainActivity.isForeground = false;
        ChatActivity.isForeground = false;
        // 停止推送
        JPushInterface.setAlias(getActivity(), "",
                new TagAliasCallback() {

                    // Only logs the response code. Logout goes on without waiting for this result.
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        Log.i("JPush", "Jpush status: " + responseCode);
                    }
                });
        // Push delivery is stopped before exit() tears down the application state. The login
        // screen then opens with backlogin set to false.
        JPushInterface.stopPush(getActivity());
        mApplication.exit();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("backlogin", false);
        startActivity(intent);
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
        // Dismissing only when the dialog is showing lets both the success and the failure path
        // call this without checking first.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    private void initView() {
    }

    /**
     * Handles the position-update response. The body is parsed as JSON, and its boolean status
     * picks either a success toast or a toast with the error text.
     */
    private class GetdingweiAjaxBack extends AjaxCallBack {

        @Override
        public void onSuccess(Object t) {
            dismissLoadingDialog();
            super.onSuccess(t);
            String endata = t.toString();

            if (endata != null) {
                try {
                    JSONObject data = new JSONObject(endata.toString());
                    // For example, a body of {"status":false,"error":"x"} shows a toast reading x.
                    // A missing status key throws JSONException and lands in the parse-error
                    // branch below.
                    if (data.getBoolean("status")) {
                        showShortToast("更新成功");
                    } else {
                        showShortToast(data.getString("error"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dismissLoadingDialog();
                    showShortToast("json解析错误");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // A failed request only closes the loading dialog and shows no toast.
            super.onFailure(t, errorNo, strMsg);
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
            showLoadingDialog("更新中。。");
        }
    }
}

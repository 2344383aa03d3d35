package com.zennetra.qiai.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.zennetra.qiai.android.BaseIsokDialog;
import com.zennetra.qiai.service.MainApplication;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	private Context mContext;

	/** type: kind of check asked for (TagSetting passes 0); it changes nothing. */
	public UpdateManager(Context context, int type) {
		mContext = context;
	}

	/**
	 * Asks misc/getVersion for the latest version. Reply: status, data{versionCode (int),
	 * versionName, url, content}, error. A higher versionCode than the installed one shows
	 * "发现新版本" with a button that opens url in the browser; otherwise "已是最新版本".
	 */
	public void checkUpdate(String uid, String hash) {
		CallWebApi wApi = new CallWebApi((MainApplication) mContext.getApplicationContext(), "misc", "getVersion");
		wApi.putParams("uid", uid);
		wApi.putParams("hash", hash);
		wApi.putParams("versionCode", String.valueOf(getVersionCode(mContext)));
		MainApplication.fh.get(wApi.buildGetCallUrl(), new CheckUpdateAjaxBack());
	}

	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	private class CheckUpdateAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			try {
				JSONObject jsonObject = new JSONObject(t.toString());
				if (!jsonObject.getBoolean("status")) {
					showToast(jsonObject.getString("error"));
					return;
				}
				JSONObject data = jsonObject.getJSONObject("data");
				if (data.getInt("versionCode") <= getVersionCode(mContext)) {
					showToast("已是最新版本");
					return;
				}
				final String url = data.getString("url");
				BaseIsokDialog.getDialog(mContext, "发现新版本",
						data.getString("versionName") + "\n" + data.getString("content"),
						"下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showToast("检查更新失败");
		}
	}

	/** 当前版本名 */
	public static String getVersionname(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 当前版本号 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}

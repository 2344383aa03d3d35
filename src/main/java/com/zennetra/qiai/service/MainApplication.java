/*
 * Holds the signed-in user's session in static fields that other screens read and write directly,
 * and creates the shared HTTP, image, WXAPI and location clients once in onCreate. The getters
 * UserID, Sex and VIP fall back to the reg_info row read through DbDataOperation, taking its
 * lowest R_id as the user. Gift lookups scan the static gift list, and a list of registered
 * activities lets exit close them all in one call.
 */
package com.zennetra.qiai.service;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.baidu.location.LocationClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennetra.qiai.bean.GiftEntity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.sqlite.XLOpenHelper;
import com.zennetra.qiai.util.CallWebApi;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: session state of the signed-in user and the shared clients.
 */
public class MainApplication extends Application {
	public static FinalHttp fh;
	public static FinalBitmap mF;
	public static IWXAPI mWxApi;
	public static int mWxApiBack;

	public static String mHash;
	public static String mUid;
	public static int mGold;
	public static int mSilver;
	public static int mIntegral;
	public static int mSendBroadGold;
	public static int mSendBroadSilver;
	public static String mShare;
	public static String mAvatar = "noavatar";
	public static int mVip;
	public static String mAddress;
	public static String mCity;
	public static String mProvince;
	public static boolean isForeground;
	public static String mPayGoldurl;
	public static String mPayVipurl;
	public static String mPayurl;
	public static String mAllTopic;
	public static List<GiftEntity> mGiftListData = new ArrayList<GiftEntity>();

	public double mLatitude;
	public double mLongitude;
	public LocationClient mLocationClient;
	public int mCQList;
	public JSONArray gnObj, wmObj, gxObj, whjrObj, ahObj, zyObj;

	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		fh = new FinalHttp();
		mF = FinalBitmap.create(this);
		mWxApi = WXAPIFactory.createWXAPI(this, null);
		mLocationClient = new LocationClient(this);
		mPayVipurl = new CallWebApi(this, "pay", "vip").buildGetCallUrl();
		// mPayurl starts as the same gold payment URL as mPayGoldurl.
		mPayGoldurl = mPayurl = new CallWebApi(this, "pay", "gold").buildGetCallUrl();
	}

	/** The stored reg_info row, or null before sign-up. */
	private Reg reg() {
		ArrayList<Reg> reg = new DbDataOperation(this).getReg();
		// getReg gives null instead of an empty list, so this one check covers an empty table;
		// otherwise the row with the lowest R_id is used.
		return reg == null ? null : reg.get(0);
	}

	/** The signed-in user's id: the one the last reply set, else the stored one, else "". */
	public String UserID() {
		// The database is read only while mUid is still null; once set, the cached id is returned
		// even if the stored row later changes.
		Reg reg = mUid == null ? reg() : null;
		if (reg != null) {
			mUid = reg.getUserid();
		}
		return mUid == null ? "" : mUid;
	}

	/** 1 male, 2 female, 0 unknown. */
	public int Sex() {
		Reg reg = reg();
		return reg == null ? 0 : reg.getSex();
	}

	public int VIP() {
		Reg reg = reg();
		// A stored row's isvip wins; mVip counts only when nothing is stored yet.
		return reg == null ? mVip : reg.getIsvip();
	}

	/** The id of the user who recommended this install, or "" when none is stored. */
	public String RecommendID() {
		Cursor c = XLOpenHelper.getInstance(this).getReadableDatabase()
				.rawQuery("select recommendid from recommend", null);
		// An empty table gives "", and a NULL column gives null, which the return turns into "" as
		// well.
		String id = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return id == null ? "" : id;
	}

	private GiftEntity gift(String id) {
		for (GiftEntity gift : mGiftListData) {
			// The first gift in list order with that id is returned; an unknown id gives null,
			// which the two getters below turn into "" and 0.
			if (gift.getid().equals(id)) {
				return gift;
			}
		}
		return null;
	}

	public String getGifturl(String id) {
		GiftEntity gift = gift(id);
		return gift == null ? "" : gift.getimgurl();
	}

	public int getGiftjifen(String id) {
		GiftEntity gift = gift(id);
		return gift == null ? 0 : gift.getintegral();
	}

	public void addActivity(Activity activity) {
		// The contains check keeps an activity from being listed twice, so exit finishes each one
		// only once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** Finishes every registered screen; the process lives on. */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the references, so the finished activities are not held and a later exit
		// does not finish them again.
		activityList.clear();
	}
}

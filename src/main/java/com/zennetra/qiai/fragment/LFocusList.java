package com.zennetra.qiai.fragment;

import android.view.View;

import com.zennetra.qiai.bean.RankingEntity;
import com.zennetra.qiai.fragmentinterface.FocusManagerClickListener;
import com.zennetra.qiai.util.CallWebApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注: the users I follow (misc/focusList), in the rows of the visitors list; a tap is the
 * listener's one-click, which opens the profile.
 */
public class LFocusList extends LFriendsList implements FocusManagerClickListener {

	@Override
	protected CallWebApi listCall() {
		return new CallWebApi(mApplication, "misc", "focusList");
	}

	@Override
	protected JSONArray listOf(JSONObject reply) throws JSONException {
		return reply.getJSONArray("data");
	}

	@Override
	public boolean onMsgLongClick(RankingEntity oneItem, int position, View convertView, View view) {
		return false;
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return SHOW_TYPE.ONE_ACTION;
	}
}

/*
 * Hosts a three-tab message screen whose radio buttons swap a child list fragment into
 * R.id.my_content. onCreateView inflates the layout, binds the buttons, makes this fragment their
 * checked-change listener and selects the first tab. After that, each newly checked button writes
 * a type key into the shared static paramsBundle and replaces the child fragment. All three load
 * methods give that same bundle object to their new fragment as its arguments, and they set the
 * button colors to match the tab being shown.
 */
package com.zennetra.qiai.fragment;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseFragment;
import com.zennetra.qiai.service.MainApplication;

public class TagMsg extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	/**
	 * These are static, so the most recently created child fragments and the last transaction are
	 * shared by every TagMsg instance rather than held per fragment.
	 */
	public static LFocusList myLFocusListFragment;
	public static LFriendsList myLFriendListFragment;
	public static LMsgList myLMsgListFragment;
	public static FragmentTransaction viewFT;
	/**
	 * One Bundle is shared by all instances and all tabs. Keys are only added with putInt, so
	 * after several tabs have been visited it holds each of their type keys at once.
	 */
	public static Bundle paramsBundle = new Bundle();

	/**
	 * These are tab codes for initdate and geneItems. initdate selects a tab for 1 and 2, and any
	 * other value leaves the view unchanged.
	 */
	public static final int FRIEND_XIAOXI = 1;
	public static final int FRIEND_FANGKE = 2;
	public static final int FRIEND_GUANZHU = 3;

	public RadioButton rb_order_xiaoxi;
	public RadioButton rb_order_fangke;
	public RadioButton rb_order_guanzhu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_msg, null);
		mApplication = (MainApplication) getActivity().getApplication();
		mActivity = this.getActivity();
		
		// Seeded before any tab loads, so the first child fragment already finds its type in its
		// arguments.
		paramsBundle.putInt("param_xiaoxi_type", FRIEND_XIAOXI);
		
		// initViews must run first because initEvents and initdate use the buttons it
		// assigns.
		initViews();
		initEvents();
		initdate(FRIEND_XIAOXI);

		return mView;
	}
	
    protected void initViews() {   	
    	rb_order_xiaoxi = (RadioButton) findViewById(R.id.msglist_radiobtn);
    	rb_order_fangke = (RadioButton) findViewById(R.id.friendlist_radiobtn);
    	rb_order_guanzhu = (RadioButton) findViewById(R.id.focuslist_radiobtn);
     }
	
    /**
     * Returns a new instance on each call, and the static fields above are not reset by it.
     */
    public static TagMsg getInstance() {
        return new TagMsg();
    }
    
    /**
     * Public entry for switching tabs from outside; it delegates to initdate.
     */
    public void geneItems(int ordid) {
    	initdate(ordid);
    }
    
    @Override
	public void onResume() {
		super.onResume();
	}

	protected void initEvents() {
		rb_order_xiaoxi.setOnCheckedChangeListener(this);
		rb_order_fangke.setOnCheckedChangeListener(this);
		rb_order_guanzhu.setOnCheckedChangeListener(this);
	}
	protected void init() {

	}

	/**
	 * Checks the matching radio button and then loads that tab's list directly. Example:
	 * initdate(2) checks rb_order_fangke and replaces the content with a new LFriendsList.
	 */
	protected void initdate(int ordid) {		
		if (ordid == FRIEND_XIAOXI) {
			rb_order_xiaoxi.setChecked(true);			
			loadMsgViewFragment();
		} else if (ordid == FRIEND_FANGKE) {
			rb_order_fangke.setChecked(true);
			loadFriendViewFragment();
		}
	}
	
	//消息
    private void loadMsgViewFragment() {
    	
    	// The selected tab's text is white and the other two use the second color. Each load
    	// method repeats this pattern for its own button.
    	rb_order_xiaoxi.setTextColor(Color.parseColor("#ffffffff"));
    	rb_order_fangke.setTextColor(Color.parseColor("#AC1E4C"));
    	rb_order_guanzhu.setTextColor(Color.parseColor("#AC1E4C"));
    	
        // A new fragment is built on every call, so returning to a tab shows a fresh list rather
        // than the earlier instance.
        myLMsgListFragment = new LMsgList();        
        viewFT = mActivity.getFragmentManager().beginTransaction();
        
        myLMsgListFragment.setArguments(paramsBundle);
        
        // replace removes whatever fragment is currently in R.id.my_content, so only one list
        // shows at a time. commit schedules the change rather than running it at once.
        viewFT.replace(R.id.my_content, myLMsgListFragment)
		.commit();
    }

    //访客
    private void loadFriendViewFragment() {
    	
    	rb_order_xiaoxi.setTextColor(Color.parseColor("#AC1E4C"));
    	rb_order_fangke.setTextColor(Color.parseColor("#ffffffff"));
    	rb_order_guanzhu.setTextColor(Color.parseColor("#AC1E4C"));
    	
    	myLFriendListFragment = new LFriendsList();
        viewFT = mActivity.getFragmentManager().beginTransaction();
        
        myLFriendListFragment.setArguments(paramsBundle);
        
        viewFT.replace(R.id.my_content, myLFriendListFragment)
		.commit();
    }
    
    //关注
    private void loadFocusViewFragment() {
    	
    	rb_order_xiaoxi.setTextColor(Color.parseColor("#AC1E4C"));
    	rb_order_fangke.setTextColor(Color.parseColor("#AC1E4C"));
    	rb_order_guanzhu.setTextColor(Color.parseColor("#ffffffff"));
    	
    	myLFocusListFragment = new LFocusList();
        viewFT = getFragmentManager().beginTransaction();
        
        myLFocusListFragment.setArguments(paramsBundle);
        
        viewFT.replace(R.id.my_content,myLFocusListFragment)
		.commit();
    	    	
    }
    
	public void btnxiaoxiClick(View v) {

	}

	public void btnfangkeClick(View v) {

	}

	public void btnguangzhuClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is acted on. A button losing its check also reports here,
		// with isChecked false, and is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.msglist_radiobtn: {
				// Each tab writes only its own key, so the values under the other tabs' keys
				// remain from any earlier visit.
				paramsBundle.putInt("param_xiaoxi_type", FRIEND_XIAOXI);
				loadMsgViewFragment();
			}
				break;
			case R.id.friendlist_radiobtn: {
				paramsBundle.putInt("param_fangke_type", FRIEND_FANGKE);
				loadFriendViewFragment();
			}
				break;
			case R.id.focuslist_radiobtn: {
				paramsBundle.putInt("param_guanzhu_type", FRIEND_GUANZHU);
				loadFocusViewFragment();
			}
				break;
			}
		}
	}

}

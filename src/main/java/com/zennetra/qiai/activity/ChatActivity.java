package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Chat with one user (extras "toChatUserUid", "toChatUsername", "toChatUseravatarUrl"): plain form,
 * the code of this version holds no chat. Keeps the flags that the logout and the voice player use.
 */
public class ChatActivity extends PlainActivity {
	public static boolean isForeground = false;
	/** Id of the voice message playing, or null. */
	public String playMsgId;
}

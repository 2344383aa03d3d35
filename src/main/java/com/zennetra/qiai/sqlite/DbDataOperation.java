/*
 * Runs typed inserts, updates, queries and deletes on the database handed out by
 * XLOpenHelper.getInstance, for the sign-up record, saved logins, chat messages and the list of
 * chat partners. No state is kept besides the helper: every call fetches the writable database and
 * builds its ContentValues or SQL in place. The update methods pass each argument through putStr
 * or putInt, so only columns whose value differs from the sentinel are written, and the update is
 * skipped when none remain.
 */
package com.zennetra.qiai.sqlite;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.bean.Reg;

/**
 * Reads and writes the tables of XLOpenHelper (reg_info, user_info, msg, msglist).
 * In updateReg and updateMsg a null String, or 99 (updateReg) / -1 (updateMsg) for a number,
 * leaves that column unchanged.
 */
public class DbDataOperation {
	private XLOpenHelper helper;

	public DbDataOperation(Context context) {
		helper = XLOpenHelper.getInstance(context);
	}

	/**
	 * Each call asks the helper again; SQLiteOpenHelper opens the database the first time and then
	 * returns the same open handle.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** 注册信息; null when no row is stored */
	public ArrayList<Reg> getReg() {
		// The column order here must match the Reg constructor's argument order by index, 0 for
		// R_id through 10 for R_autologin; the notification, sound, time and openid columns are
		// not read.
		Cursor c = db().rawQuery("SELECT R_id, R_userid, R_username, R_password, R_userphoto, R_isvip, R_sex, R_phone, R_logintype, R_savepass, R_autologin FROM reg_info ORDER BY R_id", null);
		ArrayList<Reg> list = new ArrayList<Reg>();
		while (c.moveToNext()) {
			list.add(new Reg(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getInt(5), c.getInt(6), c.getString(7), c.getInt(8), c.getInt(9), c.getInt(10)));
		}
		c.close();
		// An empty table gives null rather than an empty list, so every caller has to check for
		// null, as MainApplication.reg does.
		return list.isEmpty() ? null : list;
	}

	/**
	 * Every column is written as given, 0 and null included, and no existing row is checked, so a
	 * second call adds a second row; MainApplication reads only the one with the lowest R_id.
	 */
	public void insertToReg(int savepass, int autologin, String userid, String username,
			String password, String userphoto, int isvip, int sex, int isnotification,
			int isSound, int isVibrate, int startime, int endtime, int isTiaotian,
			String phone, int logintype, String openid) {
		ContentValues v = new ContentValues();
		v.put("R_savepass", savepass);
		v.put("R_autologin", autologin);
		v.put("R_userid", userid);
		v.put("R_username", username);
		v.put("R_password", password);
		v.put("R_userphoto", userphoto);
		v.put("R_isvip", isvip);
		v.put("R_sex", sex);
		v.put("R_isnotification", isnotification);
		v.put("R_isSound", isSound);
		v.put("R_isVibrate", isVibrate);
		v.put("R_startime", startime);
		v.put("R_endtime", endtime);
		v.put("R_isTiaotian", isTiaotian);
		v.put("R_phone", phone);
		v.put("R_logintype", logintype);
		v.put("R_openid", openid);
		db().insert("reg_info", null, v);
	}

	public void updateReg(int id, int savepass, int autologin, String userid, String username,
			String password, String userphoto, int isvip, int sex, int isnotification,
			int isSound, int isVibrate, int startime, int endtime, int isTiaotian,
			String phone, int logintype, String openid) {
		ContentValues v = new ContentValues();
		// With 99 as the sentinel none of these int columns can be set to 99 through this method:
		// updateReg(1, 99, 1, null, ...) leaves R_savepass alone but writes R_autologin = 1.
		putInt(v, "R_savepass", savepass, 99);
		putInt(v, "R_autologin", autologin, 99);
		putStr(v, "R_userid", userid);
		putStr(v, "R_username", username);
		putStr(v, "R_password", password);
		putStr(v, "R_userphoto", userphoto);
		putInt(v, "R_isvip", isvip, 99);
		putInt(v, "R_sex", sex, 99);
		putInt(v, "R_isnotification", isnotification, 99);
		putInt(v, "R_isSound", isSound, 99);
		putInt(v, "R_isVibrate", isVibrate, 99);
		putInt(v, "R_startime", startime, 99);
		putInt(v, "R_endtime", endtime, 99);
		putInt(v, "R_isTiaotian", isTiaotian, 99);
		putStr(v, "R_phone", phone);
		putInt(v, "R_logintype", logintype, 99);
		putStr(v, "R_openid", openid);
		// An update with empty ContentValues makes SQLiteDatabase throw an
		// IllegalArgumentException, so nothing is sent when every argument was a sentinel.
		if (v.size() > 0) {
			db().update("reg_info", v, "R_id=?", new String[] { String.valueOf(id) });
		}
	}

	public void updateUserAvatar(int id, String mavatar, String savatar) {
		ContentValues v = new ContentValues();
		v.put("R_userphoto", mavatar);
		// Only R_userphoto changes, and it is set to mavatar.
		db().update("reg_info", v, "R_id=?", new String[] { String.valueOf(id) });
	}

	public void insertToUserInfo(String user, String pass, String time) {
		ContentValues v = new ContentValues();
		v.put("user", user);
		v.put("pass", pass);
		v.put("time", time);
		db().insert("user_info", null, v);
	}

	public void insertToMsg(String msg_id, String to_id, String from_id, int msg_type,
			int from_type, String add_time, int is_tomsg, String small_img, int need_mg,
			String msg_content, int to_paied, int is_sendok, int is_Listened, long fileLength,
			String localvideo, String LocalImage, int sound_length, int video_delete_auto,
			int is_readed) {
		ContentValues v = new ContentValues();
		v.put("msg_id", msg_id);
		v.put("to_id", to_id);
		v.put("from_id", from_id);
		v.put("msg_type", msg_type);
		v.put("from_type", from_type);
		v.put("add_time", add_time);
		v.put("is_tomsg", is_tomsg);
		v.put("small_img", small_img);
		v.put("need_mg", need_mg);
		v.put("msg_content", msg_content);
		v.put("to_paied", to_paied);
		v.put("is_sendok", is_sendok);
		v.put("is_Listened", is_Listened);
		v.put("fileLength", fileLength);
		v.put("localvideo", localvideo);
		v.put("LocalImage", LocalImage);
		v.put("sound_length", sound_length);
		v.put("video_delete_auto", video_delete_auto);
		v.put("is_readed", is_readed);
		// No msg_id uniqueness is checked here, so inserting the same message twice stores two
		// rows with different ids.
		db().insert("msg", null, v);
	}

	public void updateMsg(int id, String msg_id, String to_id, String from_id, int msg_type,
			int from_type, String add_time, int is_tomsg, String small_img, int need_mg,
			String msg_content, int to_paied, int is_sendok, int is_Listened, long fileLength,
			String localvideo, String LocalImage, int sound_length, int video_delete_auto) {
		ContentValues v = new ContentValues();
		putStr(v, "msg_id", msg_id);
		putStr(v, "to_id", to_id);
		putStr(v, "from_id", from_id);
		// Here the sentinel is -1, so 0 and 99 are written as given; only a real -1 cannot be
		// stored through updateMsg.
		putInt(v, "msg_type", msg_type, -1);
		putInt(v, "from_type", from_type, -1);
		putStr(v, "add_time", add_time);
		putInt(v, "is_tomsg", is_tomsg, -1);
		putStr(v, "small_img", small_img);
		putInt(v, "need_mg", need_mg, -1);
		putStr(v, "msg_content", msg_content);
		putInt(v, "to_paied", to_paied, -1);
		putInt(v, "is_sendok", is_sendok, -1);
		putInt(v, "is_Listened", is_Listened, -1);
		// fileLength is a long, so it cannot go through putInt and applies the same -1 rule
		// inline; is_readed has no parameter here and is never changed by this method.
		if (fileLength != -1) {
			v.put("fileLength", fileLength);
		}
		putStr(v, "localvideo", localvideo);
		putStr(v, "LocalImage", LocalImage);
		putInt(v, "sound_length", sound_length, -1);
		putInt(v, "video_delete_auto", video_delete_auto, -1);
		if (v.size() > 0) {
			db().update("msg", v, "id=?", new String[] { String.valueOf(id) });
		}
	}

	/** 已打过的招呼: the text messages (type 0) that uid has sent */
	public ArrayList<MsgEntity> getisHelloMsg(String uid) {
		// uid is a bound argument, and the column order matches the MsgEntity constructor's
		// arguments by index.
		Cursor c = db().rawQuery("SELECT id, msg_id, to_id, is_tomsg, is_readed, is_Listened, localvideo, msg_content FROM msg WHERE from_id=? AND msg_type=0",
				new String[] { uid });
		ArrayList<MsgEntity> list = new ArrayList<MsgEntity>();
		while (c.moveToNext()) {
			list.add(new MsgEntity(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3),
					c.getInt(4), c.getInt(5), c.getString(6), c.getString(7)));
		}
		c.close();
		// An empty result is returned as an empty list, unlike getReg's null, so callers can loop
		// over it directly.
		return list;
	}

	/** true when one of the messages went to uid */
	public static boolean isExistuserid(ArrayList<MsgEntity> msgs, String uid) {
		for (MsgEntity m : msgs) {
			// A null uid never matches, and uid.equals also treats a message with a null to_id as
			// no match instead of throwing.
			if (uid != null && uid.equals(m.getto_id())) {
				return true;
			}
		}
		return false;
	}

	/** adds a msglist row for uid unless one exists */
	public void isExistMsglist(String uid, String name, String avatar, int vip, int ismsg, String city) {
		Cursor c = db().rawQuery("SELECT id FROM msglist WHERE to_id=?", new String[] { uid });
		boolean exist = c.moveToFirst();
		c.close();
		// Only the presence of a row is checked; an existing row keeps its old name, avatar and
		// flags, which UpMsglist rewrites.
		if (!exist) {
			db().insert("msglist", null, msglistValues(uid, name, avatar, vip, ismsg, city));
		}
	}

	public void UpMsglist(String uid, String name, String avatar, int vip, int ismsg, String city) {
		// Rewrites all six columns of every row for uid; when no row exists nothing is inserted,
		// so isExistMsglist has to run first for a new partner.
		db().update("msglist", msglistValues(uid, name, avatar, vip, ismsg, city), "to_id=?",
				new String[] { uid });
	}

	/** deletes the messages sent or received by uid */
	public void delMsgList(String uid) {
		// Matching on either side removes both directions of the conversation with uid.
		db().delete("msg", "from_id=? OR to_id=?", new String[] { uid, uid });
	}

	/** deletes the message list; its rows (one per partner) all belong to the device's user */
	public void delMsgListUpload(String uid) {
		db().delete("msglist", null, null);
	}

	/**
	 * Shared by the insert and the update, so both always write the same six columns.
	 */
	private ContentValues msglistValues(String uid, String name, String avatar, int vip, int ismsg, String city) {
		ContentValues v = new ContentValues();
		v.put("to_id", uid);
		v.put("to_name", name);
		v.put("to_small_img", avatar);
		v.put("to_vip", vip);
		v.put("to_ismsg", ismsg);
		v.put("to_city", city);
		return v;
	}

	private static void putStr(ContentValues v, String col, String value) {
		if (value != null) {
			v.put(col, value);
		}
	}

	/**
	 * The caller chooses the sentinel (99 for reg_info, -1 for msg), and only a value different
	 * from it is put.
	 */
	private static void putInt(ContentValues v, String col, int value, int unchanged) {
		if (value != unchanged) {
			v.put(col, value);
		}
	}
}

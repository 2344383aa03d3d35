package com.zennetra.qiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.qiai.activity.MainActivity;
import com.zennetra.qiai.server.Account;
import com.zennetra.qiai.server.ApiServer;
import com.zennetra.qiai.server.DiscoverApi;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.sqlite.XLOpenHelper;
import com.zennetra.qiai.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover, moving and video tabs, the rose ranking and my video, against the stand-in server. */
public class DiscoverTest extends AppTest {

	@Test
	public void discoverListsNearUsersByTheDialogsFilters() {
		Account me = place(me(1), "P");
		Account far = user(2, me.province, "C2", true);
		Account near = user(2, me.province, me.city, false);
		Account man = user(1, me.province, me.city, false);
		user(2, "elsewhere", "elsewhere", true);
		MainActivity main = main(0);
		ListView list = main.findViewById(R.id.Ranking_listcontent);
		// default: my province, the other sex, avatars first
		waitFor(() -> rows(list).equals(nick(far) + nick(near)));

		main.findViewById(R.id.ll_right_action).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.dialog_search_rb_sex0).performClick();
		dialog.findViewById(R.id.dialog_search_rb_zone1).performClick();
		dialog.findViewById(R.id.dialog_search_rb_on0).performClick();
		dialog.findViewById(R.id.dialog_generic_btn_button2).performClick();
		// both sexes in my city, newest first
		waitFor(() -> rows(list).equals(nick(man) + nick(near)));
	}

	@Test
	public void discoverGreetsOneThenTheRestWithOneKey() {
		Account me = place(me(1), "P");
		Account b = user(2, me.province, me.city, false), c = user(2, me.province, me.city, false),
				d = user(2, me.province, me.city, false);
		MainActivity main = main(0);
		ListView list = main.findViewById(R.id.Ranking_listcontent);
		waitFor(() -> rows(list).equals(nick(d) + nick(c) + nick(b)));

		row(list, 0).findViewById(R.id.ranking_hello_button).performClick();
		waitFor(() -> row(list, 0).findViewById(R.id.ranking_hello_button).getVisibility() == View.GONE);
		assertEquals("等待TA的回复吧", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ranking_hello_button).getVisibility());
		assertEquals(d.uid, greetings(me));
		assertEquals(d.uid, stored("SELECT to_id FROM msglist WHERE to_id=" + d.uid));

		// a single greeting leaves the one-key list to the next load: refresh, then greet the rest at once
		refresh(main, list, d);
		row(list, 0).findViewById(R.id.ranking_helloall_button).performClick();
		waitFor(() -> row(list, 2).findViewById(R.id.ranking_hello_button).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ranking_hello_button).getVisibility());
		assertEquals(d.uid + "," + c.uid + "," + b.uid, greetings(me));
		assertEquals(greetings(me), stored("SELECT group_concat(to_id) FROM msg WHERE from_id=" + me.uid));

		// nobody left to greet: the one-key button shows the reply's tips
		refresh(main, list, d);
		row(list, 0).findViewById(R.id.ranking_helloall_button).performClick();
		assertEquals("这里的人都打过招呼了", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Signs in, with the stored reg_info row (Sex() reads it) made this account's. */
	private Account me(int sex) {
		Account a = signIn(sex);
		XLOpenHelper.getInstance(app).getWritableDatabase().delete("reg_info", null, null);
		new DbDataOperation(app).insertToReg(1, 1, a.uid, a.nickname, "p", "", 0, sex, 1, 1, 1, 0, 0, 1, "", 0, "");
		return a;
	}

	private MainActivity main(int tab) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Tab", tab)).setup().get();
	}

	/** Gives the account its own province and city, so that only this test's users share them. */
	private static Account place(Account a, String tag) {
		a.province = tag + a.uid;
		a.city = "C" + a.uid;
		return a;
	}

	private Account user(int sex, String province, String city, boolean avatar) {
		Account a = server.store.newAccount();
		a.sex = sex;
		a.nickname = "n" + a.uid;
		a.age = 20;
		a.province = province;
		a.city = city;
		a.avatar = avatar ? ApiServer.url("files/placeholder.png") : null;
		return a;
	}

	private static String nick(Account a) {
		return a.nickname;
	}

	/** Renames the account on the stand-in, pulls the list to refresh and waits for the new name. */
	private void refresh(MainActivity main, ListView list, Account a) {
		a.nickname += "'";
		((XListView.IXListViewListener) main.getFragmentManager().findFragmentById(R.id.main_content)).onRefresh();
		waitFor(() -> rows(list).contains(a.nickname));
	}

	/** The receivers of my greetings on the stand-in, in order. */
	private String greetings(Account me) {
		StringBuilder b = new StringBuilder();
		for (DiscoverApi.Message m : server.store.messages)
			if (m.from.equals(me.uid))
				b.append(b.length() > 0 ? "," : "").append(m.to);
		return b.toString();
	}

	/** The first column of the first row of a query on the app's database, or null. */
	private String stored(String sql) {
		try (Cursor c = XLOpenHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The shown rows' nicknames, joined. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView nick = list.getChildAt(i).findViewById(R.id.ranking_tv_item_nick);
			if (nick != null)
				b.append(nick.getText());
		}
		return b.toString();
	}
}

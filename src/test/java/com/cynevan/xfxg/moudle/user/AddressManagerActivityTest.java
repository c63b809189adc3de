/*
 * Tests the address book screens against three stores: the addresses held in state, the local
 * AddressSQLHelper database, and the "position" preference. The screens covered are the manager
 * list, adding, deleting through the long-press menu, choosing at checkout, viewing then editing,
 * and the first-address receiver form. Robolectric does not run an activity that another one
 * starts, so each child screen is built from the captured intent and its result is fed back with
 * receiveResult. The helpers add, pickRegion and fill repeat the user's steps; row, highlightedRow
 * and position read back what the list shows and what was kept.
 */
package com.cynevan.xfxg.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.moudle.cert.PunchViewAcitivity;
import com.cynevan.xfxg.moudle.utility.CitySelectActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddressManagerActivityTest extends AppTestCase {

	@Test
	public void addTwoAddressesSeeBothListedThenDeleteTheDefault() {
		State.User user = loggedIn("lina", "secret");
		AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class,
				new Intent().putExtra("userID", "")).setup().get();
		ListView lv = manager.findViewById(R.id.address_manager_listView);
		TextView tips = manager.findViewById(R.id.address_manager_tips);
		// The tip shows only while the list is empty, and the first add below uses it as its
		// opener.
		waitFor("the empty list", () -> tips.getVisibility() == View.VISIBLE);

		// The first address comes from the empty-list tip and the second from the title bar's
		// right button, so both ways of opening the add screen are used.
		add(manager, tips, "李娜", "13800138000", "广东省", "广州市", "天河区", "天河路1号", "510000");
		add(manager, manager.findViewById(R.id.head_layout_right), "王强", "13900139000", "上海市", "上海市", "浦东新区",
				"世纪大道2号", "200120");

		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("李娜", row(lv, 0, R.id.address_manager_name));
		assertEquals("王强", row(lv, 1, R.id.address_manager_name));
		assertEquals("13900139000", row(lv, 1, R.id.address_manager_photo));
		// The city cell holds province and city with a trailing space, while the district appears
		// at the start of the street cell.
		assertEquals("上海市 上海市 ", row(lv, 1, R.id.address_manager_city));
		assertEquals("浦东新区 世纪大道2号", row(lv, 1, R.id.address_manager_street));
		// The row shows the logged-in account's e-mail; fill never types one.
		assertEquals("lina@mail.example", row(lv, 1, R.id.address_manager_email));
		// the last one added is the default: highlighted, its position kept for checkout
		assertEquals(1, highlightedRow(lv));
		assertEquals(1, position());

		// long-press the default one, 删除
		View row = lv.getAdapter().getView(1, null, lv);
		// The long-press listener is called directly, and showContextMenu then opens the menu,
		// which Robolectric presents as an AlertDialog whose list holds the MenuItems.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 1);
		lv.showContextMenu();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle().toString());
		shadowOf(menu).clickOnItem(0);
		// Deletion reloads the list, so the count is waited on before the rows are read.
		waitFor("the list without it", () -> lv.getAdapter().getCount() == 1);

		assertEquals("李娜", row(lv, 0, R.id.address_manager_name));
		List<State.Address> left = state.addresses.get(user.uid);
		assertEquals(1, left.size());
		// Deleting the default makes the remaining address the default, in state, in the highlight
		// and in the saved position.
		assertTrue(left.get(0).isDefault);
		assertEquals(0, highlightedRow(lv));
		assertEquals(0, position());
	}

	@Test
	public void checkoutTapsAnAddressWhichBecomesTheDefaultAndIsReturned() {
		State.User user = loggedIn("lina", "secret");
		State.Address first = storedAddress(user, "李娜", "广东省", "广州市", "天河区 天河路1号", true);
		State.Address second = storedAddress(user, "王强", "上海市", "上海市", "浦东新区 世纪大道2号", false);
		// FLAG 1 opens the manager for choosing: a tap on a row returns that address and finishes
		// the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class).putExtra("FLAG", 1);
		AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
		ListView lv = manager.findViewById(R.id.address_manager_listView);
		waitFor("the list", () -> lv.getAdapter().getCount() == 2);
		// The address stored with isDefault true is highlighted, even though the second one was
		// stored last.
		assertEquals(0, highlightedRow(lv));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		waitFor("the address chosen", manager::isFinishing);

		// The chosen address comes back with result code 1 in a Bundle extra, and the same key is
		// used for the serialized AddressInfo inside it.
		assertEquals(1, shadowOf(manager).getResultCode());
		Bundle bundle = shadowOf(manager).getResultIntent().getBundleExtra("ORDER_NEW_ADDR");
		AddressInfo chosen = (AddressInfo) bundle.getSerializable("ORDER_NEW_ADDR");
		assertEquals("王强", chosen.ManName);
		assertEquals("上海市", chosen.Province);
		assertEquals("浦东新区 世纪大道2号", chosen.Street);
		// Choosing also moves the default to the tapped address in both the preference and state.
		assertEquals(1, position());
		assertTrue(second.isDefault);
		assertFalse(first.isDefault);
		assertEquals("浦东新区 世纪大道2号", second.address);
	}

	@Test
	public void showAnAddressThenChangeIt() {
		State.User user = loggedIn("lina", "secret");
		State.Address stored = storedAddress(user, "李娜", "广东省", "广州市", "天河区 天河路1号", true);
		AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class,
				new Intent().putExtra("userID", "")).setup().get();
		ListView lv = manager.findViewById(R.id.address_manager_listView);
		waitFor("the list", () -> lv.getAdapter().getCount() == 1);

		// Each row has its own modify button, which opens ShowAddressActivity for a result.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.address_manager_modify).performClick();
		IntentForResult showing = shadowOf(manager).getNextStartedActivityForResult();
		ShowAddressActivity show = Robolectric.buildActivity(ShowAddressActivity.class, showing.intent).setup().get();
		TextView phone = show.findViewById(R.id.add_address_et_phone);
		assertEquals("李娜", text(show, R.id.add_address_et_man_name));
		assertEquals("13800138000", phone.getText().toString());
		assertEquals("天河区 天河路1号", text(show, R.id.add_address_et_street));
		// The stored address keeps the district inside its street text, so the city line ends in a
		// space with no district after it.
		assertEquals("广东省 广州市 ", text(show, R.id.add_address_tv_city_text));
		// The show screen is read-only; changes go through its title bar button to
		// ChangeAddressActivity.
		assertFalse(phone.isEnabled());

		show.findViewById(R.id.head_layout_right).performClick();
		IntentForResult editing = shadowOf(show).getNextStartedActivityForResult();
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class, editing.intent).setup()
				.get();
		assertEquals("李娜", text(change, R.id.add_address_et_man_name));
		((TextView) change.findViewById(R.id.add_address_et_phone)).setText("13700137000");
		change.findViewById(R.id.head_layout_right).performClick();
		waitFor("the change saved", change::isFinishing);

		shadowOf(show).receiveResult(editing.intent, shadowOf(change).getResultCode(),
				shadowOf(change).getResultIntent());
		assertEquals("13700137000", phone.getText().toString());
		assertEquals("13700137000", stored.phone);
		assertEquals("天河区 天河路1号", stored.address);
		// The edit reaches the local database too, in the row found by the address's seqid.
		assertEquals("13700137000",
				new AddressSQLHelper(RuntimeEnvironment.getApplication()).getOneAddress(stored.seqid).PhoneNum);
	}

	@Test
	public void firstAddressIsSavedThenThePrintScreenOpens() {
		State.User user = loggedIn("lina", "secret");
		// as QueryPhotoActivity starts it when the phone has no address yet
		Bundle extras = new Bundle();
		extras.putString("Channel", "local");
		extras.putString("pid", "P100");
		extras.putInt("Payed", 2);
		AddReceiverActivity.setIntentClass(PunchViewAcitivity.class);
		AddReceiverActivity receiver = Robolectric.buildActivity(AddReceiverActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddReceiverActivity.class).putExtras(extras)).setup()
				.get();
		assertEquals("收件人信息", text(receiver, R.id.head_layout_tv_text));

		fill(receiver, "李娜", "13800138000", "天河路1号", "510000");
		pickRegion(receiver, "广东省", "广州市", "天河区");
		// Unlike the list, the receiver form shows the district on the region line.
		assertEquals("广东省 广州市 天河区", text(receiver, R.id.add_address_tv_city_text));
		receiver.findViewById(R.id.save_btn).performClick();
		waitFor("the address saved", receiver::isFinishing);

		Intent next = shadowOf(receiver).getNextStartedActivity();
		assertEquals(PunchViewAcitivity.class.getName(), next.getComponent().getClassName());
		// The pid extra passes from the receiver form to the screen it opens next.
		assertEquals("P100", next.getStringExtra("pid"));
		State.Address saved = state.addresses.get(user.uid).get(0);
		assertEquals("李娜", saved.receiver);
		// On the server the district and street are joined with a space, while the local copy
		// keeps the district separate.
		assertEquals("天河区 天河路1号", saved.address);
		assertEquals("lina@mail.example", saved.email);
		assertTrue(saved.isDefault);
		List<AddressInfo> local = new AddressSQLHelper(receiver).getAllAddress();
		assertEquals(1, local.size());
		assertEquals("天河区", local.get(0).District);
	}

	@Test
	public void badPhonePostcodeOrMissingRegionAreCaughtBeforeAnyRequest() {
		State.User user = loggedIn("lina", "secret");
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
				new Intent().putExtra("userID", "")).setup().get();
		pickRegion(add, "广东省", "广州市", "天河区");
		// The phone number has only 10 digits.
		fill(add, "李娜", "1380013800", "天河路1号", "510000");
		add.findViewById(R.id.head_layout_right).performClick();
		assertEquals("输入的手机号码不正确", ShadowToast.getTextOfLatestToast());

		// The postcode has only 5 digits.
		fill(add, "李娜", "13800138000", "天河路1号", "51000");
		add.findViewById(R.id.head_layout_right).performClick();
		assertEquals("输入的邮编不正确", ShadowToast.getTextOfLatestToast());

		// A receiver form with no extras and no picked region: the region check fires before
		// anything is saved.
		AddReceiverActivity receiver = Robolectric.buildActivity(AddReceiverActivity.class).setup().get();
		fill(receiver, "李娜", "13800138000", "天河路1号", "510000");
		receiver.findViewById(R.id.save_btn).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

		assertNull(ShadowDialog.getLatestDialog()); // AddAddress shows its progress dialog when a request goes
		assertFalse(add.isFinishing());
		assertFalse(receiver.isFinishing());
		// No address list exists for the user, so none of the three refusals reached the server.
		assertNull(state.addresses.get(user.uid));
	}

	/** Opens the add screen with the opener, fills and saves it, and returns to the reloaded list. */
	private void add(AddressManagerActivity manager, View opener, String name, String phone, String province,
			String city, String district, String street, String postcode) {
		ListView lv = manager.findViewById(R.id.address_manager_listView);
		// The count taken before the add is the target for the reload wait at the end.
		int before = lv.getAdapter().getCount();
		opener.performClick();
		IntentForResult adding = shadowOf(manager).getNextStartedActivityForResult();
		// The add screen is started with request code 1.
		assertEquals(1, adding.requestCode);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, adding.intent).setup().get();
		pickRegion(add, province, city, district);
		fill(add, name, phone, street, postcode);
		add.findViewById(R.id.head_layout_right).performClick();
		waitFor("the address saved", add::isFinishing);
		// The add screen's progress dialog was shown for the request and dismissed once the save
		// finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A cancelled result with no data is enough to make the manager reload its list.
		shadowOf(manager).receiveResult(adding.intent, Activity.RESULT_CANCELED, null);
		waitFor("the list reloaded", () -> lv.getAdapter().getCount() == before + 1);
	}

	/** Taps the region row and answers as CitySelectActivity does. */
	private static void pickRegion(Activity form, String province, String city, String district) {
		form.findViewById(R.id.add_address_click_city_select).performClick();
		IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CitySelectActivity.class.getName(), picking.intent.getComponent().getClassName());
		// Code 1 with province, city and district extras is the answer the form expects from the
		// region picker.
		shadowOf(form).receiveResult(picking.intent, 1, new Intent().putExtra("province", province)
				.putExtra("city", city).putExtra("district", district));
	}

	private static void fill(Activity form, String name, String phone, String street, String postcode) {
		((TextView) form.findViewById(R.id.add_address_et_man_name)).setText(name);
		((TextView) form.findViewById(R.id.add_address_et_phone)).setText(phone);
		((TextView) form.findViewById(R.id.add_address_et_street)).setText(street);
		((TextView) form.findViewById(R.id.add_address_et_zipcode)).setText(postcode);
	}


	private static String row(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Scans every row and returns the last one whose background is address_flame_pressed, or -1
	 * when none is highlighted.
	 */
	private static int highlightedRow(ListView lv) {
		int found = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View bg = lv.getAdapter().getView(i, null, lv).findViewById(R.id.address_manager_bg);
			if (shadowOf(bg.getBackground()).getCreatedFromResId() == R.drawable.address_flame_pressed) found = i;
		}
		return found;
	}

	/**
	 * -1 means the manager has never saved a position.
	 */
	private static int position() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AddressManagerActivity", 0)
				.getInt("position", -1);
	}
}

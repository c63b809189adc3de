/*
 * Drives the order screens end to end against the server state kept by OrderTestCase. The cart
 * (GWC_Activity) hands its ticked photos to SupplyOrderActivity, which submits an order and pays
 * it by wallet, by the Alipay app or by the Alipay web page, and OrderListActivity then lists the
 * order. Each step clicks a view, reads the Intent Robolectric recorded and builds the next
 * activity from that Intent by hand, because Robolectric does not start it. Server answers arrive
 * asynchronously, so every check on loaded data first waits with waitFor. The payer's result
 * status is static, so the @After method resets it after each test.
 */
package com.cynevan.xfxg.moudle.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cynevan.standin.State;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.moudle.oem.OrderListActivity;
import com.cynevan.xfxg.moudle.order.adapter.GwcDetailItemAdapter;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.pay.PayCompleteActivity;
import com.cynevan.xfxg.pay.payway.Alix.Package.MobileSecurePayer;
import com.example.xingfu360camera_2018.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartCheckoutTest extends OrderTestCase {

	@Test
	public void cartToWalletPaymentPaysTheOrderWhichMovesToThePaidList() throws Exception {
		// Fifty in the wallet covers the single photo's ￥8.00 and leaves 42, which is checked
		// after payment.
		user.balance = 50;
		inCart("P0001", 0);
		GWC_Activity cart = Robolectric.buildActivity(GWC_Activity.class).setup().get();
		ListView list = cart.findViewById(R.id.gwc_list);
		// The cart loads from the server asynchronously, so this waits for both the adapter row
		// and its laid-out child view.
		waitFor("the cart", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		// With zero copies, the total is the photo's ￥8.00 alone.
		assertEquals("￥8.00", text(cart, R.id.moneyTV));

		cart.findViewById(R.id.goto_pay).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(SupplyOrderActivity.class.getName(), next.getComponent().getClassName());
		SupplyOrderActivity checkout = Robolectric.buildActivity(SupplyOrderActivity.class, next).setup().get();
		// The order number appears once the checkout has submitted the order, and the same step
		// empties the server cart, as the next assertion checks.
		waitFor("the order number", () -> text(checkout, R.id.orderno).length() > 0);
		String orderNo = text(checkout, R.id.orderno);
		assertTrue(state.carts.get(user.uid).isEmpty());

		// The wallet is selected before the pay button is clicked, so the pay click opens the
		// wallet dialog rather than the default Alipay app path used in the Alipay test.
		checkout.findViewById(R.id.pay_wap_dzqb).performClick();
		checkout.findViewById(R.id.start_upload_goto_pay).performClick();
		Dialog wallet = walletDialog("50");
		assertEquals("支付金额：￥8.00", text(wallet, R.id.pay_money));
		wallet.findViewById(R.id.enable_btn).performClick();
		// Payment is confirmed asynchronously; peek leaves the Intent in place for the get on the
		// next line.
		waitFor("payment complete", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		Intent done = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PayCompleteActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(orderNo, done.getStringExtra("Orderno"));
		assertTrue(state.orders.get(orderNo).paid);
		// 50 - 8 = 42, so the wallet was charged exactly the order total.
		assertEquals(42, user.balance);

		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// The list opens on the unpaid tab, which is empty because the only order is paid; waiting
		// here makes sure loading has finished before the tab is switched.
		waitFor("the empty unpaid list", () -> orders.findViewById(R.id.order_list_default_bg).isShown());
		orders.findViewById(R.id.order_list_payed).performClick();
		ListView paid = orders.findViewById(R.id.order_list_payed_order_list);
		waitFor("the paid list", () -> paid.isShown() && paid.getChildCount() == 1);
		// The caption begins with the order number and may carry more text after it.
		assertTrue(text(paid.getChildAt(0), R.id.query_order_list_caption_pid).startsWith(orderNo));
	}

	@Test
	public void copiesAndTicksMakeTheTotalAndDeleteDropsTheTickedPhotos() throws Exception {
		// P0001 with two copies and P0002 with none make ￥21.00, so the copies add 5 over the two
		// ￥8.00 photos.
		inCart("P0001", 2);
		inCart("P0002", 0);
		GWC_Activity cart = Robolectric.buildActivity(GWC_Activity.class).setup().get();
		ListView list = cart.findViewById(R.id.gwc_list);
		waitFor("the cart", () -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("2", text(first, R.id.gwc_count_tv));
		assertEquals("￥21.00", text(cart, R.id.moneyTV));
		GwcDetailItemAdapter adapter = (GwcDetailItemAdapter) list.getAdapter();
		// A recycled row must show the copy count of its own item, and rebinding a row must leave
		// the cart total unchanged.
		View recycled = adapter.getView(0, adapter.getView(1, null, list), list); // scrolled into the other's row
		assertEquals("2", text(recycled, R.id.gwc_count_tv));
		assertEquals("￥21.00", text(cart, R.id.moneyTV));
		first.findViewById(R.id.btn_add).performClick();
		assertEquals("￥10.00", text(first, R.id.punch_fee));
		// Unticking the second row drops its ￥8.00 and leaves the first row alone, ￥8.00 plus the
		// ￥10.00 fee = ￥18.00; with a row unticked, select-all must clear.
		list.getChildAt(1).findViewById(R.id.radio_btn).performClick();
		assertEquals("￥18.00", text(cart, R.id.moneyTV));
		assertFalse(((CheckBox) cart.findViewById(R.id.checkBox_sel_all)).isChecked());

		// Unlike in the first test, the ticked row has copies and no address is saved, so the pay
		// button opens the receiver form instead of the checkout, and the cart stays as it is for
		// the delete below.
		cart.findViewById(R.id.goto_pay).performClick();
		assertEquals(AddReceiverActivity.class.getName(),
				shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

		// Delete removes only the ticked rows: P0001 is ticked and leaves the server cart, while
		// the unticked P0002 stays.
		cart.findViewById(R.id.delete_btn).performClick();
		waitFor("the cart update", () -> "更新购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, state.carts.get(user.uid).size());
		assertEquals("P0002", state.carts.get(user.uid).get(0).pid);
		// After the server update the screen reloads the cart, so the adapter shrinks to one row.
		waitFor("the cart again", () -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void walletRefusesTooSmallABalanceAndTheAddressBookSetsTheMailFee() throws Exception {
		// Twenty is below the 38 the order reaches after the address change, so the wallet must
		// refuse.
		user.balance = 20;
		AddressInfo home = new AddressInfo();
		home.ManName = "张三";
		home.PhoneNum = "13800000000";
		home.Province = "广东省";
		home.City = "广州市";
		home.District = "天河区";
		home.Street = "体育西路1号";
		home.Email = user.email;
		// The address is saved before the checkout opens, so the order takes it as the receiver
		// without a visit to the address book.
		new AddressSQLHelper(cartContext()).insertAddress(home, false);
		SupplyOrderActivity checkout = checkout("P0003", 2).get();
		State.Order order = state.orders.get(text(checkout, R.id.orderno));
		assertEquals("张三", order.receiver);
		// 23 = the ￥8 photo + 5 for two copies + a 10 mail fee to this province.
		assertEquals(23, order.totalMoney);
		assertEquals("含快递费  10元", text(checkout, R.id.supply_order_mailfee));

		checkout.findViewById(R.id.supply_order_addr).performClick();
		Intent book = shadowOf(checkout).getNextStartedActivity();
		assertEquals(AddressManagerActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(1, book.getIntExtra("FLAG", 0));
		// The same object is reused, with a new receiver and a farther province, as the address
		// picked in the book.
		home.ManName = "李四";
		home.Province = "新疆维吾尔自治区";
		home.City = "乌鲁木齐市";
		Bundle chosen = new Bundle();
		// The result Intent carries a Bundle under ORDER_NEW_ADDR, and that Bundle holds the
		// address under the same key.
		chosen.putSerializable("ORDER_NEW_ADDR", home);
		shadowOf(checkout).receiveResult(book, Activity.RESULT_OK,
				new Intent().putExtra("ORDER_NEW_ADDR", chosen));
		assertEquals("含快递费  25元", text(checkout, R.id.supply_order_mailfee));
		// The mail fee moves from 10 to 25, so the subtotal moves from 23 to 38.
		assertEquals("小计： 38元", text(checkout, R.id.money));

		checkout.findViewById(R.id.pay_wap_dzqb).performClick();
		checkout.findViewById(R.id.start_upload_goto_pay).performClick();
		walletDialog("20").findViewById(R.id.enable_btn).performClick();
		waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
		// The address change has already been written to the server order, even though the payment
		// failed.
		assertEquals("李四", order.receiver);
		assertEquals(38, order.totalMoney);
		assertFalse(order.paid);
		assertEquals(20, user.balance);
		// A refusal starts no completion screen.
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}

	@Test
	public void alipayAppLeavesTheOrderUnpaidAndOnlyTheServerSaysPaid() throws Exception {
		// No payment method is clicked, so the pay button takes the Alipay app path by default.
		ActivityController<SupplyOrderActivity> controller = checkout("P0004", 0);
		SupplyOrderActivity checkout = controller.get();
		checkout.findViewById(R.id.start_upload_goto_pay).performClick();
		// With the payer's result status unset, the Alipay step answers with a cancellation
		// dialog.
		waitFor("the Alipay answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "操作取消".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(state.orders.get(text(checkout, R.id.orderno)).paid);

		// The app side now reports a different result status, but the checkout asks the server,
		// where this order is never marked paid, so the order still stays unpaid.
		MobileSecurePayer.setResultStatus("9000");
		controller.pause().resume();
		checkout.findViewById(R.id.start_upload_goto_pay).performClick();
		waitFor("the server's answer", () -> "订单未支付...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}

	@Test
	public void alipayWebPageReturnsToTheServersPaymentState() throws Exception {
		SupplyOrderActivity checkout = checkout("P0005", 0).get();
		State.Order order = state.orders.get(text(checkout, R.id.orderno));
		// Picks the Alipay web page; the page receives the order's pay number, not its order
		// number, and receives the total as a double.
		checkout.findViewById(R.id.pay_wap_zfb_web).performClick();
		checkout.findViewById(R.id.start_upload_goto_pay).performClick();
		waitFor("the web page", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		Intent page = shadowOf(checkout).getNextStartedActivity();
		assertEquals(ZfbWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(order.payNo, page.getStringExtra("WIDout_trade_no"));
		assertEquals(8.0, page.getDoubleExtra("WIDtotal_fee", 0), 0);
		// Backing out of the page finishes it with RESULT_OK, so on return the checkout asks the
		// server whatever happened on the page.
		ZfbWebActivity web = Robolectric.buildActivity(ZfbWebActivity.class, page).setup().get();
		web.onBackPressed();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		// On the first return the server still has the order unpaid, so the checkout shows a toast
		// and starts nothing.
		shadowOf(checkout).receiveResult(page, Activity.RESULT_OK, null);
		waitFor("the server's answer", () -> "订单未支付...".equals(ShadowToast.getTextOfLatestToast()));
		order.paid = true; // Alipay told the service
		shadowOf(checkout).receiveResult(page, Activity.RESULT_OK, null);
		waitFor("payment complete", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		Intent done = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PayCompleteActivity.class.getName(), done.getComponent().getClassName());
		// The extra defaults to true here, so a missing extra would fail the check; the completion
		// screen is told not to send an email.
		assertFalse(done.getBooleanExtra("SendEmail", true));

		// Without the order extras, the web page has nothing to pay and finishes at once.
		ZfbWebActivity noOrder = Robolectric.buildActivity(ZfbWebActivity.class).setup().get();
		assertTrue(noOrder.isFinishing());
	}

	@After
	public void unpaidAgain() {
		// MobileSecurePayer keeps the result status statically, so a value set in one test would
		// carry into later ones.
		MobileSecurePayer.setResultStatus(null);
	}

	/** The checkout of one photo as the cart leaves it (PhotoManager) and its saved order. */
	private ActivityController<SupplyOrderActivity> checkout(String pid, int copies) throws Exception {
		// Stores the photo on the server so the checkout can submit an order for it.
		photo(pid);
		UploadPhotoItem item = new UploadPhotoItem();
		item.pid = pid;
		item.count = copies;
		item.colfee = 8;
		item.cert = "居民身份证";
		item.addr = "广东省 广州市";
		ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();
		items.add(item);
		// PhotoManager is reached through instance() and keeps its values between tests, so every
		// field the checkout reads is set here.
		PhotoManager.instance().setItems(items);
		PhotoManager.instance().update();
		// Clears any order number left from an earlier test; the wait below expects the checkout
		// to fill in a new one.
		PhotoManager.instance().orderNo = "";
		PhotoManager.instance().email = user.email;
		ActivityController<SupplyOrderActivity> controller = Robolectric.buildActivity(SupplyOrderActivity.class,
				new Intent(cartContext(), SupplyOrderActivity.class)).setup();
		waitFor("the order number", () -> text(controller.get(), R.id.orderno).length() > 0);
		return controller;
	}

	/** The wallet's pay dialog once it shows the balance. */
	private Dialog walletDialog(String balance) {
		// The balance loads asynchronously, and the latest dialog may lack the balance view, so
		// only a showing dialog whose balance text contains the expected amount is accepted.
		waitFor("the wallet dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.remain_money) != null
					&& text(d, R.id.remain_money).contains(balance);
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The application context, used both for the address database and for the checkout Intent.
	 */
	private static Context cartContext() {
		return RuntimeEnvironment.getApplication();
	}
}

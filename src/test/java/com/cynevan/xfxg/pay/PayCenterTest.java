/*
 * Follows an unpaid order from the order list into the pay centre and through payment from the
 * wallet, against the server state shared by OrderTestCase. Ticking the whole order and tapping
 * pay passes its number in DElLETE_ORDERS. The pay centre then pays a new order holding the same
 * two pictures, and the server keeps only that order with the balance reduced by the 16 total.
 * Back on the list, which reloads on resume, the empty-list background shows because no unpaid
 * order remains.
 */
package com.cynevan.xfxg.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cynevan.standin.State;
import com.cynevan.xfxg.moudle.oem.OrderListActivity;
import com.cynevan.xfxg.moudle.order.OrderTestCase;
import com.example.xingfu360camera_2018.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayCenterTest extends OrderTestCase {

	@Test
	public void wholeTickedOrderIsPaidAsANewOrderAndTheOldOneDroppedFromServerAndList() throws Exception {
		// A balance of 30 covers the 16 total: 30 − 16 leaves the 14 checked after payment.
		user.balance = 30;
		// The order shows up in the unpaid list below, so passing false here creates an unpaid
		// order with these two pictures.
		String old = order(false, "P0031", "P0032");
		ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class).setup();
		OrderListActivity orders = list.get();
		ListView unpaid = orders.findViewById(R.id.order_list_not_pay_order_list);
		// The list loads from the server asynchronously, so waitFor polls until the row is there.
		waitFor("the unpaid order", () -> unpaid.getChildCount() == 1);
		// Tick-all on the row selects the whole order, which reveals the price panel with its
		// subtotal.
		unpaid.getChildAt(0).findViewById(R.id.query_order_list_check_all).performClick();
		View panel = orders.findViewById(R.id.order_list_total_price_pay);
		assertTrue(panel.isShown());
		assertEquals("小计：16元", text(panel, R.id.order_list_total_prices));
		panel.findViewById(R.id.order_list_goto_pay).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList(old), next.getStringArrayListExtra("DElLETE_ORDERS"));

		// Pausing the list matches leaving it for the pay centre, so the resume below makes it
		// reload.
		list.pause();
		PayCenterActivity centre = Robolectric.buildActivity(PayCenterActivity.class, next).setup().get();
		assertEquals("小计： 16元", text(centre.findViewById(android.R.id.content), R.id.pay_center_totalmoney));
		// The wallet option is chosen before pay, so the dialog that follows shows the 30 balance
		// and confirming spends from it.
		centre.findViewById(R.id.pay_wap_dzqb).performClick();
		centre.findViewById(R.id.pay_center_gotopay).performClick();
		waitFor("the wallet dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("￥30.00"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("payment complete", () -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent done = shadowOf(centre).getNextStartedActivity();
		assertEquals(PayCompleteActivity.class.getName(), done.getComponent().getClassName());
		// The server's thread writes the state, so it is read under the same lock.
		synchronized (state) {
			State.Order paid = state.orders.get(done.getStringExtra("Orderno"));
			// The paid order has a new number; with only one order left in the state, the old one
			// is gone from the server.
			assertNotEquals(old, paid.orderNo);
			assertTrue(paid.paid);
			assertEquals(2, paid.picInfo.size());
			assertEquals(14, user.balance);
			assertEquals(1, state.orders.size());
		}
		shadowOf(orders).receiveResult(next, Activity.RESULT_CANCELED, null); // the pay centre sets no result
		list.resume(); // back on the list: the old order is gone, and the new one is paid
		// The default background shows only once the reloaded unpaid list comes back empty.
		waitFor("the server's unpaid orders", () -> orders.findViewById(R.id.order_list_default_bg).isShown());
	}
}

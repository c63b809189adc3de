package com.cynevan.xfxg.moudle.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevan.xfxg.moudle.order.OrderDetailActivity;
import com.cynevan.xfxg.moudle.order.OrderTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends OrderTestCase {

	@Test
	public void deletingAnUnpaidOrderRemovesIt() throws Exception {
		String orderNo = order(false, "P0021");
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		pictures(orders, 1).getChildAt(0).findViewById(R.id.order_item_info).performLongClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(orderNo, ((TextView) ask.getContentView().findViewById(R.id.orderNo)).getText().toString());
		ask.getContentView().findViewById(R.id.deleteLO).performClick();
		waitFor("the deletion", () -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(state.orders.isEmpty());
		waitFor("the empty list", () -> orders.findViewById(R.id.order_list_default_bg).isShown());
	}

	@Test
	public void anUnpaidPictureOpensItsCopiesWhichTheListTakesBack() throws Exception {
		order(false, "P0022");
		ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class).setup();
		OrderListActivity orders = screen.get();
		pictures(orders, 1).getChildAt(0).findViewById(R.id.order_item_thumbnail).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());

		screen.pause().stop(); // the copies screen covers the list, as Android runs it
		OrderDetailActivity copies = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
		ListView list = copies.findViewById(R.id.order_detail_listview);
		waitFor("the picture", () -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.order_detail_btn_add).performClick();
		copies.findViewById(R.id.order_detail_btn_ok).performClick();
		assertTrue(copies.isFinishing());
		screen.restart();
		shadowOf(orders).receiveResult(next, shadowOf(copies).getResultCode(), shadowOf(copies).getResultIntent());
		screen.resume();
		waitFor("the copies in the list", () -> ((TextView) pictures(orders, 1).getChildAt(0)
				.findViewById(R.id.order_item_info)).getText().toString().endsWith("冲印数量:1"));
	}

	/** The pictures of the first unpaid order once the list shows them. */
	private ListView pictures(OrderListActivity orders, int count) {
		ListView unpaid = orders.findViewById(R.id.order_list_not_pay_order_list);
		waitFor("the unpaid order", () -> unpaid.getChildCount() == 1
				&& ((ListView) unpaid.getChildAt(0).findViewById(R.id.detail_order_list)).getChildCount() == count);
		return unpaid.getChildAt(0).findViewById(R.id.detail_order_list);
	}
}

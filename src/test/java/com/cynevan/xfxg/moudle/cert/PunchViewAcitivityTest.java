package com.cynevan.xfxg.moudle.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.moudle.order.SupplyOrderActivity;
import com.cynevan.xfxg.moudle.photo.StoredPhotos;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PunchViewAcitivityTest extends AppTestCase {

	@Test
	public void aPrintOrderOfTickedBackupsReachesCheckoutWithTheCopiesSetOnIt() throws Exception {
		State.User alice = loggedIn("alice", "secret");
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		StoredPhotos.add(state, alice.uid, "A1002", "2026-12-05 10:00:00", true);
		storedAddress(alice, "Alice", "广东省", "广州市", "天河区 体育西路1号", true);

		CardPicActivity backups = Robolectric.buildActivity(CardPicActivity.class).setup().get();
		ListView list = backups.findViewById(R.id.card_pic_list);
		waitFor("the backups and the saved address", () -> list.getAdapter().getCount() == 2
				&& new AddressSQLHelper(backups).getAllAddress().size() == 1);
		backups.findViewById(R.id.head_layout_right).performClick();
		backups.findViewById(R.id.punch_bg).performClick();
		assertEquals("请选择要冲印的相片~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(backups).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		assertEquals("(1)", ((TextView) backups.findViewById(R.id.count)).getText().toString());
		backups.findViewById(R.id.punch_bg).performClick();

		Intent print = shadowOf(backups).getNextStartedActivity();
		assertEquals(PunchViewAcitivity.class.getName(), print.getComponent().getClassName());
		PunchViewAcitivity punch = Robolectric.buildActivity(PunchViewAcitivity.class, print).setup().get();
		TextView orderNo = punch.findViewById(R.id.orderno);
		waitFor("the order", () -> orderNo.getText().length() > 0);
		State.Order order = null;
		for (State.Order o : state.orders.values()) {
			if (o.orderNo.equals(orderNo.getText().toString())) {
				order = o;
			}
		}
		assertEquals("Alice", order.receiver);
		assertEquals(1, order.picInfo.size());
		assertEquals("A1002", order.picInfo.get(0).getString("Pid"));
		assertEquals("1", order.picInfo.get(0).getString("IsOnlyPrint"));

		// the copies set on the order's picture, once its details have come, are the copies checkout submits
		waitFor("the order's details", () -> PhotoManager.instance().getItems().get(0).cert != null);
		ListView copies = punch.findViewById(R.id.upload_photo_info);
		waitFor("the picture", () -> copies.getChildCount() == 1);
		copies.getChildAt(0).findViewById(R.id.order_detail_btn_add).performClick();
		assertEquals("2", text(copies.getChildAt(0), R.id.order_detail_count_tv));
		punch.findViewById(R.id.start_upload_goto_pay).performClick();
		Intent checkout = shadowOf(punch).getNextStartedActivity();
		assertEquals(SupplyOrderActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals(order.orderNo, checkout.getStringExtra("OrderNo"));
		assertEquals(order.payNo, checkout.getStringExtra("PayNo"));
		Robolectric.buildActivity(SupplyOrderActivity.class, checkout).setup();
		State.Order submitted = order;
		waitFor("the submitted copies", () -> {
			synchronized (state) {
				return "2".equals(submitted.picInfo.get(0).optString("PrintsNum"));
			}
		});
	}
}

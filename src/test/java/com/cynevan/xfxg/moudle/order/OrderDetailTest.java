/*
 * Checks the screens for an order that is already paid: from the paid tab of OrderListActivity
 * into OrderDetailPayedActivity, the same detail screen opened with no network, and
 * PreviewOrderBigphotoActivity paging through full-size pictures. Orders are created directly in
 * the server state through OrderTestCase.order, so no checkout runs. Courier details are set on
 * the server order before the screens load it.
 */
package com.cynevan.xfxg.moudle.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.cynevan.standin.State;
import com.cynevan.xfxg.moudle.cert.wx.ImageViewTouch;
import com.cynevan.xfxg.moudle.cert.wx.ViewPager;
import com.cynevan.xfxg.moudle.oem.OrderListActivity;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.widget.PreviewGallery;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends OrderTestCase {

	@Test
	public void paidOrderShowsItsPicturesAndCourier() throws Exception {
		String orderNo = order(true, "P0011", "P0012");
		State.Order o = state.orders.get(orderNo);
		o.expCompany = "顺丰速运";
		o.expNumber = "SF1234567890";
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		orders.findViewById(R.id.order_list_payed).performClick();
		ListView paid = orders.findViewById(R.id.order_list_payed_order_list);
		// Waits for the order row and for both picture rows in its nested list, since each of them
		// loads asynchronously.
		waitFor("the paid order", () -> paid.getChildCount() == 1
				&& ((ListView) paid.getChildAt(0).findViewById(R.id.detail_order_list)).getChildCount() == 2);
		ListView pictures = paid.getChildAt(0).findViewById(R.id.detail_order_list);
		pictures.getChildAt(0).findViewById(R.id.order_item_thumbnail).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailPayedActivity.class.getName(), next.getComponent().getClassName());

		OrderDetailPayedActivity detail = Robolectric.buildActivity(OrderDetailPayedActivity.class, next).setup().get();
		PreviewGallery gallery = detail.findViewById(R.id.pay_complete_gallery);
		waitFor("the pictures", () -> gallery.getChildCount() == 2);
		// The gallery's order is not checked, only that both photos appear, so the pids are
		// compared as a set.
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < 2; i++)
			shown.add(((ThumbnailsImageView) gallery.getChildAt(i).findViewById(R.id.order_image_item_headicon)).getPid());
		assertEquals(new HashSet<String>(Arrays.asList("P0011", "P0012")), shown);
		assertEquals("订单号: " + orderNo, text(detail, R.id.order_detail_payed_orderid_tv));
		assertEquals("处理数量：2", text(detail, R.id.punch_count));
		// The courier panel appears once the server returns the express company and number set
		// above.
		waitFor("the courier", () -> detail.findViewById(R.id.expressBg).isShown());
		assertEquals("快递单号：SF1234567890", text(detail, R.id.expressNo));
	}

	@Test
	public void paidOrderDetailOpensOffline() throws Exception {
		// The order is built as the list would pass it, serialised to JSON under OrderKey, so the
		// screen has its data without asking the server.
		Order order = new Order();
		order.Orderno = order(true, "P0013");
		order.PayStatus = "1";
		PicInfo picture = new PicInfo();
		picture.Pid = "P0013";
		order.picInfos.add(picture);
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen stays open, shows the connection toast and leaves the
		// courier panel hidden.
		shadowOf(network).setActiveNetworkInfo(null);
		OrderDetailPayedActivity detail = Robolectric.buildActivity(OrderDetailPayedActivity.class,
				new Intent().putExtra("OrderKey", order.toJsonString())).setup().get();
		assertFalse(detail.isFinishing());
		assertEquals("网络连接失败...", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.findViewById(R.id.expressBg).isShown());
	}

	@Test
	public void fullSizePicturesPageThroughEachPhotoSheetAndReceipt() throws Exception {
		String orderNo = order(true, "P0014", "P0015");
		PreviewOrderBigphotoActivity preview = Robolectric.buildActivity(PreviewOrderBigphotoActivity.class,
				new Intent().putExtra("ORDER_NO", orderNo)).setup().get();
		ViewPager pager = preview.findViewById(R.id.vPager);
		// Two photos give six pages, three for each photo: the photo, its print sheet and its
		// receipt.
		waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
		// photo() writes a 295 by 413 JPEG, so the loaded bitmap must be taller than it is wide.
		waitFor("the first picture's photo", () -> {
			Bitmap shown = ((ImageViewTouch) pager.getChildAt(0)).mBitmapDisplayed.getBitmap();
			return shown != null && shown.getHeight() > shown.getWidth(); // an ID photo, not the square placeholder
		});
	}
}

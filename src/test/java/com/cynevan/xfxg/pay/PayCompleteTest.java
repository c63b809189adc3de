/*
 * Opens the payment-complete screen for a paid order and checks what it does by itself and on
 * taps. By itself it shows an account dialog with the user's email, the order number, a gallery of
 * the order's two pictures, and a share image written to the cache, and it mails the user a
 * message naming the order and both pictures. Of the header buttons, the right one opens the share
 * fragment and the left one returns home on tab 1; zoom opens the big-photo preview for the order.
 * The setup puts the app in the state earlier screens would leave.
 */
package com.cynevan.xfxg.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cynevan.standin.State;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.shared.FengxiangDialogFragment;
import com.cynevan.xfxg.moudle.order.OrderTestCase;
import com.cynevan.xfxg.moudle.order.PreviewOrderBigphotoActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.scroll.TabCollectActivity;
import com.cynevan.xfxg.widget.PreviewGallery;
import com.example.xingfu360camera_2018.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PayCompleteTest extends OrderTestCase {

	@Test
	public void paidOrderShowsItsPicturesAndIsMailed() throws Exception {
		String orderNo = order(true, "P0041", "P0042");
		BasicWebServiceAPI.SYS_TIME = State.now(); // the checkout has talked to the server before
		new File(AppString.cachePath).mkdirs(); // as the home screen leaves it
		// With this preference flag set, the screen opens the dialog holding email_tv, which is
		// looked for below among the shown dialogs.
		RuntimeEnvironment.getApplication().getSharedPreferences("PayCompleteActivity", Context.MODE_PRIVATE).edit()
				.putBoolean("PayCompleteActivityshowAlert", true).commit();
		PayCompleteActivity done = Robolectric.buildActivity(PayCompleteActivity.class, new Intent()
				.putExtra("Orderno", orderNo).putExtra("OrderEmail", user.email).putExtra("SendEmail", true)).setup()
				.get();
		// The dialog is found by its email_tv view because other dialogs may be showing; get()
		// throws if none has it.
		Dialog account = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.email_tv) != null)
				.findFirst().get();
		assertEquals(user.email, text(account.findViewById(R.id.email_tv).getRootView(), R.id.email_tv));
		account.findViewById(R.id.dj_know_btn).performClick();
		// Tapping dj_know_btn dismisses the account dialog.
		assertFalse(account.isShowing());

		View root = done.findViewById(android.R.id.content);
		assertEquals("订单号：" + orderNo, text(root, R.id.pay_complete_orderno));
		PreviewGallery gallery = done.findViewById(R.id.pay_complete_gallery);
		waitFor("the pictures", () -> gallery.getChildCount() == 2 && done.findViewById(R.id.gallery_display).isShown());
		// The server's thread appends the mails, so they are read under the state's lock until one
		// matches the address, the order number and both pictures.
		waitFor("the mail", () -> {
			synchronized (state) {
				return state.mails.stream().anyMatch(m -> user.email.equals(m.to) && m.subject.contains(orderNo)
						&& m.body.contains("P0041") && m.body.contains("P0042"));
			}
		});
		// The share image is written asynchronously; the share tap below comes only after the file
		// has content.
		waitFor("the picture to share", () -> new File(AppString.cachePath + "shareTemple.jpg").length() > 0);
		done.findViewById(R.id.head_layout_right).performClick();
		// Idling the main looper runs the pending fragment transaction so the lookup can find the
		// fragment; the empty tag is the one the screen uses.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getSupportFragmentManager().findFragmentByTag("") instanceof FengxiangDialogFragment);

		done.findViewById(R.id.head_layout_left).performClick();
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(TabCollectActivity.class.getName(), home.getComponent().getClassName());
		// The default is 0, so a 1 proves the screen asked for the second tab.
		assertEquals(1, home.getIntExtra("INDEX", 0));
		done.findViewById(R.id.zoom).performClick();
		Intent zoom = shadowOf(done).getNextStartedActivity();
		assertEquals(PreviewOrderBigphotoActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(orderNo, zoom.getStringExtra("ORDER_NO"));
	}
}

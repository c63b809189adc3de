package com.cynevan.xfxg.moudle.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.moudle.cert.wx.ImageViewTouch;
import com.cynevan.xfxg.moudle.cert.wx.ViewPager;
import com.cynevan.xfxg.moudle.photo.LocalCertActivity;
import com.cynevan.xfxg.moudle.photo.StoredPhotos;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CardPicActivityTest extends AppTestCase {

	@Test
	public void backupsOpenOneCertificateWhosePreviewPagesThroughItsImages() {
		State.User alice = loggedIn("alice", "secret");
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		StoredPhotos.add(state, alice.uid, "A1002", "2026-12-05 10:00:00", true);

		CardPicActivity backups = Robolectric.buildActivity(CardPicActivity.class).setup().get();
		ListView list = backups.findViewById(R.id.card_pic_list);
		waitFor("the backups", () -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("A1002", ((TextView) row.findViewById(R.id.localpic_name)).getText().toString());
		assertEquals("2026-12-05 10:00:00", ((TextView) row.findViewById(R.id.localpic_time)).getText().toString());
		shadowOf(list).performItemClick(1);

		Intent one = shadowOf(backups).getNextStartedActivity();
		LocalCertActivity cert = Robolectric.buildActivity(LocalCertActivity.class, one).setup().get();
		ThumbnailsImageView photo = cert.findViewById(R.id.touxiang);
		ThumbnailsImageView sheet = cert.findViewById(R.id.mb);
		ThumbnailsImageView receipt = cert.findViewById(R.id.hz);
		waitFor("the three images", () -> photo.getDrawable() != null && sheet.getDrawable() != null
				&& receipt.getDrawable() != null);
		assertEquals(View.VISIBLE, receipt.getVisibility());
		sheet.performClick();

		Intent big = shadowOf(cert).getNextStartedActivity();
		assertEquals("mb", big.getStringExtra("Type"));
		CertPreviewActivity_wx preview = Robolectric.buildActivity(CertPreviewActivity_wx.class, big).setup().get();
		ViewPager pager = preview.findViewById(R.id.vPager);
		TextView pid = preview.findViewById(R.id.tv_pid);
		waitFor("the photo's details", () -> pid.getText().toString().equals("图像号：A1002"));
		assertEquals("查询密码：" + state.photos.get("A1002").searchPassword,
				((TextView) preview.findViewById(R.id.tv_search_password)).getText().toString());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		waitFor("the three pages' images", () -> {
			int loaded = 0;
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i) instanceof ImageViewTouch
						&& ((ImageViewTouch) pager.getChildAt(i)).mBitmapDisplayed.getBitmap().getWidth() > 100) {
					loaded++;
				}
			}
			return loaded == 3;
		});
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());

		preview.findViewById(R.id.fenxiang).performClick();
		waitFor("the share chooser", () -> preview.getSupportFragmentManager().findFragmentByTag("") != null);
		assertEquals(AppString.getThreePic(), preview.getSupportFragmentManager().findFragmentByTag("")
				.getArguments().getString("shard_activity_image_path"));
	}

	@Test
	public void offlineAndWithNoSavedAddressThePreviewStillPrintsByAskingForOne() {
		State.User alice = loggedIn("alice", "secret");
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Intent big = new Intent().putExtra("Type", "touxiang").putExtra("pid", "A1001");
		CertPreviewActivity_wx preview = Robolectric.buildActivity(CertPreviewActivity_wx.class, big).setup().get();
		assertTrue(ShadowToast.showedToast("网络连接失败！"));

		preview.findViewById(R.id.chongyin).performClick();
		Intent next = shadowOf(preview).getNextStartedActivity();
		assertEquals(AddReceiverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, PhotoManager.instance().getItems().size());
		assertEquals("A1001", PhotoManager.instance().getItems().get(0).pid);
		assertEquals("1", PhotoManager.instance().getItems().get(0).isOnlyPrint);
	}
}

/*
 * Exercises the cloud photo lookup. CloudAlbumActivity takes an image number and a collect time,
 * either typed or read from a scanned receipt code, and starts QueryPhotoActivity with them as PID
 * and COLTIME. QueryPhotoActivity loads the photo, print sheet and receipt, then emails the photo
 * to the user's bound address or, when there is none, asks for an address and binds it first.
 * Server calls run asynchronously, so each test waits for a toast, dialog, view or started Intent
 * before asserting, and sent mails land in the server state's mail list.
 */
package com.cynevan.xfxg.moudle.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.barCodeScan.zxing.BarcodeScanActivity;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CloudAlbumActivityTest extends AppTestCase {

	@Test
	public void aQueryByImageNumberShowsThePhotoAndSendsItByEmail() {
		State.User alice = loggedIn("alice", "secret");
		// The photo is stored under uid 0, not alice's uid, so the lookup rests on number and time
		// rather than on who is logged in.
		StoredPhotos.add(state, 0, "P1001", "2026-12-01 09:00:00", true);
		CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
		((EditText) album.findViewById(R.id.cloud_album_pid)).setText("p1001");
		((EditText) album.findViewById(R.id.cloud_album_collect_time)).setText("2026-12-01 09:00:00");
		album.findViewById(R.id.cloud_album_query).performClick();
		// The lowercase number typed above comes back upper-cased in the Intent.
		Intent found = startedBy(album);
		assertEquals("P1001", found.getStringExtra("PID"));
		assertEquals("2026-12-01 09:00:00", found.getStringExtra("COLTIME"));

		QueryPhotoActivity query = Robolectric.buildActivity(QueryPhotoActivity.class, found).setup().get();
		ThumbnailsImageView photo = query.findViewById(R.id.query_photo_one);
		ThumbnailsImageView sheet = query.findViewById(R.id.query_photo_two);
		ThumbnailsImageView receipt = query.findViewById(R.id.query_photo_three);
		waitFor("photo, print sheet and receipt", () -> photo.getDrawable() != null && sheet.getDrawable() != null
				&& receipt.getDrawable() != null);
		assertEquals("居民身份证", ((TextView) query.findViewById(R.id.query_photo_certname)).getText().toString());
		assertEquals("图像号：P1001", ((TextView) query.findViewById(R.id.query_photo_pid)).getText().toString());

		// Cleared first, so the final assertion proves that sending the mail set the flag.
		GuideCameraActivity.showNewPhotoTips = false;
		query.findViewById(R.id.query_photo_download).performClick();
		waitFor("the mail sent", () -> ShadowDialog.getLatestDialog() != null
				&& "温馨提示".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
		assertEquals("相片已成功发送至邮箱：alice@mail.example，您可以进入证照库中管理相片",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1, state.mails.size());
		assertEquals(alice.email, state.mails.get(0).to);
		assertTrue(GuideCameraActivity.showNewPhotoTips);
	}

	@Test
	public void withoutABoundEmailTheUserBindsOneAndThePhotoIsSent() {
		State.User bob = loggedIn("bob", "secret");
		// With no email on the server record, the download shows the bind panel instead of
		// mailing.
		bob.email = null;
		StoredPhotos.add(state, 0, "P1001", "2026-12-01 09:00:00", true);
		Intent found = new Intent().putExtra("PID", "P1001").putExtra("COLTIME", "2026-12-01 09:00:00");
		QueryPhotoActivity query = Robolectric.buildActivity(QueryPhotoActivity.class, found).setup().get();
		ThumbnailsImageView photo = query.findViewById(R.id.query_photo_one);
		waitFor("the photo", () -> photo.getDrawable() != null);

		query.findViewById(R.id.query_photo_download).performClick();
		View bind = query.findViewById(R.id.query_photo_bind_email_layout);
		waitFor("the bind panel", () -> bind.getVisibility() == View.VISIBLE);
		((EditText) query.findViewById(R.id.query_photo_new_email)).setText("bob@mail.example");
		query.findViewById(R.id.query_photo_bind_email).performClick();
		waitFor("the mail sent", () -> state.mails.size() == 1);
		// Binding writes the new address to the user record and the mail goes to that address; the
		// photo panel shows again afterwards.
		assertEquals("bob@mail.example", bob.email);
		assertEquals("bob@mail.example", state.mails.get(0).to);
		assertEquals(View.VISIBLE, query.findViewById(R.id.query_photo_photo_layout).getVisibility());
	}

	@Test
	public void anEmptyNumberOrTimeIsCaughtAndAWrongTimeOrNoNetworkRefused() {
		StoredPhotos.add(state, 0, "P1001", "2026-12-01 09:00:00", true);
		CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
		EditText number = album.findViewById(R.id.cloud_album_pid);
		EditText time = album.findViewById(R.id.cloud_album_collect_time);
		// The checks run in order: empty number, then empty time, then the network, and only then
		// the server, which rejects a time one day off the stored one.
		album.findViewById(R.id.cloud_album_query).performClick();
		assertEquals("请输入图像号", ShadowToast.getTextOfLatestToast());
		number.setText("P1001");
		album.findViewById(R.id.cloud_album_query).performClick();
		assertEquals("请输入采集时间", ShadowToast.getTextOfLatestToast());
		time.setText("2026-12-02 09:00:00");
		ConnectivityManager network = album.getSystemService(ConnectivityManager.class);
		// Keeps the active network so it can be restored for the final server query.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		album.findViewById(R.id.cloud_album_query).performClick();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(online);
		album.findViewById(R.id.cloud_album_query).performClick();
		waitFor("the refusal", () -> "采集时间或查询密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A refused query starts no screen.
		assertNull(shadowOf(album).getNextStartedActivity());
	}

	@Test
	public void aScannedReceiptCodeFindsThePhoto() {
		// The code from a scanned receipt is checked against this search password, which the
		// Intent then carries as COLTIME.
		StoredPhotos.add(state, 0, "P1001", "2026-12-01 09:00:00", true).searchPassword = "654321";
		CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
		View scanTab = album.findViewById(R.id.cloud_album_switch_left);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP touch on the tab switches to the scan layout.
		scanTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.VISIBLE, album.findViewById(R.id.cloud_album_layout_left).getVisibility());

		album.findViewById(R.id.cloud_album_start_scale).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(BarcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Drains the same Intent from the started list, so startedBy further down does not return
		// the scanner.
		shadowOf(album).getNextStartedActivity(); // the scanner's Intent is also in the started list
		shadowOf(album).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
		// A result that holds no number and code is refused with a toast.
		assertEquals("很抱歉，没有从二维码上得到有效的信息", ShadowToast.getTextOfLatestToast());
		shadowOf(album).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://www.idphoto.example/q?p=P1001&c=654321"));
		Intent found = startedBy(album);
		assertEquals(QueryPhotoActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("P1001", found.getStringExtra("PID"));
		assertEquals("654321", found.getStringExtra("COLTIME"));
	}

	private Intent startedBy(Activity activity) {
		// The lookup answers asynchronously, so this waits; peek keeps the Intent in place for the
		// get that follows.
		waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}

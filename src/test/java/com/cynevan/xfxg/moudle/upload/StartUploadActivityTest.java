/*
 * Drives the upload-processing screen as a filled UploadForm opens it, against the service state.
 * Before each test a notification ringtone is set and registered with ShadowMediaPlayer, so
 * playback can be seen through screen.mp. Each test waits for the form to fetch prices, starts
 * StartUploadActivity with the form's extras, then waits for the result. The tests cover a new
 * shot from processing through cart and checkout routing, an existing original reprocessed with
 * sound off and a receipt tip, and a shot too small to use.
 */
package com.cynevan.xfxg.moudle.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.moudle.order.SupplyOrderActivity;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

public class StartUploadActivityTest extends AppTestCase {
	private static final String RINGTONE = "content://media/internal/audio/media/7";

	@Before
	public void notificationSound() {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.NOTIFICATION_SOUND, RINGTONE);
		// MediaInfo gives the ringtone an 800 ms duration and no preparation delay, so it can
		// start playing at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RINGTONE), new ShadowMediaPlayer.MediaInfo(800, 0));
	}

	/** The upload screen as the filled form opens it (the form, still open beneath, has fetched the prices). */
	private StartUploadActivity upload(UploadForm form, String cloudPid, String cert, String code) {
		// The form saves the prices in its preferences; ColFee being present means they have
		// arrived.
		waitFor("the prices", () -> form.activity.getPreferences(Context.MODE_PRIVATE).contains("ColFee"));
		Intent intent = new Intent(form.activity, StartUploadActivity.class);
		intent.putExtra("photoTypeName", cert);
		intent.putExtra("code", code);
		intent.putExtra("province", "广东省");
		intent.putExtra("city", "广州市");
		intent.putExtra("ydbz", false);
		intent.putExtra("sfzmCode", "11010519491231002X");
		intent.putExtra("colorValue", 0);
		intent.putExtra("imageFileName", form.photo);
		// An empty cloud_pid makes a new photo; a pid reprocesses the stored original under that
		// pid.
		intent.putExtra("cloud_pid", cloudPid);
		return Robolectric.buildActivity(StartUploadActivity.class, intent).setup().get();
	}


	private void processed(StartUploadActivity screen) {
		// Processing is finished when the title shows the done text.
		waitFor("the processing", () -> "处理完成".equals(text(screen.getWindow().getDecorView(), R.id.head_layout_tv_text)));
	}

	/** The photo's row as the list shows it after the next frame. */
	private static View row(StartUploadActivity screen) {
		// Running 100 ms of main-looper tasks lets the list lay out its row before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((ListView) screen.findViewById(R.id.upload_photo_info)).getChildAt(0);
	}

	@Test
	public void theShotIsProcessedListedWithItsFeeAndGoesToCheckout() throws Exception {
		State.User user = loggedIn("zhang", "123456");
		// A fee of 10 is shown with two decimals in the row, 10.00.
		state.prices.colFee = 10;
		UploadForm form = new UploadForm(900, 1200);
		StartUploadActivity screen = upload(form, "", "居民身份证", "10");
		processed(screen);

		// The single photo now in the state is the one this upload created.
		State.Photo photo = state.photos.values().iterator().next();
		assertEquals("10", photo.certCode);
		assertEquals("0", photo.ydbz);
		// A 900x1200 shot gives an ID photo 358 pixels wide.
		assertEquals(358, ImageIO.read(new ByteArrayInputStream(photo.cert)).getWidth());
		assertTrue(form.activity.isFinishing()); // the form is done with
		assertTrue(screen.mp.isPlaying());
		View row = row(screen);
		assertEquals("居民身份证", text(row, R.id.order_detail_type_tv));
		assertEquals("技术服务费:￥10.00", text(row, R.id.order_detail_item_colfee));
		waitFor("the cart badge", () -> "1".equals(text(screen.getWindow().getDecorView(), R.id.gwc_tv)));
		assertEquals(photo.pid, state.carts.get(user.uid).get(0).pid);

		View decor = screen.getWindow().getDecorView();
		// A newly processed photo is ticked, so the checkout count starts at 1.
		assertEquals("去结算(1)", text(decor, R.id.goto_pay_TV)); // a new photo is ticked
		screen.findViewById(R.id.start_upload_goto_pay).performClick();
		assertEquals(SupplyOrderActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Unticking drops the count to 0, and checkout then only shows a toast.
		row(screen).findViewById(R.id.checkBox).performClick();
		assertEquals("去结算(0)", text(decor, R.id.goto_pay_TV));
		screen.findViewById(R.id.start_upload_goto_pay).performClick();
		assertEquals("至少勾选一张照片", ShadowToast.getTextOfLatestToast());
		row(screen).findViewById(R.id.checkBox).performClick();
		// Asking for a print with no address saved routes checkout to adding a receiver.
		row(screen).findViewById(R.id.order_detail_chbox).performClick(); // one print, and no address yet
		screen.findViewById(R.id.start_upload_goto_pay).performClick();
		assertEquals(AddReceiverActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCloudOriginalIsProcessedSilentlyAndWarnsThatNoReceiptCanBeHadBeforeCheckout() throws Exception {
		State.User user = loggedIn("zhang", "123456");
		State.Photo original = new State.Photo();
		original.pid = "XF00000042";
		original.uid = user.uid;
		UploadForm form = new UploadForm(600, 800);
		// The stored original is the same bytes as the form's photo file.
		original.original = Files.readAllBytes(Paths.get(form.photo));
		state.photos.put(original.pid, original);
		RuntimeEnvironment.getApplication().getSharedPreferences("soundPreferences", Context.MODE_PRIVATE).edit()
				.putString("sound_notices", "false").commit();

		StartUploadActivity screen = upload(form, original.pid, "居住证", "41");
		processed(screen);
		// Reprocessing updates the existing record in place: no photo is added, and its cert code
		// and status change.
		assertEquals(1, state.photos.size());
		assertEquals("41", original.certCode);
		assertEquals(5, original.status);
		assertFalse(screen.mp.isPlaying());

		ListView list = (ListView) screen.findViewById(R.id.upload_photo_info);
		// The receipt flag is set asynchronously on the list item, so the test polls it.
		waitFor("the receipt notice", () -> ((UploadPhotoItem) list.getAdapter().getItem(0)).isNeedTip);
		screen.findViewById(R.id.start_upload_goto_pay).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(tip.getWindow().getDecorView(), R.id.text1).startsWith("　　您递交的广东省 广州市 居住证本平台暂无接口获取相片采集回执"));
		// Checkout waits until the tip is acknowledged.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		tip.findViewById(R.id.dj_know_btn).performClick();
		assertEquals(SupplyOrderActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShotTooSmallForAnIdPhotoShowsWhyAndHowToRetake() throws Exception {
		loggedIn("zhang", "123456");
		// 120x160 is refused, and the message quotes those dimensions.
		StartUploadActivity screen = upload(new UploadForm(120, 160), "", "居民身份证", "10");
		View panel = screen.findViewById(R.id.fail_bg);
		waitFor("the refusal", () -> panel.getVisibility() == View.VISIBLE);
		assertEquals("对不起！采集失败！", text(panel, R.id.start_upload_step));
		assertEquals("原因：相片太小(120×160);无法制作证件照\n解决方案:请用手机相机重新拍摄;拍摄时人像占画面的三分之二",
				text(panel, R.id.start_upload_describe));
		assertTrue(screen.findViewById(R.id.start_upload_reupload).isShown());
		assertFalse(screen.findViewById(R.id.upload_photo_info).isShown());
		// A refused shot adds nothing to any cart.
		assertTrue(state.carts.isEmpty());
	}
}

/*
 * Drives the original-photos screen and the album viewer it opens with Robolectric, against the
 * photos held in the shared test state. A test seeds that state with StoredPhotos, builds the
 * screen and polls with waitFor until the list adapter has loaded. The first test follows one path
 * from long-press delete, through opening a photo in the viewer, to handing the cached original
 * back to the upload screen. The second covers the empty view and its shortcut to
 * ServerItemActivity. The private helpers flatten the list's day rows into tiles, so assertions
 * can name photos by pid.
 */
package com.cynevan.xfxg.moudle.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.photo.adapter.OriginalSinglePhotoLO;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OriginalPhotoActivityTest extends AppTestCase {

	@Test
	public void anOriginalDeletedDisappearsAndOneViewedCanBeUploadedAgain() {
		State.User alice = loggedIn("alice", "secret");
		// Two of the three photos share 2026-12-05, so the list groups them into two day rows;
		// A1003 is seeded as still processing.
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		StoredPhotos.add(state, alice.uid, "A1002", "2026-12-05 10:00:00", true);
		StoredPhotos.add(state, alice.uid, "A1003", "2026-12-05 16:00:00", false);

		OriginalPhotoActivity originals = Robolectric.buildActivity(OriginalPhotoActivity.class).setup().get();
		ListView list = originals.findViewById(R.id.list);
		// A count of 2 means one adapter item per day, not per photo; waiting on it also waits for
		// the asynchronous load.
		waitFor("the originals by day", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Robolectric does not lay out list children by itself, and the tile helpers read only
		// children that exist, so rows are populated before every lookup.
		shadowOf(list).populateItems();
		// The newest day comes first.
		assertEquals("2026-12-05", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
		// Within a day, later times come first: A1003 (16:00) before A1002 (10:00), then the older
		// day's A1001.
		assertEquals(List.of("A1003", "A1002", "A1001"), tiles(list));

		tile(list, "A1002").performLongClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("A1002", ((TextView) pop.getContentView().findViewById(R.id.orderNo)).getText().toString());
		// Back is consumed by the open popup, dismissing it without finishing the screen.
		originals.onBackPressed();
		assertFalse(pop.isShowing());
		assertFalse(originals.isFinishing());
		tile(list, "A1002").performLongClick();
		// Clicking text1 in the long-press popup removes the original, as the following wait
		// shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.text1).performClick();
		// The list rebuilds after the deletion, so each poll repopulates its children before
		// reading the tiles again.
		waitFor("the original gone", () -> {
			shadowOf(list).populateItems();
			return tiles(list).equals(List.of("A1003", "A1001"));
		});
		// The service record for A1002 stays; only its original bytes are cleared.
		assertNull(state.photos.get("A1002").original);

		tile(list, "A1001").performClick();
		Intent view = shadowOf(originals).getNextStartedActivity();
		OriginalPhotoAlbumActivity viewer = Robolectric.buildActivity(OriginalPhotoAlbumActivity.class, view).setup().get();
		// After the deletion two photos remain, and A1001, the older one, is shown as the second
		// of the two.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.head_layout_tv_text)).getText().toString());
		// The viewer caches a download under the pid followed by its own class name.
		File cached = new File(AppString.cachePath + "A1001_OriginalPhotoAlbumActivity");
		waitFor("the original downloaded", cached::exists);
		viewer.findViewById(R.id.scan_photo_update_lo).performClick();
		Intent upload = shadowOf(viewer).getNextStartedActivity();
		assertEquals(UploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("A1001", upload.getStringExtra("cloud_pid"));
		assertEquals(cached.getPath(), upload.getStringExtra("imageFileName"));
		// The viewer finishes once it has passed the photo to the upload screen.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void withNoOriginalsItOffersToTakeAPhoto() {
		loggedIn("alice", "secret");
		OriginalPhotoActivity originals = Robolectric.buildActivity(OriginalPhotoActivity.class).setup().get();
		View nothing = originals.findViewById(R.id.nullView);
		// With no photos seeded, the screen shows its empty view once loading ends.
		waitFor("the empty view", () -> nothing.getVisibility() == View.VISIBLE);
		originals.findViewById(R.id.go_upload_photo).performClick();
		assertEquals(ServerItemActivity.class.getName(),
				shadowOf(originals).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The original photos shown, as their tiles' image numbers, in order. */
	private static List<String> tiles(ListView list) {
		// Each tile's first child is a ThumbnailsImageView, and its pid identifies the photo.
		List<String> pids = new ArrayList<String>();
		for (OriginalSinglePhotoLO tile : tileViews(list)) {
			pids.add(((ThumbnailsImageView) tile.getChildAt(0)).getPid());
		}
		return pids;
	}

	private static OriginalSinglePhotoLO tile(ListView list, String pid) {
		for (OriginalSinglePhotoLO tile : tileViews(list)) {
			if (pid.equals(((ThumbnailsImageView) tile.getChildAt(0)).getPid())) {
				return tile;
			}
		}
		// A missing tile fails the test and names the pid that was looked for.
		throw new AssertionError("no tile " + pid);
	}

	/**
	 * Walks three levels, from day rows (list children) to each day's content rows to the tiles in
	 * a row; only laid-out children are seen.
	 */
	private static List<OriginalSinglePhotoLO> tileViews(ListView list) {
		List<OriginalSinglePhotoLO> tiles = new ArrayList<OriginalSinglePhotoLO>();
		for (int day = 0; day < list.getChildCount(); day++) {
			ViewGroup content = list.getChildAt(day).findViewById(R.id.content);
			for (int row = 0; row < content.getChildCount(); row++) {
				ViewGroup tilesRow = (ViewGroup) content.getChildAt(row);
				for (int i = 0; i < tilesRow.getChildCount(); i++) {
					tiles.add((OriginalSinglePhotoLO) tilesRow.getChildAt(i));
				}
			}
		}
		return tiles;
	}
}

/*
 * Opens CertCloudActivity for a logged-in user and checks its two gallery counts, their cover
 * thumbnails, the cleared new-photo flag and the certificate photos handed to CardPicActivity.
 */
package com.cynevan.xfxg.moudle.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.cert.CardPicActivity;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class CertCloudActivityTest extends AppTestCase {

	@Test
	public void listsTheUsersCertificatesAndOriginalsAndClearsTheNewPhotoDot() {
		State.User alice = loggedIn("alice", "secret");
		// Of alice's three photos, A1002 has its original removed and A1003 is added with false,
		// so each gallery counts two; B2001 belongs to another uid and is counted in neither.
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		StoredPhotos.add(state, alice.uid, "A1002", "2026-12-05 10:00:00", true).original = null;
		StoredPhotos.add(state, alice.uid, "A1003", "2026-12-08 11:00:00", false);
		StoredPhotos.add(state, alice.uid + 1, "B2001", "2026-12-09 12:00:00", true);
		// Set before the screen opens, so the assertion below shows that the screen cleared it.
		GuideCameraActivity.showNewPhotoTips = true;

		CertCloudActivity library = Robolectric.buildActivity(CertCloudActivity.class).setup().get();
		TextView certs = library.findViewById(R.id.certCountTV);
		TextView originals = library.findViewById(R.id.originalCountTV);
		ThumbnailsImageView certThumb = library.findViewById(R.id.album_image_card);
		ThumbnailsImageView originalThumb = library.findViewById(R.id.album_original_photo);
		waitFor("both galleries", () -> certs.getText().toString().equals("证照备份(2)")
				&& originals.getText().toString().equals("原图备份(2)"));
		waitFor("the thumbnails", () -> certThumb.getDrawable() != null && originalThumb.getDrawable() != null);
		assertEquals("A1001", certThumb.getPid());
		assertEquals("A1003", originalThumb.getPid());
		assertFalse(GuideCameraActivity.showNewPhotoTips);

		library.findViewById(R.id.goCert).performClick();
		Intent backups = shadowOf(library).getNextStartedActivity();
		assertEquals(CardPicActivity.class.getName(), backups.getComponent().getClassName());
		// Each certificate photo travels as a map under its index as a string, in order of collect
		// time.
		assertEquals("A1001", ((Map<?, ?>) backups.getSerializableExtra("0")).get("Pid"));
		assertEquals("2026-12-05 10:00:00", ((Map<?, ?>) backups.getSerializableExtra("1")).get("ColTime"));
	}
}

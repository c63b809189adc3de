package com.cynevan.xfxg.moudle.cert.fragment.Frags;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.photo.StoredPhotos;
import com.cynevan.xfxg.widget.ThumbnailsImageView;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CertFragmentTest extends AppTestCase {

	@Test
	public void showsTheCertificateImageItIsGiven() {
		State.User alice = loggedIn("alice", "secret");
		StoredPhotos.add(state, alice.uid, "A1001", "2026-12-01 09:00:00", true);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("pid", "A1001");
		args.putString("Type", "hz");
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, CertFragment.newInstance(args)).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		ThumbnailsImageView image = host.findViewById(R.id.cert_view);
		waitFor("the receipt", () -> image.getDrawable() != null);
		assertEquals(View.GONE, host.findViewById(R.id.gif1).getVisibility());
	}
}

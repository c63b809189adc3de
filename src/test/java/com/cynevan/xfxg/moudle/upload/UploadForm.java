package com.cynevan.xfxg.moudle.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The certificate form, filled as a user does: a tap on a row opens its picker; a tap there answers the form. */
public class UploadForm {
	/**
	 * The form under test. Pickers answer it through pick.
	 */
	public final UploadPhotoActivity activity;
	public final String photo;

	/** The form as the review screen opens it for a shot of w × h pixels on the SD card. */
	public UploadForm(int w, int h) throws Exception {
		// The shot is written first because the form reads it from IMAGE_PATH when it opens.
		photo = shot(w, h);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class);
		intent.putExtra(UploadPhotoActivity.IMAGE_PATH, photo);
		activity = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
	}

	/** A JPEG shot: a dark figure on a light background. */
	public static String shot(int w, int h) throws Exception {
		// The size in the name keeps shots of different sizes apart. The same size overwrites.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/shot" + w + "x" + h + ".jpg");
		// DCIM may not exist yet on the test SD card.
		file.getParentFile().mkdirs();
		// RGB without alpha, since ImageIO's JPEG writer does not write alpha images.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xeef2f8));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x303040));
		// Head then body. For 600×800: an oval at (200,160) sized 200×266, and a body at (120,480)
		// sized 360×320, reaching the bottom edge.
		g.fillOval(w / 3, h / 5, w / 3, h / 3);
		g.fillRect(w / 5, h * 3 / 5, w * 3 / 5, h * 2 / 5);
		g.dispose();
		ImageIO.write(img, "jpg", file);
		return file.getPath();
	}

	/** Taps the form's row, then the picker's rows with these texts (the last row showing it), and answers the form. */
	@SuppressWarnings("unchecked")
	public Activity pick(int row, String... texts) throws Exception {
		activity.findViewById(row).performClick();
		// Consumes the intent, so each pick sees its own picker.
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The picker class comes from the intent, so one helper serves every row.
		Class<Activity> picker = (Class<Activity>) Class.forName(started.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(picker, started).setup().get();
		for (String text : texts) {
			tap(screen, text);
		}
		// Robolectric does not route results between separately built activities, so the result is
		// delivered by hand.
		shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	public String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the last row of the screen's list that shows the text (the region picker indents its cities). */
	public static void tap(Activity screen, String text) {
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		// Searches from the end, so the last matching row wins.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			// A null convertView builds a fresh row, so rows off screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text + " on " + screen.getClass().getSimpleName());
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			// Trimmed, because indented rows carry leading spaces.
			return text.equals(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first, first match. Returns null when none, and tap then fails with a
	 * NullPointerException.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

package com.cynevan.xfxg.moudle.photo;

import com.cynevan.standin.State;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Photos the stand-in service holds, as an upload leaves them: the original and, once processed, the ID photo. */
public final class StoredPhotos {

	private StoredPhotos() {
	}

	/** A photo of the user taken at time (yyyy-MM-dd HH:mm:ss); processed or still processing. */
	public static State.Photo add(State state, int uid, String pid, String time, boolean processed) {
		State.Photo p = new State.Photo();
		p.pid = pid;
		p.uid = uid;
		p.original = jpeg(600, 800, Color.ORANGE);
		// The ID photo is 295x413 and exists only when processed. Status is 5 when processed and 3
		// while processing.
		p.cert = processed ? jpeg(295, 413, Color.BLUE) : null;
		p.status = processed ? 5 : 3;
		p.certCode = "10";
		p.certName = "居民身份证";
		p.province = "广东省";
		p.city = "广州市";
		p.createTime = time;
		p.colTime = time;
		p.inDate = "2027-06-30";
		// A second add with the same pid replaces the first.
		state.photos.put(pid, p);
		return p;
	}

	/**
	 * A solid colour with a white oval, so the image is not a single flat colour.
	 */
	private static byte[] jpeg(int w, int h, Color color) {
		// RGB without alpha, which the JPEG writer needs.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillOval(w / 4, h / 5, w / 2, h / 2);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// IOException is rethrown unchecked so callers need no throws clause.
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}

package com.cynevan.xfxg.moudle.order;

import com.cynevan.standin.OrderOps;
import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** A logged-in buyer whose processed photos, cart and orders the stand-in server keeps. */
public abstract class OrderTestCase extends AppTestCase {

	protected State.User user;

	@Before
	public void buyer() {
		// Each test starts with this buyer logged in.
		user = loggedIn("buyer", "secret1");
	}

	/** A processed ID photo of the buyer's, not yet paid for. */
	protected State.Photo photo(String pid) throws Exception {
		State.Photo p = new State.Photo();
		p.pid = pid;
		p.uid = user.uid;
		p.certName = "居民身份证";
		p.certCode = "10";
		p.province = "广东省";
		p.city = "广州市";
		p.status = 5;
		p.colTime = "2030-01-02 10:00:00";
		p.createTime = p.colTime;
		p.inDate = "2099-12-31";
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// This is a 295 × 413 JPEG, taller than wide, which the preview test tells apart from its
		// square placeholder.
		ImageIO.write(new BufferedImage(295, 413, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		p.cert = jpeg.toByteArray();
		// The original shares the certificate's bytes.
		p.original = p.cert;
		state.photos.put(pid, p);
		return p;
	}

	/** The photo in the buyer's server cart with that many copies. */
	protected void inCart(String pid, int copies) throws Exception {
		photo(pid);
		State.CartItem item = new State.CartItem();
		item.pid = pid;
		item.printNum = copies;
		// This appends, so the same pid added twice makes two cart items.
		state.carts.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(item);
	}

	/** An order of new photos (no copies) as the checkout submits it; its number. */
	protected String order(boolean paid, String... pids) throws Exception {
		JSONArray pics = new JSONArray();
		for (String pid : pids) {
			photo(pid);
			pics.put(new JSONObject().put("Pid", pid).put("PrintsNum", "0").put("Channel", "local")
					.put("IsOnlyPrint", "0"));
		}
		// Each photo costs 8 with no mail fee, so two photos submit TotalMoney "16".
		String orderNo = OrderOps.submitOrder(new JSONObject().put("Uid", String.valueOf(user.uid))
				.put("TotalMoney", String.valueOf(8 * pids.length)).put("MailFee", "0").put("Email", user.email)
				.put("PicInfo", pics), state).getString("OrderNo");
		// The paid flag is set directly after submitting, and no payment runs.
		state.orders.get(orderNo).paid = paid;
		return orderNo;
	}
}

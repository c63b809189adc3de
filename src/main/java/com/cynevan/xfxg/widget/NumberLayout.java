/*
 * A row that displays a string as one MyTextView per character. On construction it renders the
 * string cached in the "NumberLayout" preferences, or "*" if none is stored. request() asks
 * UserCommonOperateAPI for new data, and the listener, on a successful index-15 response, shows
 * the part of Result after the first colon and caches it. The context must be an Activity.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;

import java.util.ArrayList;

import org.json.JSONObject;

public class NumberLayout extends LinearLayout {
	private Activity mAc = null;
	private UserCommonOperateAPI userApi = null;
	NumberLayout numberLayout = null;

	SharedPreferences sp = null;
	SharedPreferences.Editor editor = null;
	String numberString = null;

	public NumberLayout(Context context) {
		this(context, null);
	}

	public NumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException when the layout is inflated with a non-Activity context.
		mAc = (Activity) context;
		numberLayout = this;
		// views is already non-null here, because field initializers run before the constructor
		// body.
		SetupView();
	}

	private void SetupView() {
		userApi = new UserCommonOperateAPI(getContext(),
				new LocalRequestListener());
		sp = mAc.getSharedPreferences("NumberLayout", Context.MODE_PRIVATE);
		numberString = sp.getString("numberString", "*");
		editor = sp.edit();
		set_Number(numberString);
	}

	public void set_Number(String numberString) {
		// Clearing both the list and the children makes each call replace the digits rather than
		// append them; an empty string leaves the row empty.
		views.clear();
		for (int i = 0; i < numberString.length(); i++) {
			MyTextView textView = new MyTextView(mAc);
			textView.setText(numberString.subSequence(i, i + 1));
			views.add(textView);
		}
		removeAllViews();
		for (MyTextView view : views) {
			addView(view);
		}

	}

	public void request() {
		userApi.get_handle_photo();
	}

	private ArrayList<MyTextView> views = new ArrayList<MyTextView>();

	class LocalRequestListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {
		}

		@Override
		public void OnFinish(JSONObject object, boolean isSuccessful,
				String response, int index) {
			// The response is applied on the UI thread because it changes child views.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (isSuccessful) {

							// Responses for any other index are ignored.
							if (index == 15) {
								String objectString = object
										.getString("Result");
								// For "Result" = "abc:123" this gives "123", and for "a:b:c" it
								// gives "b". A value with no colon throws, and the catch below
								// leaves the display unchanged.
								numberString = objectString.split(":")[1];
								System.out.println("numberString:"
										+ numberString);
								numberLayout.set_Number(numberString);

								editor.putString("numberString", numberString);
								// apply() writes the preference asynchronously, and the next
								// construction shows this value.
								editor.apply();
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int index) {
		}

	}
}

/*
 * Screen for entering a new address and saving it first to a server and then to a local database.
 * setupView builds the header's save label, prefills the email field and creates the request API,
 * progress dialog and database helper. A save tap copies the text fields into the shared
 * addressInfo and runs verify. If verify passes, an asynchronous add-address request is sent.
 * MyOrderApiListener reports its progress back on the UI thread and, on success, stores the
 * address locally and closes the screen.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

public class AddAddressActivity extends OneAddressActivity implements View.OnClickListener {

	OrderBussinessAPI orderApi = null;
	private Activity mAc = null;
	private ProgressDialog _dialog = null;
	private AddressSQLHelper sqlHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	private void setupView() {

		// The listener's callbacks reach the activity through mAc, so it must be set before any
		// request is made.
		mAc = this;
		TextView titleWZ = (TextView) findViewById(R.id.head_layout_tv_text);
		titleWZ.setText("添加地址");
		LinearLayout head_layout_right = (LinearLayout) findViewById(R.id.head_layout_right);

		TextView textView = new TextView(this);
		textView.setText("保存");
		textView.setTextSize(18);
		textView.setTextColor(this.getResources().getColor(R.color.white));
		head_layout_right.addView(textView);
		// The listener is set on the header container, not on the added label, so onClick matches
		// on the head_layout_right id.
		head_layout_right.setOnClickListener(this);
		
		canChange();
		this.etEmail.setText(LoginManager.getInstance().getEmail(mAc));
		
		AutoComAdapter adapter = new AutoComAdapter(this);
		etEmail.setAdapter(adapter);
		etEmail.addTextChangedListener(new MyTextWatcher(adapter, etEmail));

		// The three region fields are reset to empty strings on each creation. verify checks them
		// together and shows one shared hint for all three.
		addressInfo.Province = "";
		addressInfo.City = "";
		addressInfo.District = "";
		sqlHelper = new AddressSQLHelper(this);
		orderApi = new OrderBussinessAPI(mAc, new MyOrderApiListener());
		// A single dialog is created here and reused by every show and dismiss in the listener.
		_dialog = Method.createProgressDialog(this, "正在保存...", true);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, toasting either that field's hint
	 * or a message. For example, a valid name with an empty phone shows only the phone hint. The
	 * result is true only if every check passes.
	 */
	private boolean verify() {
		boolean result = false;
		if (!legalData(addressInfo.ManName))
			Toast(this.etName.getHint().toString());
		else if (!legalData(addressInfo.PhoneNum))
			Toast(etPhone.getHint().toString());
		else if (!Method.isMobileNO(addressInfo.PhoneNum))
			Toast("输入的手机号码不正确");
		else if (!legalData(addressInfo.Province) || !legalData(addressInfo.City)
				|| !legalData(addressInfo.District)) {
			TextView tvAddr = (TextView) findViewById(R.id.add_address_tv_city_text);
			Toast(tvAddr.getHint().toString());
		} else if (!legalData(addressInfo.postalcode))
			Toast(etPostalocde.getHint().toString());
		else if (!Method.isPostCode(addressInfo.postalcode))
			Toast("输入的邮编不正确");
		else if (!legalData(addressInfo.Street))
			Toast(etStreet.getHint().toString());
		else if(!Method.isEmail(addressInfo.Email)){
			Toast("请输入正确的电子邮箱号！");
		}else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_right) {
			// verify reads only addressInfo, so the text fields must be copied in before it runs.
			addressInfo.ManName = etName.getText().toString();
			addressInfo.PhoneNum = etPhone.getText().toString();
			addressInfo.Street = etStreet.getText().toString();
			addressInfo.postalcode = etPostalocde.getText().toString();
			addressInfo.Email = etEmail.getText().toString();
			if (verify()) {
				// The outcome arrives later through MyOrderApiListener, not as a return value.
				orderApi.add_server_address(addressInfo, true);
			}
		} 

	}

	class MyOrderApiListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {
			// runOnUiThread lets the dialog be touched whichever thread calls this callback.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_dialog.show();

				}
			});
		}

		@Override
		public void OnFinish(final JSONObject respond, final boolean isSuccess, final String result, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Dismissing before the branch clears the dialog on both success and failure.
					_dialog.dismiss();
					try {
						if (isSuccess) {
							switch (what) {
							case 180: // add-address request
								// The local copy is written only after the server reports success,
								// and the screen then closes.
								sqlHelper.insertAddress(addressInfo, false);
								mAc.finish();
								break;
							}

						} else {
							// On failure, the server's result text is shown instead.
							Toast.makeText(mAc, result, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(final Exception fatalException, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A fatal error only dismisses the dialog, and no message is shown.
					_dialog.dismiss();
				}
			});
		}

	};

}

/*
 * Collects a recipient's name, phone, postal code, street and email, plus a province, city and
 * district chosen in CitySelectActivity, into one AddressInfo. Tapping save copies the text fields
 * into that object and runs verify; only if it passes is the object sent with OrderBussinessAPI.
 * On success for request 180, the listener stores the address through AddressSQLHelper, opens the
 * activity set by setIntentClass with this activity's intent extras, and finishes. A failed
 * request shows the server's result text as a long toast.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.utility.CitySelectActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

import org.json.JSONObject;

public class AddReceiverActivity extends BaseActivity  implements View.OnClickListener {

	EditText etName, etPhone, etPostalocde, etStreet, etEmail;
	LinearLayout llCitySelect;
	TextView tvAddr;
	/**
	 * One object is shared by the city picker result, the save handler and the success callback;
	 * the region fields are filled only in onActivityResult, the others only on save.
	 */
	AddressInfo addressInfo = new AddressInfo();
	/**
	 * Static, so it is shared by all instances; setIntentClass must be called before a save
	 * succeeds, because the success path builds its Intent from this class.
	 */
	static Class<? extends Activity> intentClass = null;
	OrderBussinessAPI orderApi = null;
	AddressSQLHelper sql = new AddressSQLHelper(this);
	protected int userID = 0;
	Button saveBtn = null;
	private Activity mAc = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_receiverinfo_activity);
		setupView();
	}

	private void setupView() {
		TextView titleTv = (TextView) findViewById(R.id.head_layout_tv_text);
		titleTv.setText("收件人信息");
		etName = (EditText) findViewById(R.id.add_address_et_man_name);
		etPhone = (EditText) findViewById(R.id.add_address_et_phone);
		etPostalocde = (EditText) findViewById(R.id.add_address_et_zipcode);
		etStreet = (EditText) findViewById(R.id.add_address_et_street);
		etEmail = (EditText) findViewById(R.id.add_address_et_email);
		// Email is prefilled from the login manager but stays editable, and its current text is
		// what save uses.
		this.etEmail.setText(LoginManager.getInstance().getEmail(this));
		
		llCitySelect = (LinearLayout) findViewById(R.id.add_address_click_city_select);
		tvAddr = (TextView) findViewById(R.id.add_address_tv_city_text);
		
		saveBtn = (Button) findViewById(R.id.save_btn);

		findViewById(R.id.head_layout_left).setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		mAc = this;
		// Enables the four text fields and registers the city row for clicks; without this call
		// the city picker cannot be opened.
		canChange();

		orderApi = new OrderBussinessAPI(mAc, new MyOrderApiListener());
	}

	protected void canChange(){
		etName.setEnabled(true);
		etPhone.setEnabled(true);
		etPostalocde.setEnabled(true);
		etStreet.setEnabled(true);
		llCitySelect.setOnClickListener(this);
	}
	public static void setIntentClass(Class<? extends Activity> cls) {
		intentClass = cls;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 matches the startActivityForResult call in onClick; any other result code
		// leaves the previous region unchanged.
		case 1:
			if (resultCode == 1) {
				this.addressInfo.Province = data
						.getStringExtra("province");
				this.addressInfo.City = data
						.getStringExtra("city");
				this.addressInfo.District = data
						.getStringExtra("district");
				setCityTv(this.addressInfo);

			}
			break;

		}
	}

	protected void setCityTv(AddressInfo addInfo) {
		this.tvAddr.setText(addInfo.Province + " " + addInfo.City + " "
				+ addInfo.District);
	}

	/**
	 * Returns false for null or zero-length text; whitespace-only text such as " " still counts as
	 * legal.
	 */
	private boolean legalData(String data) {
		boolean isLegal = true;
		if (data == null || data.length() <= 0) {
			isLegal = false;
		}
		return isLegal;
	}

	/**
	 * Checks fields in a fixed order and toasts only the first failure, using the field's hint as
	 * the message when it is empty; an empty name with a bad phone reports only the name. Returns
	 * true only if every check passes.
	 */
	private boolean verify() {
		boolean result = false;
		if (!legalData(addressInfo.ManName))
			Toast(this.etName.getHint().toString());
		else if (!legalData(addressInfo.PhoneNum))
			Toast(etPhone.getHint().toString());
		else if (!Method.isMobileNO(addressInfo.PhoneNum))
			Toast("输入的手机号码不正确");
		else if (!legalData(addressInfo.Province)
				|| !legalData(addressInfo.City)
				|| !legalData(addressInfo.District)) {
			// The city text view is looked up again only to read its hint, shown when any of the
			// three region parts is empty.
			TextView tvAddr = (TextView) findViewById(R.id.add_address_tv_city_text);
			Toast(tvAddr.getHint().toString());
		} else if (!legalData(addressInfo.Street))
			Toast(etStreet.getHint().toString());
		else if (!legalData(addressInfo.postalcode))
			Toast(etPostalocde.getHint().toString());
		else if (!Method.isPostCode(addressInfo.postalcode))
			Toast("输入的邮编不正确");
		else if(!Method.isEmail(addressInfo.Email))
			Toast("请输入正确的电子邮箱号！");
		else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_click_city_select:
			Intent intent = new Intent(AddReceiverActivity.this, CitySelectActivity.class);
			// Passes the current region so the picker can open on it; on first open all three are
			// AddressInfo's empty defaults.
			intent.putExtra(CitySelectActivity.getProvinceInitKey(), addressInfo.Province);
			intent.putExtra(CitySelectActivity.getCityInitKey(), addressInfo.City);
			intent.putExtra(CitySelectActivity.getDistrictInitKey(),
					addressInfo.District);
			startActivityForResult(intent, 1);
			break;
		case R.id.save_btn:// 保存操作
			// Fields are copied right before verify, so each save attempt checks the text as it is
			// at that moment.
			addressInfo.ManName = etName.getText().toString();
			addressInfo.PhoneNum = etPhone.getText().toString();
			addressInfo.Street = etStreet.getText().toString();
			addressInfo.postalcode = etPostalocde.getText().toString();
			addressInfo.Email = this.etEmail.getText().toString();
			if (verify()) {
				// The result arrives later in MyOrderApiListener.OnFinish with what equal to 180.
				orderApi.add_server_address(addressInfo, true);
			}
			break;
		case R.id.head_layout_left:
			finish();
			break;
		}
	}

	class MyOrderApiListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {
			// Each callback posts its work to the UI thread through mAc; here the posted Runnable
			// does nothing.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		}

		@Override
		public void OnFinish(final JSONObject respond, final boolean isSuccess,
				final String result, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (isSuccess) {
							switch (what) {
							case 180: // add-address request
								// The local copy is written only after the server reports success
								// for the add request.
								sql.insertAddress(addressInfo, false);
								Intent intent = new Intent(
										AddReceiverActivity.this,
										intentClass);
								// Forwards the extras this activity was started with, so the next
								// screen receives the same inputs.
								Bundle extras = AddReceiverActivity.this.getIntent().getExtras();
								if(extras != null){
									intent.putExtras(extras);
								}
								startActivity(intent);
								finish();
								break;
							}

						} else {
							Toast.makeText(mAc, result, Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						// An exception here is printed and swallowed, so the activity stays open.
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(final Exception fatalException, final int what) {
		}

	}
}

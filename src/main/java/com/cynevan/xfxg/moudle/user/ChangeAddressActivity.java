/*
 * Edit screen for one address, built on the fields and helpers inherited from OneAddressActivity.
 * It loads the record named by the addressID extra from the local database and fills the inputs.
 * Saving copies the inputs into addressInfo, validates them and sends a modify request to the
 * server. Only after the server succeeds is the local row updated and the edited AddressInfo
 * returned under the key addressInfo with RESULT_CODE.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import org.json.JSONObject;

/**
 * 修改地址
 */
public class ChangeAddressActivity extends OneAddressActivity implements View.OnClickListener {
	
    /**
     * 0 is the same value as Activity.RESULT_CANCELED, so a caller tells a save apart by the
     * addressInfo extra.
     */
    public static final int RESULT_CODE = 0;
    
    AddressSQLHelper sqlHelper = new AddressSQLHelper(this);
    
    
    /**
     * Activity reference used by the listener to post to the UI thread and to close the screen.
     */
    private Activity mAc = null;
    /**
     * 等待框*/
	private ProgressDialog _dialog = null;
	/**
	 * api*/
	private OrderBussinessAPI orderApi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}


	private void setupView()
	{
		mAc = this;
		// Falls back to 0 when the caller gives no addressID.
		addressID = getIntent().getIntExtra("addressID", 0);
		addressInfo = sqlHelper.getOneAddress(addressID);
		etName.setText(addressInfo.ManName);
		etPhone.setText(addressInfo.PhoneNum);
		etPostalocde.setText(addressInfo.postalcode);
		etStreet.setText(addressInfo.Street);
		etEmail.setText(addressInfo.Email);

		// 电子邮箱自动补全输入框
		AutoComAdapter autoComAdapter = new AutoComAdapter(this);
		// The email input gets the inherited auto-complete adapter, and the watcher feeds typed
		// text into that adapter.
		etEmail.setAdapter(autoComAdapter);
		etEmail.addTextChangedListener(new MyTextWatcher(autoComAdapter,
				etEmail));

		setCityTv(addressInfo);
		canChange();

		((TextView)findViewById(R.id.head_layout_tv_text)).setText("修改地址");
		// 保存按钮
		TextView textView;
		LinearLayout rightView = (LinearLayout)findViewById(R.id.head_layout_right);
		textView = new TextView(this);
		textView.setText("保存");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);
		rightView.setOnClickListener(this);

		findViewById(R.id.head_layout_right).setOnClickListener(this);

		orderApi = new OrderBussinessAPI(mAc, new MyOrderApi_Listener());
		// The dialog is created here, and onRequest shows it when the save request starts.
		_dialog = Method.createProgressDialog(this, "正在保存...", true);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast (often the
	 * input's hint text) and returning false. Province and City are checked as stored in
	 * addressInfo, since onClick does not copy them from any input. Email is checked only through
	 * Method.isEmail.
	 */
	private boolean verify() {
		boolean result = false;
		if (!legalData(addressInfo.ManName))
		{
			Toast(etName.getHint().toString());
		} else if (!legalData(addressInfo.PhoneNum))
		{
			Toast(etPhone.getHint().toString());
		}else if (!Method.isMobileNO(addressInfo.PhoneNum)) {
			Toast("输入的手机号码不正确");
		} else if (!(legalData(addressInfo.Province)) || !legalData(addressInfo.City)) {
			TextView tv = findViewById(R.id.add_address_tv_city_text);
			Toast(tv.getHint().toString());
		} else if (!legalData(addressInfo.postalcode)) {
			Toast(etPostalocde.getHint().toString());
		} else if (!Method.isPostCode(addressInfo.postalcode)) {
			Toast("输入的邮编不正确");
		} else if (!legalData(addressInfo.Street)) {
			Toast(etStreet.getHint().toString());
		} else if (!Method.isEmail(addressInfo.Email)) {
			Toast("请输入正确的电子邮箱号！");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if( id == R.id.head_layout_right)
		{
			// Input text is copied into addressInfo before verify so validation and the request
			// see the current values.
			addressInfo.ManName = etName.getText().toString();
			addressInfo.PhoneNum = etPhone.getText().toString();
			addressInfo.Street = etStreet.getText().toString();
			addressInfo.postalcode = etPostalocde.getText().toString();
			addressInfo.Email = etEmail.getText().toString();
			if(verify()){
				// The same modify call as the address list's row tap, with true passed in the same
				// way.
				orderApi.modify_server_address(addressInfo, true);
			}
		}
	}
	
	class MyOrderApi_Listener implements BasicWebServiceAPI.OnRequestListener{


		@Override
		public void onRequest() {
			mAc.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					_dialog.show();
				}});

		}

		@Override
		public void OnFinish(JSONObject object, boolean isSuccess, String reason,
				int what) {
			mAc.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try
					{
						// The dialog is dismissed before the outcome is handled, so it closes even
						// if handling throws.
						_dialog.dismiss();				
					if ( isSuccess )
					{
						switch(what )
						{
						case 182: // 修改地址
							// The local row is written only after the server accepts the change,
							// keyed by the record's own id.
							sqlHelper.updateAddress(addressInfo, addressInfo.id);
							Bundle bundle = new Bundle();
							bundle.putSerializable("addressInfo", addressInfo);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_CODE,intent);
							// setResult runs before finish so the caller receives the updated
							// address.
							mAc.finish();
							
							break;
						// Other request codes are ignored.
						default:
							break;
						}
					}else
					{
						// On failure the screen stays open with the server's reason shown, so the
						// user can correct and save again.
						Toast.makeText(mAc, reason, Toast.LENGTH_LONG).show();
					}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}});
		}

		@Override
		public void OnFatal(Exception e, int what) {
			mAc.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// A fatal error only closes the dialog; no message is shown and the screen
					// stays open.
					_dialog.dismiss();
				}});
		}
		
	}
}

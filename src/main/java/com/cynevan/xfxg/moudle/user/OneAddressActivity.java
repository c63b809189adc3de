/*
 * Shows one address form (name, phone, postal code, street, email and a city row) that can be
 * switched between read-only and editable. onCreate binds the views and gives the header back
 * button a shared click listener. That same listener opens a city picker from the city row once
 * the row is enabled. The picker's answer is copied into addressInfo and shown in tvAddr. noChange
 * and canChange need onCreate to have run first, since they use the bound views.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.utility.CitySelectActivity;

public class OneAddressActivity extends BaseActivity {

	EditText etName;
	EditText etPhone;
	EditText etPostalocde;
	EditText etStreet;
	AutoCompleteTextView etEmail;

	LinearLayout llCitySelect;
	TextView tvAddr;
	/**
	 * Carries province, city and district both as the picker's starting values and as the place
	 * its result is stored.
	 */
	AddressInfo addressInfo = new AddressInfo();
	
	protected int addressID = 0;
	ParentClick clicker = new ParentClick();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_address_activity);
		etName = (EditText) findViewById(R.id.add_address_et_man_name);
		etPhone = (EditText) findViewById(R.id.add_address_et_phone);
		etPostalocde = (EditText) findViewById(R.id.add_address_et_zipcode);
		etStreet = (EditText) findViewById(R.id.add_address_et_street);
		etEmail = (AutoCompleteTextView) findViewById(R.id.add_address_et_email);
		llCitySelect = (LinearLayout) findViewById(R.id.add_address_click_city_select);
		tvAddr = (TextView) findViewById(R.id.add_address_tv_city_text);
		findViewById(R.id.head_layout_left).setOnClickListener(clicker);
	}

	/**
	 * A LinearLayout has no edit state, so removing its listener is what stops the city row from
	 * opening the picker.
	 */
	protected void noChange() {
		etName.setEnabled(false);
		etPhone.setEnabled(false);
		etPostalocde.setEnabled(false);
		etStreet.setEnabled(false);
		etEmail.setEnabled(false);
		llCitySelect.setOnClickListener(null);
	}

	protected void canChange() {
		etName.setEnabled(true);
		etPhone.setEnabled(true);
		etPostalocde.setEnabled(true);
		etStreet.setEnabled(true);
		llCitySelect.setOnClickListener(clicker);
	}

	/**
	 * Accepts any non-null, non-empty string, so a value of only spaces still counts as legal.
	 */
	protected boolean legalData(String data) {
		return data != null && data.length() > 0;
	}

	class ParentClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.head_layout_left) {
				finish();
			} else if (id == R.id.add_address_click_city_select) {
				Intent cityInent = new Intent(OneAddressActivity.this,
						CitySelectActivity.class);
				cityInent.putExtra(
						CitySelectActivity.getProvinceInitKey(),
						addressInfo.Province);
				cityInent.putExtra(CitySelectActivity.getCityInitKey(),
						addressInfo.City);
				cityInent.putExtra(
						CitySelectActivity.getDistrictInitKey(),
						addressInfo.District);
				// Request code 1 is what onActivityResult matches to recognise this picker's
				// reply.
				startActivityForResult(cityInent, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Only result code 1 is accepted, so any other code, such as a cancel, leaves
			// addressInfo and the label untouched.
			if (resultCode == 1) {
				addressInfo.Province = data.getStringExtra("province");
				addressInfo.City = data.getStringExtra("city");
				addressInfo.District = data.getStringExtra("district");
				setCityTv(addressInfo);
			}
		}
	}

	protected void setCityTv(AddressInfo addr) {
		// Joins the parts with single spaces, e.g. "A B C"; a null part shows as the text "null".
		tvAddr.setText(addr.Province + " " + addr.City + " " + addr.District);
	}

}

/*
 * Turns the photos passed in as order JSON into one new order and pays for it. readData parses the
 * order and the old order numbers once, and getTotalMoney recomputes the total whenever the
 * address, and with it the mail fee, changes. Pressing pay validates the form, then saves the
 * order the first time and updates it after that. OnFinish drives each next step from the server
 * reply, and a confirmed payment ends in payComplete.
 */
package com.cynevan.xfxg.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.moudle.oem.BasicOrderBussinessActivity;
import com.cynevan.xfxg.moudle.oem.adapter.OrderItemAdapter;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.moudle.order.ZfbWebActivity;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.moudle.utility.AddressAssist;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.pay.payway.Alix.AlixWallet;
import com.cynevan.xfxg.pay.payway.ElectronicWallet;
import com.cynevan.xfxg.widget.Payway;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 支付中心（我的订单中勾选未支付订单的相片后支付）：
 * 所选相片生成一个新订单，删除整单勾选的旧订单，再按所选支付方式支付
 */
public class PayCenterActivity extends BasicOrderBussinessActivity implements View.OnClickListener,
		AlixWallet.onAlixWalletListener {
	public static final String DATA = "DATA";
	/**
	 * Extra holding the numbers of old orders to delete once the new order is saved; when it is
	 * absent, the list stays empty.
	 */
	public static final String DELETE_ORDERS = "DElLETE_ORDERS";
	/**
	 * Request codes that let onActivityResult tell the web payment result apart from the address
	 * pick.
	 */
	private final int REQUESTCODE_ZFB_WEB = 2;
	private final int REQUESTCODE_ADDR = 273;

	private Order mOrder = new Order();
	private ArrayList<String> mDeleteOrders = new ArrayList<String>();
	private OrderItemAdapter mAdapter = null;

	/**
	 * Empty until the first save succeeds; submitOrder uses it to choose between save and update.
	 */
	private String mOrderNo = "";	// 新订单号
	/**
	 * Sent only to the web payment page.
	 */
	private String mPayNo = "";		// 新订单的支付号
	private boolean mNeedExpress = false;
	private int mMailFee = 0;
	/**
	 * Whole yuan, photos plus mail fee; the wallet dialog appends .00.
	 */
	private int mTotalMoney = 0;
	/**
	 * Blocks a second Alipay start until the callback or onResume clears it.
	 */
	private boolean clickZFB = false;
	// 支付宝客户端返回成功后，等待服务端确认订单支付状态
	private boolean alixPayPending = false;

	private TextView addr = null;
	private EditText emailET = null;
	private Payway mPayway = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_center_activity);
		readData();
		setupView();
	}

	@Override
	protected void onResume() {
		// Coming back to this screen allows a new Alipay attempt.
		clickZFB = false;
		super.onResume();
	}

	private void readData() {
		try {
			// A missing or malformed DATA extra is only logged, leaving mOrder as constructed.
			mOrder.formatJson(new JSONObject(getIntent().getStringExtra(DATA)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<String> orders = getIntent().getStringArrayListExtra(DELETE_ORDERS);
		if (orders != null) {
			mDeleteOrders = orders;
		}

		mAdapter = new OrderItemAdapter(this);
		mAdapter.isOrderPayed(false);
		mAdapter.setItems(mOrder.picInfos);

		// 有冲印才需要快递
		for (PicInfo info : mOrder.picInfos) {
			if (Method.toInteger(info.PrintsNum) > 0) {
				mNeedExpress = true;
			}
		}
		// Without prints, the fee and address fields are blanked, so saving sends no delivery
		// data.
		if (!mNeedExpress) {
			mOrder.MailFee = "0";
			mOrder.Province = "";
			mOrder.City = "";
			mOrder.Address = "";
			mOrder.Receiver = "";
			mOrder.Phone = "";
		}
	}

	private void setupView() {
		((TextView) findViewById(R.id.head_layout_tv_text)).setText("支付中心");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

		addr = (TextView) findViewById(R.id.pay_center_addr);
		addr.setOnClickListener(this);
		if (mNeedExpress) {
			addr.setText(getAddrText());
		} else {
			addr.setVisibility(View.GONE);
			findViewById(R.id.pay_center_mailfee).setVisibility(View.GONE);
		}

		emailET = (EditText) findViewById(R.id.pay_center_email);
		String email = mOrder.Email;
		if (email.length() <= 0) {
			email = LoginManager.getInstance().getEmail(this);
		}
		emailET.setText(email);

		ListView listView = (ListView) findViewById(R.id.pay_center_picture_list);
		listView.setAdapter(mAdapter);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Sets the list to the adapter's reported height plus one divider between each pair of
		// rows, e.g. 3 rows add 2 dividers.
		params.height = mAdapter.getHeight() + listView.getDividerHeight() * (mAdapter.getCount() - 1);
		listView.setLayoutParams(params);

		mPayway = (Payway) findViewById(R.id.pay_center_paywap);
		LoginManager.getInstance().setAutoLogin(this);
		mPayway.setUid(Method.toInteger(LoginManager.getInstance().Uid));

		Button gotoPay = (Button) findViewById(R.id.pay_center_gotopay);
		gotoPay.setOnClickListener(this);
		getTotalMoney();
	}

	/** 相片费用加快递费 */
	private void getTotalMoney() {
		int photoFee = 0;
		for (PicInfo info : mOrder.picInfos) {
			photoFee += mAdapter.getMoney(info);
		}
		// The fee counts only with delivery, e.g. photos 30 and fee 10 give 40.
		mMailFee = mNeedExpress ? Method.toInteger(mOrder.MailFee) : 0;
		mTotalMoney = photoFee + mMailFee;
		((TextView) findViewById(R.id.pay_center_totalmoney)).setText(Method.formatHtml("小计： "
				+ Method.formatColorString(String.valueOf(mTotalMoney), "#ff592d") + "元"));
		((TextView) findViewById(R.id.pay_center_mailfee)).setText("含快递费  " + mMailFee + "元");
	}

	private String getAddrText() {
		if (mOrder.Receiver.length() <= 0) {
			return "姓名\n联系电话\n收件地址";
		}
		String area = mOrder.Province.equals(mOrder.City) ? mOrder.Province : mOrder.Province + " " + mOrder.City;
		return "姓名 " + mOrder.Receiver + "\n联系电话 " + mOrder.Phone + "\n收件地址 " + area + " " + mOrder.Address;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.pay_center_gotopay:
			submitOrder();
			break;
		case R.id.pay_center_addr:
			// 选择收件地址
			Intent intent = new Intent();
			intent.setClass(this, AddressManagerActivity.class);
			intent.putExtra(AddressManagerActivity.FLAG, 1);
			startActivityForResult(intent, REQUESTCODE_ADDR);
			break;
		}
	}

	private void getNewOrderAddr(Intent data) {
		// A cancelled pick brings no data or bundle and leaves the order unchanged.
		if (data == null) {
			return;
		}
		Bundle bundle = data.getBundleExtra(AddressManagerActivity.ORDER_NEW_ADDR);
		if (bundle == null) {
			return;
		}
		Serializable newinfo = bundle.getSerializable(AddressManagerActivity.ORDER_NEW_ADDR);
		if (newinfo instanceof AddressInfo) {
			AddressInfo info = (AddressInfo) newinfo;
			mOrder.Province = info.Province;
			mOrder.City = info.City;
			mOrder.Area = mOrder.Province + " " + mOrder.City;
			mOrder.Address = info.District + " " + info.Street;
			mOrder.Phone = info.PhoneNum;
			mOrder.Receiver = info.ManName;
			mOrder.Postcode = info.postalcode;
			// The fee depends on the province, so the total is redone below.
			mOrder.MailFee = String.valueOf(AddressAssist.getAddressPostFee(info.Province));
			addr.setText(getAddrText());
			getTotalMoney();
		}
	}

	/** 相片列表，用,分割 */
	private String getPicList() {
		String list = "";
		for (PicInfo info : mOrder.picInfos) {
			// Joins each photo's JSON with commas and no brackets, e.g. {…},{…} for two photos.
			list += (list.length() > 0 ? "," : "") + info.toJson().toString();
		}
		return list;
	}

	/**
	 * 提交订单：第一次生成新订单，之后更新该订单，成功后支付
	 */
	private void submitOrder() {
		// The checks run in order (address, email, total); the first failure shows a toast and
		// nothing is sent.
		if (mNeedExpress && (mOrder.Receiver.length() <= 0 || mOrder.Phone.length() <= 0
				|| mOrder.Province.length() <= 0 || mOrder.Address.length() <= 0)) {
			showToast("请填写收件人完整信息");
			return;
		}
		String email = emailET.getText().toString().trim();
		if (!Method.isEmail(email)) {
			showToast("请输入正确的电子邮箱");
			return;
		}
		mOrder.Email = email;
		if (mTotalMoney <= 0) {
			showToast("订单不能为空");
			return;
		}
		// Once a save has succeeded, a later press, e.g. after a cancelled payment, updates that
		// order instead of creating another.
		if (mOrderNo.length() <= 0) {
			api.saveOrderList(mOrder.Receiver, mOrder.Phone, mOrder.Province, mOrder.City, mOrder.Address,
					mTotalMoney, getPicList(), email, mMailFee, true);
		} else {
			api.updateOrderList(mOrderNo, mTotalMoney, mMailFee, mOrder.Receiver, mOrder.Province, mOrder.City,
					mOrder.Address, mOrder.Phone, getPicList(), email);
		}
	}

	/** 整单勾选的旧订单，其相片已并入新订单，删除 */
	private void deleteOldOrders() {
		for (String orderNo : mDeleteOrders) {
			// Skips blank numbers and the new order's own number.
			if (orderNo != null && orderNo.length() > 0 && !orderNo.equals(mOrderNo)) {
				// pay() runs right after this loop and does not wait for these deletions.
				new OrderBussinessAPI(getApplicationContext(), null).deleteOrder(orderNo);
			}
		}
	}

	private void pay() {
		// Any payway other than these three does nothing.
		switch (mPayway.getPayway()) {
		case Payway.DZQB:
			// 先取电子钱包余额
			api.get_elec_remain();
			break;
		case Payway.ZFB:
			if (!clickZFB) {
				clickZFB = true;
				AlixWallet alixWallet = new AlixWallet(this, mOrderNo, mTotalMoney, "证件照自己拍", "订单支付");
				alixWallet.setOnAlixWalletListener(this);
				alixWallet.pay();
			}
			break;
		case Payway.ZFB_WEB:
			Intent intent = new Intent(this, ZfbWebActivity.class);
			// The web page pays by the pay number; the other ways pay by the order number.
			intent.putExtra("WIDout_trade_no", mPayNo);
			intent.putExtra("WIDtotal_fee", (double) mTotalMoney);
			startActivityForResult(intent, REQUESTCODE_ZFB_WEB);
			break;
		}
	}

	private void showWalletDialog(String balance) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("电子钱包支付");
		// E.g. a total of 40 shows ￥40.00; the balance string gets the same fixed suffix.
		builder.setMessage("支付金额：￥" + mTotalMoney + ".00\n电子钱包金额：￥" + balance + ".00");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ElectronicWallet(PayCenterActivity.this, PayCenterActivity.this).pay(mOrderNo);
			}
		});
		builder.show();
	}

	private void payComplete(boolean sendEmail) {
		Intent intent = new Intent();
		intent.setClass(this, PayCompleteActivity.class);
		intent.putExtra(PayCompleteActivity.ORDER_NO, mOrderNo);
		intent.putExtra(PayCompleteActivity.ORDER_EMAIL, mOrder.Email);
		// True after a wallet payment or an Alipay-client confirmation, false otherwise.
		intent.putExtra(PayCompleteActivity.SEND_EMAIL, sendEmail);
		startActivity(intent);
		// Closing here keeps Back from returning to a paid order.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The address result is read for any resultCode, because getNewOrderAddr ignores missing
		// data.
		if (requestCode == REQUESTCODE_ADDR) {
			getNewOrderAddr(data);
		} else if (requestCode == REQUESTCODE_ZFB_WEB && resultCode == RESULT_OK) {
			// The server's PayStatus decides, not the page's result alone.
			api.getOrderDetail(mOrderNo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void alixPaystatue(Message msg, String statue) {
		clickZFB = false;
		// 以服务端订单的支付状态为准
		if (AlixWallet.CODE_SUCCESS.equals(statue)) {
			// Marks the next order check as an Alipay-client payment, so a confirmed one sends the
			// email.
			alixPayPending = true;
			api.getOrderDetail(mOrderNo);
		}
	}

	@Override
	public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
		super.OnFinish(object, isSuccess, reason, what);
		// Handling is posted to the UI thread because it touches views and starts activities.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isSuccess) {
					// A failure stops the chain; a failed save leaves mOrderNo empty, so the next
					// press saves again.
					if (reason != null) {
						showToast(reason);
					}
					return;
				}
				try {
					switch (what) {
					case OrderBussinessAPI.SUBMIT_ORDER:
						// 新订单的订单号和支付号
						mOrderNo = object.getString("OrderNo");
						mPayNo = object.getString("PayNo");
						deleteOldOrders();
						pay();
						break;
					case OrderBussinessAPI.UPDATE_ORDER:
						pay();
						break;
					case OrderBussinessAPI.GET_ELECTRI_REMAIN:
						showWalletDialog(object.getString("Balance"));
						break;
					case OrderBussinessAPI.ELECTRI_PAY:
						payComplete(true);
						break;
					case OrderBussinessAPI.GET_ONE_ORDER:
						// The flag is read and cleared first, so a later check doesn't inherit it.
						boolean fromAlix = alixPayPending;
						alixPayPending = false;
						// A PayStatus starting with "1" counts as paid; anything else keeps the
						// user here.
						if (object.getString("PayStatus").startsWith("1")) {
							payComplete(fromAlix);
						} else {
							showToast("订单未支付...");
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

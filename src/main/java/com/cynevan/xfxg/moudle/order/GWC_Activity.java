/*
 * Shopping-cart screen: each onResume asks OrderBussinessAPI for the cart, and its listener turns
 * the PicInfo array into the shared items list, hands that list to the adapter and PhotoManager,
 * and asks UploadAPI whether each photo needs a receipt notice. UploadAPIListener then sets
 * isNeedTip on matching items. The select-all box and delete button change isSelect and send the
 * whole list back as an update, and a successful update fetches the cart again. Paying needs a
 * bound email; gotoPay may first show a one-time notice dialog, then opens the order form or the
 * add-address screen.
 */
package com.cynevan.xfxg.moudle.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.order.adapter.GwcDetailItemAdapter;
import com.cynevan.xfxg.moudle.photo.camera.CameraActivity;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.UploadAPI;
import com.cynevan.xfxg.widget.Interface.OnUpdatePriceListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:购物车
 */
public class GWC_Activity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	private ListView listView = null;
	private GwcDetailItemAdapter adapter = null;
	private LinearLayout goto_pay = null;
	private OrderBussinessAPI orderAPI = null;
	private OrderBussinessAPIListener orderAPI_Listener = null;
	private UploadAPI uploadAPI = null;
	private UploadAPIListener uploadAPIListener = null;
	private OnUpdatePriceListener updatePriceListener = null;
	private ProgressDialog requestDialog = null;
	private TextView moneyTV = null;
	LinearLayout nullView = null;
	LinearLayout gwcView = null;
	private String TAG = "GWC_Activity";
	/**
	 * Replaced, not refilled, by every successful cart fetch, so the adapter and PhotoManager get
	 * the new list each time.
	 */
	private ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();

	private CheckBox checkBox_sel_all = null;
	private Button delete_btn = null;
	AddressSQLHelper sqlHelper = new AddressSQLHelper(this);
	AlertDialog alertHzDialog = null;
	/**
	 * Set to false once the user taps the notice dialog's button, so gotoPay skips the notice for
	 * the rest of this activity's life.
	 */
	private boolean veryFy_showHz_notice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gwc_activity);
		mActivity = this;
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart is fetched on every resume, so returning from order or address screens shows
		// current contents.
		orderAPI.get_gwc_info();
		LoginManager.getInstance().setAutoLogin(this);
	}

	/**
	 * Sizes the ListView to show every row: adapter height plus dividers between rows, e.g. height
	 * 300 with 3 rows and 2px dividers gives 304; with 0 rows the divider term goes negative.
	 */
	private void setListViewHeight() {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int totalHeight = adapter.getHeight();
		int offset = 0;
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1))
				+ offset;
		listView.setLayoutParams(params);
	}

	private void setupView() {
		TextView titleTextView = findTextViewById(R.id.head_layout_tv_text);
		titleTextView.setText("购物车");
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.go_upload_photo).setOnClickListener(this);

		nullView = (LinearLayout) findViewById(R.id.nullView);
		gwcView = (LinearLayout) findViewById(R.id.gwcView);
		checkBox_sel_all = (CheckBox) findViewById(R.id.checkBox_sel_all);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		checkBox_sel_all.setChecked(true);
		checkBox_sel_all.setOnClickListener(this);
		delete_btn.setOnClickListener(this);

		moneyTV = (TextView) findViewById(R.id.moneyTV);
		listView = (ListView) findViewById(R.id.gwc_list);

		adapter = new GwcDetailItemAdapter(this);
		requestDialog = Method.createProgressDialog(this, "正在加载中...", true);
		this.goto_pay = (LinearLayout) findViewById(R.id.goto_pay);
		goto_pay.setOnClickListener(this);

		orderAPI_Listener = new OrderBussinessAPIListener();
		orderAPI = new OrderBussinessAPI(this, orderAPI_Listener);

		uploadAPIListener = new UploadAPIListener();
		uploadAPI = new UploadAPI(this, uploadAPIListener);

		updatePriceListener = new MyUpdatePriceListener();
		adapter.setUpdatePriceListener(updatePriceListener);
		listView.setAdapter(adapter);
		findViewById(R.id.go_upload_photo).setOnClickListener(this);
	}

	protected void onDestroy() {
		// PhotoManager is a singleton, so the items handed to it here and in gotoPay stay there
		// until this activity is destroyed.
		PhotoManager.instance().clear();
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dj_know_btn:
			// The notice is turned off before goto_pay is clicked again, so the repeated gotoPay
			// call goes past the dialog and on to the next screen.
			veryFy_showHz_notice = false;
			alertHzDialog.dismiss();
			this.goto_pay.performClick();
			break;
		case R.id.go_upload_photo:
			Intent intent_01 = new Intent();
			intent_01.setClass(this, ServerItemActivity.class);
			// Request code 0x102 is matched in onActivityResult.
			startActivityForResult(intent_01, 0x102);
			break;
		case R.id.checkBox_sel_all:
			CheckBox cBox = (CheckBox) v;
			boolean isChecked = cBox.isChecked();
			if (isChecked) {
				setAll_item_select(items, true);
				adapter.notifyDataSetChanged();
			} else {
				setAll_item_select(items, false);
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.delete_btn:
			// The whole list is sent, each item carrying its isSelect as Delete_Sign, so the
			// server gets every item's flag, not only the checked ones.
			if (adapter.get_SelectItemsCount() > 0) {
				orderAPI.update_gwc_info(toPicJsonList(items));
				requestDialog.setMessage("正在更新购物车...");
			} else {
				Toast.makeText(mActivity, "尚未勾选要删除的相片", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.goto_pay:
			if (adapter.get_SelectItemsCount() > 0) {
				// Null and empty email are both refused; the check has to come before gotoPay,
				// which puts the email into PhotoManager.
				if (LoginManager.getInstance().getEmail(this) == null
						|| LoginManager.getInstance().getEmail(this).length() <= 0) {
					Toast("请先到 \"个人中心\"->\"用户设置\" 界面绑定邮箱");
					break;
				}
				PhotoManager.instance().email = LoginManager.getInstance()
						.getEmail(this);
				gotoPay();
			} else {
				Toast.makeText(mActivity, "至少勾选一张", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.head_layout_left:
			finish();
			break;
		default:
			break;
		}

	}

	// 根据当前items，生成JSON
	String toPicJsonList(ArrayList<UploadPhotoItem> items) {

		String result = "";
		for (UploadPhotoItem item : items) {
			result += Method.makeJsonHead("Pid", item.pid);
			result += Method.makeJson("Print_Num", item.count);
			result += Method.makeJson("SerType", "01");
			result += Method.makeJsonTail("Delete_Sign", item.isSelect);
			result += ",";
		}
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		System.out.println("toPicJsonList:" + result);
		return result;
	}

	// 把当前的items交给PhotoManager，再跳转到SupplyOrderActivity或添加收货地址界面
	private void gotoPay() {

		PhotoManager.instance().setItems(items);
		PhotoManager.instance().update();
		PhotoManager.instance().orderNo = "";
		SupplyOrderActivity.setBackClass(GuideCameraActivity.class);
		if (veryFy_showHz_notice) {
			String temp = "";
			boolean showHz_notice = false;
			for (UploadPhotoItem item : items) {
				if (item.isSelect == 1 && item.isNeedTip) {
					showHz_notice = true;
					temp += item.addr + " " + item.cert + "，";
				}
			}

			if (temp.length() > 0) {
				// Cuts off the trailing full-width comma; two items give "A x，B y".
				temp = temp.substring(0, temp.length() - 1);
			}
			if (showHz_notice) {
				LayoutInflater inflater = LayoutInflater.from(mAc);
				View viewDialog = inflater.inflate(
						R.layout.start_upload_activity_dialog1, null);
				viewDialog.findViewById(R.id.dj_know_btn)
						.setOnClickListener(this);
				TextView textView = (TextView) viewDialog
						.findViewById(R.id.text1);
				textView.setText(Html.fromHtml("　　您递交的"
						+ Method.formatColorString(temp, "#ff6500")
						+ "本平台暂无接口获取相片采集回执。具体办证所需材料请咨询当地办证部门，给您带来的不便，敬请谅解。"));

				alertHzDialog = new AlertDialog.Builder(mAc).create();
				alertHzDialog.setView(viewDialog, 0, 0, 0, 0);
				alertHzDialog.show();
				alertHzDialog.setCanceledOnTouchOutside(true);
				return;
			}
		}
		if (sqlHelper.getAllAddress().size() > 0 || adapter.get_punchCount() <= 0) {

			Intent i = new Intent();
			i.setClass(getApplicationContext(), SupplyOrderActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent();
			i.setClass(mActivity, AddReceiverActivity.class);
			AddReceiverActivity.setIntentClass(SupplyOrderActivity.class);
			startActivity(i);

		}
	}

	/**
	 * Only changes the model; callers must call notifyDataSetChanged themselves.
	 */
	private void setAll_item_select(ArrayList<UploadPhotoItem> items,
			boolean select) {
		for (UploadPhotoItem item : items) {
			item.isSelect = select ? 1 : 0;
		}
	}

	/**
	 * Maps each cart entry to an UploadPhotoItem, with addr as the province alone when it equals
	 * the city and "Province City" otherwise. On a parse error the items read so far are returned,
	 * so a bad entry drops itself and everything after it.
	 */
	protected ArrayList<UploadPhotoItem> formatPicJSONArray(JSONArray picJSONArray) {
		ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();
		try {
			for (int i = 0; i < picJSONArray.length(); i++) {
				JSONObject jSon = (JSONObject) picJSONArray.get(i);
				UploadPhotoItem item = new UploadPhotoItem();
				item.pid = jSon.getString("Pid");
				item.colfee = jSon.getInt("Col_Unint_Price");
				item.PRINTS_FEE = jSon.getInt("Print_Unint_Price");
				item.count = jSon.getInt("Print_Num");
				item.cert = jSon.getString("Certificate_Type");
				if (jSon.getString("Province").equals(jSon.getString("City"))) {
					item.addr = jSon.getString("Province");
				} else {
					item.addr = jSon.getString("Province") + " "
							+ jSon.getString("City");
				}
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick in ServerItemActivity goes straight to the camera and closes the cart;
		// any other result goes to the superclass.
		if (0x102 == requestCode && resultCode == RESULT_OK) {
			Intent intent_01 = new Intent();
			intent_01.setClass(this, CameraActivity.class);
			startActivity(intent_01);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// /////////////////////////////////更新价格 Listener//////////////////////////////////
	class MyUpdatePriceListener implements OnUpdatePriceListener {
		String moneyString = "";

		@Override
		public void update() {
			int money = adapter.calculateMoney();
			moneyString = "￥" + String.valueOf(money) + ".00";
			moneyTV.setText(moneyString);
			if (adapter.get_SelectItemsCount() < adapter.getCount()) {
				checkBox_sel_all.setChecked(false);
			} else {
				checkBox_sel_all.setChecked(true);
			}
		}

	}

	// /////////////////////////////////OrderBussinessAPI Listener////////////////////////////////////////

	class OrderBussinessAPIListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (requestDialog != null) {
						requestDialog.show();
					}
				}

			});
		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				final String reason, final int what) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					requestDialog.dismiss();
					try {
						if (isSuccess) {
							switch (what) {
							// 获取购物车信息
							case 13:
								if (object.has("PicInfo")) {
									nullView.setVisibility(View.GONE);
									gwcView.setVisibility(View.VISIBLE);
								} else {
									nullView.setVisibility(View.VISIBLE);
									gwcView.setVisibility(View.GONE);
									break;
								}
								JSONArray picJSONArray = object.getJSONArray("PicInfo");
								items.clear();
								items = formatPicJSONArray(picJSONArray);
								adapter.setItems(items);
								PhotoManager.instance().setItems(items);
								for (UploadPhotoItem item : items) {
									// One notice query per item; UploadAPIListener case 8 sets the
									// answers later on the current items.
									uploadAPI.hzNotice(item.pid);
								}
								adapter.notifyDataSetChanged();
								setListViewHeight();
								findViewById(R.id.bottom).setVisibility(
										View.VISIBLE);
								break;
							// 更新购物车
							case 14:
								Toast.makeText(getApplicationContext(),
										"更新购物车成功", Toast.LENGTH_LONG).show();
								checkBox_sel_all.setChecked(true);
								orderAPI.get_gwc_info();
								break;

							default:
								break;
							}
						} else {
							Toast.makeText(getApplicationContext(), reason,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, final int what) {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (requestDialog != null) {
						requestDialog.dismiss();
					}
				}
			});

		}
	}

	class UploadAPIListener implements BasicWebServiceAPI.OnRequestListener {

		@Override
		public void onRequest() {

		}

		@Override
		public void OnFinish(final JSONObject object, final boolean isSuccess,
				final String reason, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (isSuccess) {
							switch (what) {
							// 是否需要提示无法获取回执
							case 8:
								if (object.getInt("IsNeedTip") == 1) {
									for (UploadPhotoItem item : items) {
										if (item.pid.equals(object
												.getString("Pid"))) {
											item.isNeedTip = true;
										}
									}
								}
								break;
							default:
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
		}

	}

}

/*
 * Runs a print-service order screen for the photos held in the PhotoManager singleton. onCreate
 * binds the views, then Init fills the photo list, copies the saved delivery address into an Order
 * and submits that order at once through OrderBussinessAPI. Replies reach OrderAPIListener on the
 * UI thread: a successful request code 1 stores the returned order and pay numbers in PhotoManager
 * and requests the order details, and code 5 reloads the photo info from that detail reply. The
 * pay button opens SupplyOrderActivity, and leaving the screen clears PhotoManager.
 */
package com.cynevan.xfxg.moudle.cert;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.order.SupplyOrderActivity;
import com.cynevan.xfxg.moudle.upload.PunchPhotoAdapter;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.moudle.utility.AddressAssist;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.widget.PreviewGallery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchViewAcitivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PID = "pid";
	public static final String CHANNEL = "Channel";
	public static final String PAYED = "Payed";
	/**
	 * Used both as key in the order reply JSON and as Intent extra name for SupplyOrderActivity
	 * (ORDER_NO, PAY_NO), so both sides share one spelling.
	 */
	final String ORDER_NO = "OrderNo";
	final String PAY_NO = "PayNo";
	final String ORDER_TIME = "OrderTime";
	final String PROVINCE = "Province";
	final String CITY = "City";
	final String PIDTYPE = "PidType";
	private PunchPhotoAdapter punchPhotoAdapter = null;
	/**
	 * Stay null until a successful request-code-1 reply; onClick forwards pay_no as it is, so
	 * paying before that reply sends null.
	 */
	private String order_no = null;
	private String pay_no = null;
	private Button go2Pay = null;
	private Button resubmit = null;
	private PreviewGallery previewGallery = null;
	private TextView orderTextView = null;
	private TextView headView = null;
	private ListView upload_photo_info = null;
	private OrderBussinessAPI orderBussinessAPI = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punch_view_activity);
		SetupView();
		Init();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Built at construction and filled by getSqlAddress_and_setOrder; with no saved address it
	 * keeps whatever Order's constructor set.
	 */
	Order mOrder = new Order();
	private void Init() {
		ArrayList<UploadPhotoItem> phtotItemArray = PhotoManager.instance().getItems();
		punchPhotoAdapter = new PunchPhotoAdapter(this);
		punchPhotoAdapter.addItems(phtotItemArray);
		upload_photo_info.setAdapter(punchPhotoAdapter);
		setListViewHeight();
		// Must run before saveOrderList, which reads the receiver, address and mail fee from
		// mOrder.
		getSqlAddress_and_setOrder(mOrder);
		orderBussinessAPI = new OrderBussinessAPI(PunchViewAcitivity.this,
				new OrderAPIListener());
		// The amount is the photo total plus the mail fee converted to an integer, e.g. total 30
		// and MailFee "10" give 40; the fee is also passed on its own.
		orderBussinessAPI.saveOrderList(mOrder.Receiver, mOrder.Phone,
				mOrder.Province, mOrder.City, mOrder.Address,
				PhotoManager.instance().getTotalMoney()+Method.toInteger(mOrder.MailFee).intValue(),
				PhotoManager.instance().toPhotoList(), mOrder.Email,Method.toInteger(mOrder.MailFee).intValue(),false);
	}

	private void SetupView() {
		findViewById(R.id.start_upload_reupload).setVisibility(View.GONE);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		
		go2Pay = (Button) findViewById(R.id.start_upload_goto_pay);
		go2Pay.setOnClickListener(this);
		
		resubmit = (Button) findViewById(R.id.start_upload_goon_submit);
		
		previewGallery = (PreviewGallery) findViewById(R.id.order_detail_gallery);
		orderTextView = (TextView) findViewById(R.id.orderno);
		headView = (TextView) findViewById(R.id.head_layout_tv_text);
		headView.setText("冲印服务");
		
		upload_photo_info = (ListView)findViewById(R.id.upload_photo_info);
	}
	
	/**
	 * Sets the ListView's height to the height the adapter reports for its rows; only meaningful
	 * after addItems, which is why Init calls it afterwards.
	 */
	private void setListViewHeight() {
		ViewGroup.LayoutParams params = upload_photo_info.getLayoutParams();
		int totalHeight = punchPhotoAdapter.getHeight();
		params.height = totalHeight;
		upload_photo_info.setLayoutParams(params);
	}
	
	/**
	 * Picks the address at the index saved under "position" in the AddressManagerActivity.TAG
	 * preferences, falling back to 0 when the index is past the end (position 3 with two addresses
	 * gives 0). Returns that address's summary string, or "" when none exist; Init ignores the
	 * result.
	 */
	private String getSqlAddress_and_setOrder(Order mOrder) {
		String s = "";
		AddressSQLHelper sql = new AddressSQLHelper(this);
		SharedPreferences sharedPreferences = getSharedPreferences(
				AddressManagerActivity.TAG, 0);

		int mPosition = sharedPreferences.getInt("position", 0);
		List<AddressInfo> addresses = sql.getAllAddress();

		if (addresses.size() > 0) {
			if (mPosition >= addresses.size()) {
				mPosition = 0;
			}
			AddressInfo addressInfo = addresses.get(mPosition);
			mOrder.Province = addressInfo.Province;
			mOrder.City = addressInfo.City;
			mOrder.Area = mOrder.Province + " " + mOrder.City;
			mOrder.Address = addressInfo.District + " " + addressInfo.Street;
			mOrder.Phone = addressInfo.PhoneNum;
			mOrder.Receiver = addressInfo.ManName;
			mOrder.Email=addressInfo.Email;
			// The fee depends only on the province and is mirrored into PhotoManager's shared
			// state.
			mOrder.MailFee=String.valueOf(AddressAssist.getAddressPostFee(addressInfo.Province));
			PhotoManager.instance().mailFee = mOrder.MailFee;
			Log.i("supplyOrderActivity",
					addresses.get(mPosition).toStringList());
			s = addresses.get(mPosition).toStringList();
		}
		return s;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.head_layout_left:
			PhotoManager.instance().clear();
			PunchViewAcitivity.this.finish();
			break;
		case R.id.start_upload_goto_pay:

			// Blocks payment unless the adapter reports at least one selected item.
			if (punchPhotoAdapter.getItemsSelect() <= 0) {
				this.Toast("至少勾选一张");
				break;
			}

			intent.setClass(mAc,
					SupplyOrderActivity.class);

			// The order number comes from PhotoManager, set by the code-1 reply, while the pay
			// number comes from this activity's field.
			intent.putExtra(ORDER_NO, PhotoManager.instance().orderNo);
			intent.putExtra(PAY_NO, pay_no);
			// Marks every item, selected or not, with isOnlyPrint "1" before the next screen
			// starts.
			Iterator<UploadPhotoItem> iterator = PhotoManager.instance().getItems().iterator();
			while (iterator.hasNext())
				iterator.next().isOnlyPrint = "1";
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A back press first closes the adapter's popup if it is open; only otherwise does the screen
	 * close and PhotoManager get cleared.
	 */
	@Override  
	public void onBackPressed() {  
		  
		if(punchPhotoAdapter.popWindowState)
		{
			punchPhotoAdapter.dismissPopWindows();
			return;
		}  
		   super.onBackPressed();   
		   PhotoManager.instance().clear();
	}  
	

	/**
	 * One progress dialog is created per listener, when Init constructs it, and is reused for
	 * every request.
	 */
	class OrderAPIListener implements BasicWebServiceAPI.OnRequestListener {
		ProgressDialog _dialog = Method.createProgressDialog(mAc,
				"加载中...", true);

		@Override
		public void onRequest() {
			if (_dialog != null&&!_dialog.isShowing()) {
				_dialog.show();
			}
		}

		@Override
		public void OnFinish(final JSONObject object,
				final boolean isSuccess, String reason, final int what) {
			// Work is posted to the UI thread because it touches views and the dialog.
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_dialog.dismiss();
					if (isSuccess) {
						switch (what) {
						// Success here chains a detail request whose reply arrives as code 5. If
						// parsing fails, order_no may stay null and is still written to
						// PhotoManager and the text view.
						case 1:// 下单
							go2Pay.setVisibility(View.VISIBLE);
							resubmit.setVisibility(View.INVISIBLE);
							previewGallery.setVisibility(View.VISIBLE);
							try {
								order_no = object.getString(ORDER_NO);
								pay_no = object.getString(PAY_NO);
								// The detail request is sent before ORDER_TIME is read, so a
								// missing ORDER_TIME does not stop it.
								orderBussinessAPI.getOrderDetail(order_no);
								PhotoManager.instance().orderTime = object
										.getString(ORDER_TIME);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							PhotoManager.instance().orderNo = order_no;
							PhotoManager.instance().payNo = pay_no;
							PhotoManager.instance().colFee = 0;

							findViewById(R.id.orderlayout).setVisibility(
									View.GONE);
							orderTextView.setText(order_no);
							System.out.println(TAG + "   order_no:" + order_no);
							previewGallery.getOrderPicture(order_no);
							break;
						case 5:// 订单详情
							Order order = new Order();
							try {
								order.formatJson(object);
								// Replaces PhotoManager's photo info with the reply's PicInfo
								// array; the items are then marked print-only and the list
								// redrawn.
								PhotoManager
										.instance()
										.setPicInfo_from_jSONArray(
												object.getJSONArray("PicInfo"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ArrayList<UploadPhotoItem> phtotItemArray = PhotoManager.instance().getItems();
							Iterator<UploadPhotoItem> iterator = phtotItemArray.iterator();
							while (iterator.hasNext())
								iterator.next().isOnlyPrint = "1";
							punchPhotoAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				}
			});
		}

		@Override
		public void OnFatal(final Exception e, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_dialog.dismiss();
					// Only a failed order placement (code 1) shows a toast; other failures just
					// dismiss the dialog.
					switch (what) {
					case 1:// 下单
						Toast.makeText(getApplicationContext(), "下单失败！", 0)
								.show();
						break;
					default:
						break;
					}
				}
			});
		}
	}
}

/*
 * Runs the checkout screen for a set of selected photos: it collects a delivery address and email,
 * shows the total price, saves or updates the order on the server and then starts payment.
 * onCreate copies the order and pay numbers and the selected items from the PhotoManager
 * singleton, builds the views, sends a save (no order number yet) or update request, and computes
 * the total. Pressing the pay button validates input and sends an update request.
 * OrderBusinessListener receives each server reply on the UI thread and dispatches on the request
 * code, which can trigger pay(), then payComplete(). PhotoManager and the static mAc/staticAc
 * references are state shared across these steps.
 */
package com.cynevan.xfxg.moudle.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.moudle.utility.AddressAssist;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.pay.PayCompleteActivity;
import com.cynevan.xfxg.pay.payway.Alix.AlixWallet;
import com.cynevan.xfxg.pay.payway.ElectronicWallet;
import com.cynevan.xfxg.scroll.TabCollectActivity;
import com.cynevan.xfxg.widget.Payway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 补充订单（支付前,需要补充地址信息）
 */
public class SupplyOrderActivity extends BaseActivity implements View.OnClickListener,
        OrderManagerAdapter.OnSelectPhotoListener, AlixWallet.onAlixWalletListener {
    /**
     * Both point at the live instance from onCreate on; the listeners use them to reach the UI
     * thread.
     */
    public static Activity staticAc = null;
    public static Activity mAc = null;
    private OrderManagerAdapter oM_Adapter = null;

    /**
     * An empty orderNo makes generate_orders save a new order instead of updating one; the save
     * reply then fills both numbers in.
     */
    private String orderNo = null, payNo = null;
    private Order mOrder = new Order();
    private TextView addr = null;
    /**
     * Set only by getTotalMoney; submitOrder refuses to proceed while it is zero or below.
     */
    private int totalMoney = 0;
    private TextView tvTotalMoney = null;

    private EditText emailET = null;
    private LinearLayout backView = null;
    private String etEmail = null;

    private Button start_upload_goto_pay = null;
    OrderBusinessListener mOrderBusinessListener = null;
    OrderBussinessAPI orderAPI = null;
    /**
     * Blocks a second Alipay client launch while one is open; onResume clears it so the user can
     * try again after returning.
     */
    private boolean clickZFB = false;

    View paytip_popview = null;
    AlertDialog alDialog = null;

    private TextView alert_paymoneyTV = null;
    private TextView alert_remainmoneyTV = null;
    /**
     * Static, so it must be set through setBackClass before this screen is left; onBackPressed
     * clears it after one use.
     */
    private static Class<? extends Activity> _backClass = null;
    /**
     * Default photo extra fee; setupView may replace it from the OTHERFEE extra, which happens
     * before getTotalMoney copies it into PhotoManager.colFee.
     */
    private int mOtherFee = 5;

    public static final String OTHERFEE = "OTHERFEE";
    protected ProgressDialog dialog = null;

    private Payway mPayway;

    /**
     * Fee for the chosen address, kept so OnSelect can write it back into PhotoManager after each
     * selection change; stays null until an address is loaded.
     */
    private String MAIL_FEE = null;

    ListView ordListView = null;

    /**
     * Result code for ZfbWebActivity; an OK result makes onActivityResult query the order detail
     * to confirm payment.
     */
    private final int REQUESTCODE_ZFB_WEB = 2;

    final String ORDER_NO = "OrderNo";
    final String PAY_NO = "PayNo";

    // 支付完成的调用次数
    int payCompleteCount = 0;

    // 支付宝客户端返回成功后，等待服务端确认订单支付状态
    private boolean alixPayPending = false;

    /**
     * The order matters: setAdapterData must run before setupView attaches the adapter, and
     * setupView must create orderAPI, emailET and the price views before generate_orders and
     * getTotalMoney use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_order_activity);
        mAc = staticAc = this;
        setAdapterData();
        setupView();

        generate_orders();
        getTotalMoney();

    }

    @Override
    protected void onResume() {
        // Reset on every return, including after the Alipay client closes, so pay() can launch it
        // again.
        clickZFB = false;
        super.onResume();
    }

    /**
     * With an existing order number it sends an update through a throwaway API that has a null
     * listener, so no reply reaches this screen. Otherwise it saves a new order through orderAPI,
     * and its reply arrives in OrderBusinessListener. Both send photo total plus mail fee; for
     * example photos 30 and MailFee "10" send 40 and fee 10. When shipping is off, setupView has
     * already set MailFee to "0".
     */
    private void generate_orders() {
        if (orderNo != null && orderNo.length() > 0) {
            OrderBussinessAPI tempOrderAPI = new OrderBussinessAPI(getApplicationContext(), null);
            if (mOrder.Email == null || mOrder.Email.length() <= 0) {
                mOrder.Email = PhotoManager.instance().email;
            }
            tempOrderAPI.updateOrderList(PhotoManager.instance().orderNo, PhotoManager.instance().getTotalMoney()
                    + Method.toInteger(mOrder.MailFee), Method.toInteger(mOrder.MailFee), mOrder.Receiver,
                    mOrder.Province, mOrder.City, mOrder.Address, mOrder.Phone, PhotoManager.instance().toPhotoList(),
                    mOrder.Email);
        } else {
            String picNoNumlists = PhotoManager.instance().toPhotoList();
            if (mOrder.Email == null || mOrder.Email.length() <= 0) {
                mOrder.Email = PhotoManager.instance().email;
            }
            orderAPI.saveOrderList(mOrder.Receiver, mOrder.Phone, mOrder.Province, mOrder.City, mOrder.Address,
                    PhotoManager.instance().getTotalMoney() + Method.toInteger(mOrder.MailFee), picNoNumlists,
                    mOrder.Email, Method.toInteger(mOrder.MailFee), false);
        }

        // The email is only displayed; it cannot be edited here, and changing the address is the
        // only way to change it.
        emailET.setText(mOrder.Email);
        emailET.setEnabled(false);

    }

    /**
     * Only items whose isSelect is 1 go into the list; the rest of PhotoManager's items are left
     * out.
     */
    private void setAdapterData() {
        this.orderNo = PhotoManager.instance().orderNo;
        this.payNo = PhotoManager.instance().payNo;
        ArrayList<UploadPhotoItem> photoItems = new ArrayList<UploadPhotoItem>();
        for (UploadPhotoItem item : PhotoManager.instance().getItems()) {
            if (item.isSelect == 1) {
                photoItems.add(item);
            }
        }
        oM_Adapter = new OrderManagerAdapter(this, photoItems);
        oM_Adapter.setOnSelectPhotoListener(this);
    }

    /**
     * colFee is written before the photo total is read. Example: photoFee 25 and MailFee "8" give
     * 33. If needExpress is 8 or photoFee is 0, the fee is taken back out, giving 25 or 0.
     */
    private void getTotalMoney() {
        PhotoManager.instance().colFee = mOtherFee;
        int photoFee = PhotoManager.instance().getTotalMoney();
        totalMoney = photoFee + Integer.valueOf(mOrder.MailFee);
        if (PhotoManager.instance().needExpress == 8||photoFee==0) {
            totalMoney -= Integer.valueOf(mOrder.MailFee);
        }
        Spanned spanned = Method.formatHtml("支付金额："
                + Method.formatColorString("￥" + String.valueOf(totalMoney) + ".00", "#FF0000"));

        alert_paymoneyTV.setText(spanned);

        tvTotalMoney.setText(Method.formatHtml("小计： "
                + Method.formatColorString(String.valueOf(totalMoney), "#ff592d") + "元"));
        // needExpress is passed straight in as a visibility value: 0 is View.VISIBLE, 4 INVISIBLE
        // and 8 GONE. So 0 is the case that shows an address and a mail fee.
        findViewById(R.id.supply_order_addr_info).setVisibility(PhotoManager.instance().needExpress);
        TextView mailfee = (TextView) findViewById(R.id.supply_order_mailfee);
        mailfee.setVisibility(PhotoManager.instance().needExpress);
        mailfee.setText("含快递费  " + mOrder.MailFee + "元");

    }

    /**
     * Called by the adapter when a photo is toggled. The mail fee is restored into PhotoManager
     * before the total is recomputed.
     */
    @Override
    public void OnSelect(int position, boolean isCheck) {
        PhotoManager.instance().update(position, isCheck);
        PhotoManager.instance().mailFee=MAIL_FEE;
        getTotalMoney();

    }

    /**
     * Sizes the ListView to its full content so it does not scroll on its own: the adapter's
     * summed item height plus one divider between each pair. For example, 3 items of total height
     * 600 with divider 2 give 604.
     */
    private void setListViewHeight() {
        ViewGroup.LayoutParams params = ordListView.getLayoutParams();

        int totalHeight = oM_Adapter.getHeight();
        int offset = 0;

        params.height = totalHeight + ordListView.getDividerHeight() * (oM_Adapter.getCount() - 1) + offset;

        ordListView.setLayoutParams(params);
    }

    private void setupView() {
        emailET = (EditText) findViewById(R.id.receiver_email);

        TextView orderTV = (TextView) findViewById(R.id.orderno); // 显示订单编号
        orderTV.setText(orderNo);
        // Created once and reused; the request listener shows and dismisses it, and submitOrder
        // changes its message.
        dialog = Method.createProgressDialog(this, "正在生成订单，请稍后...");
        mOrderBusinessListener = new OrderBusinessListener();
        orderAPI = new OrderBussinessAPI(this, mOrderBusinessListener);
        etEmail = LoginManager.getInstance().getEmail(this);

        paytip_popview = LayoutInflater.from(this).inflate(R.layout.paytip_popview, null);
        paytip_popview.findViewById(R.id.cancel_btn).setOnClickListener(this);
        paytip_popview.findViewById(R.id.enable_btn).setOnClickListener(this);

        alert_paymoneyTV = (TextView) paytip_popview.findViewById(R.id.pay_money);
        alert_remainmoneyTV = (TextView) paytip_popview.findViewById(R.id.remain_money);

        findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);

        backView = (LinearLayout) findViewById(R.id.head_layout_left);
        backView.setOnClickListener(this);
        ordListView = (ListView) findViewById(R.id.order_manager_listView);
        ordListView.setAdapter(oM_Adapter);
        setListViewHeight();

        ((TextView) findViewById(R.id.head_layout_tv_text)).setText("结算中心");

        start_upload_goto_pay = (Button) findViewById(R.id.start_upload_goto_pay);
        start_upload_goto_pay.setOnClickListener(this);

        addr = (TextView) findViewById(R.id.supply_order_addr);
        addr.setOnClickListener(this);

        tvTotalMoney = (TextView) findViewById(R.id.money);
        // 重新计算所有价格
        PhotoManager.instance().update();
        // For shipped orders, use an address already in mOrder if every field is filled. Otherwise
        // use the saved address from the database, or fall back to a placeholder.
        if (PhotoManager.instance().needExpress == 0) {
            if (mOrder.Receiver.length() > 0 && mOrder.Phone.length() > 0 && mOrder.Province.length() > 0
                    && mOrder.Phone.length() > 0 && mOrder.Province.length() > 0 && mOrder.City.length() > 0
                    && mOrder.Address.length() > 0) {
                setAddr(mOrder);
            } else if (getSqlAddress_and_setOrder(mOrder).length() > 0) {
                addr.setText(getSqlAddress_and_setOrder(mOrder));
            } else {
                String addrString = "姓名\n联系电话\n收件地址";
                addr.setText(addrString);
            }
        } else {
            // No shipping: a zero fee and blank address strings let later fee parsing and string
            // building go through without null values.
            mOrder.MailFee = "0";

            mOrder.Province = "";
            mOrder.City = "";
            mOrder.Address = "";
            mOrder.Receiver = "";
            mOrder.Phone = "";
        }

        // Overrides the default of 5 only when the extra is present; the fallback of 5 matches the
        // field default.
        if (getIntent().hasExtra(OTHERFEE)) {
            mOtherFee = getIntent().getIntExtra(OTHERFEE, 5);
        }
        mPayway = (Payway) findViewById(R.id.ensure_order_paywap);
        // Auto-login runs first so that Uid is populated before Payway receives it as an integer.
        LoginManager.getInstance().setAutoLogin(this);
        String uid = LoginManager.getInstance().Uid;
        mPayway.setUid(Method.toInteger(uid));
        System.out.println("Method.toInteger(uid):" + Method.toInteger(uid));
        // Wallet confirmation dialog built from paytip_popview; its cancel and enable buttons are
        // handled in onClick, and pay() shows it for wallet payment.
        alDialog = new AlertDialog.Builder(this).create();
        alDialog.setView(paytip_popview, 0, 0, 0, 0);
        alDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * When province and city are equal the city is left out. For example, Province "X" and City
     * "X" give "X" followed by the address, not "X X". Null parts become empty strings through
     * getString.
     */
    private void setAddr(Order order) {
        String add;
        if (order.Province.equals(order.City)) {
            add = "姓名 " + getString(order.Receiver) + "\n联系电话 " + getString(order.Phone) + "\n收件地址 "
                    + getString(order.Province) + " " + getString(order.Address);
        } else {
            add = "姓名 " + getString(order.Receiver) + "\n联系电话 " + getString(order.Phone) + "\n收件地址 "
                    + getString(order.Province) + " " + getString(order.City) + " " + getString(order.Address);
        }

        addr.setText(add);
    }

    private String getString(String str) {
        return str == null ? "" : str;
    }

    /**
     * The parameter shadows the field of the same name. The saved index comes from preferences
     * under AddressManagerActivity.TAG and falls back to 0 when it is past the end of the list.
     * Filling mOrder also sets the mail fee from the province and caches it in MAIL_FEE. It
     * returns an empty string when no address is stored.
     */
    private String getSqlAddress_and_setOrder(Order mOrder) {
        AddressSQLHelper sql = new AddressSQLHelper(this);
        int mPosition = getSharedPreferences(AddressManagerActivity.TAG, 0).getInt("position", 0);// 已选地址的位置
        List<AddressInfo> addresses = sql.getAllAddress();
        String s = "";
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
            mOrder.Email = addressInfo.Email;
            mOrder.MailFee = String.valueOf(AddressAssist.getAddressPostFee(addressInfo.Province));
            MAIL_FEE = mOrder.MailFee;
            s = addresses.get(mPosition).toStringList();
        }
        return s;
    }

    /**
     * The email is cleared on every back press. An open photo popup is only closed, and the screen
     * stays.
     */
    @Override
    public void onBackPressed() {
        mOrder.Email = "";
        if (oM_Adapter.popWindowState) {
            oM_Adapter.dismissPopWindows();
        } else {
            if (_backClass != null) {
                Intent intent = new Intent(mAc, _backClass);
                // setClass on the next lines replaces the component, so the intent actually opens
                // TabCollectActivity with INDEX 1; _backClass only decides which branch runs.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INDEX", 1);
                intent.setClass(getApplicationContext(), TabCollectActivity.class);
                mAc.startActivity(intent);
                _backClass = null;
                finish();
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_layout_left:
            onBackPressed();
            break;

        case R.id.start_upload_goto_pay:
            submitOrder();
            break;
        case R.id.cancel_btn:
            alDialog.dismiss();
            break;
        // Confirms wallet payment for the current order. The result returns through
        // mOrderBusinessListener, whose reply handling can reach payComplete.
        case R.id.enable_btn:
            ElectronicWallet ew = new ElectronicWallet(this, this.mOrderBusinessListener);
            ew.pay(PhotoManager.instance().orderNo);
            alDialog.dismiss();
            break;
        case R.id.supply_order_addr:
            modifyAddr();
            break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Address and email checks apply only to shipped orders. The check is for null only, so
        // empty strings pass.
        if (PhotoManager.instance().needExpress == 0) {
            // 检测地址是否完整
            if (mOrder.Receiver == null || mOrder.Province == null || mOrder.City == null || mOrder.Address == null
                    || mOrder.Phone == null) {
                Toast.makeText(this, "请填写收件人完整信息", Toast.LENGTH_LONG).show();
                return;
            }

            etEmail = emailET.getText().toString();
            if(!Method.isEmail(etEmail)){
                Toast.makeText(getApplicationContext(), "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // totalMoney comes from the last getTotalMoney call; a total of zero means nothing payable
        // was selected.
        if (totalMoney <= 0) {
            Toast.makeText(getApplicationContext(), "订单不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // For the no-shipping visibility values 4 and 8, the stored fee is forced to "0"
            // before the update request reads it.
            if (PhotoManager.instance().needExpress == 4 || PhotoManager.instance().needExpress == 8) {
                PhotoManager.instance().mailFee = String.valueOf(0);
            }
            dialog.setMessage("正在更新订单...");
            // Two asynchronous requests go out back to back: the wallet balance for the
            // confirmation dialog, then the order update whose reply starts payment.
            orderAPI.get_elec_remain();
            // Shipped orders send the address and this screen's total. Other orders send only the
            // PhotoManager total and fee.
            if (PhotoManager.instance().needExpress == 0) {
                orderAPI.updateOrderList(orderNo, totalMoney, Integer.valueOf(mOrder.MailFee), mOrder.Receiver,
                        mOrder.Province, mOrder.City, mOrder.Address, mOrder.Phone,
                        PhotoManager.instance().toPhotoList(), mOrder.Email);
            } else {
                orderAPI.updateOrderList(PhotoManager.instance().orderNo, PhotoManager.instance().getTotalMoney(),
                        PhotoManager.instance().toPhotoList(), mOrder.Email, Method.toInteger(PhotoManager.instance().mailFee));
            }
        }
    }

    /**
     * Request code 273 is matched in onActivityResult, which passes the returned data to
     * getNewOrderAddr.
     */
    private void modifyAddr() {
        Intent intent = new Intent();
        intent.setClass(this, AddressManagerActivity.class);
        intent.putExtra("FLAG", 1);
        startActivityForResult(intent, 273);
    }

    /**
     * Expects a Bundle under ORDER_NEW_ADDR that holds an AddressInfo under the same key. A null
     * intent, bundle or value leaves everything unchanged. A bad value is caught and printed. The
     * fee is recomputed from the new province and pushed into PhotoManager and MAIL_FEE before the
     * total is recalculated.
     */
    private void getNewOrderAddr(Intent data) {
        if (data != null) {
            Bundle bundle = data.getBundleExtra("ORDER_NEW_ADDR");
            if (bundle != null) {
                try {
                    Serializable newinfo = bundle.getSerializable("ORDER_NEW_ADDR");
                    if (newinfo != null) {
                        AddressInfo info = (AddressInfo) newinfo;
                        mOrder.Province = info.Province;
                        mOrder.City = info.City;
                        mOrder.Area = mOrder.Province + " " + mOrder.City;
                        // Unlike getSqlAddress_and_setOrder, district and street are joined here
                        // with no space between them.
                        mOrder.Address = info.District + info.Street;
                        mOrder.Phone = info.PhoneNum;
                        mOrder.Receiver = info.ManName;
                        mOrder.MailFee = String.valueOf(AddressAssist.getAddressPostFee(info.Province));
                        mOrder.Email = info.Email;
                        PhotoManager.instance().mailFee=mOrder.MailFee;
                        MAIL_FEE = mOrder.MailFee;
                        setAddr(mOrder);
                        emailET.setText(mOrder.Email);
                        emailET.setEnabled(false);
                        getTotalMoney();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 273 is handled whatever the result code is; getNewOrderAddr copes with a null
        // intent when the user backs out.
        if (requestCode == 273) {
            getNewOrderAddr(data);
        } else if (requestCode == REQUESTCODE_ZFB_WEB && resultCode == RESULT_OK) {
            orderAPI.getOrderDetail(orderNo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles replies to orderAPI and wallet requests. Each callback hops to the UI thread through
     * mAc, because it touches views and dialogs.
     */
    class OrderBusinessListener implements BasicWebServiceAPI.OnRequestListener {
        // 支付完成的调用次数
        int payCompleteCount = 0;
        protected String NeedLogin = "NeedLogin";
        protected String USER_NAME = "UserName";
        protected String PWD = "Pwd";

        /**
         * Shows the shared progress dialog when a request starts; OnFinish and OnFatal dismiss it.
         */
        @Override
        public void onRequest() {
            mAc.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

        /**
         * The dialog is dismissed before dispatch on the request code. On success each case reads
         * its own JSON field. On failure the server reason is shown if there is one. A missing
         * JSON field throws and is caught below, so nothing further happens.
         */
        @Override
        public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) {
            mAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        if (isSuccess) {
                            switch (what) {
                            case 1:
                                /** 保存成功后获取 订单编号 和 支付编号 */ {
                                // The order and pay numbers returned by the save are stored both
                                // in PhotoManager and in this screen, so later updates and pay()
                                // use them. An order email request follows.
                                PhotoManager.instance().orderNo = object.getString(ORDER_NO);
                                PhotoManager.instance().payNo = object.getString(PAY_NO);
                                PhotoManager.instance().orderTime = object.getString("OrderTime");
                                orderNo = PhotoManager.instance().orderNo;
                                payNo = PhotoManager.instance().payNo;
                                orderAPI.sendOrderEmail(orderNo);
                                TextView orderTV = (TextView) findViewById(R.id.orderno); // 显示订单编号
                                orderTV.setText(orderNo);
                            }

                                break;
                            // Payment begins only after the server has accepted the order update.
                            case 7:
                                // 订单更新后进行支付
                                pay();
                                break;
                            // Fills the wallet dialog's balance line; the value is shown as-is
                            // with ".00" appended.
                            case 8:
                                // 电子钱包余额
                                String remainMoney = object.getString("Balance");
                                alert_remainmoneyTV.setText("电子钱包金额：￥" + remainMoney + ".00");
                                break;
                            case 5:
                                // 订单详情中的支付状态
                                String status = object.getString("PayStatus");
                                // The flag is read and cleared in one step, so only the first
                                // detail reply after an Alipay client success counts as coming
                                // from Alipay. For example, status "1..." gives payComplete(true)
                                // after the client and payComplete(false) after the web page.
                                boolean fromAlix = alixPayPending;
                                alixPayPending = false;
                                if (status.subSequence(0, 1).equals("1")) {
                                    payComplete(fromAlix);
                                } else {
                                    Toast("订单未支付...");
                                }
                                break;
                            // This counter belongs to the listener and is separate from the
                            // activity field of the same name.
                            case 6:
                                payComplete(true);
                                System.out.println("payComplete():" + payCompleteCount);
                                payCompleteCount++;
                                break;
                            }
                        } else {
                            if (reason != null)
                                Toast(reason);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        }

        /**
         * Network failures only close the dialog; no message is shown.
         */
        @Override
        public void OnFatal(Exception e, int what) {
            mAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }

    }

    /**
     * Alipay client callback. On status "9000" the screen does not finish the payment itself; it
     * sets alixPayPending and asks the server for the order detail, and the case 5 reply decides
     * completion.
     */
    @Override
    public void alixPaystatue(Message msg, String statue) {

        try {
            if (statue != null) {
                // 判断是否支付成功
                if (statue.equals("9000")) {
                    // 以服务端订单的支付状态为准
                    alixPayPending = true;
                    orderAPI.getOrderDetail(orderNo);
                    System.out.println("payComplete():" + payCompleteCount);
                    payCompleteCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void Toast(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                t.setGravity(Gravity.NO_GRAVITY, 0, 0);
                t.show();
            }
        });
    }

    /**
     * Extras are read from PhotoManager before clear() wipes it, so the order number still reaches
     * PayCompleteActivity. This screen is not finished here.
     */
    private void payComplete(boolean b) {
        Intent intent = new Intent();
        intent.setClass(this, PayCompleteActivity.class);
        intent.putExtra("Orderno", PhotoManager.instance().orderNo);
        intent.putExtra("OrderEmail", mOrder.Email);
        intent.putExtra("SendEmail", b);

        startActivity(intent);
        PhotoManager.instance().clear();


    }

    /**
     * Payway 1 opens the wallet confirmation dialog, 2 launches the Alipay client, and 3 opens the
     * web payment page. Any other value does nothing. Amounts are the photo total plus the mail
     * fee, for example 30 + "10" = 40.0.
     */
    private void pay() {
        int payway = mPayway.getPayway();
        // 判断支付方式
        switch (payway) {
        case 1:
            alDialog.show();
            break;
        case 2:
            if (!clickZFB) {
                clickZFB = true;
                double totalmoney = PhotoManager.instance().getTotalMoney() + Double.valueOf(mOrder.MailFee);
                AlixWallet alixWallet = new AlixWallet(this, orderNo, totalmoney, "证件照自己拍", "订单支付");
                alixWallet.setOnAlixWalletListener(this);
                alixWallet.pay();
            }
            break;
        case 3:
            double totalmoney = PhotoManager.instance().getTotalMoney() + Double.valueOf(mOrder.MailFee);
            Intent intent = new Intent(this, ZfbWebActivity.class);
            // The web page is given payNo, while the client and the wallet use orderNo.
            intent.putExtra("WIDout_trade_no", payNo);
            intent.putExtra("WIDtotal_fee", totalmoney);
            startActivityForResult(intent, REQUESTCODE_ZFB_WEB);
            break;
        }

    }

    /**
     * Static, so it can be called before this screen is started; onBackPressed reads it once and
     * then clears it.
     */
    public static void setBackClass(Class<? extends Activity> backClass) {
        _backClass = backClass;
    }

    /**
     * Handles a login reply. When Uid is present it saves the credentials and passes the numeric
     * id to Payway; otherwise, or if a field is missing, it shows an auto-login failure toast.
     */
    class loginListener implements BasicWebServiceAPI.OnRequestListener {

        @Override
        public void onRequest() {

        }

        @Override
        public void OnFinish(final JSONObject object, boolean isSuccess, String reason, int what) {
            // Uses the static staticAc rather than mAc; both are set in onCreate.
            staticAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (object.has("Uid")) {
                        try {
                            String userID = object.getString("Uid");
                            String userName = object.getString("LoginName");
                            String email = object.getString("Email");
                            String login_type = object.getString("LoginType");// 登录方式

                            LoginManager.getInstance().saveUid(getApplicationContext(), userID, userName, email, true,
                                    login_type);
                            mPayway.setUid(Method.toInteger(userID));
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast(getApplicationContext(), "自动登录失败！");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast(getApplicationContext(), "自动登录失败！");
                            }
                        });
                    }
                }
            });

        }

        @Override
        public void OnFatal(Exception e, int what) {

        }

    }
}

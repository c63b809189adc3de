/*
 * Shows one ID-photo record looked up by the PID and COLTIME intent extras, loads its three
 * thumbnail views one after another, and lets a logged-in user email or print the photo. onCreate
 * reads the extras, binds the views and then start() fires the search. The activity listens to
 * both SearchInterfaceAPI and OrderBussinessAPI, so OnFinish sorts replies by their what code. The
 * parsed record in mInfo is what the print, email and thumbnail paths all read, and the single
 * mDialog field is the progress dialog that onRequest shows and dismissDialog hides. switchStage
 * flips between the photo layout and an email-binding layout, and both the back key and the
 * header's left button return from the email layout to the photo layout before they leave the
 * page.
 */
package com.cynevan.xfxg.moudle.photo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.cert.PunchViewAcitivity;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.SearchInterfaceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPhotoActivity extends BaseActivity implements
        View.OnClickListener, BasicWebServiceAPI.OnRequestListener {

    public static final String PID = "PID";

    public static final String COLTIME = "COLTIME";

    private String mPid = null;

    private String mColTime = null;

    private SearchInterfaceAPI api = null;

    private ProgressDialog mDialog = null;

    /**
     * Empty until a what == 1 reply is parsed; print and email read pid, picType and payStatus
     * from it, so they depend on the search having succeeded first.
     */
    private SearchInfo mInfo = new SearchInfo();

    private ThumbnailsImageView mPhoto = null;// 缩略图

    private ThumbnailsImageView mTemp = null;// 排版

    private ThumbnailsImageView mHZ = null;// 白底

    /**
     * Chains the three thumbnail downloads so that each starts from the completion callback of the
     * one before it.
     */
    private NetworkQueue queue = new NetworkQueue();

    /**
     * Screen width, and below it the margin from Method.dip2pix for 8; both are set in start() and
     * used by NetworkQueue.execute to size each thumbnail.
     */
    private int mWidth = 0;

    private int mOffset = 0;

    private TextView tvCertName = null;

    private TextView tvPid = null;

    /**
     * onActivityResult sends the email only when both the request code and the result code equal
     * this value.
     */
    private static final int WAIT_RESULT = 1;// 返回后发送邮件的请求码和结果码

    private OrderBussinessAPI orderAPI = null;

    private RelativeLayout rlPhotoLayout = null;

    private LinearLayout llEmailLayout = null;

    /**
     * Address database helper; the print path uses its address count to choose between the address
     * form and the print screen.
     */
    AddressSQLHelper sqlHelper = new AddressSQLHelper(this);

    private EditText etMail = null;// 邮箱输入...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_photo_activity);
        getParam();
        setupView();
        start();
    }

    /**
     * A missing intent or missing extra leaves the field null, and start() checks this.
     */
    private void getParam() {
        Intent intent = getIntent();
        mPid = intent != null ? intent.getStringExtra(PID) : null;
        mColTime = intent != null ? intent.getStringExtra(COLTIME) : null;
        Log.e(getClass().getName(), "mPid:" + mPid);
        Log.e(getClass().getName(), "mColTime:" + mColTime);
    }

    private void setupView() {
        ((TextView) findViewById(R.id.head_layout_tv_text)).setText("证件照");
        findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.head_layout_left).setOnClickListener(this);
        findViewById(R.id.query_photo_print).setOnClickListener(this);
        findViewById(R.id.query_photo_download).setOnClickListener(this);
        findViewById(R.id.query_photo_bind_email).setOnClickListener(this);

        mPhoto = (ThumbnailsImageView) findViewById(R.id.query_photo_one);
        mTemp = (ThumbnailsImageView) findViewById(R.id.query_photo_two);
        mHZ = (ThumbnailsImageView) findViewById(R.id.query_photo_three);
        llEmailLayout = (LinearLayout) findViewById(R.id.query_photo_bind_email_layout);
        rlPhotoLayout = (RelativeLayout) findViewById(R.id.query_photo_photo_layout);
        etMail = (EditText) findViewById(R.id.query_photo_new_email);
        tvCertName = (TextView) findViewById(R.id.query_photo_certname);
        tvPid = (TextView) findViewById(R.id.query_photo_pid);
    }

    /**
     * Must run after setupView and getParam, because it reads mPid and mColTime and creates the
     * dialog that the listener callbacks show.
     */
    private void start() {
        mWidth = Method.getScreenWidth(this);
        mOffset = (int) Method.dip2pix(this, 8);
        api = new SearchInterfaceAPI(this, this);
        mDialog = Method.createProgressDialog(this, "加载中，请稍后...");

        // Without a PID no request is made and orderAPI stays null.
        if (mPid == null) {
            Method.toast(this, "缺少参数...");
        } else {
            // The search is sent only when a collection time is present; otherwise the page opens
            // with empty thumbnails.
            if (!Method.isNull(mColTime)) {
                api.search(mPid, mColTime);
            }
            orderAPI = new OrderBussinessAPI(this, this);
        }
    }

    /**
     * 发送下载邮件
     */
    private void sendEmail() {
        // Replaces mDialog so that onRequest and dismissDialog act on this sending dialog; the
        // order request uses mInfo.pid, so the search result must already be parsed.
        mDialog = Method.createProgressDialog(this, "正在发送邮件，请稍后...");
        orderAPI.sendPidEmail(mInfo.pid);
    }

    /**
     * 判断当前是否显示相片布局，可以退出页面
     */
    private boolean finishThis() {
        return rlPhotoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Back on the email layout only switches back to the photo layout and consumes the key; back
     * on the photo layout falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean shouldReturn = !finishThis();
            if (shouldReturn) {
                switchStage(R.id.query_photo_photo_layout);
                return shouldReturn;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_layout_left:
            if (finishThis()) {
                finish();
            } else {
                switchStage(R.id.query_photo_photo_layout);
            }
            break;
        // Both download and print do nothing until the first thumbnail holds an image, which shows
        // the search and its first download have come back.
        case R.id.query_photo_download:
            if (mPhoto.getDrawable() == null) {
                return;
            }
            // Only the download path calls setAutoLogin before the login check; the print path
            // checks logined() directly.
            LoginManager.getInstance().setAutoLogin(this);
            // 判断是否已经登录
            if (!LoginManager.getInstance().logined()) {// 没有登录跳转到登录界面
                Intent intent = new Intent(this, UserLogonActivity.class);
                startActivity(intent);
            } else {// 已经登录直接下载
                sendEmail();

            }

            break;
        case R.id.query_photo_print:
            if (mPhoto.getDrawable() == null) {
                return;
            }
            // 判断是否已经登录
            if (!LoginManager.getInstance().logined()) {// 没有登录跳转到登录界面
                Intent intent = new Intent(this, UserLogonActivity.class);
                startActivity(intent);
            } else {// 已经登录直接打印
                // With no saved address the user goes to the address form; otherwise the print
                // screen opens at once. Both branches first add the photo with count 1 and set the
                // print-only flag in PhotoManager.
                if (sqlHelper.getAllAddress().size() <= 0) {// 如果没有收货地址
                    PhotoManager.instance().addPhoto(mInfo.pid, 1, null, null,
                            -1);
                    // 加入只打印的Flag
                    PhotoManager.instance().setOnlyPrint_All();
                    // 进入收货地址填写界面
                    Bundle bundle = new Bundle();

                    bundle.putString("Channel", mInfo.picType);
                    bundle.putString("pid", mInfo.pid);
                    // Paid status is sent as 0 when payStatus is "1" and as 2 in every other case.
                    bundle.putInt("Payed", mInfo.payed() ? 0 : 2);

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),
                            AddReceiverActivity.class);
                    // Tells the address form which activity to open once it is done.
                    AddReceiverActivity
                            .setIntentClass(PunchViewAcitivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // 加入只打印的flag
                    PhotoManager.instance().addPhoto(mInfo.pid, 1, null, null,
                            -1);
                    PhotoManager.instance().setOnlyPrint_All();
                    intent.setClass(mAc, PunchViewAcitivity.class);
                    startActivity(intent);
                }
            }

            break;
        case R.id.query_photo_bind_email:// 绑定邮箱
            final String email = etMail.getText().toString();

            // Created before the format check but shown only when the bind request reports its
            // start, so an invalid address toasts without any dialog.
            final ProgressDialog dialog = Method.createProgressDialog(this,
                    "正在绑定邮箱，请稍后...");

            if (Method.isEmail(email)) {// 符合格式，绑定
                UserCommonOperateAPI api = new UserCommonOperateAPI(this,
                        new BasicWebServiceAPI.OnRequestListener() {

                            @Override
                            public void onRequest() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void OnFinish(JSONObject object,
                                    boolean isSuccess, String reason, int what) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // After a successful bind the page returns to the
                                            // photo layout, stores the address and sends the email
                                            // again; the server's reason is shown as a toast
                                            // whether the bind succeeded or not.
                                            if (isSuccess) {// 绑定成功
                                                switchStage(R.id.query_photo_photo_layout);// 切换到之前的状态
                                                // 保存邮箱地址
                                                LoginManager
                                                        .getInstance()
                                                        .saveEmail(
                                                                getApplicationContext(),
                                                                email);

                                                sendEmail();
                                            }
                                            Method.toast(
                                                    QueryPhotoActivity.this,
                                                    reason);
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void OnFatal(Exception e, int what) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                // 绑定邮箱
                api.bindEmail(email);
            } else {
                Method.toast(this, "邮箱格式不正确");
            }
            break;

        default:
            break;
        }

    }

    /**
     * Any id other than the email layout's selects the photo layout, and the header title changes
     * with the stage.
     */
    private void switchStage(int id) {
        if (id == R.id.query_photo_bind_email_layout) {
            llEmailLayout.setVisibility(View.VISIBLE);
            rlPhotoLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.head_layout_tv_text)).setText("下载至邮箱");

        } else {
            rlPhotoLayout.setVisibility(View.VISIBLE);
            llEmailLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.head_layout_tv_text)).setText("证件照");
        }
    }

    private String getOrder() {
        String email = LoginManager.getInstance().getEmail(this);
        String result = "{'Area':'',"
                + "'Orderno':'',"
                + "'Address':'',"
                + "'Receiver':'',"
                + "'Postcode':'',"
                + "'Email':'"
                + email
                + "',"
                + "'PayStatus':'0',"
                + "'TotalMoney':'2',"
                + "'MailFee':'0',"
                + "'Phone':'',"
                + "PicInfo:[{"
                + "'CerType':'"
                + mInfo.cerType
                + "',"
                + "'ColFee':'2'," // 费用
                + "'ColTime':'"
                + mInfo.colTime
                + "',"
                + "'ColType':'"
                + mInfo.payStatus
                + "',"
                + "'CerCode':'','C_City':'',"
                + "'Pid':'"
                + mInfo.pid
                + "',"
                + "'InDate':'"
                + mInfo.inDate
                + "',"
                + "'PrintsFee':'5',"
                + "'C_Province':'',"
                + "'PrintsNum':'0',"
                + "'Channel':'"
                + mInfo.picType
                + "',"
                + "' IsOnlyPrint':'0'"
                + "}]}";

        Log.e("result", result);

        return result;
    }

    /**
     * Shown after a send reply with a return code other than 2, naming the email that LoginManager
     * holds for this context.
     */
    private void showAlertDialog() {
        String sendEmailString = "相片已成功发送至邮箱：" + LoginManager.getInstance().getEmail(this) + "，您可以进入证照库中管理相片";
        AlertDialog.Builder builder = new AlertDialog.Builder(QueryPhotoActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage(sendEmailString);
        builder.setPositiveButton("确定", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shared callback: whichever request started last shows the dialog that mDialog points to at
     * that moment.
     */
    @Override
    public void onRequest() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.show();
                }
            }
        });
    }

    @Override
    public void OnFinish(final JSONObject object, final boolean isSuccess,
            final String reason, final int what) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isSuccess) {
                    try {
                        // Case 1 fills mInfo from the reply's Pid, PicType, PayStatus, CerType,
                        // ColTime and InDate keys, then queues and starts the thumbnail chain. A
                        // missing key throws from format and ends in the generic error toast.
                        switch (what) {
                        case 1:
                            mInfo.format(object);
                            queue.add(mPhoto, NetworkQueue.PHOTO);
                            queue.add(mTemp, NetworkQueue.TEMPLETE);
                            queue.add(mHZ, NetworkQueue.HZ);
                            queue.execute();

                            tvCertName.setText(mInfo.cerType);
                            tvPid.setText("图像号：" + mInfo.pid);
                            break;
                        // Case 10 reads orderAPI's return code: 2 switches to the email-binding
                        // layout, and any other value sets the new-photo flag and shows the sent
                        // dialog.
                        case 1 * 10:
                            if (orderAPI.getReturnCode() == 2) {// 邮箱还没有绑定
                                switchStage(R.id.query_photo_bind_email_layout);
                            } else {
                                GuideCameraActivity.showNewPhotoTips = true;
                                showAlertDialog();
                            }
                            break;
                        default:
                            break;
                        }
                    } catch (Exception e) {
                        Method.toast(QueryPhotoActivity.this, "出错了...");
                    }
                } else {
                    Method.toast(QueryPhotoActivity.this, reason);
                }
                // Runs for success, failure and caught exceptions alike, so the progress dialog
                // never stays open after a finished reply.
                dismissDialog();
            }

        });
    }

    @Override
    public void OnFatal(Exception e, int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    /**
     * Null check covers OnFatal arriving before start() has created the dialog.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the sub-activity returns WAIT_RESULT for this request code, the email is sent again
        // with the already loaded mInfo.
        if (requestCode == WAIT_RESULT && resultCode == WAIT_RESULT) {
            sendEmail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds views and download kinds in two parallel lists that add keeps the same length, plus an
     * index that decides which entry execute runs next.
     */
    class NetworkQueue implements ThumbnailsImageView.OnDownloadCompleteListener {

        public static final int PHOTO = 1;

        public static final int TEMPLETE = 2;

        public static final int HZ = 3;

        private ArrayList<ThumbnailsImageView> lists = new ArrayList<ThumbnailsImageView>();

        private ArrayList<Integer> opLists = new ArrayList<Integer>();

        /**
         * Advanced by the completion callback and also inside the HZ case of execute.
         */
        private int currentIndex = 0;

        /**
         * Clears both lists and rewinds the index, so the same queue can take a new set of views.
         */
        public void reset() {
            currentIndex = 0;
            lists.clear();
            opLists.clear();
        }

        /**
         * 
         * @param image
         *            ThumbnailsImageView
         * @param op
         *            PHOTO / TEMPLETE / HZ
         */
        public void add(ThumbnailsImageView image, int op) {
            lists.add(image);
            opLists.add(op);
        }

        /**
         * Runs the entry at currentIndex: it sets the view's cache flags off and its Width and
         * Height fields to 500, makes this queue the completion listener, sizes the view and then
         * starts the download chosen by the kind. If the list is empty, get throws.
         */
        public void execute() {
            int index = opLists.get(currentIndex);
            ThumbnailsImageView image = lists.get(currentIndex);
            image.readCacheFile = false;
            image.cacheFile = false;
            image.Width = 500;
            image.Height = 500;
            image.setOnDownloadCompleteListener(this);
            // Width is the screen width less a margin on each side, and the height is kept; for
            // example a 1080-wide screen with an offset of 24 gives 1032 with 24 on both sides.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    mWidth - mOffset * 2,
                    image.getLayoutParams().height);
            layoutParams.setMargins(mOffset, 0, mOffset, 0);
            image.setLayoutParams(layoutParams);
            image.setPid(mInfo.pid);

            switch (index) {
            case PHOTO:
                image.getPhotoThumbnail();
                break;
            case TEMPLETE:
                image.getTemplete();
                break;
            case HZ:
                // Advances the index before the last download, so when its completion arrives the
                // index is already past the list size.
                currentIndex++;
                image.getHZ();
                break;
            }
        }

        @Override
        public void OnDownloadPhotoComplete(final String base64) {
            QueryPhotoActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.e("currentIndex", String.valueOf(currentIndex) + ":"
                            + base64.length());
                    if (currentIndex < lists.size()) {
                        execute();
                        currentIndex++;
                    }
                }
            });
        }
    }

    /**
     * 照片信息：Pid、PicType、PayStatus、CerType、ColTime、InDate
     */
    class SearchInfo {

        public String pid;

        public String picType;

        public String payStatus;

        public String cerType;

        public String colTime;

        public String inDate;

        public final String PID = "Pid";

        public final String PIC_TYPE = "PicType";

        public final String PAY_STATUS = "PayStatus";

        public final String CERT_TYPE = "CerType";

        public final String COL_TIME = "ColTime";

        public final String IN_DATE = "InDate";

        SearchInfo() {

        }

        /**
         * JSONObject.getString throws if any of the six keys is missing, leaving the fields set so
         * far filled and the rest unchanged.
         */
        public void format(JSONObject obj) throws Exception {
            pid = obj.getString(PID);
            picType = obj.getString(PIC_TYPE);
            payStatus = obj.getString(PAY_STATUS);
            cerType = obj.getString(CERT_TYPE);
            colTime = obj.getString(COL_TIME);
            inDate = obj.getString(IN_DATE);
        }

        /**
         * True only for the exact string "1"; it throws if payStatus was never parsed.
         */
        public boolean payed() {
            return payStatus.equals("1");
        }

        /**
         * True for any picType other than "local".
         */
        public boolean payAgain() {
            return !picType.equals("local");
        }

    }
}

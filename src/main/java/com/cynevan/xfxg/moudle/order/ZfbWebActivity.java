/*
 * Pays for an order inside a WebView. InitPara reads the pay number and total fee from the intent,
 * builds a form body and sets a client that watches each navigation for the callback page.
 * doSomething then posts the body to the payment page. When the callback address appears, handler
 * message 18 ends the activity with RESULT_OK after a one-second pause. SetupView must run first,
 * because it finds the WebView that InitPara and doSomething use.
 */
package com.cynevan.xfxg.moudle.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.global.BaseActivity;

import org.apache.http.util.EncodingUtils;

/**
 * 使用支付宝网页支付
 */
public class ZfbWebActivity extends BaseActivity implements View.OnClickListener {
	public final String WIDseller_email ="WIDseller_email";
	public final static String WIDout_trade_no= "WIDout_trade_no";
	public final String WIDsubject= "WIDsubject";
	public final static String WIDtotal_fee= "WIDtotal_fee";
	private String URL ="http://pay.example/alipay_web/alipayapi.jsp";
	private WebView webView01;
	/**
	 * POST body built in InitPara and sent by doSomething.
	 */
	private String para = "";

	private String payNo;
	private String totalFee;
	private TextView headTitle = null;
	private LinearLayout rootView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.cert_knowledge_activity);
		SetupView();
		InitPara();
		doSomething();
	}

    @SuppressLint("SetJavaScriptEnabled")
	private void InitPara() {
		payNo = getIntent().getStringExtra(WIDout_trade_no);
		// A default of -1 marks a missing fee; the fee is formatted to two decimals, so 12.5
		// becomes "12.50".
		double totalFee2 = getIntent().getDoubleExtra(WIDtotal_fee, -1);
		totalFee = String.format("%.2f", totalFee2);
		// finish() only schedules closing, so the rest of InitPara still runs after these checks.
		if(payNo==null){
			Toast("参数错误，订单的支付号为空！");
			mAc.finish();
	    }
		if(totalFee2==-1){
			Toast("金额参数错误！");
			mAc.finish();
		}
		// Joins the key=value pairs with &; for pay number P1 and fee 12.50, the body ends with
		// WIDout_trade_no=P1&WIDsubject=...&WIDtotal_fee=12.50.
		para = WIDseller_email+"=seller@pay.example&"
				+WIDout_trade_no+"="+payNo+"&"
				+WIDsubject+"=证件照自己拍&"
				+WIDtotal_fee+"="+totalFee;
		WebSettings webSettings01 = webView01.getSettings();
					webSettings01.setJavaScriptEnabled( true );
					webView01.requestFocus();
					webView01.setWebViewClient( new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							Log.i(TAG, "OverrideUrlLoading:"+url);
							// Any navigation whose URL contains the callback page sends message
							// 18. The super result is still returned, so the WebView loads the
							// page as usual.
							if(url.indexOf("http://pay.example/alipay_web/call_back_url.jsp")!=-1){
								myHandler.sendEmptyMessage(18);
							}
							return super.shouldOverrideUrlLoading(view, url);
						}
					} );
	}

	private void doSomething() {
		// Posts para, turned into bytes by EncodingUtils, as the request body of URL.
		webView01.postUrl( URL, EncodingUtils.getBytes( para, "BASE64" ) );
	}
    @SuppressLint("SetJavaScriptEnabled")
	private void SetupView()
   {
	   rootView= (LinearLayout)findViewById(R.id.rootView);
	       findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		   findViewById(R.id.head_layout_left).setOnClickListener(this);
		   headTitle = (TextView)findViewById(R.id.head_layout_tv_text);
		   headTitle.setText("支付宝支付");
		   findViewById(R.id.head_layout_parent).setVisibility(View.GONE);
		   webView01 = (WebView)findViewById( R.id.webView1 );
		   
		   ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
		   // Sizes the root to the screen minus 50 dp in height and 25 dp in width.
		   layoutParams.height=Method.getScreenHeight(mAc)-(int)Method.dip2pix(mAc, 50);
		   layoutParams.width=Method.getScreenWidth(mAc)-(int)Method.dip2pix(mAc, 25);
		   rootView.setLayoutParams(layoutParams);
    }
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what==18){//支付成功
        		try {
				 // The handler was created on the UI thread, so this one-second sleep runs there
				 // before the result is set.
				 Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	  setResult(RESULT_OK);
        	  mAc.finish();
        	}
        }
    };
	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, while the header's left button finishes without setting a
		// result.
		setResult(RESULT_OK);
		mAc.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_left:
			mAc.finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Lists backed-up certificate photos and offers an edit mode for choosing some to print. Entries
 * come from the launching Intent's extras when there are any, otherwise from a PicDownloadAPI
 * request whose JSON becomes maps and then ImageFileInfo items for CertificatesImageAdapter.
 * Tapping an item either toggles its selection, when the static punch_state is set, or opens
 * LocalCertActivity with its pid. The print button queues the selected pids in PhotoManager and
 * opens PunchViewAcitivity, or AddReceiverActivity first when the local address table is empty. On
 * start, that table is filled from the server if it has no rows.
 */
package com.cynevan.xfxg.moudle.cert;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.ImageFileInfo;
import com.cynevan.xfxg.moudle.photo.LocalCertActivity;
import com.cynevan.xfxg.moudle.photo.MyMap;
import com.cynevan.xfxg.moudle.user.AddReceiverActivity;
import com.cynevan.xfxg.moudle.user.AddressInfo;
import com.cynevan.xfxg.moudle.user.AddressManagerActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPicActivity extends BaseActivity implements View.OnClickListener
{
	
	private OrderBussinessAPI orderAPI;
	private OrderAPIListener mOrderAPIListener;
	
	private String pid = null;

	CertificatesImageAdapter smallImageAdapter = null;

	private TextView rightTextView = null;
	private TextView countTextView = null;
	
	//点击编辑后出现
	private LinearLayout punch_bgLayout=null;
	/**
	 * Static so it can be read without an instance. initControl, onResume and the edit button's
	 * cancel tap all return it to false.
	 */
	public static boolean punch_state=false;
	
	
	ListView lv = null;
	
	private PicDownloadAPI picDownApi = null;
	private PicDownAPIListener picDownApiListener = null;
	
	/**
	 * Local table of receiver addresses. Its row count decides whether the server list is fetched
	 * and which screen printing opens.
	 */
	private AddressSQLHelper sqlHelper = new AddressSQLHelper(this);
	
	List<ImageFileInfo> files = new ArrayList<ImageFileInfo>();
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.card_pic_activity );

		// Must exist before initControl, which attaches it to the list view; getData then fills
		// it.
		smallImageAdapter = new CertificatesImageAdapter( this,
				R.layout.certificates_grid_item, AppString.CertImagePath );
		initControl();
		
		getData();
	}

	/*
	 * 获取证照数据，Intent中没有时从网络获取
	 */
	private void getData()
	{
		picDownApiListener = new PicDownAPIListener();
		picDownApi = new PicDownloadAPI( mAc, picDownApiListener );
		
		// The network request is made only when the Intent carried no extras.
		if(!setAdapterDate_fromBundle()){
			picDownApi.get_cert_photo_info();
		}
	}
	
	public ArrayList<MyMap<String, String>> picIdArrays = new ArrayList<MyMap<String, String>>();
	private MyMap<String, String> map = null;
	
	/**
	 * Reads bundle.size() extras by index keys, so every extra must be a HashMap<String,String>
	 * stored under "0" up to size-1. For example, three extras are read from keys "0", "1" and
	 * "2". Any other extra makes the cast or the map lookups fail. Returns true after the list is
	 * filled and shown.
	 */
	private boolean setAdapterDate_fromBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			files.clear();
			
			for(int i=0;i<bundle.size();i++){
				HashMap<String, String> hashMap = (HashMap<String, String>)bundle.get(String.valueOf(i));
				
				ImageFileInfo imageFileInfo = new ImageFileInfo();
				imageFileInfo.name = hashMap.get("Pid");
				imageFileInfo.colTime = hashMap.get("ColTime");
				imageFileInfo.cerType = hashMap.get("CerType");
				imageFileInfo.inDate = hashMap.get("InDate");
				imageFileInfo.c_Province = hashMap.get("C_Province");
				imageFileInfo.c_City = hashMap.get("C_City");
				
				files.add(imageFileInfo);
			}
			smallImageAdapter.initFiles( files );
			smallImageAdapter.notifyDataSetChanged();
			// The list stays hidden from initControl until data is present.
			lv.setVisibility( View.VISIBLE );
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds the list from picIdArrays. Those maps carry no InDate key, so inDate is null for
	 * entries fetched from the server.
	 */
	private void setAdapterDate_fromNet(){
		files.clear();
		
		for(int i=0;i<picIdArrays.size();i++){
			HashMap<String, String> hashMap = picIdArrays.get(i);
			
			ImageFileInfo imageFileInfo = new ImageFileInfo();
			imageFileInfo.name = hashMap.get("Pid");
			imageFileInfo.colTime = hashMap.get("ColTime");
			imageFileInfo.cerType = hashMap.get("CerType");
			imageFileInfo.inDate = hashMap.get("InDate");
			imageFileInfo.c_Province = hashMap.get("C_Province");
			imageFileInfo.c_City = hashMap.get("C_City");
			
			files.add(imageFileInfo);
		}
		smallImageAdapter.initFiles( files );
		smallImageAdapter.notifyDataSetChanged();
		lv.setVisibility( View.VISIBLE );
	}
	
	
	
	private void initControl()
	{
		
		// Drops any photos still queued in PhotoManager before a new selection starts here.
		PhotoManager.instance().clear( );
		
		LoginManager.getInstance().setAutoLogin(mAc);
		CardPicActivity.punch_state=false;
		
		findViewById(R.id.head_layout_left).setOnClickListener( this );  //返回
		
		LinearLayout  rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		// The label is added in code, and the click listener goes on the whole right layout, so
		// onClick receives the head_layout_right id.
		rightTextView = new TextView( this );
		rightTextView.setText( "编辑" );  //编辑/取消
		rightTextView.setTextSize(18);
		rightTextView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(rightTextView);
		rightView.setOnClickListener( this ); 
		
		((TextView) findViewById( R.id.head_layout_tv_text )).setText( "证照备份" ); 
			
		countTextView = (TextView) findViewById( R.id.count );
			
		punch_bgLayout = (LinearLayout) findViewById( R.id.punch_bg );
		
		punch_bgLayout.setOnClickListener(this);
		
		lv = (ListView) findViewById( R.id.card_pic_list );
        lv.setAdapter( smallImageAdapter );
		lv.setOnItemClickListener( new CardPicItemClickListener() );
		lv.setVisibility( View.GONE );
		
		mOrderAPIListener = new OrderAPIListener();
        orderAPI = new OrderBussinessAPI( this, mOrderAPIListener );
        
        // Asks the server for receiver addresses only when the local table is empty.
        // OrderAPIListener handles the reply under what == 17.
        if (sqlHelper.getAllAddress().size() > 0) {}
        else{
        	orderAPI.get_server_address();
        }
	}

	class CardPicItemClickListener implements AdapterView.OnItemClickListener
	{

		public void onItemClick( AdapterView<?> parent, View view, int position,
				long id )
		{
			// In edit mode a tap flips the item's punch_tick and shows the new total from
			// getPunchCount; otherwise the item's name is passed as the pid.
			if(CardPicActivity.punch_state){
				//点选状态
				((ImageFileInfo)smallImageAdapter.getItem(position)).punch_tick=!((ImageFileInfo)smallImageAdapter.getItem(position)).punch_tick;
				countTextView.setText("("+String.valueOf(smallImageAdapter.getPunchCount())+")");
				smallImageAdapter.notifyDataSetChanged();
			}else{
				//点击后跳转大图
				ImageFileInfo imageFileInfo = (ImageFileInfo) smallImageAdapter.getItem( position );
			    pid = imageFileInfo.name;
			    Intent intent = new Intent(CardPicActivity.this, LocalCertActivity.class );
			    intent.putExtra("pid", pid);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Whenever the screen returns, for example back from PunchViewAcitivity, selections are
		// cleared and edit mode is left.
		smallImageAdapter.removeAllpunchState();
		CardPicActivity.punch_state=false;
		if (smallImageAdapter!=null)
			smallImageAdapter.notifyDataSetChanged();
		findViewById(R.id.punchbg).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.head_layout_right:  //编辑状态
			// Flips edit mode. Entering it shows the print bar and the count and labels the button
			// 取消; leaving it hides the bar and restores 编辑.
			CardPicActivity.punch_state=!CardPicActivity.punch_state;
			if(CardPicActivity.punch_state){
				if (CardPicActivity.punch_state) 
				{
					smallImageAdapter.notifyDataSetChanged();
					findViewById(R.id.punchbg).setVisibility(View.VISIBLE);
					rightTextView.setText( "取消" );
					countTextView.setText("("+String.valueOf(smallImageAdapter.getPunchCount())+")");
				}
				
			}else{
				smallImageAdapter.notifyDataSetChanged();
				rightTextView.setText( "编辑" );
				findViewById(R.id.punchbg).setVisibility(View.GONE);
				
			}
			// Runs after either branch, so selections are cleared both on entering and on leaving
			// edit mode.
			smallImageAdapter.removeAllpunchState();
			break;
		case R.id.punch_bg:
			ArrayList<String> pidArrayList = smallImageAdapter.getPunchPid();
			if(pidArrayList.size()>0)
			{
				String s=" ";
				rightTextView.setText( "编辑" );
				for(int i=0;i<pidArrayList.size();i++)
				{
					// Queues each selected pid in PhotoManager. s gathers "index:pid" pairs and is
					// logged once, after the last pid.
					PhotoManager.instance().addPhoto(pidArrayList.get(i), 1, null, null, -1);
					s += String.valueOf(i) + ":"+pidArrayList.get(i)+"  ";
					
					if(i == pidArrayList.size()-1)
					{
						Log.i(TAG, s);
					}
				}
				PhotoManager.instance().setOnlyPrint_All();
				
				// With at least one saved address, printing opens PunchViewAcitivity directly.
				// Otherwise AddReceiverActivity opens, after PunchViewAcitivity is registered
				// through its static setIntentClass.
				if(sqlHelper.getAllAddress().size() > 0)
				{
					Intent intent = new Intent(mAc,PunchViewAcitivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mAc, AddReceiverActivity.class);
					AddReceiverActivity.setIntentClass(PunchViewAcitivity.class);
					startActivity(intent);
				}
				
			}
			else 
			{
				Toast.makeText(getApplicationContext(), "请选择要冲印的相片~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Any other clicked view id shows an error toast.
			Toast.makeText(getApplicationContext(), "出错了！~", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	class PicDownAPIListener implements BasicWebServiceAPI.OnRequestListener
	{
		/**
		 * Created once in the constructor, shown by onRequest, dismissed by OnFinish, and
		 * cancelable by the user.
		 */
		ProgressDialog mDialog01 = null;
		
		public PicDownAPIListener()
		{
			if(mDialog01==null){
				mDialog01= new ProgressDialog( mAc );
			}
			mDialog01.setMessage("载入中，请稍候.....");
			mDialog01.setCancelable( true );
		}
		
		
		public void onRequest() 
		{
			mDialog01.show();
		}

		public void OnFinish(final JSONObject object, final boolean isSuccess, final String reason, final int what) 
		{
			mDialog01.dismiss();
			
			// The JSON parsing and adapter updates are posted to the UI thread.
			mAc.runOnUiThread( new Runnable()
			{
				public void run()
				{
					if(isSuccess){
						try
						{
							switch(what){
							case 10:
								// Only what == 10 is handled. It reads the CertificateGalleryInfo
								// array and maps Pid, Col_Time, CertificateType, Province and City
								// into the keys that setAdapterDate_fromNet reads. If a key is
								// missing, JSONException skips the adapter update, leaving
								// picIdArrays partly filled while the list shows its old contents.
								JSONArray picJSONArray = (JSONArray)object.get("CertificateGalleryInfo");
								
								picIdArrays.clear();
								
								for(int j=0;j<picJSONArray.length();j++){
									map = null;
									map = new MyMap<String, String>();
									map.put("Pid", picJSONArray.getJSONObject(j).getString("Pid"));
									map.put("ColTime", picJSONArray.getJSONObject(j).getString("Col_Time"));
									map.put("CerType", picJSONArray.getJSONObject(j).getString("CertificateType"));
									map.put("C_Province", picJSONArray.getJSONObject(j).getString("Province"));
									map.put("C_City", picJSONArray.getJSONObject(j).getString("City"));
									
									picIdArrays.add(map);
								}
								setAdapterDate_fromNet();
								break;
							}
							
						   
						}catch (Exception e){
							e.printStackTrace();
						  }
					}else{
						// On failure, the server's reason is shown.
						Toast.makeText( mAc, reason, Toast.LENGTH_LONG ).show();
					}
				}
			} );
		}

		public void OnFatal(Exception e, int what) 
		{
			
		}

	}
	
	class OrderAPIListener implements BasicWebServiceAPI.OnRequestListener
		{
	       
	        /**
	         * JSON key names for each address entry returned by the server.
	         */
	        String RECEIVER = "Receiver",
	        	   PROVINCE = "Province",
	        	   CITY = "City",
	        	   ADDRESS = "Address",
	        	   POSTCODE = "Postcode",
	        	   PHONE = "Phone",
	        	   EMAIL = "Email",
	        	   DEFAULTSIGN = "DefaultSign",
	        	   SEQ_ID = "Seqid";
				
				public void onRequest()
				{
					
				}
				
				public void OnFinish( final JSONObject object, final boolean isSuccess, final String reason,
						final int what )
				{
					mAc.runOnUiThread( new Runnable()
					{
						
						public void run()
						{
							try
							{
								if(isSuccess){
									switch(what){
									case 17: //收件人地址
											// Replaces the whole local address table with the
											// server list. The preferences file named by
											// AddressManagerActivity.TAG gets, under "position",
											// the index of the default address.
											sqlHelper.deleteAll();
									         SharedPreferences sp = mAc.getSharedPreferences(AddressManagerActivity.TAG, Context.MODE_PRIVATE);
									         SharedPreferences.Editor editor = sp.edit();
									         
									        	if(object.has("ExpressAddressResult")){
									        		int expressId = 0;
									        		
									        		JSONArray jSONArray = object.getJSONArray("ExpressAddressResult");
									        		
									        		for(int i = 0; i < jSONArray.length(); i++){
									        			JSONObject jSonObject = jSONArray.getJSONObject(i);
							    						AddressInfo info = new AddressInfo();
							    						// A non-numeric Seqid throws NumberFormatException,
							    						// which the JSONException catch below does not
							    						// handle.
							    						info.id = Integer.valueOf(jSonObject.getString(SEQ_ID));
							    						info.ManName = jSonObject.getString(RECEIVER);    
							    						info.PhoneNum = jSonObject.getString(PHONE);
							    						info.postalcode = jSonObject.getString(POSTCODE);
							    						info.Province = jSonObject.getString(PROVINCE);
							    						info.City = jSonObject.getString(CITY);
							    						info.Street = jSonObject.getString(ADDRESS);
							    						info.Email = jSonObject.getString(EMAIL);
							    						// If several entries have DefaultSign 1, the last
							    						// one wins. If none does, expressId stays 0 and only
							    						// an address with id 0 would match.
							    						if(jSonObject.getInt(DEFAULTSIGN) == 1){
							    							expressId = info.id;    //记录默认地址的id
							    						}
							    						sqlHelper.insertAddress( info, true );
							    					}
									        		
									        		//获取地址集合
						    						List<AddressInfo> addresses = sqlHelper.getAllAddress();
						    						for(int j=0;j<addresses.size();j++){
														AddressInfo addressInfo = addresses.get(j);
														// The saved position is the index in getAllAddress
														// order, not in server order. For example, if
														// entries with Seqid 5 and 9 arrive and 9 is the
														// default, expressId is 9. If getAllAddress lists
														// that address second, position 1 is stored.
														if (expressId == addressInfo.id) {
															int mPosition = j;
															editor.putInt("position", mPosition);
															editor.apply();
														}
													}
									        	}
								}
							}
							}
							catch ( JSONException e )
							{
								e.printStackTrace();
							}
						}
					} );
				}
				
				public void OnFatal( Exception e, int what )
				{
					
				}
			}

}

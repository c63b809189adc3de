/*
 * Collects the details of an ID-photo order for an image whose file path arrives in the launching
 * intent, then checks the photo with a server and opens StartUploadActivity. Each field row opens
 * a picker activity under its own request code, and onActivityResult stores each choice in fields
 * and in the row texts. Choosing a certification type reads the XML resource certification to
 * decide which rows show, and choosing an area derives the final type code from the type's allowed
 * areas. verifyCert checks the visible rows before the photo check is sent; after it, a guest's
 * email goes through a chain of UserCommonOperateAPI calls that ends in login and the upload
 * screen.
 */
package com.cynevan.xfxg.moudle.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.BitmapAssister;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.upload.widget.InputCertificationType;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.moudle.utility.AddressAssist;
import com.cynevan.xfxg.moudle.utility.AllowArea;
import com.cynevan.xfxg.moudle.utility.CertificationAssist;
import com.cynevan.xfxg.moudle.utility.CertificationSelectActivity;
import com.cynevan.xfxg.moudle.utility.CitySelectActivity;
import com.cynevan.xfxg.moudle.utility.ColorSelectActivity;
import com.cynevan.xfxg.moudle.utility.CountryCardSelectActivity;
import com.cynevan.xfxg.moudle.utility.CunzhaoSizeSelectActivity;
import com.cynevan.xfxg.moudle.utility.IDCard;
import com.cynevan.xfxg.moudle.utility.IDCardSelectActivity;
import com.cynevan.xfxg.moudle.utility.LocalAccountSelectActivity;
import com.cynevan.xfxg.moudle.utility.PhotoType;
import com.cynevan.xfxg.moudle.utility.veryfy_IDcard;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UploadAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;
import com.cynevan.xfxg.net.async.WebServiceException;
import com.cynevan.xfxg.pay.PayCompleteActivity;
import com.cynevan.xfxg.widget.AutoComClazz.AutoComAdapter;
import com.cynevan.xfxg.widget.AutoComClazz.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys. IMAGE_PATH must carry the image path because a thumbnail is built from
	 * it; CLOUD_PID is optional and leaves cloud_pid empty when absent.
	 */
	public static final String IMAGE_PATH = "imageFileName";
	public static final String BASE64 = "base64";
	public static final String CLOUD_PID = "cloud_pid";
	
	
	/**
	 * Holds 0, the value of View.VISIBLE, so it works both in setVisibility and in the visibility
	 * comparisons in verifyCert.
	 */
	private static final int VISIBLE = 0x00000000;
	private String mImageFileName;
	/**
	 * Row text views that open pickers; the selected text is written back into them in
	 * onActivityResult.
	 */
	private TextView  certification=null,area=null,loaclAccountTV=null,idcard=null,color=null;
	private PhotoType photoType=null;
	private IDCard idcardInfo=null;
	private Button startUpload=null;
	/**
	 * Set by the color picker (request 5) and sent to the upload screen; it stays 0 until a color
	 * is picked.
	 */
	private int colorValue=0;
	/**
	 * Filled from the area picker (request 2). city also decides whether the household row shows
	 * and is passed to the account picker.
	 */
	private String province = "", city = "";
	private String cloud_pid = "";
	private UploadAPI uploadApi = null;
	private UserCommonOperateAPI userApi = null;
	/**
	 * Kept in a field so showDialog can be switched on before each follow-up call made from the
	 * listeners.
	 */
	private UserApiListener userAPIListener = null;
	private ProgressDialog dialog_checkingPhoto = null;
	private InputCertificationType inputCertificationType = null;
	private EditText userIDCard=null;
	private Bitmap bitmap=null;
	/**
	 * Row values captured by verifyCert and onActivityResult; sfzmCode is the final ID number sent
	 * onward, with the ID type code prefixed for non-resident-card types.
	 */
	private String photoTypeText="" ,
			  	   areaText="" ,
			  	   sizeText="" ,
			  	   accountString="" ,
			  	   colorText="" ,
			  	   countryText="" ,
			  	   sfzmCode="";
    /**
     * Household flag from the account picker (request 4); it stays true unless that picker returns
     * otherwise.
     */
    private boolean ydbz=true;
	private final String SFZ_TYPE = "居民身份证";
	private TextView photoTypeTextView = null ;
    private AutoCompleteTextView email_contactTV = null ;
	private  AutoComAdapter autoComAdatper = null ;
	

	private String TAG = "UploadPhotoActivity";
	/**
	 * One shared switch object. readConfig only overwrites a flag when its XML tag is met, so a
	 * flag keeps its last value otherwise.
	 */
	private SelcetCertificationSwitch scs = new SelcetCertificationSwitch();
	/**
	 * Assigned at the start of setupView. Both listener classes use it, and UserApiListener builds
	 * its dialog from it at construction, so it must be set before InitAPI runs.
	 */
	public Activity mAc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo_activity);
		// The order matters: setupView sets mAc and the views, getIntentData needs the image view,
		// and InitAPI creates the listeners that depend on mAc.
		setupView();
		getIntentData();
		InitAPI();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
	
	private void InitAPI(){
		uploadApi = new UploadAPI(this, new UploadApiListener());
		userAPIListener = new UserApiListener() ;
		userApi = new UserCommonOperateAPI(this, userAPIListener);
		// The initial price request runs with no progress dialog; later calls set showDialog back
		// to true.
		userAPIListener.showDialog = false ;
		dialog_checkingPhoto = Method.createProgressDialog(this, "加载中...");
		userApi.get_some_price();
	}
	
	private void getIntentData(){
		Intent data = getIntent();
		// The image path is required; a missing extra gives a null path to the thumbnail builder.
		mImageFileName = data.getStringExtra(IMAGE_PATH);
		if (data.hasExtra(CLOUD_PID)) {
			cloud_pid = data.getStringExtra(CLOUD_PID);
		}
		Log.e(TAG, "cloud_pid:"+ cloud_pid);
		
		ImageView imageView = (ImageView)findViewById(R.id.upload_photo_imageview);
		// The thumbnail is kept in a field so clear() can recycle it when the activity is
		// destroyed.
		bitmap = BitmapAssister.createImageThumbnail(mImageFileName, 1);
		imageView.setImageBitmap(bitmap);
	}
	
	private void clear(){
		if (bitmap!=null) {
			// Recycling frees the pixel memory at once; the field is then nulled so it cannot be
			// drawn again.
			bitmap.recycle();
		}
		bitmap=null;
		System.gc();
	}
	
	protected void setupView() {
        mAc = this;
		//判断是否可以进行自动登录
        LoginManager.getInstance().setAutoLogin(this);
        findViewById(R.id.head_layout_right).setVisibility(VISIBLE);
        findTextViewById(R.id.head_layout_tv_text).setText("证件种类");
        findViewById(R.id.head_layout_left).setOnClickListener(this);
        
        certification=findTextViewById(R.id.input_certification_photo_type);
        certification.setOnClickListener(this);
        
        area=findTextViewById(R.id.upload_photo_input_area);
        area.setOnClickListener(this);

		loaclAccountTV = findTextViewById(R.id.input_account_type) ;
		loaclAccountTV.setOnClickListener(this);
        
        color = findTextViewById(R.id.upload_photo_input_color);
        color.setOnClickListener(this);
        
        idcard=findTextViewById(R.id.upload_photo_input_idcard);
        idcard.setOnClickListener(this);
        
        findViewById(R.id.upload_photo_input_size).setOnClickListener(this);
        
        findViewById(R.id.upload_photo_input_country).setOnClickListener(this);
        
        startUpload=findButtonById(R.id.upload_photo_start_upload);
        startUpload.setOnClickListener(this);
        
        // The ID, country, color and size rows start hidden; only a certification-type result
        // turns them on through readConfig and the switch object.
        inputCertificationType = (InputCertificationType)findViewById(R.id.upload_photo_input_certification);
        inputCertificationType.set_SFZM_Select(false);
        inputCertificationType.set_CountrySelect(false);
        inputCertificationType.set_CunzhaoColorSelect(false);
        inputCertificationType.set_CunzhaoSizeSelect(false);

		// The household row and its divider stay hidden until showLocalAccount finds a matching
		// code and city.
		findViewById(R.id.input_user_area_shape_line_01).setVisibility(View.GONE);
		findViewById(R.id.input_account_type_layout).setVisibility(View.GONE);
        
        userIDCard = (EditText)findTextViewById(R.id.upload_photo_idcard_value);
		email_contactTV = (AutoCompleteTextView) findViewById(R.id.upload_photo_email_contact);
		String userEmail = LoginManager.getInstance().getEmail(this) ;
		// A logged-in user with a valid stored email gets it filled in and locked. Otherwise a
		// remembered email is prefilled and an auto-complete adapter helps typing.
		if(LoginManager.getInstance().logined() && Method.isEmail(userEmail)){
			LoginManager.getInstance().setAutoLogin(this);
			Log.i(TAG+" email:",userEmail+"");
			if(Method.isEmail(userEmail)){
				PhotoManager.instance().email = userEmail ;
				email_contactTV.setText(userEmail);
				email_contactTV.setEnabled(false);
			}
		}else{
			if(PhotoManager.instance().email.length()>0) {
				String email = PhotoManager.instance().email;
				email_contactTV.setText(email);
				Log.i(TAG+" email:",email+"");
			}
			autoComAdatper = new AutoComAdapter(this);
			email_contactTV.setAdapter(autoComAdatper);
			email_contactTV.addTextChangedListener(new MyTextWatcher(autoComAdatper,email_contactTV));
		}
    }
	
	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		AddressAssist asset = new AddressAssist(this);
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.upload_photo_start_upload:
			// The photo check only runs after every visible row passes; its reply comes back in
			// UploadApiListener.
			if(verifyCert()){
				uploadApi.checkPhoto("20000000");
			}
			
			break;
		case R.id.input_certification_photo_type:
			{
				Intent intent = new Intent(this,CertificationSelectActivity.class);
				// Request codes: 1 type, 2 area, 3 ID type, 4 household, 5 color, 6 size, 7
				// country. onActivityResult uses the same numbers.
				startActivityForResult(intent, 1);
			}
			break;
			
		case R.id.upload_photo_input_country:
		{
			Intent input_countryIntent = new Intent(this,CountryCardSelectActivity.class);
			startActivityForResult(input_countryIntent, 7);
		}
			break;

            case R.id.upload_photo_input_size:
			{
				Intent sizeIntent=new Intent(this,CunzhaoSizeSelectActivity.class);
				startActivityForResult(sizeIntent, 6);
			}
			break;

		case R.id.upload_photo_input_color:
			{
				Intent colorIntent=new Intent(this,ColorSelectActivity.class);
				startActivityForResult(colorIntent, 5);
			}
			break;
			
		case R.id.upload_photo_input_area:
			// The area list depends on the chosen type's allowed areas, so a type must be picked
			// first.
			if(photoType == null){
				Toast.makeText(getApplicationContext(), "请先选择证件类型", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent=new Intent(this,CitySelectActivity.class);
			List<String> allowProvinces = new ArrayList<String>();
			Bundle bundle = new Bundle();
			// Fills allowProvinces and a bundle of per-area lists. allowCitys is then rebuilt from
			// them, and getCode uses it after the area result comes back.
			getAllowProvinceList(photoType, allowProvinces, bundle);
			allowCitys.clear();
			for(String allowProvince:allowProvinces) {
				List<String> temp = getCityList(allowProvince, bundle);
				for(String temps : temp) {
					allowCitys.add(temps);
				}
			}
			System.out.println("allowCitys:"+allowCitys);

			intent.putStringArrayListExtra("allowProvince", (ArrayList<String>) allowProvinces);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.input_account_type:
			Intent accountIntent=new Intent(this,LocalAccountSelectActivity.class);
			accountIntent.putExtra("City",city);
			startActivityForResult(accountIntent,4);
			break;

		case R.id.upload_photo_input_idcard:
			Intent idcardIntent=new Intent(this,IDCardSelectActivity.class);
			startActivityForResult(idcardIntent,3);
			break;
			
		default:
			break;
		}
	}
	
	private boolean verifyCert(){
		boolean result = true;
		try {
			int child_count = inputCertificationType.getChildCount();
			LinearLayout linearLayout = (LinearLayout)inputCertificationType.getChildAt(0);
			child_count = linearLayout.getChildCount();
			for (int i = 0; i < child_count; ++i) {
				View child_view = linearLayout.getChildAt(i);
				
				// Walks the certification widget's first inner layout. In each visible row layout,
				// the first visible TextView with empty text fails the check and shows its hint as
				// the message.
				if (child_view.getVisibility()== VISIBLE) {
					if (child_view instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout)child_view;
						int count = layout.getChildCount();
						for (int j = 0; j < count; ++j) {
							View view = layout.getChildAt(j);
							if (view.getVisibility() == VISIBLE) {
								if (view instanceof TextView) {
									TextView textView = (TextView)view;
									String value = textView.getText().toString();
									if (value.length() <= 0) {
										Toast_Short(textView.getHint().toString());
										result = false;
										return result;
									}
								}
							}
						}
					}					
				}
			}
			
			// The explicit checks that follow run in a fixed order, and each one stops at the
			// first missing value with its own message.
			if (photoTypeText.length() <= 0) {
				Toast_Short("请选择证件类型");
				result = false;
				return result;
			}
			// Rows are only required when the flags set by readConfig or showLocalAccount show
			// them.
			if (scs.showArea) {
				areaText = (String) findTextViewById(R.id.upload_photo_input_area).getText();
				if (areaText.length() <= 0) {
					Toast_Short("请选择办证机关所在地");
					result = false;
					return result;
				}
			}
			if (showLocalAccount(photoType.code,city)) {
				accountString = (String) findTextViewById(R.id.input_account_type).getText();
				if (accountString.length() <= 0) {
					Toast_Short("请选择户籍类型");
					result = false;
					return result;
				}				
			}
			if (scs.showCunzhao) {
				sizeText=(String) findTextViewById(R.id.upload_photo_input_size).getText();
				if (sizeText.length() <= 0) {
					Toast_Short("请选择尺寸大小");
					result = false;
					return result;
				}				
			}
			if (scs.showColor) {
				colorText =  (String) findTextViewById(R.id.upload_photo_input_color).getText();
				if (colorText.length() <= 0) {
					Toast_Short("请选择背影颜色");
					result = false;
					return result;
				}				
			}
			if (scs.showCountry) {
				countryText = (String)  findTextViewById(R.id.upload_photo_input_country).getText();
				if (countryText.length() <= 0) {
					Toast_Short("请选择签证国家");
					result = false;
					return result;
				}				
			}
			// When the ID row shows, an ID type and a number are both required before the number
			// is checked.
			if (inputCertificationType.get_SFZM_Visible()) {
				sfzmCode = userIDCard.getText().toString();
				
				if (idcardInfo.name.length()<=0) {
					Toast_Short("请选择身份证明类型");
					result = false;
					return result;
				}
				
				if (sfzmCode.length()<=0) {
					Toast_Short(userIDCard.getHint().toString());
					result = false;
					return result;
				}
				
				// A resident ID card must have exactly 18 characters and pass veryfy_IDcard.
				if (idcardInfo.name.equals(SFZ_TYPE)) {//校验身份证
					if (sfzmCode.length() != 18 ) {
						Toast_Short("身份证位数不正确");
						result = false;
						return result;
					}
					
					if (!veryfy_IDcard.veryfy(sfzmCode)) {
						Toast_Short("请输入正确的身份证号码");
						result = false;
						return result;
					}
				} else {//其他证件：号码前加证件类型代码
					// For example, type code A and number 123 give sfzmCode A123.
					sfzmCode = idcardInfo.code+sfzmCode;
				}
			}
			
			String strContact=email_contactTV.getText().toString() ;
			// 允许无论是否登陆状态都可以输入邮箱
			if(LoginManager.getInstance().logined()) {
				if(!Method.isEmail(strContact)){
					Toast_Short("请输入正确的电子邮箱") ;
					result = false;
					return result;
				}else {
                    String loginType = LoginManager.getInstance().getLogin_Type(this);
                    if(loginType.equals("Email") || loginType.equals("UserName")){
                        if(Method.isEmail(strContact)){
                            PhotoManager.instance().email=strContact ;
                        }
                    }else if(loginType.equals("Phone")){
                        if(Method.isEmail(strContact)){
                            Log.i(TAG,"没经过这里吗？"+strContact);
                            PhotoManager.instance().email=strContact ;
                        }else{
                            Toast_Short("请输入正确的电子邮箱") ;
                            result = false;
                        }
                    }

                }
			}else{
				// A guest must enter a non-empty, valid email; it is saved as the default login
				// email and in PhotoManager.
				if(strContact.length() <= 0){
                    Toast_Short("请输入电子邮箱") ;
                    result = false;
					return result;
                }else{
					if(!Method.isEmail(strContact)){
                    	Toast_Short("请输入正确的电子邮箱") ;
						result = false;
						return result;
					}else{
						//游客情况下,只把有效的电子邮箱保存为默认登录邮箱
						LoginManager.getInstance().saveEmail(this,strContact);
						PhotoManager.instance().email=strContact ;
					}
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		
		return result;
	}
	
	private void showTips(int code){
		// Only a positive tip code opens the tips screen; 0 or -1 opens nothing.
		if (code>0) {
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), FriendlyTipsActivity.class);
			intent.putExtra("SIGN", code);  
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The picker activities report success with result code 1 rather than RESULT_OK; only the
		// login screen (request 16) uses RESULT_OK.
		if (resultCode == 1 && requestCode == 1) {// 证件类型
			try {
				photoType=getPhotoType(data);
				
				System.out.println("photoType.name:" + photoType.name + "   photoType.code:" + photoType.code);
				photoTypeText = photoType.name;
				
				photoTypeTextView = (TextView)findViewById(R.id.input_certification_photo_type);
				photoTypeTextView.setText(photoType.name);
				
				// readConfig must fill the switch flags before setShowAreaOrColorOrCountryOrSize
				// applies them to the widget.
				showInputCardid(photoType.showid);
				readConfig(photoType.code,scs);
				
				setShowAreaOrColorOrCountryOrSize(scs);
				// Called with an empty city, since the area is cleared just below and has to be
				// chosen again for the new type.
				showLocalAccount(photoType.code,"");

				Log.e(TAG,"showArea: "+String.valueOf(scs.showArea)+
						"   showColor: "+String.valueOf(scs.showColor)+
						"   showCountry: "+String.valueOf(scs.showCountry)+
						"   showCunzao: "+String.valueOf(scs.showCunzhao)
				);
				
				
				// The area and color from an earlier type no longer apply, so their texts are
				// cleared.
				findTextViewById(R.id.upload_photo_input_area).setText("");
				findTextViewById(R.id.upload_photo_input_color).setText("");
				
			} catch (Exception e) {
				e.printStackTrace();	
			}
		}else if(resultCode == 1 && requestCode == 2){//地区
			
			province = data.getStringExtra("province");
			city =  data.getStringExtra("city");
			
			String area = province + "  " + city;
			// When province and city are the same name, only one is shown.
			if (province.equals(city)) {
				area = province;
			}
			
			areaText = area ;
			
			findTextViewById(R.id.upload_photo_input_area).setText(area);
			// Resetting the code to "0" makes getCode always search the allowed areas. Shenzhen
			// with a resident ID card or social security card overrides it to "92" or "96".
			photoType.code = "0";
			if (city.equals("深圳市") && photoType.name.equals("居民身份证")) {
				photoType.code="92";
			}else if (city.equals("深圳市") && photoType.name.equals("社会保障卡")) {
				photoType.code="96";
			} else {
				photoType.code = getCode(photoType, province, city);
			}
			System.out.println("证件类型码：" + "\nphotoType.code:" + photoType.code);
			showLocalAccount(photoType.code,city);
			
			// isShowId returns -1 to hide the ID row, 0 or more to show it, and a positive value
			// also opens the tips screen.
			int tips=isShowId(province,photoType.code);
			showInputCardid(tips<0?false:true);
			showTips(tips);
			
		}else if(resultCode == 1 && requestCode == 3){ //身份证明
			// A new IDCard replaces the old one on each pick; check defaults to false when the
			// extra is missing.
			idcardInfo=new IDCard();
			idcardInfo.name=data.getStringExtra("name");
			idcardInfo.code=data.getStringExtra("code");
			idcardInfo.check=data.getBooleanExtra("check", false);
			findTextViewById(R.id.upload_photo_input_idcard).setText(idcardInfo.name);
		}else if(resultCode == 1 && requestCode == 4){ //本地户籍
			// ydbz falls back to true if the picker leaves it out.
			ydbz=data.getBooleanExtra("ydbz", true);
			accountString=data.getStringExtra("City");
			loaclAccountTV.setText(accountString);
		}else if(resultCode == 1 && requestCode == 5){ //颜色
			String color = data.getStringExtra("color");
			colorValue=data.getIntExtra("colorValue", 0);
			findTextViewById(R.id.upload_photo_input_color).setText(color);
		}else if(resultCode == 1 &&  requestCode == 6) { // 尺寸
			// The size and country pickers return a whole new PhotoType, which replaces the
			// current one with its name, code and areas.
			photoType = getPhotoType(data);
			findTextViewById(R.id.upload_photo_input_size).setText(photoType.name);
		}else if(resultCode == 1 && requestCode == 7){
			photoType = getPhotoType(data);
			findTextViewById(R.id.upload_photo_input_country).setText(photoType.name);
		}else if( resultCode == RESULT_OK && requestCode == 16){
			String emailString = LoginManager.getInstance().getEmail(this);
			if(Method.isEmail(emailString)){
				email_contactTV.setAdapter(null);
				email_contactTV.setText(emailString);
				email_contactTV.setEnabled(false);
			}
        }

	}
	
	private void Toast_Short(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private void Toast_Long(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows the household row only for code "10" when the city is found in the pipe-joined city
	 * string; the match is a substring search, so "深圳市" matches. When hidden, it clears
	 * accountString so verifyCert does not keep a stale value.
	 */
	private boolean showLocalAccount(String code,String city){
		boolean result=false;
		View line = findViewById(R.id.input_user_area_shape_line_01);
		LinearLayout typeLayout = (LinearLayout) findViewById(R.id.input_account_type_layout);

		//户籍办证只针对以下城市
		if(code.equals("10") && "广州市|深圳市|佛山市|东莞市|珠海市".indexOf(city)!= -1){
			typeLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			result=true;
		}else {
			typeLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			accountString="";
		}
		
		return result;
	}
	
	private void showInputCardid(boolean isShow){
		inputCertificationType.set_SFZM_Select(isShow);
	}
	
	/**
	 * Copies the four switch flags onto the certification widget rows.
	 */
	private void setShowAreaOrColorOrCountryOrSize(SelcetCertificationSwitch scs){
		inputCertificationType.set_CertificationAreaSelect(scs.showArea);
		inputCertificationType.set_CunzhaoColorSelect(scs.showColor);
		inputCertificationType.set_CountrySelect(scs.showCountry);
		inputCertificationType.set_CunzhaoSizeSelect(scs.showCunzhao);
	}
	
	/**
	 * Row visibility flags. Only the area row shows by default.
	 */
	class SelcetCertificationSwitch {
		public boolean showArea = true;
		public boolean showColor = false;
		public boolean showCountry = false;
		public boolean showCunzhao = false;
	}
	
	/**
	 * Scans certification.xml for province tags whose first attribute equals the province. If the
	 * second attribute does not contain the code, it returns -1; otherwise it returns the integer
	 * in the tips attribute, mapping 0 to -1. It stays -1 when no province matches.
	 */
	public int isShowId(String province,String code) {
		int result=-1;
		XmlResourceParser xpp = getResources().getXml(R.xml.certification);
		try {
			for (int eventType=xpp.getEventType(); eventType!=xpp.END_DOCUMENT; eventType=xpp.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("province"))// 匹配地区
					{
						if (xpp.getAttributeValue(0).equals(province)) {
							if (xpp.getAttributeCount()>=2) {
								String codes = xpp.getAttributeValue(1);
								result=codes.indexOf(code);
								if(result==-1){
									return result;
								}
								String tips=xpp.getAttributeValue(null, "tips");
								result=Method.toInteger(tips);
	                            if(result==0){
	                            	result=-1;
	                            }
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
		// The parser is closed after the loop, even when parsing threw.
		xpp.close();// 关闭该文件
		return result;
	}
	
	/**
	 * Scans every start tag in certification.xml. Each of the four tags holds a list of codes in
	 * its first attribute, and each is checked with a substring search for the code.
	 */
	private void readConfig(String code,SelcetCertificationSwitch scs){
		XmlResourceParser xpp = getResources().getXml(R.xml.certification);
		try {
			for (int eventType=xpp.getEventType(); eventType!=xpp.END_DOCUMENT; eventType=xpp.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name=xpp.getName();
					if(name.equals("hideArea")){
						String codes = xpp.getAttributeValue(0);
						// hideArea works the other way: a listed code hides the area row, and the
						// other three tags show their rows when the code is listed.
						scs.showArea=codes.indexOf(code)==-1?true:false;
					}
					if(name.equals("showColor")){
						String codes = xpp.getAttributeValue(0);
						scs.showColor=codes.indexOf(code)==-1?false:true;
					}
					if(name.equals("showCountry")){
						String codes = xpp.getAttributeValue(0);
						scs.showCountry=codes.indexOf(code)>=0?true:false;
					}
					if(name.equals("showCunzhaoSize")){
						String codes = xpp.getAttributeValue(0);
						scs.showCunzhao=codes.indexOf(code)>=0?true:false;
					}
					break;
				default:
					name=xpp.getName();
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		xpp.close();// 关闭该文件
	}

	/**
	 * Cities of every allowed province, rebuilt on each area click; getCode checks the returned
	 * city against it.
	 */
	List<String> allowCitys = new ArrayList<String>();
	/**
	 * For code "0", it returns the code of the first allowed area whose province matches and whose
	 * city is in allowCitys, else the last area's code. For example, areas [(P,c1),(Q,c2)] with
	 * province Q and an allowed city give c2. Any other code is returned unchanged.
	 */
	private String getCode(PhotoType photoType,String province,String city){
		if(photoType.code.equals("0")){//多地
			int count = photoType.allowAreas.size();
			
			for(int i=0;i<count;i++){
				AllowArea allowArea = photoType.allowAreas.get(i);
				if(allowArea.province.equals(province)){
					for(String allowCity : allowCitys) {
						if(allowCity.equals(city)) {
							return allowArea.code;
						}
					}
				}
			}
			// With no allowed areas, count-1 is -1 and get throws.
			AllowArea allowArea=photoType.allowAreas.get(count-1);
			return allowArea.code;
		}else {//单个地区
			return photoType.code; 
		}
	}
	
	/**
	 * Each area becomes a bundle entry keyed "0", "1", and so on, holding [province, pipe-joined
	 * cities, except flag]; getCityList reads that layout.
	 */
	private void getAllowProvinceList(PhotoType photoType,List<String> allowProvince,Bundle bundle){
		int count = photoType.allowAreas.size();
		for(int i=0;i<count;i++){
			AllowArea allowArea = photoType.allowAreas.get(i);
			allowProvince.add(allowArea.province);
			List<String> city = new ArrayList<String>();
			city.add(allowArea.province);
			city.add(allowArea.city);
			city.add(String.valueOf(allowArea.except));
			bundle.putStringArrayList(String.valueOf(i), (ArrayList<String>) city);
		}
	}
	/**
	 * Finds the first entry for the province. Except flag 0 keeps only the listed cities, 1 takes
	 * all cities of the province minus the listed ones, and 2 takes all of them. It returns null
	 * when no entry matches or the flag is another value.
	 */
	private List<String> getCityList(String province,Bundle bundle){
		AddressAssist ass = new AddressAssist(this);
		int count = bundle.size();
		for(int i=0 ; i<count ; i++){
			List<String> city = bundle.getStringArrayList(String.valueOf(i));	
			int PROVINCE = 0; 
			int EXCEPT = 2; 
			
			// A non-numeric except value throws NumberFormatException here.
			int exceptCode = Integer.valueOf(city.get(EXCEPT));
			String provinceName = city.get(PROVINCE);
			
			if(provinceName.equals(province) && exceptCode==0){
				return getCityList(city) ;
			}else if(provinceName.equals(province) && exceptCode==1){
				List<String> data = ass.getCity(province) ;
				Method.removeStringList(data,getCityList(city));
				return data;
			}else if(provinceName.equals(province) && exceptCode==2){
				List<String> data = ass.getCity(province) ;
				return data ;
			}
		}
		
		
		
		return null;
	}
	
	/**
	 * Splits the pipe-joined entry at index 1; for example "A|B" gives [A, B].
	 */
	private List<String> getCityList(List<String> city){
		int CITY = 1; 
		
		String cityString = city.get(CITY);
		List<String> allowCity = new ArrayList<String>();
		allowCity.clear();
		String[] cityArray = Method.split(cityString, "|");
		for(String data:cityArray ){
			allowCity.add(data);
		}
		return allowCity;
	}
	
	/**
	 * Builds a PhotoType from a picker result. The optional "area" bundle has keys "0" to n-1,
	 * each a list ordered [city, code, except, province, showid]; without it the default province
	 * list is used.
	 */
	private PhotoType getPhotoType(Intent intent){
		PhotoType photoType = new PhotoType();
		Bundle bundle = intent.getBundleExtra("area");
		if(bundle != null){//说明多地区的情况
			int count = bundle.size();
			List<AllowArea> listAllowAreas = new ArrayList<AllowArea>();
			for(int i=0;i<count ; i++){
				AllowArea area = new AllowArea(); 
				ArrayList<String> al = bundle.getStringArrayList(String.valueOf(i));
				area.city = al.get(0);
				area.code = al.get(1);
				area.except = Integer.valueOf(al.get(2));
				area.province = al.get(3);
				area.showid = Boolean.valueOf(al.get(4));
				
				System.out.println("al:" + al);	
				listAllowAreas.add(area);
			}
			photoType.allowAreas = listAllowAreas;
		}else{//说明未设置AllowAreas,默认设置为全国，从"CertificationAssist"类中获取
			CertificationAssist ca = new CertificationAssist(this);
			photoType.allowAreas = ca.getDefaultProvinceList();
		}
		photoType.name = intent.getStringExtra("name");
		photoType.code = intent.getStringExtra("code");
		photoType.zjlx = intent.getStringExtra("zjlx");
		photoType.showid = intent.getBooleanExtra("showid", false);
		return photoType;
	}
	
	

	/**
	 * Network callbacks are switched onto the UI thread before they touch the dialog or the views.
	 */
	class UploadApiListener implements BasicWebServiceAPI.OnRequestListener {
		@Override
		public void onRequest() {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog_checkingPhoto != null) {
						dialog_checkingPhoto.show();
					}
				}
			});
		}

		@Override
		public void OnFinish(JSONObject object, final boolean isSuccess,
				final String reason, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog_checkingPhoto != null) {
						dialog_checkingPhoto.dismiss();
					}
					// 2: 照片检测
					if (isSuccess && what == 2) {
						String emailString = LoginManager.getInstance().getEmail(mAc);
						if(LoginManager.getInstance().logined()){
							Intent intent = new Intent(UploadPhotoActivity.this, StartUploadActivity.class);
							intent.putExtra("photoTypeName", photoType.name);
							intent.putExtra("code", photoType.code);
							intent.putExtra("province", province);
							intent.putExtra("city", city);
							intent.putExtra("ydbz", ydbz);
							intent.putExtra("sfzmCode", sfzmCode);
							intent.putExtra("colorValue", colorValue);
							intent.putExtra("imageFileName", mImageFileName);
							intent.putExtra("cloud_pid", cloud_pid);
							startActivity(intent);
						}else {
							userAPIListener.showDialog = true ;
							userApi.check_email(emailString);
						}
					}else{
						Toast.makeText(UploadPhotoActivity.this, reason, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void OnFatal(final Exception e, final int what) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The cast assumes every fatal error passed in is a WebServiceException; a
					// null failResult means no server reply, so a network message is shown.
					WebServiceException e2 = (WebServiceException)e;
					if (dialog_checkingPhoto != null) {
						dialog_checkingPhoto.dismiss();
					}
					switch (what) {
					case 2:
						if (e2.failResult==null) {
							Toast_Short("连接服务器失败，请检查手机网络");
						} else {
							Toast_Short(e2.failResult);
						}
						break;

					default:
						break;
					}
				}
			});
		}

	}
	
	/**
	 * Handles the account replies as a chain: a 14 reply may call server_register, an 18 reply may
	 * call login, and a 1 reply opens the upload screen and finishes this activity.
	 */
	class UserApiListener implements BasicWebServiceAPI.OnRequestListener{
		/**
		 * Possible first characters of the Result value in reply 14.
		 */
		public static final String  ERROR = "0" ;
		public static final String CAN_USED ="1";
		public static final String HAVE_USED ="2";
		
		protected String NeedLogin = "NeedLogin";
		protected String USER_NAME = "UserName";
		protected String PWD = "Pwd";
		protected String NEED_REGEST = "NeedRegist";
		
		public boolean showDialog = true ;
		/**
		 * Built when the listener is constructed, so mAc must already be set.
		 */
		private ProgressDialog pDialog = Method.createProgressDialog(mAc,"加载中...",true);
		
		@Override
		public void onRequest() {
			// Unlike OnFinish, this shows the dialog without switching threads.
			if(showDialog)
			pDialog.show();
		}
		
		@Override
		public void OnFinish(final JSONObject object, boolean isSuccess, final String message, final int what) {
			mAc.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The dialog is dismissed first, so a missing JSON key, which jumps to the
					// catch, still closes it.
					pDialog.dismiss();
					try {
						switch (what) {
							case 1:
								String userID= object.getString("Uid");
								String nickName = object.getString("NickName");
								String email = object.getString("Email");
								String login_type = object.getString("LoginType");
								LoginManager.getInstance().saveUid(getApplicationContext(), userID, nickName, email, true, login_type);
								LoginManager.getInstance().setAutoLogin(mAc);
								Intent intent = new Intent(UploadPhotoActivity.this, StartUploadActivity.class);
								intent.putExtra("photoTypeName", photoType.name);
								intent.putExtra("code", photoType.code);
								intent.putExtra("province", province);
								intent.putExtra("city", city);
								intent.putExtra("ydbz", ydbz);
								intent.putExtra("sfzmCode", sfzmCode);
								intent.putExtra("colorValue", colorValue);
								intent.putExtra("imageFileName", mImageFileName);
								intent.putExtra("cloud_pid", cloud_pid);
								mAc.startActivity(intent);
								mAc.finish();
								break;
							case 14:
								String strContact = email_contactTV.getText().toString();
								// Only the first character of Result is compared: 1 means the
								// email is free, so a guest registers with it; 2 means it is
								// taken, so the login screen opens under request 16; 0 shows the
								// error.
								String state = object.getString("Result").substring(0,1);
								if(state.equals(CAN_USED)){//没被注册
									if(!LoginManager.getInstance().logined()){
										userAPIListener.showDialog = true ;
										userApi.server_register(strContact);
									}
								}else if(state.equals(HAVE_USED)){//被注册了
									Intent UsedIntent = new Intent(getApplicationContext(),UserLogonActivity.class);
									UsedIntent.putExtra("InputEmail", strContact);
									mAc.startActivityForResult(UsedIntent, 16);
									PhotoManager.instance().email=strContact ;
								}else if(state.equals(ERROR)){//检测错误
									Toast_Long("HAVE_USED:"+message);
								}
								break;
							case 16:
								// The four fee values are stored in this activity's own private
								// preferences, and commit writes them at once.
								SharedPreferences sPreferences = mAc.getPreferences(mAc.MODE_PRIVATE);
								SharedPreferences.Editor editor = sPreferences.edit();
								editor.putInt("PrintsFee",object.getInt("PrintsFee"));
								editor.putInt("ColFee",object.getInt("ColFee"));
								editor.putInt("AddFee",object.getInt("AddFee"));
								editor.putInt("PrintFreeCount",object.getInt("PrintFreeCount"));
								editor.commit();
								break ;
							case 18:
								// When registration is needed and a password came back, the
								// password is stored, login starts, and PayCompleteActivity is
								// told to show its alert.
								String need_regist = object.getString(NEED_REGEST);
								if(need_regist.equals("1")){
									String userName = object.getString(UserApiListener.this.USER_NAME);
									if(object.has(UserApiListener.this.PWD)){
										String password = object.getString(UserApiListener.this.PWD);
										LoginManager.getInstance().setPassword(password);
										userAPIListener.showDialog = true ;
										userApi.login(userName, password,"","");
										PayCompleteActivity.set_ShowAlert(mAc, true);
									}
								}else if(need_regist.equals("0")){

								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e, int what) {
			// Only the dialog is closed here; no message is shown for these failures.
			pDialog.dismiss();
		}
	}
}

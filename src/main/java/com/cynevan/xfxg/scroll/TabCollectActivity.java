/*
 * Main screen host: setup starts ShareSDK and the log service, adds a single camera tab, and wires
 * a horizontally scrolling side menu whose width is the screen width less a 40 margin. All of that
 * runs from onCreate through initActivity, which ends by reading a JSON config file from external
 * storage to set UploadAPI.channel_type. The static instance lets other classes reach the live
 * activity. The options menu offers a confirm-to-quit submenu and a login entry. onDestroy stops
 * the SDK and the service that setup started.
 */
package com.cynevan.xfxg.scroll;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.Launcher;
import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.global.LogService;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UploadAPI;
import com.cynevan.xfxg.widget.MenuView;
import com.cynevan.xfxg.widget.MyHScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TabCollectActivity extends TabActivity implements TabHost.OnTabChangeListener
{
    private String TAG = "TabCollectActivity";
    /**
     * Tag of the only tab; buildTabSpec also shows it as the tab's indicator text.
     */
    private static final String tab_camera = "tab_camera";
    public TabHost mTabHost;
    private int SCREEN_WIDTH,SCREEN_HEIGHT;
  
    /**
     * Assigned only at the end of onCreate, after initActivity, so any code reached during setup
     * that calls getInstance sees the previous activity, or null on first launch.
     */
    public static TabCollectActivity instance = null;
    public int index=0;
    
    /**
     * Index constants built by incrementing: 0, 1 and 2.
     */
    public static final int AlbumActivity = 0;
	public static final int CamreaActivity = AlbumActivity + 1;
	public static final int MoreActivity = CamreaActivity + 1;
	/**
	 * Menu item ids (272, 273, 544), kept distinct so onOptionsItemSelected can switch on them.
	 */
	public static final int QUIT_ENSURE = 272;
	public static final int QUIT_CANCEL = 273;
	public static final int LOGIN = 544;
	public static final String INDEX = "INDEX";
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_collect_activity);
        
        MyApplication.getInstance().clean();
        initActivity();//初始化activity
        instance = this;
    }
    
    public static TabCollectActivity getInstance(){
    	return instance;
    }
    
    public void onResume(){
    	super.onResume();
    	// menu_View is assigned in initActivity during onCreate, which runs before the first
    	// onResume, so it is set here; updateUI runs each time the activity returns to the
    	// foreground.
    	menu_View.updateUI();
    }
    
    public MyHScrollView myHScrollView = null;
    /**
     * Kept so that onDestroy stops the same service intent that was started here.
     */
    Intent serviceIntent = null;
    public MenuView menu_View = null;
    private void initActivity() {
    	ShareSDK.initSDK(this);
    	BasicWebServiceAPI.SYS_TIME = null;
    	Method.setAcNextTime(this, Launcher.class.getSimpleName());
    	
    	//启动后台的log log service
    	serviceIntent = new Intent(this, LogService.class);
		startService(serviceIntent);
    	
        // Display size in pixels, read once per creation and used for the menu widths below.
        SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
        
    	mTabHost = getTabHost();
    	mTabHost.setOnTabChangedListener(this);
    	
        mTabHost.addTab(buildTabSpec(tab_camera, GuideCameraActivity.class));
        
    	
    	myHScrollView = (MyHScrollView) findViewById(R.id.myHScrollView);		//自定义 mHScrollView 用来实现滑动菜单
    	myHScrollView.setAcitivity(this);
		// Menu width is the screen width minus the pixel value that Method.dip2pix returns for 40.
		// The same width is given to the menu content and to transparentView, so the three line
		// up.
		myHScrollView.setMenuWidth(SCREEN_WIDTH - (int)Method.dip2pix(this, (float)40));//菜单栏的宽度
    	
		menu_View = (MenuView) findViewById(R.id.menu_content);
		// Inflated with no parent, so its size comes only from the LinearLayout params set just
		// below.
		View menuView = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		menu_View.setActivity(this);//初始化菜单的Activity
		menuView.setLayoutParams(new LinearLayout.LayoutParams(SCREEN_WIDTH - (int)Method.dip2pix(this, (float)40), LinearLayout.LayoutParams.FILL_PARENT));
		menu_View.setContentView(menuView);
		
		FrameLayout transparentView = (FrameLayout) findViewById(R.id.transparentView);
		transparentView.setLayoutParams(new LinearLayout.LayoutParams(SCREEN_WIDTH - (int)Method.dip2pix(this, (float)40), LinearLayout.LayoutParams.FILL_PARENT));
		
		//读取 SD 卡上的配置，获取渠道类型
		readDiskConfig();
    }
    
    //读取 SD 卡上的配置文件===========================================
    private void readDiskConfig(){
    	 // Fixed path under the external storage root; the file must hold a JSON object.
    	 String fileName = Environment.getExternalStorageDirectory().toString() +"/_xfxg/"+ "XfxgConfig.txt";
         FileInputStream fis;
		try {
			fis = new FileInputStream(new File(fileName));
			byte[] bbuf = new byte[1000];
	         int hasRead = 0;
	         String s = "";
	         // Reads in 1000-byte chunks until read returns -1; a 2500-byte file is read as 1000,
	         // 1000 and 500 bytes and then joined.
	         while ((hasRead = fis.read(bbuf)) > 0) {
	        	 s += new String(bbuf, 0, hasRead);
	         }
	         
	         JSONObject o = new JSONObject(s);
	         // Needs a string under "bz"; if the key is missing, a JSONException is caught below
	         // and channel_type keeps its earlier value.
	         UploadAPI.channel_type = o.getString("bz");
	         
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    TabHost.TabSpec buildTabSpec(String tag, Class<?> c) {
    	Intent intent = new Intent(this, c);
    	// The tag is both the tab id and its label; the tab's content is an Intent that launches
    	// class c inside the tab.
    	return mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
    }
    
    public void setbottonvisible(boolean status) {
		LinearLayout main_bottonLayout = ((LinearLayout) findViewById(R.id.main_bottom_linear_layout));
    	   if (status) {
    		   main_bottonLayout.setVisibility(View.VISIBLE);
    	   }else {
    		   // GONE, unlike INVISIBLE, also frees the layout space the bottom bar took.
    		   main_bottonLayout.setVisibility(View.GONE);
    	   }
    }
    
    public void onTabChanged(String tabId) {
	}
    
   	public boolean onCreateOptionsMenu(Menu menu) {
   		// The submenu's header asks for confirmation; only its confirm item ends the activity.
   		SubMenu quitMenu = menu.addSubMenu("退出");
   		quitMenu.setIcon(R.drawable.quit);//设置退出的图标
   		quitMenu.setHeaderTitle("确定退出吗?");
   		quitMenu.add(Menu.NONE, QUIT_ENSURE, 0, "确定");
   		quitMenu.add(Menu.NONE, QUIT_CANCEL, 0, "取消");
   		menu.add(Menu.NONE, LOGIN,0, "登录").setIcon(R.drawable.user_login_icon);
   		return super.onCreateOptionsMenu(menu);
   	}
	
    public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {
		case QUIT_ENSURE:
			// Finishes the activity held in instance, which is this one once onCreate has
			// completed.
			TabCollectActivity.getInstance().finish();
			break;
		case LOGIN:
			if (LoginManager.getInstance().logined()) {
				Toast.makeText(getApplicationContext(), "您已登录", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UserLogonActivity.class);
				startActivity(intent);
			}
			break;
		}
		// Returns true for every item, including QUIT_CANCEL, which has no case and so does
		// nothing here.
		return true;
	}
   	
   	protected void onDestroy() {
   		super.onDestroy();
   		// Pairs with initSDK in initActivity; the stopService below pairs with startService there.
   		ShareSDK.stopSDK(this);
   		
   		//关闭后台的log log service
   		stopService(serviceIntent);
   	}
}

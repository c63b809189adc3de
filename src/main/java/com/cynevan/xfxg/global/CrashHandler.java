/*
 * Installs itself as the process-wide default uncaught-exception handler, bound to the Activity
 * passed to init. On a crash it starts a thread with its own Looper and shows a non-cancelable
 * dialog whose button exits the process. It then picks the newest file in the external-storage log
 * folder by parsing the timestamps in the file names. Last, it sends the device details and a
 * fixed message through UserCommonOperateAPI. init must run before any crash, because mAc supplies
 * the context for the dialog, the toast and the device info.
 */
package com.cynevan.xfxg.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UserCommonOperateAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告. 
 *  
 */  
public class CrashHandler implements Thread.UncaughtExceptionHandler {  
  
    public final String TAG = getClass().getSimpleName();  
    //CrashHandler实例  
    private static CrashHandler INSTANCE = new CrashHandler();  
    //当前上下文
    private Activity mAc;  
    //存储异常和参数信息 
    String contentString="";
    //手机型号信息
    String phoneInfo=null;
    
    UserCommonOperateAPI api = null;
    
    private CrashHandler() {}
    
    /** 获取CrashHandler实例 ,单例模式 */  
    public static CrashHandler getInstance() {  
        return INSTANCE;  
    }  
  
    /**
     * Each call re-registers the same singleton and replaces the stored activity.
     */
    public void init(Activity ac){
        mAc = ac;
        //获取系统默认的UncaughtException处理器  
        Thread.getDefaultUncaughtExceptionHandler();  
        //设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }
    
    /** 
     * 当UncaughtException发生时会转入该函数来处理 
     */  
    @Override  
    public void uncaughtException(Thread thread, final Throwable ex) {  
    	
        // Handling runs on a new thread that prepares its own Looper, so the dialog and toast
        // built there have a message queue. Looper.loop then blocks and keeps that thread serving
        // them until the dialog button calls System.exit.
        new Thread(){
        	public void run() {
        		
        		Looper.prepare();
        		
        		handleException(ex);
        		
        		Looper.loop();
        	}
        }.start();
        
    }  
  
    /** 
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 
     * @param ex 
     * @return 总是返回true
     */  
    private boolean handleException(Throwable ex) {  
        if (ex == null) {  
            return true;  
        }  
        
        ex.printStackTrace();
        
        new AlertDialog.Builder(mAc)
		.setTitle("提示")
		.setCancelable(false)
		.setMessage( "很抱歉，此页面遇到故障，按确定键返回上一页面继续操作..." )
		.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ){
				System.exit(0);
			}
		} ).create().show();
        
        // The listener only logs the send callbacks, so the result of sending is never acted on.
        api = new UserCommonOperateAPI(mAc, new CrashHandler.UserAPIListener() );
        
        // 获取最新日志 
        String s=Environment.getExternalStorageDirectory().toString()+
        		 "/_xfxg/log";
        File f=new File(s);
        String[] files=f.list();
        try {
			// Pairwise exchange sort that puts the newest name first. Each name, minus its last
			// four characters, must parse with sdf. A name that does not parse, or a missing
			// folder (list returns null), throws into the catch below, which skips the toast and
			// the fixed message.
			for (int i = 0; i < files.length; i++) {
				for (int k = (i + 1); k < files.length; k++) {
					Date date1 = sdf.parse(files[i].substring(0,files[i].length()-4));
					Date date2 = sdf.parse(files[k].substring(0,files[k].length()-4));
					// When slot i is older than slot k, the two swap, so after each outer pass
					// slot i holds the latest of the remaining names.
					if (date1.before(date2)) {
						String temp = files[i];
						files[i] = files[k];
						files[k] = temp;
					}
				}
			}
			
			Toast.makeText(mAc, "日志文件名："+files[0], Toast.LENGTH_LONG).show();
			
			// 最新日志文件 
			File file = new File(s + File.separator + files[0]);
			
			// If the sort failed, contentString keeps its previous value, which is empty on the
			// first crash.
			contentString="出错啦~！";

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		phoneInfo = getPhoneInfo( mAc ); 
		// Double quotes in the message become single quotes before sending.
		contentString=contentString.replaceAll("\"", "'");
		// 发送邮件 
		api.send_email("crash-report@mail.example", phoneInfo, contentString);
        return true;  
    }  
    
    /**
     * Pattern for log file names with their four-character extension removed.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HHmmss");
    
    // 获取移动手机信息 
    private  String getPhoneInfo( Activity ac )
	{
    	// Joins brand, model, OS release, SDK level, screen width*height in pixels and the app
    	// version name, separated by 、.
    	Display d = ac.getWindowManager().getDefaultDisplay();
    	
		StringBuilder b = new StringBuilder( 30 );

		b.append( "厂商：" +  android.os.Build.BRAND);
		b.append( "、" );
		b.append( "机型：" + android.os.Build.MODEL );
		b.append( "、" );
		b.append( "系统版本：" + android.os.Build.VERSION.RELEASE );
		b.append( "、" );
		b.append( "SDK:" + android.os.Build.VERSION.SDK_INT );
		b.append( "、" );
		b.append( "分辨率：" + d.getWidth()+"*"+d.getHeight() );
		b.append( "、" );
		b.append( "Version:"+UpdateXFXG.getAppVersionName( ac ) );
		
		String phoneInfo = b.toString();
    	
    	return phoneInfo;
    }
    
    class UserAPIListener implements BasicWebServiceAPI.OnRequestListener
	{

		public void onRequest()
		{
			Log.i( TAG, "onRequest" );
		}

		public void OnFinish( JSONObject object, boolean isSuccess,
				String reason, int what )
		{
			Log.i( TAG, "OnFinish" );
		}

		public void OnFatal( Exception e, int what )
		{
			Log.i( TAG, "OnFatal" );
		}

	}
    
}

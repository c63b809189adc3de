/*
 * Keeps a list of created activities so they can be finished by simple class name, all together,
 * or all followed by ending the process. It also holds a synchronized notification flag and a
 * NotityBean for shared use. The list is pruned of finishing activities only when a new one is
 * added.
 */
package com.cynevan.xfxg.global;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cynevan.xfxg.scroll.NotityBean;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application{

	
	/**
	 * 列出所有的activity列表
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	
	
	/** 
	 * 私有静态对象 application
	 */
	private static MyApplication instance = null;
	
	
	/**
	 * 返回唯一的全局变量 
	 */
	public static MyApplication getInstance(){
		// The instance is created on the first call and reused afterwards.
		if(null == instance){
			instance = new MyApplication();
		}
		return instance;
	}
	
	
	private boolean isHaveNotity = false;
	public final synchronized void setNotity(boolean isHaveNotity){
		this.isHaveNotity = isHaveNotity;
	}
	public final synchronized boolean getNotity(){
		return isHaveNotity;
	}
	
	
	private NotityBean notityBean;
	public final synchronized void setNotityBean(NotityBean nb){
		try
		{
			if(nb==null){
				// A null argument only prints a stack trace, and null is still stored below.
				throw new Exception("MyApplication notityBean is null");
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		notityBean = nb;
	}
	public final synchronized NotityBean getNotityBean(){
		return notityBean;
	}
	
	
	/**
	 * 根据ActivityName删除Activity
	 * @param ActivityName
	 * 
	 */
	public void deleteActivity(String ActivityName){
	    for (Activity activity : activityList) {  
	    	Log.i(getClass().getSimpleName(), activity.getClass().getSimpleName());
	    	// Matching ignores case and finishes every instance with that simple name; if none
	    	// match, nothing happens. Finished activities stay in the list until the next
	    	// addActivity.
	    	if(activity.getClass().getSimpleName().equalsIgnoreCase(ActivityName)){
	    		activity.finish();
	    		Log.e(getClass().getSimpleName(), activity.getClass().getSimpleName()+"is finish");
	    	}
	    }  
	}
	
	
    //添加Activity到容器中  
    public void addActivity(Activity activity){  
        // Removing through the iterator avoids ConcurrentModificationException while pruning.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);  
    }  
      
    //遍历所有Activity并finish  
    public void exit(){  
        for (Activity activity : activityList) {  
            activity.finish();  
        }  
        // Ends the process right after requesting each finish.
        System.exit(0);  
    }  
    
    //遍历所有Activity并finish  
    public void clean(){  
        // Unlike exit, the process keeps running and the list is not cleared.
        for (Activity activity : activityList) {  
            activity.finish();  
        }
    } 
}

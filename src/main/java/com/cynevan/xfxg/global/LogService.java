/*
 * Started Service that runs logcat as a child process for its whole lifetime, writing this app
 * process's log to a timestamped file in /_xfxg/log/ on external storage. onCreate starts the
 * child process and onDestroy kills it.
 */
package com.cynevan.xfxg.global;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台log服务：把本进程的logcat写到 /sdcard/_xfxg/log/yyyy-MM-dd HHmmss.log
 */
public class LogService extends Service {

	private Process process;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/_xfxg/log/");
		dir.mkdirs();
		// Names each file after the service start time, so a new log file is begun on each start.
		String name = new SimpleDateFormat("yyyy-MM-dd HHmmss").format(new Date()) + ".log";
		try {
			// --pid limits output to this app's process; logcat keeps running and writing to the
			// file until destroyed.
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-f", new File(dir, name).getPath(),
					"--pid=" + android.os.Process.myPid() });
		} catch (Exception e) {
			// If exec fails, process stays null and onDestroy has nothing to stop.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (process != null) {
			// Killing the child process is what stops logging; without it logcat could outlive the
			// service.
			process.destroy();
		}
		super.onDestroy();
	}
}

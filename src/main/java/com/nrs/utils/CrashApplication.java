/*
 * Application object that keeps each activity registered through addActivity. exitApp finishes all
 * of them and then kills the process. instance is set in onCreate, so getInstance returns null
 * until the application has been created.
 */
package com.nrs.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the open screens so that exitApp() can close them all.
 */
public class CrashApplication extends Application {
	private static CrashApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CrashApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exitApp() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is emptied before the process is killed, so the finished activities are not
		// kept.
		activityList.clear();
		Process.killProcess(Process.myPid());
	}
}

/*
 * Application subclass whose Activity-taking onCreate runs the parent setup, then the ad SDK's
 * application hook, then Bugly crash reporting with debug output off.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.handad.mutisdk.library.api.HandAdSdk;
import com.meltavio.mutisdk.library.api.HandApplication;
import com.tencent.bugly.crashreport.CrashReport;

public class QxApplication extends HandApplication{
	@Override
    public void onCreate() {
        super.onCreate();
    }

	/***
	 * 获取实际的Application进行各个 能力操作
	 ***/
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		HandAdSdk.getInstance().onApplicationCreate(this);
		//SDK初始化

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

}

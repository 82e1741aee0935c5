/*
 * Stand-in for LitePal's LitePalApplication (the library is not served here):
 * the Application that keeps the context the models use.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}

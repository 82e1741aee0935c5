/*
 * Checks that a broadcast carrying the action com.dalroren.qa.superman.AM shows a Toast of its
 * data, message and time joined by semicolons.
 */
package com.dalroren.qa.superman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmReceiverTest {

	/**
	 * Restricts the intent to this app's package, runs the main looper so the receiver gets it,
	 * and returns the newest Toast text.
	 */
	static String broadcast(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent.setAction("com.dalroren.qa.superman.AM").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void toastsTheBroadcastsDataMessageAndTime() {
		assertEquals("d1;hello;7", broadcast(new Intent().putExtra("com.dalroren.qa.superman.AM", "d1").putExtra("msg", "hello").putExtra("time", 7)));
		// With no time extra, the time shows as 0.
		assertEquals("d2;bye;0", broadcast(new Intent().putExtra("com.dalroren.qa.superman.AM", "d2").putExtra("msg", "bye")));
	}
}

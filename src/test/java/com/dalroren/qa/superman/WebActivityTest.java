/*
 * Drives WebActivity through Robolectric: start builds it with url and type extras, and callBridge
 * invokes a JavaScript bridge method the way the page would. The tests check the title chosen for
 * each type, that links load inside the WebView, and that either the back button or the bridge's
 * exitActivity finishes the screen.
 */
package com.dalroren.qa.superman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	static WebActivity start(String url, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("type", type);
		// setup() takes the activity through create, start and resume, so its views and WebView
		// are ready when it returns.
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	/** calls a bridge method as the page would: only a @JavascriptInterface method can be called */
	static void callBridge(WebActivity activity, String bridge, String method) throws Exception {
		Object target = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface(bridge);
		// getMethod is given no parameter types, so only a public method taking no arguments is
		// found.
		Method m = target.getClass().getMethod(method);
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(target);
		// Idling the main looper runs whatever the bridge method posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsThePageUnderTheTitleOfItsType() {
		// Pairs of a type extra and the title resource expected for it.
		int[][] titles = { { 0, R.string.register }, { 1, R.string.reset_password_btn_text }, { 2, R.string.bug_report_text },
				{ 4, R.string.about_app }, { 5, R.string.main_fragment_test_result }, { 3, R.string.app_name_text } };
		for (int[] title : titles) {
			WebActivity activity = start("http://page.example/" + title[0], title[0]);
			assertEquals(activity.getString(title[1]), ((TextView) activity.findViewById(R.id.nb_title)).getText().toString());
			assertEquals("http://page.example/" + title[0], shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
			assertEquals(View.GONE, activity.findViewById(R.id.btn_set).getVisibility());
		}
	}

	@Test
	public void linksOpenInsideAndBackOrThePageCloseTheScreen() throws Exception {
		WebActivity activity = start("http://page.example/", 0);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// True means the WebView client handled the link itself, and the last loaded URL confirms
		// the new page was loaded in place.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://page.example/next"));
		assertEquals("http://page.example/next", shadowOf(webView).getLastLoadedUrl());
		activity.findViewById(R.id.go_back).performClick();
		assertTrue(activity.isFinishing());

		activity = start("http://page.example/", 5);
		callBridge(activity, "regedit", "exitActivity");
		assertTrue(activity.isFinishing());
	}
}

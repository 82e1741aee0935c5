/*
 * Runs WebActivity's bug-report flow against a local FeedbackServer that saves uploads in a
 * temporary folder. setUp starts a fresh server, saves a UserInfo token, and puts a package name
 * and version in preferences; the test later expects these values as form fields. pick calls the
 * file bridge and answers the chooser with a file Uri, as a user's choice would.
 */
package com.dalroren.qa.superman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dalroren.qa.superman.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

import feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FeedbackServer feedback;
	private File received;
	/**
	 * Static so that the handler, installed once for the class, reads the port of whichever server
	 * the current test started.
	 */
	private static int port;

	/**
	 * URL accepts a stream handler factory only once per JVM, so it is installed per class and not
	 * per test. Returning null for other protocols leaves their default handlers in place.
	 */
	@BeforeClass
	public static void leadHttpsToTheStandIn() {
		// https URLs go to the stand-in, over http
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws java.io.IOException {
				return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		received = tmp.newFolder("received");
		// Port 0 lets the system choose a free port, which is read back on the next line.
		feedback = new FeedbackServer(0, received);
		port = feedback.server.getAddress().getPort();
		UserInfo user = new UserInfo();
		user.setToken("token-1");
		user.save();
		RuntimeEnvironment.getApplication().getSharedPreferences("pack_version", Context.MODE_PRIVATE).edit()
				.putString("packagename", "com.example.tested").putString("version", "2.1").commit();
	}

	@After
	public void tearDown() {
		feedback.server.stop(0);
	}

	/**
	 * Asserts that the chooser wraps a GET_CONTENT intent, then returns the file as the chooser's
	 * OK result.
	 */
	private WebActivity pick(File file) throws Exception {
		WebActivity activity = WebActivityTest.start("http://page.example/bug", 2);
		WebActivityTest.callBridge(activity, "file", "chooseFileDialog");
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return activity;
	}

	@Test
	public void uploadsThePickedImageAndShowsIt() throws Exception {
		File png = tmp.newFile("bug.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		WebActivity activity = pick(png);
		// Polls up to 400 times at 25 ms each, about 10 s in all, idling the main looper every
		// time so the Toast posted from the upload thread can appear. The loop stops once a second
		// Toast has been counted.
		for (int i = 0; i < 400 && ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(received, "bug.png").toPath()));
		assertEquals("token-1", feedback.fields.get("token"));
		assertEquals("com.example.tested", feedback.fields.get("packagename"));
		assertEquals("2.1", feedback.fields.get("version"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已收到 bug.png"));
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv05)).getDrawable()).getBitmap());
	}

	@Test
	public void aPathWithNoFileSendsNothing() throws Exception {
		pick(new File(tmp.getRoot(), "missing.png"));
		// The missing file is turned away before any request, so the server never sets fields.
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertNull(feedback.fields);
	}
}

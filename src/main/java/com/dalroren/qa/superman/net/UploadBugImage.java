/*
 * Sends one file and three text fields as a multipart/form-data POST. uploadFile checks only the
 * path on the calling thread. post runs on a new thread, and its result, either the server's UTF-8
 * reply or a failure text, goes through the main-looper Handler into a long Toast. A true return
 * therefore means the upload started, not that it succeeded.
 */
package com.dalroren.qa.superman.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传bug图片 (multipart/form-data), 在子线程中发送, 结果用Toast显示
 */
public class UploadBugImage implements HttpUtils {

	private static final String BOUNDARY = "----SupermanBugImage";
	private Context mContext;
	/**
	 * Bound to the main looper so the Toast is built and shown on the UI thread rather than on the
	 * upload thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UploadBugImage(Context context) {
		mContext = context;
	}

	@Override
	public boolean uploadFile(final String filePath, final String url, final String token, final String packagename, final String version) {
		// A null path, a missing path or a directory returns false with no thread started and no
		// Toast shown.
		if (filePath == null || !new File(filePath).isFile()) {
			return false;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String msg;
				try {
					msg = post(new File(filePath), url, token, packagename, version);
				} catch (IOException e) {
					msg = "上传失败: " + e;
				}
				final String text = msg;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
		return true;
	}

	private String post(File file, String url, String token, String packagename, String version) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// The three text parts come first, then the file part's headers. The raw file bytes
		// follow, and the boundary with a trailing -- closes the body.
		write(out, field("token", token) + field("packagename", packagename) + field("version", version)
				+ "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		InputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
		write(out, "\r\n--" + BOUNDARY + "--\r\n");
		out.close();
		// A non-200 status becomes a failure text instead of an exception, so it still reaches the
		// Toast.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "上传失败: " + conn.getResponseCode();
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		copy(conn.getInputStream(), answer);
		return answer.toString("UTF-8");
	}

	/**
	 * Builds one text part. The value is inserted as is, so a null value is sent as the text null.
	 */
	private static String field(String name, String value) {
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n";
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}

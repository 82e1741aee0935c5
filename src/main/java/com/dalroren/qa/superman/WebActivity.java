/*
 * Hosts a JavaScript-enabled WebView that loads the URL from the intent and sets the header
 * according to the intent's integer type. Pages can call regedit.exitActivity() to close the
 * screen. For type 2, a second bridge, file.chooseFileDialog(), opens a system file chooser on the
 * main thread. The chosen file comes back through onActivityResult, which resolves its path,
 * uploads it with the stored token and the saved package name and version, and shows it in iv05.
 */
package com.dalroren.qa.superman;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.dalroren.qa.superman.bean.UserInfo;
import com.dalroren.qa.superman.net.HttpUtils;
import com.dalroren.qa.superman.net.UploadBugImage;

import org.litepal.crud.DataSupport;

/***
 * 用webview展示web网址
 */
public class WebActivity extends Activity {

	private String mUrl;
	Button testBtn;
	private WebView wvWebView;
	private int type = -1;
	private static final int REQUEST_CODE = 6384; // 文件选择结果
	private Handler mHandler = new Handler();

	private ImageView iv05;
	private LinearLayout linear_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Bundle extras = getIntent().getExtras();
		mUrl = extras.getString("url");
		// A missing type extra makes getInt return 0, which selects the register title.
		type = extras.getInt("type");
		init();
	}

	void init() {
		iv05 = (ImageView)findViewById(R.id.iv05);
		
		wvWebView = (WebView) findViewById(R.id.webView);

		wvWebView.getSettings().setJavaScriptEnabled(true);
		wvWebView.getSettings().setAllowFileAccess(true);
		wvWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Exposed to page scripts as window.regedit; only methods marked @JavascriptInterface are
		// callable from JavaScript on API 17 and later.
		wvWebView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void exitActivity() {
				finish();
			}
		}, "regedit");
		

		wvWebView.loadUrl(mUrl);
		// Returning true after loading the URL here keeps every link navigation inside this
		// WebView instead of handing it to another app.
		wvWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wvWebView.setWebChromeClient(new WebChromeClient() {

		});

		// Type 3 has no case, so it and any other unlisted value fall to the app-name title.
		switch (type) {
		case 0:
			setRegisterTitle();
			break;
		case 1:
			setResetPasswodTitle();
			break;
		case 2:
			setReportBugTitle();
			setBugReportApi();
			break;
		case 4:
			setAppInfoTitle();
			break;
		case 5:
			setCheckResultTitle();
			break;
		default:
			setDefaultTitle();
			break;
		}
	}

	/**
	 * Bridge calls arrive on a WebView background thread, so the chooser is posted to mHandler,
	 * which was created on the main thread with the activity, before an activity is started.
	 */
	public void setBugReportApi(){
		wvWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void chooseFileDialog() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showChooser();
					}
				});
			}
		}, "file");
		
	}
	
	/**
	 * 设置默认标题
	 */
	void setDefaultTitle() {
		setTitle(R.string.app_name_text);
	}

	/**
	 * 设置重置密码标题
	 */
	void setResetPasswodTitle() {
		setTitle(R.string.reset_password_btn_text);
	}

	/**
	 * 设置注册界面标题
	 */
	void setRegisterTitle() {
		setTitle(R.string.register);
	}

	/**
	 * 设置bug提交界面标题
	 */
	void setReportBugTitle() {
		setTitle(R.string.bug_report_text);
	}

	/**
	 * 设置查看测试结果界面
	 */
	void setCheckResultTitle(){
		TextView tv = (TextView) findViewById(R.id.nb_title);
		tv.setText(R.string.main_fragment_test_result);
		ImageView left = (ImageView) findViewById(R.id.go_back);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView set = (ImageView) findViewById(R.id.btn_set);
		set.setVisibility(View.GONE);
	}
	
	/**
	 * Overrides Activity.setTitle(int) so titles go into the custom nb_title header. It also wires
	 * go_back to finish() and hides btn_set; setCheckResultTitle repeats the same steps.
	 */
	public void setTitle(int titleTxtResId) {
		TextView tv = (TextView) findViewById(R.id.nb_title);
		tv.setText(titleTxtResId);
		ImageView left = (ImageView) findViewById(R.id.go_back);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView set = (ImageView) findViewById(R.id.btn_set);
		set.setVisibility(View.GONE);
	}

	/**
	 * 设置关于应用界面标题
	 */
	void setAppInfoTitle() {
		setTitle(R.string.about_app);
	}

	/**
	 * 显示文件选择器
	 */
	private void showChooser() {
		// Use the GET_CONTENT intent from the utility class
		Intent target = FileUtils.createGetContentIntent();
		// Create the chooser Intent
		Intent intent = Intent.createChooser(target, getString(R.string.choose_file));
		// If no app can handle the chooser, the exception is dropped and nothing is shown.
		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE:
			// If the file selection was successful
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Get the URI of the selected file
					final Uri uri = data.getData();
					try {
						// Get the file path from the URI
						final String path = FileUtils.getPath(this, uri);
						Toast.makeText(WebActivity.this,
								"文件路径: " + path, Toast.LENGTH_LONG).show();

						// The upload runs before the image is decoded into iv05. Upload failures
						// produce their own toast inside upLoadBugFile, while errors from path
						// resolution or decoding reach the catch below.
						upLoadBugFile(path);
						Bitmap bm = BitmapFactory.decodeFile(path);
						iv05.setImageBitmap(bm);
					} catch (Exception e) {
						Toast.makeText(WebActivity.this, "文件读取失败", Toast.LENGTH_LONG).show();
					}
					
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the first stored UserInfo for its token, and the package name and version from the
	 * pack_version preferences, with "failed" for either missing value. A false return from
	 * uploadFile is reported as a missing file. With no stored UserInfo, getToken throws inside
	 * the try and the upload-failed toast appears.
	 */
	void upLoadBugFile(String filePath){
		UserInfo info  = DataSupport.findFirst(UserInfo.class);
		SharedPreferences config = getSharedPreferences("pack_version", MODE_PRIVATE);
		String packagename = config.getString("packagename", "failed");
		String version = config.getString("version", "failed");
		try {
			Log.d("webActivity", packagename+":"+version);
			HttpUtils uploadFile = new UploadBugImage(this);
			boolean ret = uploadFile.uploadFile(filePath, "https://upload.example/auto/super/feedback_img", info.getToken(), packagename, version);
			if(!ret){
				Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "上传失败: " + e, Toast.LENGTH_LONG).show();
		}
	}
}

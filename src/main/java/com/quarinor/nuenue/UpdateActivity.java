/*
 * Offers a new app version: it shows release notes from the update_content property, and on the
 * update tap it downloads the APK at the apk_url property to neunue/Nuenue.apk on external storage
 * and hands it to the system installer. downApkRunnable does the download on a worker thread,
 * writing the percentage into the shared progress field and posting messages to handler. handler
 * runs on the main thread: message 1 redraws the bar and label, and message 0 calls installApk.
 * The volatile isInterceptDownload flag, set by cancel, back or the back key, stops the loop.
 * canBack is cleared once a download starts, so the back key then no longer closes the screen.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateActivity extends BaseActivity{

	MyApplication application;
	ProgressBar progressBar;

	ImageView cancle, update, update_logo, back;
	RelativeLayout progress_layout;

	TextView tv_update_content, tv_progress;

	ScrollView update_content_scroll;
	// 表示是否中断收据
	private volatile boolean isInterceptDownload = false;
	// 下载的进度值
	private int progress = 0;
	
	// 下载的路径url
	private String update_url = "";

	boolean canBack =  true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		application = MyApplication.getApp();
		findById();
		setView();
		// Release notes come from the application's property store, filled before this screen is
		// opened.
		tv_update_content.setText(application.getProperty("update_content"));
	}
	
	public void findById(){
		progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);

		cancle = (ImageView) findViewById(R.id.cancle);
		update = (ImageView) findViewById(R.id.update);
		update_logo = (ImageView) findViewById(R.id.update_logo);
		back = (ImageView) findViewById(R.id.back);
		tv_update_content = (TextView) findViewById(R.id.tv_update_content);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		update_content_scroll = (ScrollView) findViewById(R.id.update_content_scroll);
		
		// Cancel is shown only after a download starts; setting the flag stops the worker at its
		// next loop check, and no install message is sent.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isInterceptDownload = true;
				finish();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isInterceptDownload = true;
				finish();
			}
		});
		// 更新按钮的点击事件，下载新版本的应用
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With canBack false, onKeyDown no longer finishes the screen, so cancel is the
				// only way out while downloading.
				canBack = false;
				downloadApk();
				progress_layout.setVisibility(View.VISIBLE);
				cancle.setVisibility(View.VISIBLE);
				update.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
			}
		});
	}
	
	public void setView(){
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) update_logo
				.getLayoutParams();
		reParams.width = screenWidth;
		reParams.height = fitY(471);
		update_logo.setLayoutParams(reParams);

		RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) progress_layout
				.getLayoutParams();
		reParams1.width = screenWidth;
		reParams1.height = fitY(97);
		reParams1.bottomMargin = fitY(334);
		progress_layout.setLayoutParams(reParams1);

		RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) update_content_scroll
				.getLayoutParams();
		reParams2.width = screenWidth - fitX(120);
		reParams2.height = fitY(840);
		reParams2.topMargin = fitY(577);
		reParams2.leftMargin = fitY(60);
		reParams2.rightMargin = fitY(60);
		update_content_scroll.setLayoutParams(reParams2);

		RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) update
				.getLayoutParams();
		reParams3.width = fitX(578);
		reParams3.height = fitY(128);
		reParams3.bottomMargin = fitY(276);
		update.setLayoutParams(reParams3);

		RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		reParams4.width = screenWidth;
		reParams4.height = fitY(3);
		progressBar.setLayoutParams(reParams4);

		RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) cancle
				.getLayoutParams();
		reParams5.bottomMargin = fitY(148);
		cancle.setLayoutParams(reParams5);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only before a download starts, and also raises the stop flag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canBack){
				isInterceptDownload = true;
				finish();
			}
		}
		// Returns false for every key, back included, so this method never reports a key as
		// handled.
		return false;
	}
	
	// 下载APK
	private void downloadApk() {
		Thread downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();
	}
	
	// 获取新版本apk的线程
	private Runnable downApkRunnable = new Runnable() {

		@Override
		public void run() {

			// 检测是否有SD卡
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Without mounted external storage, nothing is downloaded; it opens TopDialog with
				// type 0, the variant that closes itself after a second.
				budStart(UpdateActivity.this, TopDialog.class, 0, "当前设备无" + "SD卡"
						+ "，数据无法下载");
			} else {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(application.getProperty("apk_url"));
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// getContentLength gives -1 when the server sends no length, which is why
					// progress is only computed when length is positive.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					// mkdir creates a single level, under the external storage root.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/neunue/");
					if (!file.exists()) {
						file.mkdir();
					}
					String apkFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/neunue/" + "Nuenue.apk";
					File ApkFile = new File(apkFile);
					// Any earlier Nuenue.apk is overwritten from the start.
					fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					do {
						int numRead = is.read(buf);
						// At end of stream read returns -1; the max keeps count from dropping.
						count += Math.max(numRead, 0);
						if (length > 0) {
							// Example: 512000 of 1024000 bytes read gives (0.5 * 100) = 50.
							progress = (int) (((float) count / length) * 100);
						}
						// 更新进度
						handler.sendEmptyMessage(1);
						// A read of zero or less is taken as the end: message 0 asks the main
						// thread to install, and the loop breaks before any write.
						if (numRead <= 0) {
							// 下载完成通知安装
							handler.sendEmptyMessage(0);
							break;
						}
						// Only the bytes actually read are written, as the last chunk is often
						// shorter than 1024.
						fos.write(buf, 0, numRead);
					} while (!isInterceptDownload);// 点击取消就停止下载.
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A bad URL or any I/O error ends the download and shows the auto-closing
					// network error dialog; no install message is sent.
					budStart(UpdateActivity.this, TopDialog.class, 0, "连接网络异常。");
				} catch (IOException e) {
					e.printStackTrace();
					budStart(UpdateActivity.this, TopDialog.class, 0, "连接网络异常。");
				} finally {
					// Stream and connection are released whether the loop ended normally, by
					// cancel or by an exception.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	};

	//进度progress，接口
	private Handler handler = new Handler() {
		// Created in a field initializer on the main thread, so these cases run there and may
		// touch views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 下载完毕
			case 0:
				// 下载完成后，自动安装程序
				installApk();
				break;
			case 1:
				progressBar.setProgress(progress);
				tv_progress.setText(progress+"%");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 安装APK 打开安装文件
	 */
	private void installApk() {
		File apkfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/neunue/" + "Nuenue.apk");
		// Returns quietly if the file is absent, for example after a failed write.
		if (!apkfile.exists()) {
			return;
		}
		// A file that is not this same app, signed the same way, is deleted instead of being
		// offered for install.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		finish();
	}

	/**
	 * True only if the archive parses, declares this app's package name and carries a non-empty
	 * signature array equal, element by element and in order, to the installed app's signatures.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Reading the installed app's own info failing counts as a mismatch.
			return false;
		}
	}
}

/*
 * Compares the installed versionCode with the version the backend publishes and, if the user
 * agrees, downloads the announced APK to external storage and opens the package installer.
 * isUpdate has to run before the download, because it stores the url that downloadApk reads. The
 * download runs on its own thread and reports through mHandler. That handler is bound to the
 * looper of the thread that created the manager, so the progress bar and dialog are updated on
 * that thread. cancelUpdate is shared between the cancel button and the download loop.
 */
package com.szy.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.evdevik.zhiguanjia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import weikaka_static.Constance;

/**
 * 检查后台公布的版本，有新版本时下载 APK 并打开安装程序
 */
public class UpdateManager {
	/**
	 * Message codes sent to mHandler: DOWNLOAD refreshes the bar and DOWNLOAD_FINISH closes the
	 * dialog and starts the installer.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private Context mContext;
	private String apkUrl;
	private File apkFile;
	/**
	 * Percent done, from 0 to 100; the download thread writes it and mHandler reads it.
	 */
	private int progress;
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** Whether the backend announces a versionCode above the one in the manifest; asks it on a worker thread. */
	public boolean isUpdate() throws Exception {
		int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		// The request runs on a new thread because network calls on the main thread throw
		// NetworkOnMainThreadException. fetch.get() then blocks until that thread is done, so
		// isUpdate still returns synchronously. Any failure comes out of get() wrapped in
		// ExecutionException.
		FutureTask<Properties> fetch = new FutureTask<Properties>(new Callable<Properties>() {
			public Properties call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(Constance.server_url + "update").openConnection();
				Properties info = new Properties();
				InputStream is = conn.getInputStream();
				// The response is in java.util.Properties format; the keys used are "version" and
				// "url".
				info.load(is);
				is.close();
				return info;
			}
		});
		new Thread(fetch).start();
		Properties info = fetch.get();
		apkUrl = info.getProperty("url");
		// For example, a published version of "2 " is trimmed to 2, which is above an installed 1,
		// so the method returns true.
		return Integer.parseInt(info.getProperty("version").trim()) > versionCode;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，立即更新吗？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v)
				.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The loop checks this flag before each read, so cancelling stops the
						// download after the current chunk and skips the installer.
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			// The file name is the last path segment of the url, e.g. ".../files/app.apk" is saved
			// as download/app.apk.
			apkFile = new File(dir, apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[1024];
			int count = 0;
			int numread;
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// For example, 512 bytes read out of 2048 gives 25.
				progress = (int) (((float) count / length) * 100);
				mHandler.sendEmptyMessage(DOWNLOAD);
			}
			fos.close();
			is.close();
			// The installer is opened only when the loop ended because the stream was exhausted,
			// not because of a cancel.
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is set because mContext need not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}

/*
 * Downloads an APK on a new thread for each start command, then on the main thread either opens
 * the system installer or shows a failure toast, and stops itself with that start's id. Each start
 * needs "apkUrl" and "apkName" extras.
 */
package com.ixtalix.expert.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：把 apkUrl 的安装包下载为应用外部文件目录下的 apkName，然后请系统安装
 */
public class UpdateServiceComponent extends Service {
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String apkUrl = intent.getStringExtra("apkUrl");
		// The file sits in the app's external files directory; an existing file of the same name
		// is overwritten.
		final File file = new File(getExternalFilesDir(null), intent.getStringExtra("apkName"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(apkUrl, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(file);
						} else {
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
						}
						// stopSelf(startId) stops the service only if no later start has arrived,
						// so a newer download keeps running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// The service is not restarted after being killed, so a download cut off that way is not
		// resumed.
		return START_NOT_STICKY;
	}

	/**
	 * Returns true only after the whole stream is copied; any exception, from the network, an HTTP
	 * error status or the disk, gives false.
	 */
	private boolean download(String apkUrl, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in chunks of up to 8192 bytes until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void install(File file) {
		// Android 7 起不能把 file:// 交给其他应用，经 FileProvider 授权读取
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a service; the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}

/*
 * Keeps a TCP connection to the push server on a background thread started in onCreate, for as
 * long as a user is logged in. Each received line is parsed into an MMessage and posted to the
 * main thread, which stores it, sets the "hasPush" preference, shows a notification and asks the
 * current screen to refresh. The running flag and the socket are shared between the two threads.
 * onDestroy clears the flag and closes the socket to break the blocking read.
 */
package com.ixtalix.expert.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.pelvafen.utils.PreferenceUtils;
import com.ixtalix.expert.R;
import com.ixtalix.expert.activity.MainActivity;
import com.ixtalix.expert.model.MMessage;
import com.ixtalix.expert.sqlite.MessageHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 推送服务：登录用户在线期间与 Consts.pushIp 保持 TCP 连接。
 * 连上后发送一行 "LOGIN userId"，之后每行一条 JSON 消息；断线后重连。
 */
public class PushService extends Service {
	/**
	 * Channel used for every notification on Android O and later.
	 */
	private static final String CHANNEL_ID = "push";
	/**
	 * Static, so a screen can register without a reference to the service; it is cleared once
	 * onRefresh returns false.
	 */
	private static RefreshListener refreshListener;

	/**
	 * Volatile because the main thread writes it and the receiving thread reads it.
	 */
	private volatile boolean running;
	/**
	 * Volatile so that close() on the main thread sees the socket opened by the receiving thread.
	 */
	private volatile Socket socket;
	private Thread thread;
	private Handler handler = new Handler(Looper.getMainLooper());
	private MessageHelper mHelper;
	/**
	 * Incremented for each notification, starting at 1, so each one gets its own id and none
	 * replaces an earlier one.
	 */
	private int notifyId;

	public interface RefreshListener {
		/** 返回 false 表示界面已关闭，不再通知 */
		boolean onRefresh();
	}

	public static void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHelper = new MessageHelper(getApplicationContext());
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		});
		thread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it.
		return START_STICKY;
	}

	/**
	 * 后台线程：连接、登录、逐行读消息；断开后 5 秒重连，直到服务停止或用户退出
	 */
	private void receive() {
		// pushIp must be "host:port"; for example, "host:9000" splits into "host" and "9000".
		String[] address = Consts.pushIp.split(":");
		// userId is checked only before each connection attempt, so a logout ends the loop at the
		// next reconnect.
		while (running && Consts.userId != null) {
			try {
				socket = new Socket(address[0], Integer.parseInt(address[1]));
				OutputStream out = socket.getOutputStream();
				out.write(("LOGIN " + Consts.userId + "\n").getBytes("UTF-8"));
				out.flush();
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				// readLine returns null when the server closes the connection, which ends this
				// loop and leads to a reconnect.
				while (running && (line = reader.readLine()) != null) {
					// A line that fails to parse is skipped and the connection is kept.
					try {
						final MMessage message = new MMessage(new JSONObject(line));
						// onMessage runs on the main thread, where the refresh listener can update
						// views.
						handler.post(new Runnable() {
							@Override
							public void run() {
								onMessage(message);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// After a stop, the exception comes from the socket that onDestroy closed, so it
				// is not printed.
				if (running) {
					e.printStackTrace();
				}
			} finally {
				// The socket is closed whether the connection ended normally or failed, before the
				// wait to retry.
				close();
			}
			try {
				// Waits 5000 ms between attempts; an interrupt from onDestroy ends the thread at
				// once.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * 主线程：保存消息、标记有新推送、发通知、刷新正在显示的界面
	 */
	private void onMessage(MMessage message) {
		mHelper.insert(message);
		PreferenceUtils.getInstance("push").setPrefBoolean("hasPush", true);
		notify(message);
		// A listener that answers false is dropped, so later messages do not call it.
		if (refreshListener != null && !refreshListener.onRefresh()) {
			refreshListener = null;
		}
	}

	private void notify(MMessage message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating the channel again with the same id on later messages is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isPush", true);
		// The notification opens MainActivity with isPush set, clearing any activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notification uses request code 0, so they share one PendingIntent whose extras
		// FLAG_UPDATE_CURRENT refreshes.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ico_head)
				.setContentTitle(message.title)
				.setContentText(message.content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(++notifyId, builder.build());
	}

	private void close() {
		// The socket is copied to a local so the null check and the close act on the same object.
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// running is cleared first so neither loop continues, then the socket is closed to unblock
		// the read and the thread interrupted to wake the sleep; posts not yet run are dropped so
		// onMessage never runs after destroy.
		running = false;
		close();
		thread.interrupt();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

/*
 * Checks for a newer app version. startCheck has a worker thread run down_file, which reads the
 * whole remote descriptor and gives it to sendMsg as a what=0 message under key "ver". The handler
 * splits that text on ";" into a version and an APK URL. It stores them, with the current version
 * name, in the "share" preferences and sets the "VersionUpdate" flag from compareVersion. Callers
 * drive showDialog separately; its confirm button starts a DownloadThread and a NotifyThread that
 * share one NotifyHandler.
 */
package version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.Filehelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本升级检测类
 * 
 */
public class CheckVersion {

	// 上下文
	private Context context;

	// 文件大小
	private int fileSize;

	SharedPreferences sharedPreferences;

	/**
	 * 构造函数，默认为activity检测,context应该传递的是Activiy
	 * 
	 * @param context
	 */
	public CheckVersion(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
	}

	// 线程，负责下载版本信息文件
	public void startCheck() {
		new Thread() {
			public void run() {
				try {
					down_file(
							"http://updates.example:8080/update/shequjiaozheng/androidupdate.ini",
							"/sdcard/");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	// 下载文件
	public void down_file(String url, String path) throws IOException {
		URL urlObj = new URL(url);
		URLConnection conn = urlObj.openConnection();
		conn.connect();
		InputStream is = null;
		try {
			is = conn.getInputStream();
		} catch (Exception e) {
			// Messages with what=1 fall through handleMessage, which acts only on 0, so a failed
			// connection leaves the stored preferences as they were.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			return;
		}
		// getContentLength gives -1 when the length is unknown, and the what=1 message sent here
		// does not stop the read below.
		fileSize = conn.getContentLength();// 根据响应获取文件大小
		if (fileSize <= 0) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		if (is == null) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] tmp1 = new byte[1024];
			int len;
			while ((len = is.read(tmp1)) != -1) {
				bos.write(tmp1, 0, len);
			}
			// The bytes are decoded with the platform default charset, and the whole body is
			// passed on as one string.
			String msgs = new String(bos.toByteArray());
			sendMsg(msgs);
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		}

	}

	// 该handler用于保存获取到的版本信息
	private Handler handler = new Handler() {
		// The handler is created with the no-argument Handler constructor, so it runs on the
		// looper of the thread that built CheckVersion. The object must therefore be constructed
		// on a looper thread such as the main thread.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				Bundle b = msg.getData();
				String vers = b.getString("ver");
				// With "1.3;url", ver[0] is "1.3" and ver[1] is the URL. Text without ";" gives
				// one element, so nothing is stored, but the comparison below still runs on
				// ver[0].
				String[] ver = vers.split(";");

				if (ver.length > 1) {
					sharedPreferences.edit()
							.putString("systemVerName", systemVerName())
							.commit();
					sharedPreferences.edit().putString("ver", ver[0]).commit();
					sharedPreferences.edit()
							.putString("apkURL", ver[1].trim()).commit();
				}

				// 进行版本判断，如果获取的版本号大于当前版本则标记需要更新
				if (compareVersion(ver[0], systemVerName()) > 0) {
					// Versions compare part by part, numerically where both parts are numbers, so "1.10" beats "1.9".
					// The flag turns true only when a URL part came with it. Otherwise the earlier
					// flag stays.
					if (ver.length > 1) {
						sharedPreferences.edit()
								.putBoolean("VersionUpdate", true).commit();
					}

				} else {
					// Reached when the fetched version is equal or lower in version order, for
					// example "1.0" against "1.0". The flag is cleared even when no URL part was
					// sent.
					sharedPreferences.edit()
							.putBoolean("VersionUpdate", false).commit();
				}
			}
		}
	};

	/**
	 * Returns a positive value when a is newer. Parts are compared in order, and a part that is
	 * not an integer on both sides falls back to string order, e.g. "1.b" against "1.a" gives a
	 * positive value. When all common parts are equal, the part count decides: "2.0.1" against
	 * "2.0" returns 3 - 2 = 1.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c;
			try {
				// An empty current version splits to [""], which throws here. So "1.2" against ""
				// compares "1" with "" as strings and returns 1.
				c = Integer.valueOf(pa[i]).compareTo(Integer.valueOf(pb[i]));
			} catch (NumberFormatException e) {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return pa.length - pb.length;
	}

	/**
	 * 发送消息
	 * 
	 * @param vers
	 */
	private void sendMsg(String vers) {

		vers = vers.replaceAll("", "");
		// An empty body sends no message, so the stored version data and flag stay unchanged.
		if (vers.equals("")) {
			return;
		}
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putString("ver", vers);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * 获取当前版本号,无法获取则返回空字符串
	 * 
	 * @return String
	 */
	public String systemVerName() {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName; // 版本名
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 版本更新时弹出的对话框，根据需要自行更新此方法
	 */
	public void showDialog(final String fileVersion, final String apkURL) {
		AlertDialog alertDialog = new android.app.AlertDialog.Builder(context)
				.create();
		alertDialog.setCancelable(false);
		// The custom layout is set on the window after show(), and every view lookup below goes
		// through that window.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_playnextnode);
		TextView tv_title = (TextView) window.findViewById(R.id.dialog_title);
		tv_title.setText("版本更新提示");
		TextView tv_content = (TextView) window
				.findViewById(R.id.dialog_content);
		tv_content.setText("有新版本"+fileVersion+"(当前系统版本是" + systemVerName() + ")");
		final AlertDialog cd = alertDialog;
		Button ok = (Button) window.findViewById(R.id.btn_confim);
		ok.setText("更新");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Filehelper.sendMsg is called with 0 before either thread starts. This matches
				// NotifyHandler's case 0, which creates the progress dialog that case 1 later
				// updates.
				cd.dismiss();

				// 开启异步消息进行下载
				final NotifyHandler notifyHandler = new NotifyHandler(context, context);

				// 发送消息
				Filehelper.sendMsg(0, notifyHandler);

				// 开启下载异步任务
				new DownloadThread(context, notifyHandler, apkURL).start();
				// 开启下载通知任务
				new NotifyThread(context, notifyHandler).start();
			}

		});
		
	}

}

/*
 * Shows download progress as an ongoing notification with id 100 and as a non-cancelable dialog,
 * then installs the downloaded APK. DownloadThread writes the file length, running count and local
 * path through the setters. NotifyThread reads them and sends status codes that handleMessage
 * handles on this handler's thread: 0 starts the display, 1 updates it, -1 marks failure, and 2
 * finishes and installs. The file is installed only after hasSameSignature confirms it has this
 * app's package name and signature set.
 */
package version;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 下载管理器(Notification)
 * 
 *
 */
public class NotifyHandler extends Handler {

	// ID
	private final int NotificationID = 100;

	// 管理类
	NotificationManager manager;
	/**
	 * Built once in the constructor and re-posted under the same id, so each notify replaces the
	 * previous display.
	 */
	Notification notification;
	// 本地文件路径
	public String localFilePath;
	// 上下文
	private Context mContext;
	// 下载文件大小
	private int downloadFileLength;
	// 文件长度
	private int filelength;
	// 视图
	private View view;
	AlertDialog alertDialog;
	private ProgressBar myProgress;

	private Context mContext1;

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getDownloadFileLength() {
		return downloadFileLength;
	}

	public void setDownloadFileLength(int downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public int getFilelength() {
		return filelength;
	}

	public void setFilelength(int filelength) {
		this.filelength = filelength;
	}

	@SuppressWarnings("deprecation")
	public NotifyHandler(Context context,Context context1) {
		mContext = context;
		mContext1 = context1;
		// The notification starts with FLAG_NO_CLEAR so the user cannot clear it during the
		// download. Case -1 later swaps this flag for FLAG_AUTO_CANCEL.
		notification = new Notification(R.mipmap.logo, "下载",
				System.currentTimeMillis());
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 使其不可被清除
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(mContext.getApplicationContext()
				.getPackageName(), R.layout.notifyprogresslayout);

		// 设置其默认启动
		notification.contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			// 接收消息，根据不同的消息执行不同的动作
			switch (msg.what) {
			case 0:
				// 对话框只创建一次
				if (alertDialog == null) {
					showWaitDialog();
				}
				myProgress.setProgress(0);

				// 打开下载动画
				notification.contentView.setProgressBar(R.id.pb, filelength,
						downloadFileLength, false);
				notification.contentView.setTextViewText(R.id.progresscounttv,
						"0%");
				// 设置显示信息
				notification.contentView.setTextViewText(R.id.appname,
						mContext.getString(com.minovio.R.string.app_name));
				// 设置数据
				manager.notify(100, notification);
				break;
			case 1:
				// 更新进度
				notification.contentView.setProgressBar(R.id.pb, filelength,
						downloadFileLength, false);
				// The percentage is computed as a float: 512000 of 2048000 bytes gives 25.0, shown
				// as "25.0%" and cast to 25 for the dialog bar.
				float cell = downloadFileLength * 1.0F / filelength * 100.0F;
				notification.contentView.setTextViewText(R.id.progresscounttv,
						cell + "%");

				myProgress.setProgress((int) cell);


				// getSize(2048000) gives "1.95M", so the title reads the app name plus "(1.95M)".
				notification.contentView.setTextViewText(R.id.appname, mContext
						.getString(com.minovio.R.string.app_name)
						+ "(" + getSize(filelength) + ")");
				manager.notify(100, notification);
				break;
			case -1:
				if (alertDialog != null) {
					alertDialog.dismiss();
					ToastUtil.showToast("下载失败");
				}
				// 取消动画设置，并设置其为出错状态
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setInt(R.id.pb, "setVisibility",
						View.GONE);
				notification.contentView.setTextViewText(R.id.progresscounttv,
						"下载失败");

				// 设置数据
				manager.notify(100, notification);
				// view is set only through setView; when it is set, it is re-enabled after both
				// failure and success.
				if (view != null) {
					view.setEnabled(true);
				}
				break;
			case 2:
				if (alertDialog != null) {
					alertDialog.dismiss();
					ToastUtil.showToast("下载完成");
				}
				// 取消动画设置显示安装中
				notification.contentView.setInt(R.id.pb, "setVisibility",
						View.GONE);
				notification.contentView.setTextViewText(R.id.progresscounttv,
						"下载成功");

				// 取消
				manager.notify(100, notification);
				// The success text is posted and the notification is removed at once, before the
				// install screen opens.
				manager.cancel(100);

				// 下载成功
				installApp(mContext, new File(localFilePath));
				if (view != null) {
					view.setEnabled(true);
				}
				break;
			}
		}

		super.handleMessage(msg);
	}

	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param file
	 */
	public static void installApp(Context context, File file) {
		// A missing file, or one that fails hasSameSignature, gets a toast. Otherwise the package
		// installer is opened through an ACTION_VIEW intent.
		if (file != null && file.exists()) {
			if (!hasSameSignature(context, file)) {
				ToastUtil.showToast("安装文件校验失败");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 由于没有在Activity环境下启动Activity,设置下面的标签
			Uri uri;
			// From API 24 a file URI cannot be shared with another app, so a FileProvider content
			// URI with a read grant is used; its authority must match a provider declared in the
			// manifest. FLAG_ACTIVITY_NEW_TASK is added in both branches because the context may
			// not be an activity.
			if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标赋予临时权限
				uri = FileProvider.getUriForFile(context, "com.sytanix.jzface.fileProvider", file);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				uri = Uri.fromFile(file);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			ToastUtil.showToast("安装文件不存在");
		}
	}

	/**
	 * 校验安装包与当前应用的包名及签名是否一致
	 */
	@SuppressWarnings("deprecation")
	private static boolean hasSameSignature(Context context, File file) {
		// Returns false when the archive cannot be parsed, has no signatures or carries another
		// package name, or when the installed app has no signatures. Signatures are compared as
		// sets, so order does not matter, but both sides must hold exactly the same ones.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获得文件大小
	 * 
	 * @param size
	 * @return
	 */
	private String getSize(long size) {
		// setScale(2, 4) rounds half-up to two places. 2048000 bytes gives 1.953125 and then
		// "1.95M", 1536 gives "1.5K", and 500 gives "500B". A negative size such as -1 lands in
		// the last checked branch as "-1B".
		if (size >= 1024 * 1024) {
			return (new java.math.BigDecimal(size / (1024 * 1024.0))
					.setScale(2, 4).doubleValue())
					+ "M";
		} else if (size < 1024 * 1024 && size >= 1024) {
			return (new java.math.BigDecimal(size / 1024.0).setScale(2, 4)
					.doubleValue())
					+ "K";
		} else if (size < 1024) {
			return size + "B";
		} else {
			return "";
		}
	}

	public void showWaitDialog() {
		// A left-gravity horizontal ClipDrawable in the primary color, so the bar fills from the
		// left in proportion to its level.
		ClipDrawable drawableProgress = new ClipDrawable(new ColorDrawable(
				MyApplication.getContext().getResources()
						.getColor(R.color.colorPrimary)), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		// Built on mContext1 and non-cancelable, so only the -1 and 2 cases dismiss it.
		alertDialog = new android.app.AlertDialog.Builder(mContext1).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_wait_download);
		// 弹出对话框的自定义内容
		myProgress = (ProgressBar) window
				.findViewById(R.id.notify_download);
		myProgress.setProgressDrawable(drawableProgress);
	}
}

/*
 * Downloads the file at the given URL into Filehelper.getDataPath(), naming it after the URL's
 * last path segment. Progress is not sent as messages: the thread writes the total and running
 * byte counts into the shared NotifyHandler, and a downloaded count of -1 marks any failure.
 * NotifyThread polls these values and reports them.
 */
package version;

import android.content.Context;
import android.view.View;

import com.sytanix.jzface.utils.Filehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载线程
 *
 */
public class DownloadThread extends Thread{
	// 上下文
	private Context mContext;
	// url
	private String url;
	// 文件长度
	private int fileLength;
	// 已下载长度
	private int downloadFileLength;
	// 开启下载连接
	private URLConnection connection;
	// 开启输出流
	private OutputStream outputStream;
	// 开启输入流
	private InputStream inputStream;
	// view
	private View view;
	// 异步消息
	private NotifyHandler mNotifyHandler;

	public DownloadThread( Context context, NotifyHandler notifyHandler , String apkURL) {
		mContext = context;
		url = apkURL;
		mNotifyHandler = notifyHandler;
	}

	@Override
	public void run() {
		DownFile(url);
	}
	
	/**
	 * 下载文件
	 * 
	 * @param fileurl
	 */
	private void DownFile(String fileurl) {
		try {
			// 开启连接
			connection = new URL(fileurl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int length = connection.getReadTimeout();
			if (length == 15) {
				// 判断是否超时
				mNotifyHandler.setDownloadFileLength(-1);
				return;
			}
			// 开启输入流
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			mNotifyHandler.setDownloadFileLength(-1);
			return;
		}

		// 取得文件名
		String filenameString = fileurl.substring(fileurl.lastIndexOf("/") + 1);
		// 本地文件路径
		String localFilePath = Filehelper.getDataPath() + filenameString;
		// 创建文件
		File file = new File(localFilePath);
		// 判断是否存在
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			mNotifyHandler.setDownloadFileLength(-1);
			return;
		}

		try {
			// 开启输出流
			outputStream = new FileOutputStream(file);

			// Get the size of file
			fileLength = connection.getContentLength();

			// Block transfer file data
			byte buf[] = new byte[1024];
			int len = -1;

			// Set notify data info
			mNotifyHandler.setFilelength(fileLength);

			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
				// Running total of bytes written, stored in the handler after every chunk.
				downloadFileLength += len;
				mNotifyHandler.setDownloadFileLength(downloadFileLength);
			}
			// The path is stored only after the loop finishes; NotifyHandler's install step reads
			// it from there.
			mNotifyHandler.setLocalFilePath(localFilePath);
			outputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
			mNotifyHandler.setDownloadFileLength(-1);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// inputStream is open here, because every earlier failure returned before this
				// try.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

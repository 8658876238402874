/*
 * Polls the shared NotifyHandler once a second and passes a status code to Filehelper.sendMsg. The
 * code is -1 on failure, 0 before any bytes arrive, 1 while the count is below the file length,
 * and 2 once it reaches that length. The loop ends only after sending -1 or 2; exceptions are
 * printed and polling continues.
 */
package version;

import android.content.Context;

import com.sytanix.jzface.utils.Filehelper;

public class NotifyThread extends Thread{
	// 上下文
	private Context mContext;
	// 异步消息
	private NotifyHandler mNotifyHandler;

	public NotifyThread(Context mContext, NotifyHandler mNotifyHandler) {
		super();
		this.mContext = mContext;
		this.mNotifyHandler = mNotifyHandler;
	}

	public void run() {
		// 接收下载进度
		while (true) {
			try {
				if (mNotifyHandler.getDownloadFileLength() == -1) {
					// 下载失败，发送消息通知，并结束循环
					Filehelper.sendMsg(-1, mNotifyHandler);
					break;
				} else if (mNotifyHandler.getDownloadFileLength() == 0) {
					Filehelper.sendMsg(0, mNotifyHandler);
				} else {
					if (mNotifyHandler.getDownloadFileLength() >= mNotifyHandler
							.getFilelength()) {
						// 下载成功，发送消息通知，并结束循环
						Filehelper.sendMsg(2, mNotifyHandler);
						break;
					} else {
						// 更新进度
						Filehelper.sendMsg(1, mNotifyHandler);
					}
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

/*
 * Downloads files one at a time on a single background thread, writing each into a .tmp file
 * beside the target and renaming it when the stream ends. download marks the info as waiting,
 * stores it in MyApplication.downMap and DownFileDao, and queues a DownTask. pause removes the
 * task from the map and sets its cancelled flag, which the worker checks between reads. The worker
 * posts every state and progress change to the main thread, where the info is updated, saved and
 * both adapters refreshed. A later download of the same file resumes from the .tmp length when the
 * server answers 206.
 */
package com.sytanix.jzface.downmanager;

import android.os.Handler;
import android.os.Looper;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.adapter.DownNodeAdapter;
import com.sytanix.jzface.adapter.Down_SwipeAdapter;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 文件一个接一个在后台线程下载(排队的为等待状态), 先写入 .tmp 文件, 下载完成后改名;
 * 暂停后再开始时从 .tmp 已有的长度续传(服务器支持 Range 时)
 * 状态写入 MyApplication.downMap 和 DownFileDao, 并在主线程刷新下载列表
 */
public class DownManager {

    /**
     * Only equality is tested on these codes; their numeric order carries no meaning.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_FINISH = 4;

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each build an instance
     * with its own executor and task map.
     */
    private static DownManager instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread means queued tasks run strictly in submission order and only one file
     * transfers at a time, while the rest stay in the wait state.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    //进行中和等待中的任务, 只在主线程读写
    private Map<String, DownTask> tasks = new HashMap<>();

    /**
     * Either adapter may be null, in which case refresh skips it.
     */
    private DownNodeAdapter downNodeAdapter;
    private Down_SwipeAdapter downCourseAdapter;

    private DownManager() {
    }

    public static synchronized DownManager getInstance() {
        if (instance == null) {
            instance = new DownManager();
        }
        return instance;
    }

    public void setAdapter(DownNodeAdapter adapter) {
        this.downNodeAdapter = adapter;
    }

    public void setDownCourseAdapter(Down_SwipeAdapter adapter) {
        this.downCourseAdapter = adapter;
    }

    /**
     * 开始下载(已完成的不再下载, 已在下载或等待的不重复加入)
     */
    public void download(DownFileInfo info) {
        // Same id format as pause builds and as the downMap keys and DownFileDao rows use.
        String downId = info.getCourseName() + info.getDownName();
        // A finished file returns before any state change, so it is never queued again or
        // rewritten.
        if (info.getState() == STATE_FINISH) {
            return;
        }
        // An id still in tasks is running or waiting; returning here keeps the executor from
        // holding two tasks for one file.
        DownTask task = tasks.get(downId);
        if (task != null) {
            return;
        }
        // Marked waiting before saving, so downMap and the database show it queued until the
        // worker posts the downloading state.
        info.setState(STATE_WAIT);
        MyApplication.downMap.put(downId, info);
        DownFileDao downFileDao = new DownFileDao();
        // The first download inserts the row; later downloads of the same id update it.
        if (downFileDao.findDownFileInfo(downId) == null) {
            downFileDao.addDownFileInfo(User.getInstance().getUsername(), info.getCourseName(), downId, info);
        } else {
            downFileDao.updateDownFileInfo(downId, info);
        }
        // The task keeps this same info object, so the updates it posts to the main thread show
        // through downMap and the adapters.
        task = new DownTask(downId, info);
        tasks.put(downId, task);
        executor.execute(task);
        LogUtils.e("DownManager", "download " + downId);
        refresh();
    }

    /**
     * 暂停下载(未完成的置为暂停状态)
     */
    public void pause(DownFileInfo info) {
        String downId = info.getCourseName() + info.getDownName();
        // Removing the entry at once lets a later download create a fresh task for the same id
        // even while the old worker is still inside its current read.
        DownTask task = tasks.remove(downId);
        if (task != null) {
            // The worker sees this flag only between reads and at its checkpoints, so the .tmp
            // keeps whatever was already written, and the next download resumes from that length.
            task.cancelled = true;
            // Keeps a file already marked finished from being shown as paused.
            if (task.info.getState() != STATE_FINISH) {
                task.info.setState(STATE_PAUSE);
            }
        }
        if (info.getState() != STATE_FINISH) {
            info.setState(STATE_PAUSE);
        }
        // Saves the task's info when a task existed, otherwise the caller's; they are the same
        // object when the caller passes the info it gave to download.
        new DownFileDao().updateDownFileInfo(downId, task != null ? task.info : info);
        LogUtils.e("DownManager", "pause " + downId);
        refresh();
    }

    /**
     * 刷新下载列表(主线程)
     */
    private void refresh() {
        if (downNodeAdapter != null) {
            downNodeAdapter.notifyDataSetChanged();
        }
        if (downCourseAdapter != null) {
            downCourseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, 1310720 bytes gives 1310720 / 1024 / 1024 = 1.25, shown as "1.25M"; Locale.US
     * keeps the decimal point a dot whatever the device locale.
     */
    private static String formatSize(long length) {
        return String.format(Locale.US, "%.2fM", length / 1024f / 1024f);
    }

    /**
     * 一个文件的下载任务
     */
    private class DownTask implements Runnable {
        private String downId;
        private DownFileInfo info;
        /**
         * volatile because pause writes it on the main thread while run reads it on the executor
         * thread. It is never reset; a resumed download always gets a new task.
         */
        private volatile boolean cancelled = false;

        DownTask(String downId, DownFileInfo info) {
            this.downId = downId;
            this.info = info;
        }

        @Override
        public void run() {
            // A task paused while still queued is still run by the executor; this exits before any
            // network or file work.
            if (cancelled) {
                return;
            }
            // The state change is posted rather than set here because info and the adapters are
            // only touched on the main thread; the inner check drops it if pause got there first.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        info.setState(STATE_DOWNLOADING);
                        new DownFileDao().updateDownFileInfo(downId, info);
                        refresh();
                    }
                }
            });
            InputStream in = null;
            OutputStream out = null;
            try {
                File dir = new File(info.getSdPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // For example, downName "12" with an extension of "mp4" gives "12.mp4" and the
                // partial file "12.mp4.tmp".
                String fileName = info.getDownName() + "." + Filehelper.getInstance().getExtensionName(info.getDownloadUrl());
                File file = new File(dir, fileName);
                File tmpFile = new File(dir, fileName + ".tmp");
                // Bytes left on disk by an earlier, interrupted run; 0 for a fresh download.
                long start = tmpFile.exists() ? tmpFile.length() : 0;

                URLConnection connection = new URL(info.getDownloadUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Requests only the missing tail; a 1048576-byte .tmp sends "bytes=1048576-".
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                boolean append = false;
                // getResponseCode sends the request. A 206 means the Range was honored and new
                // bytes are appended. Any other success status, such as 200, carries the full
                // body, so start drops to 0 and the .tmp is overwritten from its beginning.
                // Non-HTTP connections never append.
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code >= 400) {
                        throw new IOException("HTTP " + code);
                    }
                    append = code == HttpURLConnection.HTTP_PARTIAL;
                }
                if (!append) {
                    start = 0;
                }
                // The content length counts only this response, so on resume the bytes already
                // held are added. Start 1048576 plus length 2097152 gives a total of 3145728. The
                // total is -1 when the server sends no length.
                int contentLength = connection.getContentLength();
                final long total = contentLength >= 0 ? start + contentLength : -1;

                in = connection.getInputStream();
                out = new FileOutputStream(tmpFile, append);
                byte[] buffer = new byte[8192];
                long done = start;
                // Starting at 0 makes the first chunk post progress at once; after that, posts
                // come at most once per 500 ms so the main thread is not flooded.
                long lastPost = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Returning here leaves the partial .tmp in place for a later resume; finally
                    // still closes both streams.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    long now = System.currentTimeMillis();
                    if (now - lastPost > 500) {
                        lastPost = now;
                        postProgress(done, total);
                    }
                }
                // Closed and nulled before the rename so every byte is in the file and finally
                // does not close it again.
                out.flush();
                out.close();
                out = null;
                // A pause that arrives after the last read must not turn the file into a finished
                // one.
                if (cancelled) {
                    return;
                }
                // Any earlier file of the same name is removed first, because whether renameTo
                // replaces an existing target depends on the platform.
                if (file.exists()) {
                    file.delete();
                }
                tmpFile.renameTo(file);
                // Read on this thread after the rename, so the posted update uses the final byte
                // count.
                final long length = file.length();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the entry only if it still maps to this task; after a pause and
                        // a new download, the id may map to a newer task that must stay.
                        if (tasks.get(downId) == DownTask.this) {
                            tasks.remove(downId);
                        }
                        // Both fields take the final file length, so size is filled in even when
                        // the server never sent a length.
                        info.setCurrentLength(formatSize(length));
                        info.setSize(formatSize(length));
                        info.setProgress(100);
                        info.setState(STATE_FINISH);
                        new DownFileDao().updateDownFileInfo(downId, info);
                        LogUtils.e("DownManager", "finish " + downId);
                        refresh();
                    }
                });
            } catch (final Exception e) {
                // Network errors, HTTP codes of 400 or more, and file errors all land here. The
                // .tmp is kept, so the file becomes paused and can resume later.
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures after a pause stay silent, since pause has already set and
                        // saved the state.
                        if (cancelled) {
                            return;
                        }
                        if (tasks.get(downId) == DownTask.this) {
                            tasks.remove(downId);
                        }
                        info.setState(STATE_PAUSE);
                        new DownFileDao().updateDownFileInfo(downId, info);
                        LogUtils.e("DownManager", "fail " + downId + " " + e.getMessage());
                        ToastUtil.showToast("下载失败");
                        refresh();
                    }
                });
            } finally {
                // On the success path out is already null; on a cancel or a failure both streams
                // are closed here.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * done and total are captured as finals, so each posted runnable shows the values of the
         * moment it was posted.
         */
        private void postProgress(final long done, final long total) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    info.setCurrentLength(formatSize(done));
                    // Without a known total only the downloaded amount changes, and size and
                    // percentage keep their earlier values. For example, done 1572864 of 3145728
                    // gives 50.
                    if (total > 0) {
                        info.setSize(formatSize(total));
                        info.setProgress((int) (done * 100 / total));
                    }
                    refresh();
                }
            });
        }
    }
}

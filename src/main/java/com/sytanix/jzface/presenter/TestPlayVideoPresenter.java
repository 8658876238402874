/*
 * Talks to the study server for a course player: it loads course details, uploads playback
 * positions and per-node study time, resends progress stored offline, checks login status and logs
 * out. Every request is an asynchronous POST with the user's sign in an ASPXAUTH header, and most
 * reply handlers branch on the Type field, where "1" means success and "401" opens the logout
 * dialog. Most failed or offline progress uploads are written as offline through NstdcProgressDao,
 * one row per course, or NodeSaveDao, one row per course and node. Results reach the screen
 * through CourseDetailCallBack and an optional SyncStudySuccessListener.
 */
package com.sytanix.jzface.presenter;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.contract.SyncStudySuccessListener;
import com.sytanix.jzface.db.NodeSaveDao;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPlayVideoPresenter {
    private Context mContext;
    /**
     * Holds the last course parsed by GetCourseDetail; the field shares its name with the bean
     * type, which the class literal CourseInfo.class below still refers to.
     */
    private CourseInfo CourseInfo;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Receives course details and progress percentages; only the first and third constructors set
     * it, so methods that report through it need a presenter built by one of those.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    /**
     * Last node JSON array built by postUserStudyData, kept between calls.
     */
    String date = "";
    /**
     * Optional; every use checks it for null first.
     */
    SyncStudySuccessListener syncStudySuccessListener;
    /**
     * Sets both DAOs, which saveMp4Progress and saveJYAiccProgress need; the other constructors
     * leave them null.
     */
    public TestPlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack usersignImpl, NstdcProgressDao dao, NodeSaveDao nodeSaveDao) {
        this.callBack = usersignImpl;
        this.mContext = context;
        nstdcProgressDao = dao;
        this.nodeSaveDao = nodeSaveDao;

    }

    /**
     * Leaves the callback and DAOs null, which suits CheckLoginStatus, LoginOut,
     * UploadOfflineTimeNode and postOfflineUserStudyData: their code never touches the callback
     * and reaches a DAO only through a null check or a parameter.
     */
    public TestPlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Sets the callback but not the DAOs, enough for GetCourseDetail, which reads only the
     * callback.
     */
    public TestPlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack usersignImpl) {
        this.mContext = context;
        this.callBack = usersignImpl;
    }

    public void GetCourseDetail(final String Id) {
        Map<String, String> map = new HashMap<>();
        map.put("Id", Id);
        Map<String, String> map1 = new HashMap<>();
        // Concatenating with an empty string turns whatever getSign returns into header text, a
        // null becoming "null"; every other request builds the same header this way.
        map1.put("ASPXAUTH", User.getInstance().getSign() + "");
        // Only this request sets a cache mode and survival time; the others use
        // OkHttpUtil.getDefault.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this)
                .doAsync(
                        HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/GetCourseDetailTest?")
                                .addParams(map)
                                .addHeads(map1)
                                .setRequestType(HttpInfo.POST).build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                                // A transport failure only shows a toast; callBack is not told, so
                                // the screen gets neither onCourseDetail nor onCourseCourseFail.
                                ToastUtil.showToast("获取课程信息失败");

                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String retDetail = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(retDetail);
                                // A 401 Type shows the logout dialog and ends handling before Data
                                // is read.
                                if ("401".equals(jsonObject.optString("Type"))) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                    return;
                                }
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                } else if ("1".equals(Type)) {
                                    // Type "1" must carry a Data object; getJSONObject throws
                                    // JSONException if it is missing, and the callback is then
                                    // skipped.
                                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                                    CourseInfo = JsonUitl.stringToObject(dataObject.toString(), CourseInfo.class);
                                    callBack.onCourseDetail(CourseInfo);
                                } else if ("0".equals(Type)) {
                                    // Type "0" hands the server's Message to the failure callback;
                                    // any other Type is ignored without notice.
                                    String message = jsonObject.optString("Message");
                                    callBack.onCourseCourseFail(message);
                                }

                            }
                        });

    }


    /**
     * 上传进度 有网上传
     * 没网数据库保存  状态 在线 online 离线 offline
     * param TimeNode  020522  courseId
     *
     * @param TimeNode 播放时间节点 6位 前两位小时 中间两位分钟 后两位 秒
     * @param CourseId 课程ID
     */

    public void uploadTimeNode(final String TimeNode, final String CourseId, final int ms) {
        // A zero position, 00:00:00, is neither uploaded nor stored.
        if (TimeNode.equals("000000")) {
            return;
        }
        String savestate = "";
        // A positive network status takes the upload path; anything else stores the position as
        // offline only.
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            savestate = "online";
            Map<String, String> map = new HashMap<>();
            map.put("TimeNode", TimeNode);
            map.put("CourseId", CourseId);
            Map<String, String> map1 = new HashMap<>();
            map1.put("ASPXAUTH", User.getInstance().getSign() + "");
            OkHttpUtil.getDefault(this)
                    .doAsync(
                            HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/UploadTimeNode?")
                                    .addParams(map)
                                    .addHeads(map1)
                                    .setRequestType(HttpInfo.POST).build(), new Callback() {
                                @Override
                                public void onFailure(HttpInfo info) throws IOException {
                                    info.getRetDetail();
                                    // When the request cannot complete, the row written at the end
                                    // of this method, still marked online, is rewritten as
                                    // offline.
                                    saveMp4Progress(TimeNode, CourseId, ms, "offline");
                                    ToastUtil.showToast("进度提交失败");
                                }

                                @Override
                                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                    String retDetail = info.getRetDetail();
                                    JSONObject jsonObject = new JSONObject(retDetail);
                                    String Type = jsonObject.optString("Type");
                                    if ("1".equals(Type)) {
                                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                                        String currentProgress = dataObject.getString("CurrentProgress");
                                        // CurrentProgress is reported with a percent sign
                                        // appended; for example "45" becomes "45%".
                                        callBack.onCourseProgress(currentProgress + "%");
                                        ToastUtil.showToast("进度提交成功");
                                    } else {
                                        // A 401 also opens the logout dialog, but like any other
                                        // non-1 Type the position is then kept as offline.
                                        if ("401".equals(Type)) {
                                            DialogShowUtils.showLoginOutDialog(mContext);
                                        }
                                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                                        ToastUtil.showToast("进度提交失败");
                                    }
                                }
                            });
        } else {
            savestate = "offline";
        }
        // Runs right after doAsync returns, before any reply, so the online path first saves the
        // row as online and a callback may later change it to offline.
        saveMp4Progress(TimeNode, CourseId, ms, savestate);
    }


    public void setIsUploadSuccessListener(SyncStudySuccessListener listener) {
        syncStudySuccessListener = listener;
    }
    //保存 mp4 进度
    public void saveMp4Progress(String TimeNode, String CourseId, int ms, String savestate) {
        // One row per course: findProgress returning anything but -1 means a row exists and gets
        // the new milliseconds, time node and state; otherwise a row is inserted under the current
        // username.
        if (nstdcProgressDao.findProgress(CourseId) != -1) {
            //  mp4  nstdc 更新
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, savestate);
        } else {
            //  mp4  nstdc 插入
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUsername(), CourseId, ms, TimeNode, savestate);
        }
    }

    /**
     * Resends a stored position for a course. On Type "1" the course row's state becomes online;
     * other non-401 replies show a toast and leave the row as it is; a transport failure changes
     * nothing.
     */
    public void UploadOfflineTimeNode(final String CourseId, String timenode) {
        Map<String, String> map = new HashMap<>();
        map.put("CourseId", CourseId);
        map.put("TimeNode", timenode);
        Map<String, String> map1 = new HashMap<>();
        map1.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/UploadTimeNode?")
                                .addParams(map)
                                .addHeads(map1)
                                .setRequestType(HttpInfo.POST).build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String retDetail = info.getRetDetail();
                                LogUtils.e("UploadOfflineTimeNode", retDetail);
                                JSONObject jsonObject = new JSONObject(retDetail);
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                    return;
                                }
                                if ("1".equals(Type)) {
                                    if (nstdcProgressDao != null) {
                                        // The null check lets presenters built without DAOs still
                                        // upload; in that case no row is updated.
                                        nstdcProgressDao.updateProgress(CourseId, "online");
                                    }
                                } else {
                                    ToastUtil.showToast("离线进度提交失败");
                                }
                            }
                        });
    }

    /**
     * 上报学习数据
     *
     * @param coureId
     * @param nodeBean
     * @param time
     * @param nodePosition
     */
    public void postUserStudyData(final String coureId, final NodeBean nodeBean, int time, final int nodePosition) {
        // The request body is {"courseId": id, "Data": [node]} with a single node at index 0.
        JSONObject data1 = new JSONObject();
        try {
            JSONObject node = new JSONObject();
            node.put("NodeId", nodeBean.getNodeId());
            // Integer division by 1000 drops the remainder, so 95500 becomes 95.
            node.put("Time", time / 1000);
            // A status of C in either case is sent as given, so "c" stays "c"; every other status,
            // null included, is sent as "S".
            if ("C".equalsIgnoreCase(nodeBean.getStatus())) {
                node.put("Status", nodeBean.getStatus());
            } else {
                node.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, node);
            data1.put("courseId", coureId);
            data1.put("Data", jsonArray);
            LogUtils.e("date", jsonArray.toString());
            // Only the node array, not the whole body, is kept in date; that array is what the
            // offline store saves and what postOfflineUserStudyData later wraps again with a
            // course id.
            date = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the callbacks save the array built by this call, even if a
        // later call overwrites date first.
        final String nodeData = date;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("ASPXAUTH", User.getInstance().getSign() + "");
            OkHttpUtil.getDefault(this)
                    .doAsync(HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/SyncUserStudyData?")
                                    .addParamJson(data1.toString())
                                    .addHeads(map1)
                                    .setRequestType(HttpInfo.POST).build(),
                            new Callback() {
                                @Override
                                public void onFailure(HttpInfo info) throws IOException {
                                    // A transport failure stores the node data offline but does
                                    // not notify syncStudySuccessListener.
                                    saveJYAiccProgress(coureId, nodeBean, nodePosition, nodeData);
                                }

                                @Override
                                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                    String retDetail = info.getRetDetail();
                                    JSONObject jsonObject = new JSONObject(retDetail);
                                    /**
                                     * 上传成功回调  true
                                     *              false
                                     */
                                    if ("401".equals(jsonObject.optString("Type"))) {
                                        // A 401 reports false and shows the logout dialog without
                                        // storing the node data offline.
                                        if (syncStudySuccessListener != null) {
                                            syncStudySuccessListener.isSuccess(false);
                                        }
                                        DialogShowUtils.showLoginOutDialog(mContext);
                                        return;
                                    }
                                    // Any other non-1 Type reports false and stores the node data
                                    // offline before the toast.
                                    if (!"1".equals(jsonObject.optString("Type"))) {
                                        if (syncStudySuccessListener != null) {
                                            syncStudySuccessListener.isSuccess(false);
                                        }

                                        saveJYAiccProgress(coureId, nodeBean, nodePosition, nodeData);
                                        ToastUtil.showToast("进度提交失败");
                                        return;
                                    }
                                    // The listener hears true before Data is read, so a reply
                                    // lacking Data or CurrentProgress still counts as success to
                                    // it while getJSONObject throws.
                                    if (syncStudySuccessListener != null) {
                                        syncStudySuccessListener.isSuccess(true);
                                    }
                                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                                    String currentProgress = dataObject.getString("CurrentProgress");
                                    callBack.onCourseProgress(currentProgress + "%");
                                }
                            });
        } else {
            // With no network, the array from this call is stored offline at once and the listener
            // hears false.
            saveJYAiccProgress(coureId, nodeBean, nodePosition, date);
            if (syncStudySuccessListener != null) {
                syncStudySuccessListener.isSuccess(false);
            }
        }

    }

    //插入数据
    private void saveJYAiccProgress(String coureId, NodeBean nodeBean, int nodePosition, String data) {
        // Keyed by course and node: an existing row gets the new position and data, otherwise a
        // row is inserted under the current username; either way the state is offline.
        boolean isExite = nodeSaveDao.isExite(coureId, nodeBean.getNodeId());
        if (isExite) {
            nodeSaveDao.updateVedioProgress(coureId, nodeBean.getNodeId(), nodePosition, data, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUsername(), coureId, nodeBean.getNodeId(), nodePosition, data, "offline");
        }
    }

    /**
     * 上报离线学习数据
     *
     * @param coureId
     * @param NodeId
     * @param data
     */
    public void postOfflineUserStudyData(final String coureId, final String NodeId, String data, final NodeSaveDao nodeSaveDao) {
        // data must be JSON array text such as the one postUserStudyData stores; if it fails to
        // parse, neither key is put and the body sent is {}.
        JSONObject data1 = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data);
            data1.put("courseId", coureId);
            data1.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("ASPXAUTH", User.getInstance().getSign() + "");
        // The DAO used in the reply handler is the parameter, not the field, so presenters built
        // without DAOs can still delete rows.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/SyncUserStudyData?")
                                .addParamJson(data1.toString())
                                .addHeads(map1)
                                .setRequestType(HttpInfo.POST).build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                LogUtils.e("postOfflineUserStudyData", retDetail);

                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String retDetail = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(retDetail);
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                    return;
                                }
                                if ("1".equals(Type)) {
                                    // On Type "1" the node's offline row is deleted; other non-401
                                    // replies keep it and show a toast, and a transport failure
                                    // only logs.
                                    nodeSaveDao.deleteofflineInfo(coureId, NodeId);
                                } else {
                                    ToastUtil.showToast("进度提交失败");
                                }
                            }
                        });
    }

    /** The status the last CheckLoginStatus reply gave ("online" or "offline"), null before one came. */
    private volatile String loginStatus = null;

    /**
     * Sends the device identifier from ImeiUtils as Mac. The request is asynchronous, so the
     * method returns the status of the last reply; a 401 reply opens the logout dialog.
     */
    public String CheckLoginStatus() {

        Map<String, String> map = new HashMap<>();
        map.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> map1 = new HashMap<>();
        map1.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this)
                .doAsync(
                        HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/CheckLoginStatus?")
                                .addParams(map)
                                .addHeads(map1)
                                .setRequestType(HttpInfo.POST).build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String retDetail = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(retDetail);
                                if ("401".equals(jsonObject.optString("Type"))) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                    return;
                                }
                                // A reply other than 401 must have Data; if it is missing,
                                // getJSONObject throws and loginStatus keeps its earlier value.
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                // A missing OnlineFlag reads as false, giving offline.
                                loginStatus = dataObject.optBoolean("OnlineFlag") ? "online" : "offline";
                            }
                        }
                );

        return loginStatus;
    }

    /**
     * Logs out on the server, with the same Mac parameter and header as CheckLoginStatus; the reply
     * is read and discarded.
     */
    public void LoginOut() {
        Map<String, String> map = new HashMap<>();
        map.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> map1 = new HashMap<>();
        map1.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this)
                .doAsync(
                        HttpInfo.Builder().setUrl("https://www.study.example/api/mobile/LoginOut?")
                                .addParams(map)
                                .addHeads(map1)
                                .setRequestType(HttpInfo.POST).build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                info.getRetDetail();
                            }
                        }
                );
    }
}

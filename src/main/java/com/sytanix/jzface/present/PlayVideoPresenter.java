/*
 * Sends course-detail, study-progress, play-data, login-check and logout requests to a course web
 * API through OkHttpUtil, each carrying the user's sign as the ASPXAUTH header. Replies are JSON
 * whose "Type" decides the outcome: "1" is success, and "401" opens the logout dialog. Progress
 * and per-node play data are written through two DAOs with an "online" or "offline" status. Rows
 * left offline can later be resent by UploadOfflineTimeNode and postOfflineUserStudyData. Results
 * reach the screen through CourseDetailCallBack and an optional SyncStudySuccessListener.
 */
package com.sytanix.jzface.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.SyncStudySuccessListener;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.bean.User;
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

public class PlayVideoPresenter {
    private Context mContext;
    private ChnnelCallBack.CourseDetailCallBack callBack;
    /**
     * Holds the last parsed course detail; because `.class` only takes a type name,
     * CourseInfo.class on the parse line still names the bean class, not this field.
     */
    private CourseInfo CourseInfo;

    /**
     * 存储progress和TimeNode的值
     */
    private NstdcProgressDao nstdcProgressDao;
    /**
     * Per-node play data keyed by course id and node id, used by saveJYAiccProgress when a sync
     * fails or there is no network.
     */
    private NodeSaveDao nodeSaveDao;

    /**
     * Only constructor that supplies both DAOs, so it must be used whenever progress or play data
     * will be saved.
     */
    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao
            nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        this.mContext = mContext;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }

    /**
     * Leaves callBack and both DAOs null, so only requests that touch neither, such as LoginOut,
     * fit this instance.
     */
    public PlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Supplies the callback but no DAOs, so reply paths that save progress have nothing to write
     * to.
     */
    public PlayVideoPresenter(Context mContext,ChnnelCallBack.CourseDetailCallBack callBack) {
        this.mContext = mContext;
        this.callBack=callBack;
    }
    /**
     * get CourseDetail
     *
     * @param courseId
     */
    public void GetCourseDetail(String courseId) {

        // The course id is sent as the form parameter "Id", with the auth header added separately.
        String url = "https://www.course-api.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);      //课题Id

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Unlike the other requests, which use OkHttpUtil.getDefault, this one is built with its
        // own cache settings.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On transport failure the user gets a toast and the reply is logged;
                        // callBack is not called.
                        String result = info.getRetDetail();
                        ToastUtil.showToast("获取课程信息失败");
                        LogUtils.e("GetCourseDetail", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A "401" returns here, before the closing log line runs.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                            return;
                        } else {
                            String Type = jsonObject.optString("Type");
                            if ("401".equals(Type)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            } else if ("1".equals(Type)) {
                                JSONObject object = jsonObject.getJSONObject("Data");
                                CourseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                callBack.onCourseDetail(CourseInfo);
                            } else if ("0".equals(Type)) {
                                callBack.onCourseCourseFail(jsonObject.optString("Message"));
                            }
                        }
                        LogUtils.e("GetCourseDetail", result);
                    }
                });
    }
    /**
     * 提交学习进度
     */
    public void uploadTimeNode(String TimeNode, String CourseId, int msec) {
        // A TimeNode of "000000" is skipped entirely: nothing is uploaded and nothing is saved
        // locally.
        if (!TimeNode.equals("000000")) {
            String netStatus;
            // A network status above zero counts as connected; otherwise the method only stores
            // the progress offline.
            if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
                LogUtils.e("uploadTimeNode", TimeNode + "id==" + CourseId + "ms==" + msec);
                String url = "https://www.course-api.example/api/mobile/UploadTimeNode?";
                Map<String, String> params = new HashMap<>();
                params.put("TimeNode", TimeNode);
                params.put("CourseId", CourseId);
                Map<String, String> map = new HashMap<>();
                map.put("ASPXAUTH", "" + User.getInstance().getSign());
                OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        // On transport failure the row is written again as "offline" so a later
                        // offline upload can resend it.
                        saveMp4Progress(TimeNode, CourseId, msec, "offline");
                        ToastUtil.showToast("进度提交失败");
                        LogUtils.e("uploadTimeNode", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // On "1" the server's CurrentProgress gets a percent sign (for example
                        // "45" becomes "45%") and the row is re-saved as "online".
                        if ("1".equals(type)) {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            String CurrentProgress = object.getString("CurrentProgress");
                            callBack.onCourseProgress(CurrentProgress + "%");
                            saveMp4Progress(TimeNode, CourseId, msec, "online");
                            ToastUtil.showToast("进度提交成功");
                        } else {
                            // Any Type other than "1" keeps the row offline; a "401" also opens
                            // the logout dialog.
                            if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            }
                            saveMp4Progress(TimeNode, CourseId, msec, "offline");
                            ToastUtil.showToast("进度提交失败");
                        }
                        LogUtils.e("uploadTimeNode", result);

                    }
                });
                // Both branches mark the row "offline" at first. When the asynchronous reply
                // arrives, its callback rewrites the status, so only a confirmed upload ends up
                // "online".
                netStatus = "offline";
            } else {
                netStatus = "offline";

            }
            saveMp4Progress(TimeNode, CourseId, msec, netStatus);
        }
    }

    /**
     * Optional listener told whether postUserStudyData synced. Every call site checks it for null,
     * so it may stay unset.
     */
    SyncStudySuccessListener syncStudySuccessListener;

    public void setIsUploadSuccessListener(SyncStudySuccessListener listener) {
        this.syncStudySuccessListener = listener;
    }

    /**
     * findProgress returning -1 means no row exists for the course. In that case a row is inserted
     * under the current user name; otherwise the existing one is updated with the new position,
     * TimeNode and status.
     */
    public void saveMp4Progress(String TimeNode, String CourseId, int
            msec, String netStatus) {
        int progress = nstdcProgressDao.findProgress(CourseId);
        if (progress != -1) {
            nstdcProgressDao.updateProgress(CourseId, msec, TimeNode, netStatus);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUserName(), CourseId, msec, TimeNode, netStatus);
        }
    }


    /**
     * 提交离线状态下的更新进度数据
     */
    public void UploadOfflineTimeNode(final String CourseId, final String progress) {
        // Uses the same endpoint as uploadTimeNode; the stored TimeNode string is passed in as
        // "progress".
        String url = "https://www.course-api.example/api/mobile/UploadTimeNode?";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("TimeNode", progress);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else if ("1".equals(type)) {
                    if (nstdcProgressDao != null) {
                        nstdcProgressDao.updateProgress(CourseId, "online");
                    }
                } else {
                    // Transport failures only log, while server-side rejections also show a toast.
                    ToastUtil.showToast("离线进度提交失败");
                }
            }
        });
    }

    /**
     * Shared field holding the JSON array string built by the latest postUserStudyData call; if
     * building throws, it keeps the previous call's value.
     */
    String date = "";

    /**
     * 提交用户播放数据,无网络时离线保存
     */
    public void postUserStudyData(final String courseId, NodeBean node, int msec, int
            nodePosition) {
        // The request body looks like
        // {"courseId":..,"Data":[{"NodeId":..,"Time":..,"Status":..}]}, holding exactly one node.
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            // msec becomes whole seconds by integer division, so 90500 ms is sent as 90.
            jsonnode.put("Time", msec / 1000);
            // The match on "C" ignores case but keeps the node's own spelling, so "c" is sent as
            // "c"; any other status, including null, is sent as "S".
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonnode.put("Status", node.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);

            LogUtils.e("date", jsonArray.toString());
            date = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the asynchronous callbacks store this call's data even if a
        // later call overwrites the field.
        final String nodeData = date;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            LogUtils.e("postUserStudyData", date + "id==" + courseId + "nodePosition==" + nodePosition);
            String url = "https://www.course-api.example/api/mobile/SyncUserStudyData?";
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());

            // The body goes out as a JSON payload rather than form parameters.
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    // A transport failure stores the data offline but does not notify the
                    // listener.
                    saveJYAiccProgress(courseId, node, nodePosition, nodeData);
                    LogUtils.e("postUserStudyData", info.getRetDetail());
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    if ("401".equals(type)) {
                        if (syncStudySuccessListener != null) {
                            syncStudySuccessListener.isSuccess(false);
                        }
                        DialogShowUtils.showLoginOutDialog(mContext);
                    } else {
                        String result1 = jsonObject.optString("Type");
                        // Any Type other than "1" reports failure to the listener, shows a toast
                        // and stores the node data offline.
                        if (!"1".equals(result1)) {
                            if (syncStudySuccessListener != null) {
                                syncStudySuccessListener.isSuccess(false);
                            }
                            ToastUtil.showToast("进度提交失败");
                            saveJYAiccProgress(courseId, node, nodePosition, nodeData);
                            return;
                        }
                        // The listener hears success before Data is read, so it is told even if
                        // CurrentProgress then fails to parse.
                        if (syncStudySuccessListener != null) {
                            syncStudySuccessListener.isSuccess(true);
                        }
                        JSONObject object = jsonObject.getJSONObject("Data");
                        String CurrentProgress = object.getString("CurrentProgress");
                        callBack.onCourseProgress(CurrentProgress + "%");
                    }
                }
            });
        } else {
            // With no network the data is stored offline at once and the listener gets false
            // synchronously.
            LogUtils.e("postUserStudyData", "离线保存");
            saveJYAiccProgress(courseId, node, nodePosition, date);
            if (syncStudySuccessListener != null) {
                syncStudySuccessListener.isSuccess(false);
            }
        }
    }

    /**
     * One row per course id and node id: an existing row is updated, otherwise a new one is
     * inserted. Both paths set the status to "offline" and store the node position with the JSON
     * array string.
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String date) {
        boolean exite = nodeSaveDao.isExite(courseId, node.getNodeId());
        if (exite) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, date, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUserName(), courseId,
                    node.getNodeId(), nodePosition, date, "offline");
        }
    }

    /**
     * 提交离线状态下的用户播放数据
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data,
                                         final NodeSaveDao nodeSaveDao) {
        // Data is a JSON array string as stored by saveJYAiccProgress; it is wrapped again with
        // courseId to rebuild the same body postUserStudyData sends. The nodeSaveDao parameter,
        // not the field, is used in the reply.
        String url = "https://www.course-api.example/api/mobile/SyncUserStudyData?";
        JSONArray jsonArray;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonArray = new JSONArray(Data);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("postOfflineUserStudyData", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("postOfflineUserStudyData", result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else if ("1".equals(type)) {
                    // Only a confirmed sync deletes the stored row; failures keep it so it can be
                    // sent again.
                    nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                } else {
                    ToastUtil.showToast("进度提交失败");
                }
            }
        });

    }

    /** The status the last CheckLoginStatus reply gave ("online" or "offline"), null before one came. */
    private volatile String loginStatus = null;

    /**
     * 检查登录状态
     */
    public String CheckLoginStatus() {
        // The value from ImeiUtils.getImei is sent as the "Mac" parameter.
        String url = "https://www.course-api.example/api/mobile/CheckLoginStatus?";
        Map<String, String> params = new HashMap<>();
        params.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // A one-element array lets the anonymous callback assign a result that the enclosing
        // method declared.
        final String[] netStatus = {null};
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("CheckLoginStatus", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                } else {
                    JSONObject object = jsonObject.getJSONObject("Data");
                    boolean onlineFlag = object.optBoolean("OnlineFlag");
                    if (onlineFlag) {
                        netStatus[0] = "online";
                    } else {
                        netStatus[0] = "offline";
                    }
                    // Written to the volatile field so a reply delivered on another thread is
                    // visible to later callers.
                    loginStatus = netStatus[0];
                    LogUtils.e("CheckLoginStatus", netStatus[0]);
                }
            }
        });
        // Returns as soon as the request is queued, so the value comes from an earlier reply, or
        // null if none has arrived yet.
        return loginStatus;
    }

    /**
     * 退出登录
     */
    public void LoginOut() {
        // Sends the same "Mac" value as CheckLoginStatus. Both outcomes only log the reply and
        // change no local state.
        String url = "https://www.course-api.example/api/mobile/LoginOut?";
        Map<String, String> params = new HashMap<>();
        params.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("LoginOut", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("LoginOut", result);
            }
        });

    }
}

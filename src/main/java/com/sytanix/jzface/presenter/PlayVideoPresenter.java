/*
 * Presenter for video playback that talks to the learning portal's mobile API through OkHttpUtil
 * and falls back to two local DAOs when progress cannot be sent. Each reply is parsed as JSON
 * whose Type field decides the branch: "1" means success with the payload under Data, and "401"
 * opens the logged-out dialog. Playback time nodes go through uploadTimeNode, are written to
 * NstdcProgressDao with an online/offline flag, and are resent by UploadOfflineTimeNode. Per-node
 * study data goes through postUserStudyData, is parked in NodeSaveDao on failure, and is resent by
 * postOfflineUserStudyData, which deletes it once accepted. The constructor used decides which
 * collaborators exist.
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

public class PlayVideoPresenter {
    /**
     * Receives course detail, progress and failure results; only the two- and four-argument
     * constructors set it, so callers that expect results must use one of those.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    private Context mContext;
    /**
     * Last course parsed by GetCourseDetail, kept on the presenter after its callback has run.
     */
    private CourseInfo CourseInfo;
    /**
     * Local progress table used by uploadTimeNode, saveMp4Progress and UploadOfflineTimeNode; only
     * the four-argument constructor sets it.
     */
    private NstdcProgressDao nstdcProgressDao;
    /**
     * Offline store for per-node study data written by saveJYAiccProgress;
     * postOfflineUserStudyData uses its own DAO parameter instead of this field.
     */
    private NodeSaveDao nodeSaveDao;

    /**
     * Only constructor that sets both DAOs, so it must be used before calling uploadTimeNode,
     * saveMp4Progress or any path of postUserStudyData that saves offline.
     */
    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        this.mContext = mContext;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }

    /**
     * Leaves the callback and both DAOs null, which fits CheckLoginStatus and LoginOut because
     * neither of them touches those fields.
     */
    public PlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
    }

    /**
     * Posts the course id with the user's sign as the ASPXAUTH header, and reports the parsed
     * course or the server's message through callBack.
     */
    public void GetCourseDetail(String id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("Id", id);
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        // Unlike the other requests here, which use getDefault, this one builds its own client
        // with cache settings.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/GetCourseDetail?")
                        .addParams(param).addHeads(heads).setRequestType(HttpInfo.POST).build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        info.getRetDetail();
                        ToastUtil.showToast("获取课程信息失败");
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String resultData = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(resultData);
                        // Type "1" parses Data into CourseInfo and "0" passes Message to the
                        // failure callback; any other Type reaches neither callback.
                        if ("401".equals(jsonObject.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            String code = jsonObject.optString("Type");
                            if ("401".equals(code)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            } else if ("1".equals(code)) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                                CourseInfo = JsonUitl.stringToObject(jsonObject1.toString(), CourseInfo.class);
                                callBack.onCourseDetail(CourseInfo);
                            } else if ("0".equals(code)) {
                                callBack.onCourseCourseFail(jsonObject.optString("Message"));
                            }
                        }
                    }
                });
    }

    /**
     * 上传进度
     *
     * @param timeNode      点
     * @param vedioID       视频id
     * @param progressValue 进度值
     */
    public void uploadTimeNode(final String timeNode, final String vedioID, final int progressValue) {
        // A time node of "000000" is neither uploaded nor saved locally.
        if (timeNode.equals("000000")) {
            return;
        }
        String network;
        // Any positive network status counts as connected.
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            network = "online";
            Map<String, String> params = new HashMap<String, String>();
            params.put("TimeNode", timeNode);
            params.put("CourseId", vedioID);
            Map<String, String> heads = new HashMap<String, String>();
            heads.put("ASPXAUTH", User.getInstance().getSign() + "");
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/UploadTimeNode?")
                    .addParams(params).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    info.getRetDetail();
                    // A failed request rewrites the local row as "offline" so that
                    // UploadOfflineTimeNode can resend it later.
                    saveMp4Progress(timeNode, vedioID, progressValue, "offline");
                    ToastUtil.showToast("进度提交失败");
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String resultJSon = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(resultJSon);
                    String code = jsonObject.optString("Type");
                    if ("1".equals(code)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                        String CurrentProgress = jsonObject1.getString("CurrentProgress");
                        // The server's CurrentProgress gets a percent sign appended; for example
                        // "35" becomes "35%".
                        callBack.onCourseProgress(CurrentProgress + "%");
                        ToastUtil.showToast("进度提交成功");
                    } else {
                        // A 401 shows the logged-out dialog but still falls through to the offline
                        // save and the failure toast.
                        if ("401".equals(code)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        }
                        saveMp4Progress(timeNode, vedioID, progressValue, "offline");
                        ToastUtil.showToast("进度提交失败");
                    }
                }
            });

        } else {
            network = "offline";
        }
        // Runs on both branches. When online, the row is saved here as "online", and the failure
        // paths in the callback later save it again as "offline".
        saveMp4Progress(timeNode, vedioID, progressValue, network);
    }

    /**
     * Optional listener. postUserStudyData passes it true only for Type "1" and false for 401,
     * other Types and no network; it is not called from onFailure.
     */
    SyncStudySuccessListener syncStudySuccessListener;

    /**
     * 当同步学习数据时的回调接口
     *
     * @param syncStudySuccessListener
     */
    public void setIsUploadSuccessListener(SyncStudySuccessListener syncStudySuccessListener) {
        this.syncStudySuccessListener = syncStudySuccessListener;
    }

    /**
     * 保存播放进度
     *
     * @param timeNode
     * @param courseid
     * @param progressValue
     */
    public void saveMp4Progress(String timeNode, String courseid, int progressValue, String network) {
        // A result of -1 is taken as no row for this course, so the first save inserts a row with
        // the current username and later saves update that same row.
        int integer = nstdcProgressDao.findProgress(courseid);
        if (integer == -1) {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUsername(), courseid, progressValue, timeNode, network);
        } else {
            nstdcProgressDao.updateProgress(courseid, progressValue, timeNode, network);
        }
    }

    /**
     * 当网络可以用的时候，上传未提交的进度
     *
     * @param CourseId
     * @param timeNode
     */
    public void UploadOfflineTimeNode(final String CourseId, final String timeNode) {
        // Resends a stored time node. On Type "1" only the row's flag changes to "online"; on
        // failure or any other Type the row stays as it was.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("CourseId", CourseId);
        maps.put("TimeNode", timeNode);
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/UploadTimeNode?")
                .addParams(maps).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String resultJSon = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(resultJSon);
                String code = jsonObject.optString("Type");
                if ("401".equals(code)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }
                if ("1".equals(code)) {
                    // The null check lets this run on a presenter built without the DAOs.
                    if (nstdcProgressDao != null) {
                        nstdcProgressDao.updateProgress(CourseId, "online");
                    }
                } else {
                    ToastUtil.showToast("离线进度提交失败");
                }
            }
        });
    }

    /**
     * Shared across calls. It holds the last array text built by postUserStudyData, so if building
     * the JSON throws, the previous call's text is used instead.
     */
    String date = "";

    /**
     * 上传jyaicc学习进度，无网络或上传失败时保存到数据库
     * 这里对数据进行转JSON字符串提交
     *
     * @param courseId
     * @param node
     * @param timeNode
     */
    public void postUserStudyData(String courseId, NodeBean node, int timeNode, final int nodePosition) {
        // The body is {"courseId": ..., "Data": [{NodeId, Time, Status}]}, an array with a single
        // entry for this node.
        JSONObject parentObj = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NodeId", node.getNodeId());
            // Integer division by 1000; for example 125500 gives 125.
            jsonObject.put("Time", timeNode / 1000);
            // A status of "C" in any case is sent as stored, so "c" stays "c". Every other status,
            // including null, is sent as "S".
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonObject.put("Status", node.getStatus());
            } else {
                jsonObject.put("Status", "S");
            }
            JSONArray array = new JSONArray();
            array.put(0, jsonObject);

            parentObj.put("courseId", courseId);
            parentObj.put("Data", array);
            LogUtils.e("date", array.toString());

            // Only the array is kept, without courseId; postOfflineUserStudyData later wraps it
            // again with the course id.
            date = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the callbacks keep this call's text even if a later call
        // overwrites date.
        final String nodeDate = date;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            Map<String, String> heads = new HashMap<String, String>();
            heads.put("ASPXAUTH", User.getInstance().getSign() + "");
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/SyncUserStudyData?")
                    .addParamJson(parentObj.toString()).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    // A transport failure saves the data offline but does not notify
                    // syncStudySuccessListener.
                    saveJYAiccProgress(courseId, node, nodePosition, nodeDate);
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String resultJSon = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(resultJSon);
                    if ("401".equals(jsonObject.optString("Type"))) {
                        if (syncStudySuccessListener != null)
                            syncStudySuccessListener.isSuccess(false);
                        DialogShowUtils.showLoginOutDialog(mContext);
                        return;
                    }
                    if (!"1".equals(jsonObject.optString("Type"))) {
                        if (syncStudySuccessListener != null) {
                            syncStudySuccessListener.isSuccess(false);
                        }
                        ToastUtil.showToast("进度提交失败");
                        saveJYAiccProgress(courseId, node, nodePosition, nodeDate);
                        return;
                    }
                    if (syncStudySuccessListener != null) {
                        syncStudySuccessListener.isSuccess(true);
                    }
                    // Reached only for Type "1": Data.CurrentProgress is passed to callBack with
                    // "%" appended.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    String CurrentProgress = jsonObject1.getString("CurrentProgress");
                    callBack.onCourseProgress(CurrentProgress + "%");
                }
            });
        } else {
            saveJYAiccProgress(courseId, node, nodePosition, date);
            if (syncStudySuccessListener != null) {
                syncStudySuccessListener.isSuccess(false);
            }
        }

    }

    /**
     * 保存学习同步数据到数据库
     *
     * @param nodebean
     * @param time
     * @param studyData
     */
    private void saveJYAiccProgress(String course, NodeBean nodebean, int time, String studyData) {
        // Keeps one row per course and node: an existing row is updated, otherwise a row is
        // inserted with the username, and both cases mark it "offline". The time column receives
        // the nodePosition that postUserStudyData passes in.
        boolean isExite = nodeSaveDao.isExite(course, nodebean.getNodeId());
        if (isExite) {
            nodeSaveDao.updateVedioProgress(course, nodebean.getNodeId(), time, studyData, "offline");

        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUsername(), course, nodebean.getNodeId(), time, studyData, "offline");
        }
    }

    /**
     * 当网络可以用的时候，上传未提交的离线jyaicc进度
     * 这里对数据进行转JSON字符串提交
     *
     * @param courseId
     * @param nodeId
     * @param dateJson
     * @param nodeSaveDao
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String dateJson, final NodeSaveDao nodeSaveDao) {
        // dateJson is the array text that postUserStudyData stored. If it does not parse as a JSON
        // array, nothing is added and an empty object is posted.
        JSONObject parentObj = new JSONObject();
        try {
            JSONArray array = new JSONArray(dateJson);
            parentObj.put("courseId", courseId);
            parentObj.put("Data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/SyncUserStudyData?")
                .addParamJson(parentObj.toString()).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String resultJSon = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(resultJSon);
                String code = jsonObject.optString("Type");
                if ("401".equals(code)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }
                if ("1".equals(code)) {
                    // Accepted data is deleted from the store passed in, so a stored node keeps
                    // being resent on later calls until the server returns Type "1".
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
     * Sends the device id from ImeiUtils as Mac. The value returned is loginStatus as read when
     * this method returns; onSuccess updates it when the reply is handled.
     */
    public String CheckLoginStatus() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/CheckLoginStatus?")
                .addParams(maps).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String resultJSon = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(resultJSon);
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }
                JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                // OnlineFlag true gives "online"; false or a missing flag gives "offline".
                loginStatus = jsonObject1.optBoolean("OnlineFlag") ? "online" : "offline";
                LogUtils.e("CheckLoginStatus", loginStatus);
            }
        });
        return loginStatus;

    }

    /**
     * Posts the device id as Mac with the sign header; neither callback acts on the reply.
     */
    public void LoginOut() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/LoginOut?")
                .addParams(maps).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                info.getRetDetail();
            }
        });
    }

}

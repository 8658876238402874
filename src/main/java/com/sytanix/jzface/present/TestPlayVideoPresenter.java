/*
 * Sends a learner's course-playback data to the study platform's mobile API, and keeps local
 * copies in two DAOs when sending is not possible. Every request carries the current user's sign
 * in an ASPXAUTH header, and every reply is judged by its Type field: "401" opens the log-out
 * dialog and "1" counts as success. There are two progress paths. uploadTimeNode and
 * saveMp4Progress keep a whole-course time node in nstdcProgressDao, which UploadOfflineTimeNode
 * later marks online. postUserStudyData and saveJYAiccProgress keep per-node JSON in nodeSaveDao,
 * which postOfflineUserStudyData resends and then deletes. Results reach the screen through the
 * CourseDetailCallBack and the optional SyncStudySuccessListener.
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
import com.sytanix.jzface.widget.ComtPopWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPlayVideoPresenter {
    private Context mContext;
    private ChnnelCallBack.CourseDetailCallBack callBack;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Optional; it is set through setIsUploadSuccessListener, and postUserStudyData checks it for
     * null before each use.
     */
    SyncStudySuccessListener syncStudySuccessListener;

    /**
     * Shared across calls: postUserStudyData overwrites it each time and copies it into a final
     * local before sending, so each callback saves the text of its own call.
     */
    String date = "";

    /**
     * The only constructor that sets both DAOs, which the progress-saving methods read.
     */
    public TestPlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        this.mContext = context;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }


    /**
     * Posts the course Id. On Type "1" it turns Data into a CourseInfo via JsonUitl, stores it in
     * the CourseInfo field and hands it to onCourseDetail. Type "0" passes the server's Message to
     * onCourseCourseFail, and any other Type is only logged.
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://www.study-platform.example/api/mobile/GetCourseDetailTest?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        // The callback is not told of a failed request; the user sees only the
                        // toast.
                        ToastUtil.showToast("获取课程信息失败");
                        LogUtils.e("GetCourseDetail", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {

                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A 401 reply returns here, so it is neither read again below nor logged.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                            return;
                        }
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
                        LogUtils.e("GetCourseDetail", result);
                    }
                });
    }


    /**
     * Reports a course playback position when a network is reported. For every TimeNode except
     * "000000" it also writes the position to nstdcProgressDao through saveMp4Progress; "000000"
     * does neither.
     */
    public void uploadTimeNode(final String TimeNode, final String CourseId, final int ms) {

        if (TimeNode.equals("000000")) {
            return;
        } else {

            // Starts as offline and becomes online only when getNetWorkStatus returns a positive
            // value; this status goes with the local save after the request is handed off.
            String netStatus = "offline";
            if (NetworkStatus.getNetWorkStatus(mContext) > 0) {


                LogUtils.e("uploadTimeNode", TimeNode + "id==" + CourseId + "ms==" + ms);

                netStatus = "online";
                String url = "https://www.study-platform.example/api/mobile/UploadTimeNode?";
                Map<String, String> params = new HashMap<>();
                params.put("TimeNode", TimeNode);
                params.put("CourseId", CourseId);
                Map<String, String> map = new HashMap<>();
                map.put("ASPXAUTH", "" + User.getInstance().getSign());
                OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        // A failed request rewrites the course's row as offline, replacing the
                        // online status written by the save below if that save ran first.
                        saveMp4Progress(TimeNode, CourseId, ms, "offline");

                        ToastUtil.showToast("进度提交失败");
                        LogUtils.e("uploadTimeNode", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        String CurrentProgress;
                        // On Type "1", the reply's Data.CurrentProgress, e.g. "42", is shown as
                        // "42%" through onCourseProgress.
                        if ("1".equals(type)) {
                            JSONObject data = jsonObject.getJSONObject("Data");

                            CurrentProgress = data.getString("CurrentProgress");
                            callBack.onCourseProgress(CurrentProgress + "%");
                            ToastUtil.showToast("进度提交成功");
                        } else {
                            if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            }
                            // Every other Type, 401 included, also stores the row as offline.
                            saveMp4Progress(TimeNode, CourseId, ms, "offline");
                            ToastUtil.showToast("进度提交失败");
                        }
                        LogUtils.e("uploadTimeNode", result);
                    }
                });
            }
            // Runs whether or not a request was sent, so the latest position is saved locally for
            // every TimeNode that passed the check above.
            saveMp4Progress(TimeNode, CourseId, ms, netStatus);
        }
    }

    public void setIsUploadSuccessListener(SyncStudySuccessListener syncStudySuccessListener) {
        this.syncStudySuccessListener = syncStudySuccessListener;
    }

    /**
     * Upserts one row per course. When findProgress returns -1 a new row is added under the
     * current user name; any other value updates ms, TimeNode and status in place.
     */
    public void saveMp4Progress(String TimeNode, String CourseId, int ms, String netStatus) {
        int answer = nstdcProgressDao.findProgress(CourseId);
        if (answer != -1) {
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, netStatus);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUserName(), CourseId, ms, TimeNode, netStatus);
        }
    }


    /**
     * Resends an earlier time node. Only a Type "1" reply flips that course's row to online; a
     * failed request or any other Type leaves the row's status unchanged.
     */
    public void UploadOfflineTimeNode(final String CourseId, String TimeNode) {

        String url = "https://www.study-platform.example/api/mobile/UploadTimeNode?";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("TimeNode", TimeNode);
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

                    // Needed because the shorter constructors leave nstdcProgressDao unset.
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
     * Leaves the callback and both DAOs null, so the methods that save progress or call the
     * callback need the four-argument constructor.
     */
    public TestPlayVideoPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Sets the callback but neither DAO.
     */
    public TestPlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
    }


    // 上报节点学习时长，无网络时离线保存
    public void postUserStudyData(final String courseId, NodeBean node, final int ms, final int nodePosition) {
        // The body sent is {"courseId": id, "Data": [{NodeId, Time, Status}]}, with exactly one
        // node in the array.
        JSONObject jsonObject = new JSONObject();
        try {
            //课程数据
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            // Time is whole seconds by integer division: an ms of 65400 gives 65.
            jsonnode.put("Time", ms / 1000);

            // A status of C in either case is sent as stored, so "c" stays "c". Every other
            // status, null included, is sent as S.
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

            // Only the array is kept, because saveJYAiccProgress stores this text and
            // postOfflineUserStudyData parses it back with new JSONArray.
            date = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String studyDate = date;


        // With no network, the node goes straight to nodeSaveDao as offline and the listener hears
        // false.
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {

            LogUtils.e("postUserStudyData", date + "id==" + courseId + "nodePosition==" + nodePosition);
            String url = "https://www.study-platform.example/api/mobile/SyncUserStudyData?";
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    // A failed request stores the node offline, but the listener is not called.
                    saveJYAiccProgress(courseId, node, nodePosition, studyDate);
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
                        // Any Type other than "1" or "401" saves the node offline, reports false
                        // and shows a toast.
                        if (!"1".equals(result1)) {
                            if (syncStudySuccessListener != null) {
                                syncStudySuccessListener.isSuccess(false);
                            }
                            saveJYAiccProgress(courseId, node, nodePosition, studyDate);
                            ToastUtil.showToast("进度提交失败");
                            return;
                        }
                        if (syncStudySuccessListener != null) {
                            syncStudySuccessListener.isSuccess(true);
                        }
                        String CurrentProgress;
                        // On success, the course-wide CurrentProgress from Data is shown with a
                        // percent sign appended.
                        JSONObject data = jsonObject.getJSONObject("Data");
                        CurrentProgress = data.getString("CurrentProgress");
                        callBack.onCourseProgress(CurrentProgress + "%");
                    }
                }
            });
        } else {
            LogUtils.e("postUserStudyData", "离线保存");
            saveJYAiccProgress(courseId, node, nodePosition, studyDate);
            if (syncStudySuccessListener != null) {
                syncStudySuccessListener.isSuccess(false);
            }
        }
    }

    /**
     * Keeps one row per course and node, found with isExite. Either branch stores the position,
     * the JSON array text and the offline status; when no row exists, one is inserted under the
     * current user name.
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String date) {
        if (nodeSaveDao.isExite(courseId, node.getNodeId())) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, date, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUserName(), courseId, node.getNodeId(), nodePosition, date, "offline");
        }
    }

    /**
     * 提交离线时长
     *
     * @param courseId
     * @param nodeId
     * @param Data
     */
    public void postOfflineUserStudyData(String courseId, final String nodeId, String Data, final NodeSaveDao nodeSaveDao) {
        String url = "https://www.study-platform.example/api/mobile/SyncUserStudyData?";
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray(Data);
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
                } else {
                    if ("1".equals(type)) {
                        // Deletes through the DAO passed in, not the field, once the server
                        // accepts the data.
                        nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                    } else {
                        ToastUtil.showToast("进度提交失败");
                    }
                }
            }
        });
    }


    /** The status the last CheckLoginStatus reply gave ("online" or "offline"), null before one came. */
    private volatile String loginStatus = null;

    /**
     * Sends the device IMEI as Mac. It returns loginStatus as read right after the request is
     * handed to doAsync, so the value comes from whichever reply has already set it, or null if
     * none has.
     */
    public String CheckLoginStatus() {
        String url = "https://www.study-platform.example/api/mobile/CheckLoginStatus?";
        Map<String, String> params = new HashMap<>();
        params.put("Mac", ImeiUtils.getImei(mContext));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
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
                } else {

                    JSONObject data = jsonObject.getJSONObject("Data");
                    // optBoolean gives false when OnlineFlag is missing, so that case counts as
                    // offline.
                    boolean onlineFlag = data.optBoolean("OnlineFlag");
                    if (onlineFlag) {
                        result = "online";
                    } else {
                        result = "offline";
                    }
                    loginStatus = result;
                    LogUtils.e("CheckLoginStatus", result);
                }
            }
        });
        return loginStatus;
    }

    /**
     * Posts the IMEI as Mac; the reply is only logged, with no Type handling and no callback.
     */
    public void LoginOut() {
        String url = "https://www.study-platform.example/api/mobile/LoginOut?";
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

    /**
     * Holds the course last parsed by GetCourseDetail. Used as a value, the name CourseInfo refers
     * to this field inside this class, while CourseInfo.class still names the type.
     */
    private CourseInfo CourseInfo;

}

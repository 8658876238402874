/* Stand-in backend for the app's tests and start command (not the real server): course study: detail with chapters, progress, comments, course files. */
package jzserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Course study: the course detail (GetCourseDetail, and GetCourseDetailTest for the test courses)
 * with the user's progress and chapters, the progress uploads (UploadTimeNode for video and H5
 * courses, SyncUserStudyData for chapter courses, UploadCourseProcess for PDF courses), the comment
 * list and new comments with their rating, AddDiscuss (SubmitCommectActivity), and the course files
 * themselves: a small MP4 per video or chapter, a PDF of PageCount pages per Office course, an HTML
 * page per H5 course and a PNG cover per course, each generated from the course row.
 * <p>
 * Tables: "courses" (the CourseInfo keys plus ChannelId, ExamId, ClickCount, Duration in minutes,
 * server-only WorkFlag/MonthOffset (see CourseRoutes), TestFlag, PageCount for Office courses and
 * Nodes[{NodeId, NodeName, Mp4, Length in seconds}] for JYAicc courses); "coursestudy" (one row per
 * user and course: MaxLocation/LastLocation in seconds, LastNodeId, Nodes[{NodeId, Time, Status}],
 * PDFPage/PDFProcessPage/PDFTotalPage, StartTime, LastStudyDate, FinishDate; seed rows give the
 * dates as StartDaysAgo, LastDaysAgo, FinishDaysAgo); "coursecomments" (Id, CourseId, UserId,
 * UserName, Content, Score, PostDate or DaysAgo); "discussions" (what AddDiscuss stores).
 * The progress (BrowseScore, CurrentProgress) is computed from the study row: the furthest
 * position over the duration, the chapters (done = 1, started = its share), or the furthest PDF
 * page over the page count; it stays 100 once the course is finished.
 */
public class StudyRoutes {
    public static final String COURSES = "courses";
    public static final String STUDY = "coursestudy";
    public static final String COMMENTS = "coursecomments";
    static final String DISCUSSIONS = "discussions";
    static final String IMG_PATH = "Content/Course/Img/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_HOST = "www.courses.example";

    public static void register(StandInServer s) {
        // TestCourseActivity refreshes a test course through GetCourseDetail too
        s.authRoute("/api/mobile/GetCourseDetail", StudyRoutes::detail);
        s.authRoute("/api/mobile/GetCourseDetailTest", StudyRoutes::detail);
        s.authRoute("/api/mobile/UploadTimeNode", StudyRoutes::uploadTimeNode);
        s.authRoute("/api/mobile/SyncUserStudyData", StudyRoutes::syncUserStudyData);
        s.authRoute("/api/appplay/UploadCourseProcess", StudyRoutes::uploadCourseProcess);
        s.authRoute("/api/mobile/getCourseCommentList", StudyRoutes::commentList);
        s.authRoute("/api/mobile/AddCourseComment", StudyRoutes::addComment);
        s.authRoute("/api/mobile/AddDiscuss", StudyRoutes::addDiscuss);
        // the course files, fetched without a token (player, WebView, downloads)
        for (Map<String, Object> c : s.store().table(COURSES)) {
            s.route(Store.str(c.get("OnlineUrl")), StudyRoutes::courseFile);
            for (Map<String, Object> n : nodes(c)) {
                s.route(Store.str(n.get("Mp4")), StudyRoutes::courseFile);
            }
            s.route(IMG_PATH + c.get("CourseId") + ".png", StudyRoutes::courseFile);
        }
    }

    // ---- detail ----

    /** Id → Data: the course as CourseInfo with NodeList, More and Exam; Type 0 when unknown. */
    static Object detail(Req req) {
        Store store = req.store();
        Map<String, Object> course = store.find(COURSES, "CourseId", req.param("Id"));
        if (course == null) {
            return Reply.fail("课程不存在或已下架");
        }
        synchronized (course) {
            course.put("ClickCount", num(course.get("ClickCount")) + 1);
        }
        return courseInfo(req, course);
    }

    /** The course as the app's CourseInfo, for the logged-in user. */
    public static Map<String, Object> courseInfo(Req req, Map<String, Object> course) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> study = study(store, user.get("UserId"), course.get("CourseId"), false);
        double progress = progress(course, study);
        boolean finished = progress >= 100;
        String type = Store.str(course.get("CourseType"));
        String url = Store.str(course.get("OnlineUrl"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("CourseId", Store.str(course.get("CourseId")));
        info.put("CourseName", course.get("CourseName"));
        info.put("CourseType", type);
        info.put("Credit", Store.str(course.get("Credit")));
        info.put("CreateDate", course.get("CreateDate"));
        info.put("TeacherName", course.get("TeacherName"));
        info.put("Description", course.get("Description"));
        info.put("Duration", Store.str(course.get("Duration")));
        info.put("OnlineUrl", url);
        boolean file = "Mp4".equalsIgnoreCase(type) || "Office".equalsIgnoreCase(type);
        info.put("DownloadUrl", file ? url : "");
        info.put("DownloadUrlLow", file ? url : "");
        // the extension of the course's own file; none for chapter and H5 courses (the downloads list counts their files by it)
        info.put("extensionName", file ? extension(url) : null);
        info.put("CourseSize", file ? size(fileBytes(course, url).length) : "");
        info.put("ChannelId", Store.str(course.get("ChannelId")));
        Map<String, Object> channel = store.find(CourseRoutes.CHANNELS, "Id", course.get("ChannelId"));
        info.put("ChannelName", channel == null ? "" : channel.get("ChannelName"));
        info.put("CourseImg", base(req) + "/" + IMG_PATH + course.get("CourseId") + ".png");
        info.put("RequiredFlag", Store.str(course.get("RequiredFlag")));
        info.put("SelectFlag", selectFlag(course, study));
        info.put("BrowseScore", percent(progress));
        info.put("UserCredit", finished ? Store.str(course.get("Credit")) : "0");
        info.put("LastLocation", study == null ? "0" : String.valueOf(num(study.get("LastLocation"))));
        info.put("LastNodeId", study == null ? null : study.get("LastNodeId"));
        info.put("FinishDate", finished && study != null ? when(study, "FinishDate", "FinishDaysAgo") : "");
        info.put("ClickCount", Store.str(course.get("ClickCount")));
        info.put("UserCount", String.valueOf(store.findAll(STUDY, "CourseId", course.get("CourseId")).size()));
        info.put("AvgScore", avgScore(store, course.get("CourseId")));
        info.put("CommentCredit", "0");
        info.put("CacheVersion", "1");
        // month courses: the month they are due in
        Object offset = course.get("MonthOffset");
        if (offset != null) {
            Calendar start = CourseRoutes.monthStart(num(offset));
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.SECOND, -1);
            info.put("ActiveDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime()));
            info.put("EndTime", new SimpleDateFormat(TIME, Locale.US).format(end.getTime()));
            long left = (end.getTimeInMillis() - System.currentTimeMillis()) / (24L * 3600 * 1000);
            info.put("Remainder", String.valueOf(Math.max(0, left)));
        } else {
            info.put("ActiveDate", Store.str(course.get("CreateDate")).split(" ")[0]);
            info.put("EndTime", "");
            info.put("Remainder", "");
        }
        // the exam of the course, as the exam area sends it
        int examId = num(course.get("ExamId"));
        Map<String, Object> exam = examId == 0 ? null : store.find(ExamRoutes.EXAMS, "ExamId", examId);
        Map<String, Object> examInfo = exam == null ? null : ExamRoutes.examInfo(store, user, exam);
        info.put("ExamId", exam == null ? "0" : String.valueOf(examId));
        info.put("ExamString", exam == null ? "" : Store.str(exam.get("ExamTitle")));
        info.put("Exam", examInfo);
        info.put("ExamPassFlag", examInfo != null && num(examInfo.get("LattemptNumber")) > 0
                && num(examInfo.get("HighScore")) >= num(examInfo.get("PassingScore")));
        if ("JYAicc".equalsIgnoreCase(type)) {
            info.put("NodeList", nodeList(course, study));
        }
        info.put("More", more(store, user, course, study, type, finished, examInfo));
        return info;
    }

    /** The chapters with the user's time (seconds) and status: C done, S started, N not yet. */
    static List<Map<String, Object>> nodeList(Map<String, Object> course, Map<String, Object> study) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : nodes(course)) {
            Map<String, Object> mine = studyNode(study, n.get("NodeId"));
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("NodeId", Store.str(n.get("NodeId")));
            node.put("NodeName", n.get("NodeName"));
            node.put("Mp4", n.get("Mp4"));
            node.put("Time", mine == null ? "0" : String.valueOf(num(mine.get("Time"))));
            node.put("Status", mine == null ? "N" : Store.str(mine.get("Status")));
            out.add(node);
        }
        return out;
    }

    private static Map<String, Object> more(Store store, Map<String, Object> user, Map<String, Object> course,
                                            Map<String, Object> study, String type, boolean finished,
                                            Map<String, Object> examInfo) {
        double credit = dbl(course.get("Credit"));
        boolean video = "Mp4".equalsIgnoreCase(type) || "JYAicc".equalsIgnoreCase(type)
                || "JYScorm".equalsIgnoreCase(type);
        boolean commented = false;
        for (Map<String, Object> c : store.findAll(COMMENTS, "CourseId", course.get("CourseId"))) {
            commented |= Store.same(c.get("UserId"), user.get("UserId"));
        }
        Map<String, Object> more = new LinkedHashMap<>();
        more.put("VideoFlag", video);
        more.put("ArticleFlag", "h5".equalsIgnoreCase(type));
        more.put("ExamFlag", examInfo != null);
        more.put("AudioFlag", false);
        more.put("PPTFlag", "Office".equalsIgnoreCase(type));
        more.put("CommentFlag", commented);
        more.put("VideoCredit", video && finished ? credit : 0.0);
        more.put("ArticleCredit", !video && finished ? credit : 0.0);
        more.put("ExamCredit", 0.0);
        more.put("AudioCredit", 0.0);
        more.put("PPTCredit", 0.0);
        more.put("CommentCredit", 0.0);
        more.put("TotalCredit", finished ? credit : 0.0);
        more.put("VideoPosition", study == null ? 0.0 : dbl(study.get("LastLocation")));
        more.put("AudioPosition", 0.0);
        more.put("ExamRate", examInfo == null ? 0.0 : dbl(examInfo.get("HighScore")));
        more.put("ExamRightCount", 0);
        more.put("PDFPage", study == null ? 0 : num(study.get("PDFPage")));
        more.put("PDFProcessPage", study == null ? 0 : num(study.get("PDFProcessPage")));
        return more;
    }

    // ---- progress ----

    // TimeNode ("HHmmss": the video position, or the H5 minutes), CourseId → Data.CurrentProgress
    static Object uploadTimeNode(Req req) {
        Store store = req.store();
        Map<String, Object> course = store.find(COURSES, "CourseId", req.param("CourseId"));
        if (course == null) {
            return Reply.fail("课程不存在");
        }
        int seconds = seconds(req.param("TimeNode"));
        if (seconds < 0) {
            return Reply.fail("时间节点格式不正确");
        }
        Map<String, Object> study = study(store, req.user().get("UserId"), course.get("CourseId"), true);
        synchronized (study) {
            study.put("LastLocation", seconds);
            study.put("MaxLocation", Math.max(seconds, num(study.get("MaxLocation"))));
            touch(study, course);
        }
        return progressData(course, study);
    }

    // JSON {courseId, Data:[{NodeId, Time (s), Status "C"/"S"}]} → Data.CurrentProgress
    static Object syncUserStudyData(Req req) {
        Store store = req.store();
        JsonObject body = req.json();
        String courseId = req.param("courseId", req.param("CourseId"));
        Map<String, Object> course = store.find(COURSES, "CourseId", courseId);
        if (course == null || !"JYAicc".equalsIgnoreCase(Store.str(course.get("CourseType")))) {
            return Reply.fail("课程不存在");
        }
        JsonElement data = body == null ? null : body.get("Data");
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
            return Reply.fail("没有学习数据");
        }
        Map<String, Object> study = study(store, req.user().get("UserId"), course.get("CourseId"), true);
        int applied = 0;
        synchronized (study) {
            for (JsonElement e : (JsonArray) data) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                String nodeId = o.has("NodeId") && !o.get("NodeId").isJsonNull() ? o.get("NodeId").getAsString() : null;
                if (findNode(course, nodeId) == null) {
                    continue;
                }
                int time = o.has("Time") && !o.get("Time").isJsonNull() ? (int) o.get("Time").getAsDouble() : 0;
                String status = o.has("Status") && !o.get("Status").isJsonNull() ? o.get("Status").getAsString() : "S";
                Map<String, Object> mine = studyNode(study, nodeId);
                if (mine == null) {
                    mine = new LinkedHashMap<>();
                    mine.put("NodeId", nodeId);
                    mine.put("Status", "S");
                    nodesOf(study).add(mine);
                }
                mine.put("Time", time);
                // a finished chapter stays finished
                if ("C".equalsIgnoreCase(status)) {
                    mine.put("Status", "C");
                }
                study.put("LastNodeId", nodeId);
                applied++;
            }
            if (applied == 0) {
                return Reply.fail("章节不存在");
            }
            touch(study, course);
        }
        return progressData(course, study);
    }

    // JSON {"Data":{"CId":id,"Params":[{"m":"PDFPage","v":p},{"m":"PDFTotalPage","v":n}]}}
    static Object uploadCourseProcess(Req req) {
        Store store = req.store();
        JsonObject body = req.json();
        JsonObject data = body != null && body.has("Data") && body.get("Data").isJsonObject()
                ? body.getAsJsonObject("Data") : null;
        if (data == null || !data.has("CId")) {
            return Reply.fail("参数错误");
        }
        Map<String, Object> course = store.find(COURSES, "CourseId", data.get("CId").getAsString());
        if (course == null) {
            return Reply.fail("课程不存在");
        }
        int page = -1;
        int total = -1;
        if (data.has("Params") && data.get("Params").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("Params")) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("m") || !e.getAsJsonObject().has("v")) {
                    continue;
                }
                String m = e.getAsJsonObject().get("m").getAsString();
                int v = (int) e.getAsJsonObject().get("v").getAsDouble();
                if ("PDFPage".equals(m)) {
                    page = v;
                } else if ("PDFTotalPage".equals(m)) {
                    total = v;
                }
            }
        }
        if (page < 0) {
            return Reply.fail("参数错误");
        }
        Map<String, Object> study = study(store, req.user().get("UserId"), course.get("CourseId"), true);
        synchronized (study) {
            if (total > 0) {
                study.put("PDFTotalPage", total);
                page = Math.min(page, total);
            }
            study.put("PDFPage", page);
            study.put("PDFProcessPage", Math.max(page, num(study.get("PDFProcessPage"))));
            touch(study, course);
        }
        return progressData(course, study);
    }

    /** Data{CurrentProgress} with the progress as "37.50". */
    private static Object progressData(Map<String, Object> course, Map<String, Object> study) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CurrentProgress", percent(progress(course, study)));
        return data;
    }

    /** Marks the study time and, the first time the course reaches 100, its finish date. */
    private static void touch(Map<String, Object> study, Map<String, Object> course) {
        study.put("LastStudyDate", Store.now());
        study.remove("LastDaysAgo");
        if (progress(course, study) >= 100 && when(study, "FinishDate", "FinishDaysAgo").isEmpty()) {
            study.put("FinishDate", Store.now());
        }
    }

    /** The user's progress in the course, 0 to 100. */
    public static double progress(Map<String, Object> course, Map<String, Object> study) {
        if (study == null) {
            return 0;
        }
        if (!when(study, "FinishDate", "FinishDaysAgo").isEmpty()) {
            return 100;
        }
        String type = Store.str(course.get("CourseType"));
        double p;
        if ("JYAicc".equalsIgnoreCase(type)) {
            List<Map<String, Object>> nodes = nodes(course);
            if (nodes.isEmpty()) {
                return 0;
            }
            double sum = 0;
            for (Map<String, Object> n : nodes) {
                Map<String, Object> mine = studyNode(study, n.get("NodeId"));
                if (mine == null) {
                    continue;
                }
                if ("C".equalsIgnoreCase(Store.str(mine.get("Status")))) {
                    sum += 1;
                } else {
                    int length = Math.max(1, num(n.get("Length")));
                    sum += Math.min(0.99, num(mine.get("Time")) / (double) length);
                }
            }
            p = sum / nodes.size();
        } else if ("Office".equalsIgnoreCase(type)) {
            int total = num(study.get("PDFTotalPage"));
            if (total <= 0) {
                total = Math.max(1, num(course.get("PageCount")));
            }
            p = num(study.get("PDFProcessPage")) / (double) total;
        } else {
            int length = Math.max(1, num(course.get("Duration")) * 60);
            p = num(study.get("MaxLocation")) / (double) length;
        }
        return Math.max(0, Math.min(100, Math.floor(p * 10000) / 100));
    }

    /** "HHmmss" (or the longer text PlayH5Activity builds, "000" + minutes + "00") to seconds; -1 if not digits. */
    static int seconds(String node) {
        if (node == null || !node.trim().matches("\\d{5,}")) {
            return -1;
        }
        String t = node.trim();
        int n = t.length();
        int s = Integer.parseInt(t.substring(n - 2));
        int m = Integer.parseInt(t.substring(n - 4, n - 2));
        int h = Integer.parseInt(t.substring(0, n - 4));
        return h * 3600 + m * 60 + s;
    }

    // ---- study rows ----

    /** The user's study row of the course (made when create), or null. */
    public static Map<String, Object> study(Store store, Object userId, Object courseId, boolean create) {
        synchronized (store.table(STUDY)) {
            for (Map<String, Object> row : store.table(STUDY)) {
                if (Store.same(row.get("UserId"), userId) && Store.same(row.get("CourseId"), courseId)) {
                    return row;
                }
            }
            if (!create) {
                return null;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("UserId", userId);
            row.put("CourseId", num(courseId));
            row.put("StartTime", Store.now());
            row.put("LastStudyDate", Store.now());
            row.put("Nodes", new ArrayList<Object>());
            return store.insert(STUDY, row);
        }
    }

    /** A date of a study row: the key, else now less the days-ago key, else "". */
    public static String when(Map<String, Object> row, String key, String daysAgoKey) {
        Object v = row.get(key);
        if (v != null && !Store.str(v).isEmpty()) {
            return Store.str(v);
        }
        Object ago = row.get(daysAgoKey);
        if (ago == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -num(ago));
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(TIME, Locale.US).format(c.getTime());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> nodes(Map<String, Object> course) {
        Object n = course.get("Nodes");
        return n instanceof List ? (List<Map<String, Object>>) n : Collections.<Map<String, Object>>emptyList();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> nodesOf(Map<String, Object> study) {
        Object n = study.get("Nodes");
        if (!(n instanceof List)) {
            n = new ArrayList<Object>();
            study.put("Nodes", n);
        }
        return (List<Map<String, Object>>) n;
    }

    private static Map<String, Object> studyNode(Map<String, Object> study, Object nodeId) {
        if (study == null) {
            return null;
        }
        for (Map<String, Object> n : nodesOf(study)) {
            if (Store.same(n.get("NodeId"), nodeId)) {
                return n;
            }
        }
        return null;
    }

    private static Map<String, Object> findNode(Map<String, Object> course, String nodeId) {
        for (Map<String, Object> n : nodes(course)) {
            if (Store.same(n.get("NodeId"), nodeId)) {
                return n;
            }
        }
        return null;
    }

    static boolean isTest(Map<String, Object> course) {
        return ExamRoutes.bool(course.get("TestFlag"));
    }

    /** 必修 for required courses, 已选 once chosen or studied, else 未选. */
    static String selectFlag(Map<String, Object> course, Map<String, Object> study) {
        if ("1".equals(Store.str(course.get("RequiredFlag")))) {
            return "必修";
        }
        return study == null ? "未选" : "已选";
    }

    // ---- comments ----

    // courseId, Keyword, Page, Rows → Data{TotalCount, List[{UserName, Content, PostDate, Score}]}
    static Object commentList(Req req) {
        Store store = req.store();
        String keyword = req.has("Keyword") ? req.param("Keyword").trim() : null;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : store.findAll(COMMENTS, "CourseId", req.param("courseId"))) {
            if (keyword != null && !Store.str(c.get("Content")).contains(keyword)) {
                continue;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("Id", c.get("Id"));
            out.put("UserName", c.get("UserName"));
            out.put("Content", c.get("Content"));
            out.put("PostDate", when(c, "PostDate", "DaysAgo"));
            out.put("Score", c.get("Score"));
            rows.add(out);
        }
        CourseRoutes.newestFirst(rows, "PostDate", "Id");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", String.valueOf(rows.size()));
        data.put("List", page(req, rows));
        return data;
    }

    // CourseId, Content, Score (1..5)
    static Object addComment(Req req) {
        Store store = req.store();
        Map<String, Object> course = store.find(COURSES, "CourseId", req.param("CourseId"));
        if (course == null) {
            return Reply.fail("课程不存在");
        }
        String content = req.param("Content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        double score = req.doubleParam("Score", 5);
        if (score < 1 || score > 5) {
            return Reply.fail("评分须在1到5之间");
        }
        Map<String, Object> user = req.user();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", store.newId());
        row.put("CourseId", course.get("CourseId"));
        row.put("UserId", user.get("UserId"));
        row.put("UserName", user.get("Username"));
        row.put("Content", content.trim());
        row.put("Score", score == Math.floor(score) ? (Object) (int) score : (Object) score);
        row.put("PostDate", Store.now());
        store.insert(COMMENTS, row);
        return Reply.ok(null, "评论成功");
    }

    /** The average rating of the course as "4.5" ("0.0" without comments). */
    static String avgScore(Store store, Object courseId) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> c : store.findAll(COMMENTS, "CourseId", courseId)) {
            sum += dbl(c.get("Score"));
            n++;
        }
        return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
    }

    // Content, ParentId, mainId (SubmitCommectActivity)
    static Object addDiscuss(Req req) {
        String content = req.param("Content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("请输入内容");
        }
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", store.newId());
        row.put("ParentId", req.param("ParentId", "0"));
        row.put("MainId", req.param("mainId", "0"));
        row.put("UserId", user.get("UserId"));
        row.put("UserName", user.get("Username"));
        row.put("Content", content.trim());
        row.put("CreateDate", Store.now());
        store.insert(DISCUSSIONS, row);
        return Reply.ok(null, "提交成功");
    }

    // ---- course files ----

    /** A course file by its path: the video, chapter video, PDF, H5 page or cover. Honours "Range: bytes=N-". */
    static Object courseFile(Req req) throws IOException {
        String path = StandInServer.normalize(req.path());
        for (Map<String, Object> c : req.store().table(COURSES)) {
            String url = Store.str(c.get("OnlineUrl"));
            boolean match = StandInServer.normalize(url).equals(path);
            for (Map<String, Object> n : nodes(c)) {
                if (!match && StandInServer.normalize(Store.str(n.get("Mp4"))).equals(path)) {
                    match = true;
                    url = Store.str(n.get("Mp4"));
                }
            }
            if (!match && StandInServer.normalize(IMG_PATH + c.get("CourseId") + ".png").equals(path)) {
                return Reply.bytes(cover(c), "image/png");
            }
            if (match) {
                return ranged(req, fileBytes(c, url), contentType(extension(url)));
            }
        }
        return Reply.status(404, "no file at " + req.path());
    }

    private static Reply ranged(Req req, byte[] bytes, String type) {
        String range = req.header("Range");
        if (range != null && range.trim().matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.trim().substring(6, range.trim().length() - 1));
            if (from > 0 && from < bytes.length) {
                byte[] part = new byte[bytes.length - from];
                System.arraycopy(bytes, from, part, 0, part.length);
                Reply r = Reply.bytes(part, type)
                        .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                r.status = 206;
                return r;
            }
        }
        return Reply.bytes(bytes, type).header("Accept-Ranges", "bytes");
    }

    /** The bytes of a course file: PDF for .pdf, HTML for .html, else a small MP4. */
    static byte[] fileBytes(Map<String, Object> course, String url) {
        String ext = extension(url);
        if ("pdf".equals(ext)) {
            return pdf(course);
        }
        if ("html".equals(ext)) {
            return html(course).getBytes(StandardCharsets.UTF_8);
        }
        return mp4(url);
    }

    /** A valid PDF with PageCount (default 3) pages of text, built as text with its cross-reference table. */
    static byte[] pdf(Map<String, Object> course) {
        int pages = Math.max(1, num(course.get("PageCount")) == 0 ? 3 : num(course.get("PageCount")));
        int fontObj = 3 + 2 * pages;
        int infoObj = fontObj + 1;
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(i == 0 ? "" : " ").append(3 + 2 * i).append(" 0 R");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 "
                    + fontObj + " 0 R >> >> /Contents " + (4 + 2 * i) + " 0 R >>");
            String text = "BT /F1 28 Tf 72 760 Td (jzface course " + course.get("CourseId") + ") Tj ET\n"
                    + "BT /F1 16 Tf 72 720 Td (Lesson handout, page " + (i + 1) + " of " + pages + ") Tj ET\n"
                    + "BT /F1 12 Tf 72 690 Td (Teacher: " + ascii(Store.str(course.get("TeacherName")))
                    + "  Credit: " + Store.str(course.get("Credit")) + ") Tj ET\n";
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Title <" + utf16Hex(Store.str(course.get("CourseName"))) + "> /Producer (jzserver) >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info ")
                .append(infoObj).append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A few bytes of MP4: an ftyp box, a free box naming the file, an empty mdat box. */
    static byte[] mp4(String url) {
        byte[] label = ("jzserver " + url).getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), new byte[]{0, 0, 2, 0},
                "isomiso2mp41".getBytes(StandardCharsets.US_ASCII)));
        box(out, "free", label);
        box(out, "mdat", new byte[0]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(payload, 0, payload.length);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** The H5 page of a course (and the index page of a chapter course): its text and a back link. */
    static String html(Map<String, Object> course) {
        StringBuilder chapters = new StringBuilder();
        for (Map<String, Object> n : nodes(course)) {
            chapters.append("<li>").append(esc(Store.str(n.get("NodeName")))).append("</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(Store.str(course.get("CourseName"))) + "</title></head><body>"
                + "<h2>" + esc(Store.str(course.get("CourseName"))) + "</h2>"
                + "<p>讲师：" + esc(Store.str(course.get("TeacherName"))) + "　学时："
                + esc(Store.str(course.get("Credit"))) + "　时长：" + esc(Store.str(course.get("Duration")))
                + "分钟</p><p>" + esc(Store.str(course.get("Description"))) + "</p>"
                + (chapters.length() > 0 ? "<ol>" + chapters + "</ol>" : "")
                + "<p><a href=\"javascript:window.montauk&&montauk.back()\">返回</a></p></body></html>";
    }

    /** A 240x144 PNG cover in the colour of the course's channel. */
    static byte[] cover(Map<String, Object> course) throws IOException {
        Color[] colors = {new Color(0x1E88E5), new Color(0xE53935), new Color(0x43A047),
                new Color(0xFB8C00), new Color(0x8E24AA), new Color(0x00897B)};
        Color c = colors[Math.abs(num(course.get("ChannelId")) - 1) % colors.length];
        BufferedImage img = new BufferedImage(240, 144, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 240, 144);
        g.setColor(c.brighter());
        g.fillRect(0, 104, 240, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    static String extension(String url) {
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        return dot > slash ? url.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    static String contentType(String ext) {
        switch (ext) {
            case "pdf":
                return "application/pdf";
            case "html":
                return "text/html; charset=utf-8";
            case "png":
                return "image/png";
            default:
                return "video/mp4";
        }
    }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + "B" : String.format(Locale.US, "%.1fKB", bytes / 1024.0);
    }

    /** The progress as the app shows it: "37.50" ("100.00" when done). */
    static String percent(double p) {
        return String.format(Locale.US, "%.2f", p);
    }

    /** "http://" + the Host the request came to, so covers load from this server. */
    static String base(Req req) {
        String host = req.header("Host");
        return "http://" + (host == null || host.trim().isEmpty() ? DEFAULT_HOST : host.trim());
    }

    /** The page of rows for Page/Rows (or page/pageCount), 1-based; 10 rows when none is sent. */
    static <T> List<T> page(Req req, List<T> rows) {
        int page = Math.max(1, req.intParam("Page", 1));
        int size = req.has("Rows") ? req.intParam("Rows", 10) : req.intParam("pageCount", 10);
        if (size <= 0) {
            size = 10;
        }
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int num(Object o) {
        return ExamRoutes.num(o);
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" text as a Date, or null. */
    static Date parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat(TIME, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String ascii(String s) {
        return s.matches("[\\x20-\\x7E]*") ? s.replace("(", "[").replace(")", "]") : "-";
    }

    private static String utf16Hex(String s) {
        StringBuilder sb = new StringBuilder("FEFF");
        for (char ch : s.toCharArray()) {
            sb.append(String.format("%04X", (int) ch));
        }
        return sb.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

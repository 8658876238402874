/* Stand-in backend for the app's tests and start command (not the real server): channels, courses, notices, articles and ranks. */
package jzserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Course channels (with their newest courses), course lists (channel, keyword, teacher, sort,
 * paging), the test course list, the month courses (WorkCourse: required courses of no month;
 * ThisMonth/NextMonth: courses whose MonthOffset from the current month falls on the month asked
 * for), recommended courses (not yet studied, most clicked first), choosing a course, the user's
 * own courses (studied, finished, by month), the ranks (users by earned credit, courses by clicks,
 * groups by credit), the user's skill per channel, notices (with their HTML page), article
 * channels and articles, and the introduction page IntelligenceActivity opens.
 * <p>
 * Tables: "coursechannels" (Id, ChannelName, Code, ParentId, Sort); "courses", "coursestudy" and
 * "coursecomments" as in {@link StudyRoutes}; "notices" (the Notice keys; DaysAgo instead of
 * NoticeCreatedate in the seed); "articlechannels" (the InformaticaChannelBean keys);
 * "articles" (the ArticleInfo keys, ArticleChannel = the channel's Id; DaysAgo instead of
 * ArticleCreateDate in the seed).
 */
public class CourseRoutes {
    public static final String CHANNELS = "coursechannels";
    public static final String NOTICES = "notices";
    public static final String ARTICLE_CHANNELS = "articlechannels";
    public static final String ARTICLES = "articles";

    public static void register(StandInServer s) {
        s.authRoute("/api/mobile/GetChannelCourseList", CourseRoutes::channelCourseList);
        s.authRoute("/api/mobile/GetChannelInfoList", CourseRoutes::channelInfoList);
        s.authRoute("/api/mobile/GetCourseInfoList", req -> courseList(req, false));
        s.authRoute("/api/mobile/GetCourseInfoListTest", req -> courseList(req, true));
        s.authRoute("/api/mobile/GetMonthCourseList", CourseRoutes::monthCourseList);
        s.authRoute("/api/mobile/RecommendCourse", CourseRoutes::recommendCourse);
        s.authRoute("/api/mobile/UpdateUserCourse", CourseRoutes::updateUserCourse);
        s.authRoute("/api/mobile/GetUserCourseInfoList", CourseRoutes::userCourseList);
        s.authRoute("/api/mobile/GetRankInfoList", CourseRoutes::rankInfoList);
        s.authRoute("/api/mobile/GetUserSkill", CourseRoutes::userSkill);
        s.authRoute("/api/mobile/GetNoticeInfoList", CourseRoutes::noticeList);
        s.authRoute("/api/mobile/GetArticleChannelInfoList", CourseRoutes::articleChannelList);
        s.authRoute("/api/mobile/GetArticleInfoList", CourseRoutes::articleList);
        // opened in a WebView (InfoDetailActivity), which sends no token
        s.route("/api/mobile/GetNoticeInfoContent", CourseRoutes::noticeContent);
        s.route("/Content/Page/index.html", CourseRoutes::introPage);
    }

    // ---- channels ----

    /**
     * Page, ChannelCount (all when absent), CourseCount (courses per channel, newest first; none when
     * absent) → Data[{Id, ChannelName, Code, CourseCount, CourseList}].
     */
    static Object channelCourseList(Req req) {
        Store store = req.store();
        List<Map<String, Object>> channels = topChannels(store);
        int count = req.intParam("ChannelCount", channels.size());
        int page = Math.max(1, req.intParam("Page", 1));
        int perChannel = req.intParam("CourseCount", 0);
        List<Map<String, Object>> data = new ArrayList<>();
        int from = (page - 1) * Math.max(1, count);
        for (int i = from; i < channels.size() && i < from + Math.max(1, count); i++) {
            Map<String, Object> ch = channels.get(i);
            List<Map<String, Object>> courses = filter(store, ch.get("Id"), null, null, null, false);
            sort(courses, "CreateDate", "desc");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int k = 0; k < courses.size() && k < perChannel; k++) {
                list.add(StudyRoutes.courseInfo(req, courses.get(k)));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Id", Store.str(ch.get("Id")));
            row.put("ChannelName", ch.get("ChannelName"));
            row.put("Code", ch.get("Code"));
            row.put("CourseCount", courses.size());
            row.put("CourseList", list);
            data.add(row);
        }
        return data;
    }

    /** ParentId (0 when none) or ParentCode → Data.List: the channels under it. */
    static Object channelInfoList(Req req) {
        Store store = req.store();
        Object parent = req.param("ParentId", "0").trim();
        if (req.has("ParentCode")) {
            Map<String, Object> p = store.find(CHANNELS, "Code", req.param("ParentCode").trim());
            parent = p == null ? -1 : p.get("Id");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ch : sortedChannels(store)) {
            if (Store.same(ch.get("ParentId"), parent)) {
                Map<String, Object> row = new LinkedHashMap<>(ch);
                row.put("Id", Store.str(ch.get("Id")));
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", list);
        return data;
    }

    private static List<Map<String, Object>> topChannels(Store store) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ch : sortedChannels(store)) {
            if (StudyRoutes.num(ch.get("ParentId")) == 0) {
                out.add(ch);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> sortedChannels(Store store) {
        List<Map<String, Object>> out = new ArrayList<>(store.table(CHANNELS));
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return StudyRoutes.num(a.get("Sort")) - StudyRoutes.num(b.get("Sort"));
            }
        });
        return out;
    }

    /** The channel ids of the table under a code: the channel and its children. */
    private static Set<String> channelIds(Store store, String table, String code) {
        Set<String> ids = new HashSet<>();
        Map<String, Object> ch = store.find(table, "Code", code);
        if (ch != null) {
            ids.add(Store.str(ch.get("Id")));
            for (Map<String, Object> c : store.table(table)) {
                if (Store.same(c.get("ParentId"), ch.get("Id"))) {
                    ids.add(Store.str(c.get("Id")));
                }
            }
        }
        return ids;
    }

    // ---- course lists ----

    /**
     * TeacherName?, ChannelId?, ChannelCode?, Keyword?, Sort?, Order?, Page, Rows → Data{TotalCount,
     * List}. The test list holds only the test courses, the other only the rest.
     */
    static Object courseList(Req req, boolean test) {
        Store store = req.store();
        Set<String> codeIds = req.has("ChannelCode")
                ? channelIds(store, CHANNELS, req.param("ChannelCode").trim()) : null;
        List<Map<String, Object>> rows = filter(store, req.has("ChannelId") ? req.param("ChannelId").trim() : null,
                codeIds, req.has("Keyword") ? req.param("Keyword").trim() : null,
                req.has("TeacherName") ? req.param("TeacherName").trim() : null, test);
        sort(rows, req.param("Sort", "CourseId"), req.param("Order", "asc"));
        return listData(req, rows);
    }

    /** The courses of a channel (or of the channel ids), with keyword and teacher, test or not. */
    private static List<Map<String, Object>> filter(Store store, Object channelId, Set<String> channelIds,
                                                    String keyword, String teacher, boolean test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table(StudyRoutes.COURSES)) {
            if (StudyRoutes.isTest(c) != test
                    || channelId != null && !Store.same(c.get("ChannelId"), channelId)
                    || channelIds != null && !channelIds.contains(Store.str(c.get("ChannelId")))
                    || teacher != null && !Store.str(c.get("TeacherName")).contains(teacher)) {
                continue;
            }
            if (keyword != null && !Store.str(c.get("CourseName")).toLowerCase(Locale.ROOT)
                    .contains(keyword.toLowerCase(Locale.ROOT))
                    && !Store.str(c.get("TeacherName")).contains(keyword)
                    && !Store.str(c.get("Description")).contains(keyword)) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    /** Sorts course rows by a key ("Id" means CourseId), numbers as numbers, ties by CourseId. */
    private static void sort(List<Map<String, Object>> rows, String sort, final String order) {
        final String key = "Id".equalsIgnoreCase(sort) ? "CourseId" : sort;
        final boolean desc = "desc".equalsIgnoreCase(order);
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int d = compareValues(a.get(key), b.get(key));
                if (d == 0) {
                    d = compareValues(a.get("CourseId"), b.get("CourseId"));
                }
                return desc ? -d : d;
            }
        });
    }

    static int compareValues(Object a, Object b) {
        String x = Store.str(a);
        String y = Store.str(b);
        try {
            return new BigDecimal(x.trim()).compareTo(new BigDecimal(y.trim()));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    private static Map<String, Object> listData(Req req, List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : StudyRoutes.page(req, rows)) {
            list.add(StudyRoutes.courseInfo(req, c));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("List", list);
        return data;
    }

    /**
     * Month? (1-12 of this year; the current month when absent) → Data{WorkCourse, ThisMonth,
     * NextMonth}: required courses of no month, and the courses due in that month and the next.
     */
    static Object monthCourseList(Req req) {
        Store store = req.store();
        int shift = 0;
        if (req.has("Month")) {
            int m = req.intParam("Month", 0);
            if (m >= 1 && m <= 12) {
                shift = m - 1 - Calendar.getInstance().get(Calendar.MONTH);
            }
        }
        List<Map<String, Object>> work = new ArrayList<>();
        List<Map<String, Object>> thisMonth = new ArrayList<>();
        List<Map<String, Object>> nextMonth = new ArrayList<>();
        for (Map<String, Object> c : store.table(StudyRoutes.COURSES)) {
            if (StudyRoutes.isTest(c)) {
                continue;
            }
            Object offset = c.get("MonthOffset");
            if (offset == null) {
                if (ExamRoutes.bool(c.get("WorkFlag"))) {
                    work.add(StudyRoutes.courseInfo(req, c));
                }
            } else if (StudyRoutes.num(offset) == shift) {
                thisMonth.add(StudyRoutes.courseInfo(req, c));
            } else if (StudyRoutes.num(offset) == shift + 1) {
                nextMonth.add(StudyRoutes.courseInfo(req, c));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("WorkCourse", work);
        data.put("ThisMonth", thisMonth);
        data.put("NextMonth", nextMonth);
        return data;
    }

    /** The first moment of the month offset months from now. */
    static Calendar monthStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    /** page, Rows → Data{TotalCount, List}: the courses the user has not studied, most clicked first. */
    static Object recommendCourse(Req req) {
        Store store = req.store();
        Object userId = req.user().get("UserId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : filter(store, null, null, null, null, false)) {
            if (StudyRoutes.study(store, userId, c.get("CourseId"), false) == null) {
                rows.add(c);
            }
        }
        sort(rows, "ClickCount", "desc");
        return listData(req, rows);
    }

    /** CourseId, addAndDel ("add"/"1" chooses, "del"/"0" drops an elective course). */
    static Object updateUserCourse(Req req) {
        Store store = req.store();
        Map<String, Object> course = store.find(StudyRoutes.COURSES, "CourseId", req.param("CourseId"));
        if (course == null) {
            return Reply.fail("课程不存在");
        }
        String op = req.param("addAndDel", "add").trim();
        Object userId = req.user().get("UserId");
        if ("del".equalsIgnoreCase(op) || "0".equals(op) || "false".equalsIgnoreCase(op)) {
            if ("1".equals(Store.str(course.get("RequiredFlag")))) {
                return Reply.fail("必修课程不能退选");
            }
            Map<String, Object> study = StudyRoutes.study(store, userId, course.get("CourseId"), false);
            if (study != null) {
                store.table(StudyRoutes.STUDY).remove(study);
            }
            return Reply.ok(null, "退选成功");
        }
        StudyRoutes.study(store, userId, course.get("CourseId"), true);
        return Reply.ok(null, "选课成功");
    }

    /**
     * Page/Rows (or page/pageCount), Keyword?, Finish? (1 finished, as MyCourseFinishActivity "已完成"
     * asks; 0 not finished; 2 or none: all), Month? (1-12, the latest such month: courses finished or
     * last studied in it) → Data{TotalCount, List}: the user's courses, last studied first.
     */
    static Object userCourseList(Req req) {
        Store store = req.store();
        Object userId = req.user().get("UserId");
        String finish = req.param("Finish", "").trim();
        String keyword = req.has("Keyword") ? req.param("Keyword").trim() : null;
        int month = req.has("Month") ? req.intParam("Month", 0) : 0;
        final Map<Map<String, Object>, String> lastStudy = new LinkedHashMap<>();
        for (Map<String, Object> study : store.findAll(StudyRoutes.STUDY, "UserId", userId)) {
            Map<String, Object> c = store.find(StudyRoutes.COURSES, "CourseId", study.get("CourseId"));
            if (c == null || StudyRoutes.isTest(c)) {
                continue;
            }
            boolean done = StudyRoutes.progress(c, study) >= 100;
            if ("1".equals(finish) && !done || "0".equals(finish) && done) {
                continue;
            }
            if (keyword != null && !Store.str(c.get("CourseName")).contains(keyword)) {
                continue;
            }
            String last = StudyRoutes.when(study, "LastStudyDate", "LastDaysAgo");
            if (month >= 1 && month <= 12) {
                if (!inLatestMonth(last, month)
                        && !inLatestMonth(StudyRoutes.when(study, "FinishDate", "FinishDaysAgo"), month)) {
                    continue;
                }
            }
            lastStudy.put(c, last);
        }
        List<Map<String, Object>> rows = new ArrayList<>(lastStudy.keySet());
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return lastStudy.get(b).compareTo(lastStudy.get(a));
            }
        });
        return listData(req, rows);
    }

    /** Whether the date falls in the latest month numbered month (this year, or last year if still to come). */
    private static boolean inLatestMonth(String date, int month) {
        Date d = StudyRoutes.parse(date);
        if (d == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - (month - 1 > now.get(Calendar.MONTH) ? 1 : 0);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month - 1;
    }

    // ---- ranks and skills ----

    /**
     * RankType (1 users by earned credit, 2 courses by play count, 3 groups by their users' credit),
     * TotalCount (how many) → Data.List[{Name, Value}], highest first.
     */
    static Object rankInfoList(Req req) {
        Store store = req.store();
        String type = req.param("RankType", "1").trim();
        int total = req.intParam("TotalCount", 10);
        List<Object[]> ranks = new ArrayList<>();
        if ("2".equals(type)) {
            for (Map<String, Object> c : filter(store, null, null, null, null, false)) {
                ranks.add(new Object[]{c.get("CourseName"), StudyRoutes.dbl(c.get("ClickCount"))});
            }
        } else if ("3".equals(type)) {
            Map<String, Double> byGroup = new LinkedHashMap<>();
            for (Map<String, Object> u : learners(store)) {
                String g = Store.str(u.get("GroupName"));
                Double v = byGroup.get(g);
                byGroup.put(g, (v == null ? 0 : v) + earned(store, u, null));
            }
            for (Map.Entry<String, Double> e : byGroup.entrySet()) {
                ranks.add(new Object[]{e.getKey(), e.getValue()});
            }
        } else {
            for (Map<String, Object> u : learners(store)) {
                ranks.add(new Object[]{u.get("Username"), earned(store, u, null)});
            }
        }
        Collections.sort(ranks, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) b[1], (Double) a[1]);
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < ranks.size() && i < total; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", ranks.get(i)[0]);
            row.put("Value", number((Double) ranks.get(i)[1]));
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", list);
        return data;
    }

    /** Data[{SkillName, SkillValue, RequiredValue}]: per channel, the user's earned credit and the learners' average. */
    static Object userSkill(Req req) {
        Store store = req.store();
        List<Map<String, Object>> learners = learners(store);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ch : topChannels(store)) {
            double sum = 0;
            for (Map<String, Object> u : learners) {
                sum += earned(store, u, ch.get("Id"));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SkillName", ch.get("ChannelName"));
            row.put("SkillValue", earned(store, req.user(), ch.get("Id")));
            row.put("RequiredValue", learners.isEmpty() ? 0.0
                    : Math.round(sum / learners.size() * 100) / 100.0);
            out.add(row);
        }
        return out;
    }

    /** The users who study (UserType User). */
    private static List<Map<String, Object>> learners(Store store) {
        return store.findAll(AccountRoutes.USERS, "UserType", "User");
    }

    /** The credit the user earned from finished courses (of one channel, or all when null). */
    static double earned(Store store, Map<String, Object> user, Object channelId) {
        double sum = 0;
        for (Map<String, Object> study : store.findAll(StudyRoutes.STUDY, "UserId", user.get("UserId"))) {
            Map<String, Object> c = store.find(StudyRoutes.COURSES, "CourseId", study.get("CourseId"));
            if (c == null || StudyRoutes.isTest(c)
                    || channelId != null && !Store.same(c.get("ChannelId"), channelId)) {
                continue;
            }
            if (StudyRoutes.progress(c, study) >= 100) {
                sum += StudyRoutes.dbl(c.get("Credit"));
            }
        }
        return sum;
    }

    private static String number(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ---- notices ----

    /** page, Rows, Keyword? → Data{TotalCount, List}: the notices, newest first. */
    static Object noticeList(Req req) {
        Store store = req.store();
        String keyword = req.has("Keyword") ? req.param("Keyword").trim() : null;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : store.table(NOTICES)) {
            if (keyword != null && !Store.str(n.get("NoticeTitle")).contains(keyword)) {
                continue;
            }
            rows.add(notice(n));
        }
        newestFirst(rows, "NoticeCreatedate", "NoticeId");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("List", StudyRoutes.page(req, rows));
        return data;
    }

    private static Map<String, Object> notice(Map<String, Object> n) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[]{"NoticeId", "NoticeTitle", "Description", "NoticeAuthor", "Attachment",
                "NoticeImg", "NoticeContent"}) {
            row.put(k, n.get(k));
        }
        row.put("NoticeCreatedate", StudyRoutes.when(n, "NoticeCreatedate", "DaysAgo"));
        return row;
    }

    /** id → the notice as an HTML page (MessageAdapter opens it in InfoDetailActivity). */
    static Object noticeContent(Req req) {
        Map<String, Object> n = req.store().find(NOTICES, "NoticeId", req.param("id"));
        if (n == null) {
            return Reply.status(404, "no notice " + req.param("id"));
        }
        Map<String, Object> row = notice(n);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + StudyRoutes.esc(Store.str(row.get("NoticeTitle"))) + "</title></head><body>"
                + Store.str(row.get("NoticeContent"))
                + "<p style=\"color:#888\">" + StudyRoutes.esc(Store.str(row.get("NoticeCreatedate"))) + "</p>"
                + "</body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The 智能导学 introduction page: the channels and how many courses each holds. */
    static Object introPage(Req req) {
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> ch : topChannels(req.store())) {
            items.append("<li>").append(StudyRoutes.esc(Store.str(ch.get("ChannelName")))).append("：")
                    .append(filter(req.store(), ch.get("Id"), null, null, null, false).size()).append("门课程</li>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>智能导学系统简介</title></head><body>"
                + "<h3>智能导学系统简介</h3><p>系统根据您在各课程频道获得的学时绘制能力雷达图，"
                + "与学员平均水平对比，并向您推荐尚未学习的热门课程。</p><ul>" + items + "</ul></body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- articles ----

    /** ParentId (0 when none) or ParentCode → Data.List: the article channels under it. */
    static Object articleChannelList(Req req) {
        Store store = req.store();
        Object parent = req.param("ParentId", "0").trim();
        if (req.has("ParentCode")) {
            Map<String, Object> p = store.find(ARTICLE_CHANNELS, "Code", req.param("ParentCode").trim());
            parent = p == null ? -1 : p.get("Id");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", store.findAll(ARTICLE_CHANNELS, "ParentId", parent));
        return data;
    }

    /** CategoryId?, CategoryCode? (with its child channels), Keyword?, page, Rows → Data{TotalCount, List}, newest first. */
    static Object articleList(Req req) {
        Store store = req.store();
        Set<String> ids = null;
        if (req.has("CategoryId")) {
            ids = new HashSet<>();
            ids.add(req.param("CategoryId").trim());
        } else if (req.has("CategoryCode")) {
            ids = channelIds(store, ARTICLE_CHANNELS, req.param("CategoryCode").trim());
        }
        String keyword = req.has("Keyword") ? req.param("Keyword").trim() : null;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : store.table(ARTICLES)) {
            if (ids != null && !ids.contains(Store.str(a.get("ArticleChannel")))
                    || keyword != null && !Store.str(a.get("ArticleTitle")).contains(keyword)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(a);
            row.remove("DaysAgo");
            row.put("ArticleCreateDate", StudyRoutes.when(a, "ArticleCreateDate", "DaysAgo"));
            rows.add(row);
        }
        newestFirst(rows, "ArticleCreateDate", "ArticleId");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("List", StudyRoutes.page(req, rows));
        return data;
    }

    /** Sorts by the date text, newest first; ties by the id, highest first. */
    static void newestFirst(List<Map<String, Object>> rows, final String dateKey, final String idKey) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int d = Store.str(b.get(dateKey)).compareTo(Store.str(a.get(dateKey)));
                return d != 0 ? d : StudyRoutes.num(b.get(idKey)) - StudyRoutes.num(a.get(idKey));
            }
        });
    }
}

/* Stand-in backend for the app's tests and start command (not the real server): me, community, records and account money. */
package jzserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The profile update, the monthly records (the user's own months and the managers' report over all
 * learners), thought reports, the message board and help requests, and the shop (orders, payment,
 * refunds).
 * <ul>
 * <li>Monthly records are computed: per month the required courses are the work courses and that
 * month's courses (courses' MonthOffset), the credit is what the user finished in the month
 * (coursestudy), the public-service count and credit what the user joined (trainings).</li>
 * <li>Thought reports live in "monthtips", messages and help requests in "messages" (a reply has the
 * ParentId of its message; a new message is UnAudit until it is answered), comment types in
 * "commenttypes".</li>
 * <li>Orders live in "orders": Status "0" unpaid, "1" paid (recharge), "5" deducted (monthly fee),
 * "-3" refunded. An order is paid only when its payment is confirmed, which no billing stand-in ever
 * sends here: BeginPay hands the app the data its payment SDK needs and the order stays unpaid.</li>
 * </ul>
 * Seed rows give their dates as days before today ("DaysAgo", "RefundDaysAgo"), settled on first use.
 */
public class MeRoutes {
    public static final String TIPS = "monthtips";
    public static final String MESSAGES = "messages";
    public static final String COMMENT_TYPES = "commenttypes";
    public static final String ORDERS = "orders";
    /** Months a record list covers: this month and the ones before it. */
    static final int MONTHS = 6;
    /** Public-service credit a learner needs each month. */
    static final double MONTH_TRAIN_CREDIT = 2;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    public static void register(StandInServer s) {
        s.authRoute("/api/mobile/UpdateUserInfo", MeRoutes::updateUserInfo);
        s.authRoute("/api/mobile/GetUserMonthCreditList", MeRoutes::userMonthCreditList);
        s.authRoute("/api/mobile/ReportEveryMonthCreditSummaryPageList", MeRoutes::reportList);
        s.authRoute("/api/mobile/UserMonthTipsPageList", MeRoutes::tipsList);
        s.authRoute("/api/mobile/AddUserMonthTips", MeRoutes::addTips);
        s.authRoute("/api/mobile/MessageList", MeRoutes::messageList);
        s.authRoute("/api/mobile/MessageDetail", MeRoutes::messageDetail);
        s.authRoute("/api/mobile/GetMessageAdd", MeRoutes::addMessage);
        s.authRoute("/api/mobile/AddMessage", MeRoutes::addMessage);
        s.authRoute("/api/mobile/CommentType", req -> list(req.store().table(COMMENT_TYPES)));
        s.authRoute("/api/AppShop/AddOrder", MeRoutes::addOrder);
        s.authRoute("/api/AppShop/BeginPay", MeRoutes::beginPay);
        s.authRoute("/api/AppShop/GetOrderDetail", MeRoutes::orderDetail);
        s.authRoute("/api/AppShop/GetMyOrder", MeRoutes::myOrders);
        s.authRoute("/api/AppShop/Refundment", MeRoutes::refundment);
    }

    // ---- profile ----

    // Account, Name, GroupId, IdCard, Email, Grade, Business, Sex, Nation, Degree, Party, Birthday,
    // Tel: the fields sent are stored on the logged-in user (the account must be theirs)
    static Object updateUserInfo(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String account = req.param("Account");
        if (account != null && !account.trim().equalsIgnoreCase(Store.str(user.get("UserAccount")))) {
            return Reply.fail("只能修改本人信息");
        }
        if (req.param("Name") != null && req.param("Name").trim().isEmpty()) {
            return Reply.fail("姓名不能为空");
        }
        if (req.has("GroupId")) {
            Map<String, Object> group = store.find("groups", "Id", req.param("GroupId").trim());
            if (group == null) {
                return Reply.fail("所属部门不存在");
            }
            user.put("GroupId", group.get("Id"));
            user.put("GroupName", group.get("Name"));
            user.put("DepartmentName", group.get("Name"));
        }
        if (req.has("Grade")) {
            Map<String, Object> grade = store.find("grades", "Id", req.param("Grade").trim());
            if (grade == null) {
                return Reply.fail("管理等级不存在");
            }
            user.put("Grade", Store.str(grade.get("Id")));
            user.put("GradeName", grade.get("Name"));
        }
        String[][] keys = {{"Name", "Username"}, {"IdCard", "IdCard"}, {"Email", "Email"},
                {"Business", "UserZW"}, {"Sex", "Sex"}, {"Nation", "Nation"}, {"Degree", "Degree"},
                {"Party", "Party"}, {"Birthday", "Birthday"}, {"Tel", "Tel"}};
        for (String[] k : keys) {
            String v = req.param(k[0]);
            if (v != null) {
                user.put(k[1], v.trim());
            }
        }
        return Reply.ok(null, "修改成功");
    }

    // ---- monthly records ----

    /** Data[]: the user's months (this one first), as LearnRecordBean. */
    static Object userMonthCreditList(Req req) {
        Store store = req.store();
        TrainingRoutes.settle(store);
        Map<String, Object> user = req.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int[] ym : months()) {
            Map<String, Object> sum = monthSummary(store, user, ym[0], ym[1]);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("UserId", Store.str(user.get("UserId")));
            row.put("Month", String.valueOf(ym[1]));
            row.put("Credit", number(sum.get("Credit")));
            row.put("RequiredCredit", number(sum.get("RequiredCredit")));
            row.put("IsPass", sum.get("IsPass"));
            row.put("TrainCredit", number(sum.get("TrainCredit")));
            row.put("RequiredTrainCredit", number(MONTH_TRAIN_CREDIT));
            row.put("TrainPasFlag", sum.get("TrainPass"));
            row.put("RequiredCourseCount", sum.get("RequiredCourseCount"));
            row.put("FinishCourseCount", sum.get("FinishCourseCount"));
            row.put("TrainCount", sum.get("TrainCount"));
            out.add(row);
        }
        return out;
    }

    /**
     * JSON UserName?, GroupName? (parts of them), Year?, Month? ("03" or "3"), Page, Rows →
     * Data{ListData, TotalCount}: one ReportInfo per learner (UserType User) and month, newest month
     * first; a manager sees the learners of their group and the groups under it.
     */
    static Object reportList(Req req) {
        Store store = req.store();
        TrainingRoutes.settle(store);
        Map<String, Object> me = req.user();
        String name = req.param("UserName", "").trim();
        String group = req.param("GroupName", "").trim();
        int year = req.intParam("Year", 0);
        int month = req.intParam("Month", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int[] ym : months()) {
            if (year != 0 && ym[0] != year || month != 0 && ym[1] != month) {
                continue;
            }
            for (Map<String, Object> u : store.table(AccountRoutes.USERS)) {
                if (!"User".equals(Store.str(u.get("UserType"))) || !underGroup(store, u.get("GroupId"), me.get("GroupId"))) {
                    continue;
                }
                if (!Store.str(u.get("Username")).contains(name) || !Store.str(u.get("GroupName")).contains(group)) {
                    continue;
                }
                Map<String, Object> sum = monthSummary(store, u, ym[0], ym[1]);
                double credit = (Double) sum.get("Credit");
                double required = (Double) sum.get("RequiredCredit");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("UserId", u.get("UserId"));
                row.put("Account", u.get("UserAccount"));
                row.put("UserName", u.get("Username"));
                row.put("PortalId", ExamRoutes.num(u.get("Portal")));
                row.put("PortalName", u.get("PortalName"));
                row.put("GroupId", u.get("GroupId"));
                row.put("UserGroupId", u.get("GroupId"));
                row.put("GroupName", u.get("GroupName"));
                row.put("Year", ym[0]);
                row.put("Month", ym[1]);
                row.put("Credit", credit);
                row.put("RequiredCredit", required);
                row.put("TrainCredit", sum.get("TrainCredit"));
                row.put("Rate", required <= 0 ? 1.0 : round(Math.min(1, credit / required)));
                row.put("IsPassFlag", sum.get("IsPass"));
                row.put("RankFlag", false);
                row.put("CrimeName", u.get("CrimeName"));
                row.put("ServeEnd", u.get("DueDate"));
                row.put("IsSolution", released(u));
                row.put("UserType", u.get("UserType"));
                row.put("Description", "");
                rows.add(row);
            }
        }
        return listData(req, rows);
    }

    /**
     * One month of a user: RequiredCourseCount and RequiredCredit (the required work courses and the
     * month's required courses), FinishCourseCount and Credit (courses finished in the month), IsPass,
     * TrainCount and TrainCredit (public-service activities joined that fall in the month), TrainPass.
     * The route has settled the trainings' dates (TrainingRoutes.settle) first.
     */
    static Map<String, Object> monthSummary(Store store, Map<String, Object> user, int year, int month) {
        Calendar now = Calendar.getInstance();
        int offset = (year * 12 + month) - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1);
        int requiredCount = 0;
        double required = 0;
        for (Map<String, Object> c : store.table(StudyRoutes.COURSES)) {
            Object monthOffset = c.get("MonthOffset");
            boolean mine = monthOffset == null ? ExamRoutes.bool(c.get("WorkFlag"))
                    : ExamRoutes.num(monthOffset) == offset;
            if (mine && "1".equals(Store.str(c.get("RequiredFlag")))) {
                requiredCount++;
                required += StudyRoutes.dbl(c.get("Credit"));
            }
        }
        int finished = 0;
        double credit = 0;
        for (Map<String, Object> study : store.findAll(StudyRoutes.STUDY, "UserId", user.get("UserId"))) {
            Map<String, Object> c = store.find(StudyRoutes.COURSES, "CourseId", study.get("CourseId"));
            if (c == null || StudyRoutes.progress(c, study) < 100) {
                continue;
            }
            Date done = parse(StudyRoutes.when(study, "FinishDate", "FinishDaysAgo"));
            if (done != null && inMonth(done, year, month)) {
                finished++;
                credit += StudyRoutes.dbl(c.get("Credit"));
            }
        }
        int trainCount = 0;
        double trainCredit = 0;
        Date[] range = monthRange(year, month);
        for (Map<String, Object> t : store.table(TrainingRoutes.TRAININGS)) {
            if (!"Join".equals(TrainingRoutes.status(store, t, user))) {
                continue;
            }
            Date start = parse(Store.str(t.get("StartDate")));
            Date end = parse(Store.str(t.get("EndDate")));
            if (start != null && end != null && start.before(range[1]) && !end.before(range[0])) {
                trainCount++;
                trainCredit += StudyRoutes.dbl(t.get("ClassCredits"));
            }
        }
        Map<String, Object> sum = new LinkedHashMap<>();
        sum.put("RequiredCourseCount", requiredCount);
        sum.put("RequiredCredit", round(required));
        sum.put("FinishCourseCount", finished);
        sum.put("Credit", round(credit));
        sum.put("IsPass", credit >= required);
        sum.put("TrainCount", trainCount);
        sum.put("TrainCredit", round(trainCredit));
        sum.put("TrainPass", trainCredit >= MONTH_TRAIN_CREDIT);
        return sum;
    }

    /** {year, month} of this month and the MONTHS - 1 before it, newest first. */
    static List<int[]> months() {
        List<int[]> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < MONTHS; i++) {
            out.add(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1});
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -1);
        }
        return out;
    }

    /** Whether the group is the manager's group or one under it. */
    private static boolean underGroup(Store store, Object groupId, Object top) {
        Object g = groupId;
        for (int depth = 0; g != null && depth < 20; depth++) {
            if (Store.same(g, top)) {
                return true;
            }
            Map<String, Object> row = store.find("groups", "Id", g);
            g = row == null ? null : row.get("ParentId");
        }
        return false;
    }

    /** Released from correction (解矫): the DueDate has passed. */
    private static boolean released(Map<String, Object> user) {
        Date due = parse(Store.str(user.get("DueDate")));
        return due != null && due.before(new Date());
    }

    // ---- thought reports ----

    /**
     * JSON Page, Rows, Order (asc/desc), Sort ("Id" or "CreateDate"), StartDate?, EndDate?
     * ("yyyy-MM-dd", both days included) → Data{ListData, TotalCount}: the user's own reports.
     */
    static Object tipsList(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String from = req.param("StartDate", "").trim();
        String to = req.param("EndDate", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : settled(store, TIPS)) {
            if (!Store.same(t.get("UserId"), user.get("UserId"))) {
                continue;
            }
            String day = day(t.get("CreateDate"));
            if (!from.isEmpty() && day.compareTo(day(from)) < 0 || !to.isEmpty() && day.compareTo(day(to)) > 0) {
                continue;
            }
            rows.add(tipView(t));
        }
        sort(rows, req.param("Sort", "Id"), req.param("Order", "desc"));
        return listData(req, rows);
    }

    // JSON Title, Content: a report of the user's, dated now
    static Object addTips(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String title = req.param("Title");
        String content = req.param("Content");
        if (AccountRoutes.blank(title)) {
            return Reply.fail("请输入汇报标题");
        }
        if (AccountRoutes.blank(content)) {
            return Reply.fail("请输入汇报内容");
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("Id", store.nextId(TIPS, "Id"));
        t.put("UserId", user.get("UserId"));
        t.put("Title", title.trim());
        t.put("Content", content.trim());
        t.put("CreateDate", Store.now());
        t.put("Status", "Normal");
        store.insert(TIPS, t);
        return Reply.ok(null, "提交成功");
    }

    /** A report as ThoughtInfo: with its user's names and the Year, Month and Day of CreateDate. */
    private static Map<String, Object> tipView(Map<String, Object> t) {
        Map<String, Object> row = new LinkedHashMap<>(t);
        row.remove("DaysAgo");
        row.remove("Time");
        Calendar c = Calendar.getInstance();
        Date d = parse(Store.str(t.get("CreateDate")));
        if (d != null) {
            c.setTime(d);
        }
        row.put("Year", c.get(Calendar.YEAR));
        row.put("Month", c.get(Calendar.MONTH) + 1);
        row.put("Day", c.get(Calendar.DAY_OF_MONTH));
        return row;
    }

    // ---- messages and help requests ----

    /**
     * Two forms. Form (the message board): Type My (own) or All (answered ones and own), MainId (0:
     * the messages; else that message's replies), Order, Page, Rows. JSON (help requests): FinishStatus
     * (UnAudit or Normal)?, ClassCode?, Ismy, Sort, Order, Page, Rows. → Data{List, TotalCount}: rows as
     * MessageListBean, each message with its replies in List.
     */
    static Object messageList(Req req) {
        Store store = req.store();
        Map<String, Object> me = req.user();
        String mainId = req.param("MainId", "0").trim();
        boolean mine = req.json() != null ? req.boolParam("Ismy", false) : "My".equalsIgnoreCase(req.param("Type", "All").trim());
        String status = req.param("FinishStatus", "").trim();
        String classCode = req.param("ClassCode", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : settled(store, MESSAGES)) {
            boolean own = Store.same(m.get("UserId"), me.get("UserId"));
            if ("0".equals(mainId)) {
                if (!isMain(m) || mine && !own || !mine && !own && !"Normal".equals(Store.str(m.get("Status")))) {
                    continue;
                }
            } else if (!Store.same(m.get("ParentId"), mainId)) {
                continue;
            }
            if (!status.isEmpty() && !status.equalsIgnoreCase(Store.str(m.get("Status")))
                    || !classCode.isEmpty() && !classCode.equals(Store.str(m.get("ClassCode")))) {
                continue;
            }
            rows.add(messageView(store, m));
        }
        sort(rows, req.param("Sort", "CreateDate"), req.param("Order", "desc"));
        return list(rows, req);
    }

    // MainId → Data: the message (ThoughtReportBean) with its replies in List
    static Object messageDetail(Req req) {
        Store store = req.store();
        Map<String, Object> m = store.find(MESSAGES, "Id", req.param("MainId", "").trim());
        if (m == null || !isMain(m)) {
            return Reply.fail("留言不存在");
        }
        settled(store, MESSAGES);
        return messageView(store, m);
    }

    /** GetMessageAdd (help request) and AddMessage (message board): Title, Content, ClassCode?; stored UnAudit. */
    static Object addMessage(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String title = req.param("Title");
        String content = req.param("Content");
        if (AccountRoutes.blank(title)) {
            return Reply.fail("标题不能为空");
        }
        if (AccountRoutes.blank(content)) {
            return Reply.fail("内容不能为空");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        int id = store.nextId(MESSAGES, "Id");
        m.put("Id", id);
        m.put("MainId", id);
        m.put("ParentId", 0);
        m.put("ClassCode", req.param("ClassCode", ""));
        m.put("Title", title.trim());
        m.put("Content", content.trim());
        m.put("UserId", user.get("UserId"));
        m.put("CreateDate", Store.now());
        m.put("Status", "UnAudit");
        m.put("TopNum", "0");
        m.put("Dflag", false);
        store.insert(MESSAGES, m);
        return Reply.ok(null, req.path().toLowerCase(Locale.ROOT).contains("getmessageadd") ? "申请成功，等待审核" : "提交成功");
    }

    private static boolean isMain(Map<String, Object> m) {
        return m.get("ParentId") == null || Store.same(m.get("ParentId"), 0);
    }

    /** A message as MessageListBean: names, ReplyFlag, and (for a message) its replies in List, oldest first. */
    private static Map<String, Object> messageView(Store store, Map<String, Object> m) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", Store.str(m.get("Id")));
        row.put("MainId", Store.str(isMain(m) ? m.get("Id") : m.get("ParentId")));
        row.put("ParentId", Store.str(m.get("ParentId") == null ? 0 : m.get("ParentId")));
        row.put("ClassCode", Store.str(m.get("ClassCode")));
        row.put("TopNum", Store.str(m.get("TopNum")));
        row.put("Title", m.get("Title") == null ? "" : m.get("Title"));
        row.put("Content", m.get("Content"));
        row.put("UserName", userName(store, m.get("UserId")));
        row.put("CreateDate", m.get("CreateDate"));
        row.put("Status", m.get("Status"));
        row.put("Dflag", Boolean.TRUE.equals(m.get("Dflag")));
        List<Map<String, Object>> replies = new ArrayList<>();
        if (isMain(m)) {
            for (Map<String, Object> r : store.findAll(MESSAGES, "ParentId", m.get("Id"))) {
                replies.add(messageView(store, r));
            }
            sort(replies, "CreateDate", "asc");
        }
        row.put("ReplyUserName", replies.isEmpty() ? "" : replies.get(replies.size() - 1).get("UserName"));
        row.put("ReplyFlag", !replies.isEmpty());
        row.put("List", replies);
        return row;
    }

    private static String userName(Store store, Object userId) {
        Map<String, Object> u = store.find(AccountRoutes.USERS, "UserId", userId);
        return u == null ? "" : Store.str(u.get("Username"));
    }

    // ---- shop ----

    /**
     * JSON {Type:0, Data:[{ProductId, ProductType, Count}]}: an unpaid order of Count months at the
     * user's monthly fee → {Type:1, IsSuccess:true, Message, Data{OrderId, OrderTime, TotalPrice}}.
     */
    @SuppressWarnings("unchecked")
    static Object addOrder(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Object items = req.jsonValue("Data");
        if (!(items instanceof List) || ((List<Object>) items).isEmpty()) {
            return Reply.fail("订单内容不能为空");
        }
        int count = 0;
        Object productId = null;
        for (Object o : (List<Object>) items) {
            if (o instanceof Map) {
                count += ExamRoutes.num(((Map<String, Object>) o).get("Count"));
                productId = ((Map<String, Object>) o).get("ProductId");
            }
        }
        double fee = StudyRoutes.dbl(user.get("MonthUseFee"));
        if (fee <= 0) {
            return Reply.fail("当前账号无需充值");
        }
        if (count <= 0) {
            return Reply.fail("充值月数必须大于0");
        }
        String now = Store.now();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("Id", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", store.newId() % 10000));
        order.put("UserId", user.get("UserId"));
        order.put("ProductId", productId);
        order.put("Count", count);
        order.put("TotalPrice", money(fee * count));
        order.put("Status", "0");
        order.put("PayType", "");
        order.put("CreateTime", now);
        order.put("RefundmentPrice", "");
        order.put("RefundmentDateTime", "");
        store.insert(ORDERS, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderId", order.get("Id"));
        data.put("OrderTime", now);
        data.put("TotalPrice", order.get("TotalPrice"));
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Type", 1);
        env.put("IsSuccess", true);
        env.put("Message", "下单成功");
        env.put("Data", data);
        return Reply.json(env);
    }

    /**
     * orderId, payType (1 Alipay, 2 WeChat) of an unpaid order of the user's → Data{Result: the
     * signed Alipay order string} or Data: the WeChat app-pay fields as a JSON string. The order stays
     * unpaid: only a confirmed payment (never sent by the billing stand-ins) would pay it.
     */
    static Object beginPay(Req req) {
        Store store = req.store();
        Map<String, Object> order = myOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"0".equals(Store.str(order.get("Status")))) {
            return Reply.fail("订单已支付");
        }
        String payType = req.param("payType", "").trim();
        String now = Store.now();
        if ("1".equals(payType)) {
            order.put("PayType", "1");
            String biz = "{\"out_trade_no\":\"" + order.get("Id") + "\",\"total_amount\":\"" + order.get("TotalPrice")
                    + "\",\"subject\":\"账户充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=jzserver&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + now + "&version=1.0";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Result", unsigned + "&sign=" + sign(unsigned));
            return data;
        }
        if ("2".equals(payType)) {
            order.put("PayType", "2");
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            order.put("PrepayId", prepayId);
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wxjzserver");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", prepayId);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", sign(wx.toString()));
            return wx.toString();
        }
        return Reply.fail("不支持的支付方式");
    }

    /** orderId → Data: the order (RechargeRecordBean) with OrderStatus; Message tells its state. */
    static Object orderDetail(Req req) {
        Map<String, Object> order = myOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok(orderView(order), statusText(Store.str(order.get("Status"))));
    }

    /** status (1 paid, 5 deducted, -3 refunded), Page, Rows → Data{ListData, TotalCount}, newest first. */
    static Object myOrders(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String status = req.param("status", "1").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : settled(store, ORDERS)) {
            if (Store.same(o.get("UserId"), user.get("UserId")) && status.equals(Store.str(o.get("Status")))) {
                rows.add(orderView(o));
            }
        }
        sort(rows, "CreateTime", "desc");
        return listData(req, rows);
    }

    /** orderId, payType of a paid order of the user's: refunded in full, the balance lowered by it. */
    static Object refundment(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> order = myOrder(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"1".equals(Store.str(order.get("Status")))) {
            return Reply.fail("该订单不能退款");
        }
        String payType = req.param("payType", "").trim();
        if (!payType.isEmpty() && !payType.equals(Store.str(order.get("PayType")))) {
            return Reply.fail("退款方式与支付方式不一致");
        }
        synchronized (user) {
            order.put("Status", "-3");
            order.put("RefundmentPrice", order.get("TotalPrice"));
            order.put("RefundmentDateTime", Store.now());
            user.put("AccountAmount",
                    round(StudyRoutes.dbl(user.get("AccountAmount")) - StudyRoutes.dbl(order.get("TotalPrice"))));
        }
        return Reply.ok(null, "退款成功");
    }

    /** The user's order named by orderId (settled), or null. */
    private static Map<String, Object> myOrder(Req req) {
        settled(req.store(), ORDERS);
        Map<String, Object> o = req.store().find(ORDERS, "Id", req.param("orderId", "").trim());
        return o != null && Store.same(o.get("UserId"), req.user().get("UserId")) ? o : null;
    }

    private static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[]{"Id", "CreateTime", "Status", "PayType", "TotalPrice", "RefundmentPrice",
                "RefundmentDateTime", "Count"}) {
            row.put(k, o.get(k) == null ? "" : Store.str(o.get(k)));
        }
        row.put("OrderStatus", ExamRoutes.num(o.get("Status")));
        return row;
    }

    private static String statusText(String status) {
        switch (status) {
            case "1":
                return "已支付";
            case "5":
                return "已扣款";
            case "-3":
                return "已退款";
            default:
                return "订单未支付";
        }
    }

    /** A stand-in signature: SHA-256 of the text, hex. */
    private static String sign(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    /**
     * The table's rows with seed day offsets turned into dates: DaysAgo (+ Time, "10:00:00" when none)
     * gives CreateDate, or CreateTime for orders; RefundDaysAgo gives RefundmentDateTime.
     */
    static List<Map<String, Object>> settled(Store store, String table) {
        List<Map<String, Object>> rows = store.table(table);
        String key = ORDERS.equals(table) ? "CreateTime" : "CreateDate";
        synchronized (rows) {
            for (Map<String, Object> r : rows) {
                if (r.containsKey("DaysAgo")) {
                    r.put(key, daysAgo(r.remove("DaysAgo"), r.remove("Time")));
                }
                if (r.containsKey("RefundDaysAgo")) {
                    r.put("RefundmentDateTime", daysAgo(r.remove("RefundDaysAgo"), null));
                }
            }
        }
        return rows;
    }

    private static String daysAgo(Object days, Object time) {
        String t = time == null || Store.str(time).isEmpty() ? "10:00:00" : Store.str(time);
        return ExamRoutes.day(-ExamRoutes.num(days)) + " " + t;
    }

    /** Data{ListData, TotalCount} of the page (Page, Rows) of the rows. */
    static Map<String, Object> listData(Req req, List<Map<String, Object>> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ListData", StudyRoutes.page(req, rows));
        data.put("TotalCount", rows.size());
        return data;
    }

    /** Data{List, TotalCount} of the page (Page, Rows) of the rows. */
    static Map<String, Object> list(List<Map<String, Object>> rows, Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", StudyRoutes.page(req, rows));
        data.put("TotalCount", rows.size());
        return data;
    }

    /** Data{List, TotalCount} of all the rows (copies). */
    static Map<String, Object> list(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(Store.copy(r));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", out);
        data.put("TotalCount", out.size());
        return data;
    }

    /** Sorts by the key (numbers as numbers, else as text), "asc" or else descending; ties by Id. */
    static void sort(List<Map<String, Object>> rows, final String key, String order) {
        final int sign = "asc".equalsIgnoreCase(order == null ? "" : order.trim()) ? 1 : -1;
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = CourseRoutes.compareValues(a.get(key), b.get(key));
                if (c == 0) {
                    c = CourseRoutes.compareValues(a.get("Id"), b.get("Id"));
                }
                return sign * c;
            }
        });
    }

    private static Date[] monthRange(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        Date from = c.getTime();
        c.add(Calendar.MONTH, 1);
        return new Date[]{from, c.getTime()};
    }

    private static boolean inMonth(Date d, int year, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month;
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as a Date, or null. */
    static Date parse(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String v = s.trim().replace('T', ' ');
        for (String p : new String[]{TIME, DAY}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                return f.parse(v);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** The "yyyy-MM-dd" of a date text (also of "yyyy-M-d"). */
    private static String day(Object time) {
        Date d = parse(Store.str(time));
        return d == null ? Store.str(time) : new SimpleDateFormat(DAY, Locale.US).format(d);
    }

    private static double round(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** A credit as the app's text: "2" or "1.5". */
    private static String number(Object o) {
        double v = StudyRoutes.dbl(o);
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** An amount of money as text with two decimals, "30.00". */
    private static String money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}

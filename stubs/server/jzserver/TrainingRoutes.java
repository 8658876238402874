/* Stand-in backend for the app's tests and start command (not the real server): training classes and public welfare. */
package jzserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Training classes and public-welfare activities: the list (name, type, join status, month,
 * paging), detail, types (list and combo tree), publishing (AddTraining as JSON from
 * PublicWelfareReleaseActivity, TrainingCreate as a form from CommunityServiceReleaseActivity),
 * sign-up and cancel, the day sign-in (AM/PM in/out by the time of day, with the place), the day
 * sign records, the photos, and the UploadAttachment upload.
 * <p>
 * Tables: "trainingtypes" (TypeId, ParentId, TypeName); "trainings" (the PxbInfo keys plus TypeId,
 * UserLimit, AuditFlag, StudyDay, TrainingObject, AreaRange, TeachingPlan, CreateUserId,
 * CreateDate and the sign place SignLongitude/SignLatitude/SignPosition an admin's sign-in sets;
 * seed rows give their dates as day offsets from today: StartDay/StartTime, EndDay/EndTime,
 * SignStartDay, SignEndDay, CreateDay); "trainingusers" (TrainingId, UserId, Status Join or
 * UnAudit; no row = UnJoin); "trainingsigns" (TrainingId, UserId, SignDate, SignType
 * AMIn/AMOut/PMIn/PMOut, SignTime, Mode, Longitude, Latitude, Position); "trainingphotos"
 * (TrainingId, UserId, ImgUrl = stored path, CreateDate). Uploads go to "uploads" like
 * AccountRoutes' ToLead. Seed pictures are the class-path files seed/training/*.png, served at
 * Content/Seed/Training/&lt;name&gt;. Picture addresses are sent absolute, on the host the request
 * came to, so Glide can load them.
 */
public class TrainingRoutes {
    public static final String TYPES = "trainingtypes";
    public static final String TRAININGS = "trainings";
    public static final String MEMBERS = "trainingusers";
    public static final String SIGNS = "trainingsigns";
    public static final String PHOTOS = "trainingphotos";
    static final String SEED_PICTURES = "Content/Seed/Training/";
    private static final int MAX_PHOTOS = 5;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    public static void register(StandInServer s) {
        auth(s, "/api/mobile/GetTrainingClass", TrainingRoutes::trainingClass);
        auth(s, "/api/mobile/GetTrainingDetail", TrainingRoutes::trainingDetail);
        auth(s, "/api/mobile/GetTrainingTypeList", TrainingRoutes::typeList);
        auth(s, "/api/mobile/TrainingTypeComboTree", TrainingRoutes::typeTree);
        auth(s, "/api/mobile/AddTraining", TrainingRoutes::addTraining);
        auth(s, "/api/mobile/TrainingCreate", TrainingRoutes::trainingCreate);
        auth(s, "/api/mobile/TrainingSign", TrainingRoutes::trainingSign);
        auth(s, "/api/mobile/UpdateTrainingStudentup", TrainingRoutes::studentUp);
        auth(s, "/api/mobile/UpdateTrainingStudentdown", TrainingRoutes::studentDown);
        auth(s, "/api/mobile/TrainingSignIn", TrainingRoutes::signIn);
        auth(s, "/api/mobile/GetClassUserSignList", TrainingRoutes::classUserSignList);
        auth(s, "/api/AppFile/UploadAttachment", TrainingRoutes::uploadAttachment);
        auth(s, "/api/mobile/GetPhotoUpFile", TrainingRoutes::photoUpFile);
        auth(s, "/api/mobile/TrainingPhotoCreate", TrainingRoutes::photoCreate);
        auth(s, "/api/mobile/GetTrainPhoto", TrainingRoutes::trainPhoto);
        auth(s, "/api/mobile/MyTrainingPhotoList", TrainingRoutes::myPhotoList);
        auth(s, "/api/mobile/DeleteTrainingPhoto", TrainingRoutes::deletePhoto);
        // the seed pictures, served without a token (Glide sends none); routes outlive Store.reset()
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> t : s.store().table(TRAININGS)) {
            names.add(Store.str(t.get("Img")));
        }
        for (Map<String, Object> p : s.store().table(PHOTOS)) {
            names.add(Store.str(p.get("ImgUrl")));
        }
        for (String path : names) {
            if (path.startsWith(SEED_PICTURES)) {
                final String name = path.substring(SEED_PICTURES.length());
                s.route("/" + path, req -> seedPicture(req, name));
            }
        }
    }

    /** An authRoute whose seed rows get their dates (relative to today) before it runs. */
    private static void auth(StandInServer s, String path, Route route) {
        s.authRoute(path, req -> {
            settle(req.store());
            return route.handle(req);
        });
    }

    private static Object seedPicture(Req req, String name) {
        byte[] bytes = req.store().seedBytes("training/" + name);
        if (bytes == null) {
            return Reply.status(404, "no seed picture " + name);
        }
        return Reply.bytes(bytes, AccountRoutes.contentType(ext(name)));
    }

    // ---- lists and detail ----

    // TrainName?, TypeId? (0 or empty = all), JoinStatus? (Join/UnAudit/UnJoin), Month? ("1".."12"
    // or "yyyy-MM"), Page, Rows -> Data.List (PxbInfo), Data.TotalCount
    static Object trainingClass(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String name = req.param("TrainName", "").trim();
        String typeId = req.param("TypeId", "").trim();
        String join = req.param("JoinStatus", "").trim();
        Date[] month = null;
        if (req.has("Month")) {
            month = month(req.param("Month").trim());
            if (month == null) {
                return Reply.fail("月份格式不正确");
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : store.table(TRAININGS)) {
            if (!name.isEmpty() && !Store.str(t.get("Name")).contains(name)) {
                continue;
            }
            if (!typeId.isEmpty() && !"0".equals(typeId) && !Store.same(t.get("TypeId"), typeId)) {
                continue;
            }
            if (!join.isEmpty() && !join.equalsIgnoreCase(status(store, t, user))) {
                continue;
            }
            if (month != null) {
                Date start = parse(Store.str(t.get("StartDate")));
                Date end = parse(Store.str(t.get("EndDate")));
                if (start == null || end == null || !start.before(month[1]) || end.before(month[0])) {
                    continue;
                }
            }
            out.add(view(req, t));
        }
        // newest first: by start time, then by id
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Store.str(b.get("StartDate")).compareTo(Store.str(a.get("StartDate")));
                return c != 0 ? c : Integer.compare(id(b), id(a));
            }
        });
        return MeRoutes.list(out, req);
    }

    // Id -> Data (PxbInfo)
    static Object trainingDetail(Req req) {
        Map<String, Object> t = training(req.store(), req.param("Id"));
        if (t == null) {
            return Reply.fail("活动不存在");
        }
        return view(req, t);
    }

    /** Data.TrainClassList: the types (TypeId, ParentId, TypeName). */
    static Object typeList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> type : req.store().table(TYPES)) {
            list.add(Store.copy(type));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TrainClassList", list);
        return data;
    }

    /** Data: the type tree, nodes {text, href (the type id), nodes (children, when there are any)}. */
    static Object typeTree(Req req) {
        return nodes(req.store(), 0);
    }

    private static List<Map<String, Object>> nodes(Store store, int parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> type : store.table(TYPES)) {
            Object p = type.get("ParentId");
            if (parent == 0 ? (p == null || Store.same(p, 0)) : Store.same(p, parent)) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("text", type.get("TypeName"));
                node.put("href", Store.str(type.get("TypeId")));
                List<Map<String, Object>> children = nodes(store, ExamRoutes.num(type.get("TypeId")));
                if (!children.isEmpty()) {
                    node.put("nodes", children);
                }
                out.add(node);
            }
        }
        return out;
    }

    // ---- publishing ----

    // JSON: Name, SignStartTime, SignEnd, Address, StartDate, EndDate, TrainingObject, StudyDay,
    // TrainingTypeId, Score, TrainingDescription, UserLimit, AreaRange, AuditFlag (bool), TrainTel,
    // Organizers, Image (the path ToLead returned)
    static Object addTraining(Req req) {
        return publish(req, fields(req, "TrainTel"), req.boolParam("AuditFlag", false));
    }

    // form: Name, SignStartTime, SignEnd, Address, StartDate, EndDate, StudyDay, TrainingTypeId
    // (the tree node's href), Score, UserLimit, AreaRange, AuditFlag ("0" = needs review, "1" =
    // none), ClassDescription (the contact phone), Organizers, TrainingDescription?, TeachingPlan?,
    // TrainingObject?, Image? (the Name UploadAttachment returned)
    static Object trainingCreate(Req req) {
        String audit = req.param("AuditFlag", "1").trim();
        return publish(req, fields(req, "ClassDescription"), "0".equals(audit) || "true".equalsIgnoreCase(audit));
    }

    /** The new activity's fields from the request; telParam names the parameter holding the contact phone. */
    private static Map<String, String> fields(Req req, String telParam) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("Name", req.param("Name"));
        f.put("SignStartDate", req.param("SignStartTime"));
        f.put("SignEndDate", req.param("SignEnd"));
        f.put("Address", req.param("Address"));
        f.put("StartDate", req.param("StartDate"));
        f.put("EndDate", req.param("EndDate"));
        f.put("TypeId", req.param("TrainingTypeId"));
        f.put("ClassCredits", req.param("Score"));
        f.put("UserLimit", req.param("UserLimit"));
        f.put("AreaRange", req.param("AreaRange"));
        f.put("TrainTel", req.param(telParam));
        f.put("ClassDescription", req.param(telParam));
        f.put("Organizers", req.param("Organizers"));
        f.put("Description", req.param("TrainingDescription"));
        f.put("TrainingObject", req.param("TrainingObject"));
        f.put("StudyDay", req.param("StudyDay"));
        f.put("TeachingPlan", req.param("TeachingPlan"));
        f.put("Image", req.param("Image"));
        return f;
    }

    /** Checks and stores a new activity (admins only); it is listed from then on. */
    private static Object publish(Req req, Map<String, String> f, boolean audit) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        if (!isAdmin(user)) {
            return Reply.fail("您没有发布活动的权限");
        }
        String[] required = {"Name", "SignStartDate", "SignEndDate", "Address", "StartDate", "EndDate",
                "TypeId", "UserLimit"};
        for (String k : required) {
            if (AccountRoutes.blank(f.get(k))) {
                return Reply.fail("请填写完整");
            }
        }
        Date signStart = parse(f.get("SignStartDate"));
        Date signEnd = parse(f.get("SignEndDate"));
        Date start = parse(f.get("StartDate"));
        Date end = parse(f.get("EndDate"));
        if (signStart == null || signEnd == null || start == null || end == null) {
            return Reply.fail("时间格式不正确");
        }
        if (!end.after(start)) {
            return Reply.fail("活动结束时间须晚于开始时间");
        }
        if (!signEnd.after(signStart)) {
            return Reply.fail("报名截止时间须晚于报名开始时间");
        }
        if (signEnd.after(end)) {
            return Reply.fail("报名截止时间不能晚于活动结束时间");
        }
        if (!end.after(new Date())) {
            return Reply.fail("活动结束时间已过");
        }
        int limit;
        try {
            limit = Integer.parseInt(f.get("UserLimit").trim());
        } catch (NumberFormatException e) {
            limit = 0;
        }
        if (limit <= 0) {
            return Reply.fail("限制名额须为正整数");
        }
        String credits = f.get("ClassCredits") == null ? "" : f.get("ClassCredits").trim();
        if (!credits.isEmpty() && !credits.matches("\\d+(\\.\\d+)?")) {
            return Reply.fail("学时须为数字");
        }
        Map<String, Object> type = store.find(TYPES, "TypeId", f.get("TypeId").trim());
        if (type == null) {
            return Reply.fail("活动类型不存在");
        }
        String img = "";
        String image = f.get("Image");
        if (!AccountRoutes.blank(image) && !"null".equals(image.trim())) {
            img = storedPath(store, image);
            if (img == null) {
                return Reply.fail("封面图片不存在，请重新上传");
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("Id", store.nextId(TRAININGS, "Id"));
        t.put("Name", f.get("Name").trim());
        t.put("TypeId", type.get("TypeId"));
        t.put("Address", f.get("Address").trim());
        t.put("Description", text(f.get("Description")));
        t.put("ClassDescription", text(f.get("ClassDescription")));
        t.put("StartDate", format(start));
        t.put("EndDate", format(end));
        t.put("SignStartDate", format(signStart));
        t.put("SignEndDate", format(signEnd));
        t.put("Img", img);
        t.put("Organizers", text(f.get("Organizers")));
        t.put("Teacher", Store.str(user.get("Username")));
        t.put("TrainTel", text(f.get("TrainTel")));
        t.put("ClassCredits", credits);
        t.put("UserLimit", limit);
        t.put("AuditFlag", audit);
        t.put("StudyDay", text(f.get("StudyDay")));
        t.put("TrainingObject", text(f.get("TrainingObject")));
        t.put("AreaRange", text(f.get("AreaRange")));
        t.put("TeachingPlan", text(f.get("TeachingPlan")));
        t.put("CreateUserId", user.get("UserId"));
        t.put("CreateDate", Store.now());
        store.insert(TRAININGS, t);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", t.get("Id"));
        return Reply.ok(data, "发布成功");
    }

    // ---- sign-up ----

    // JSON {"TrainingId":[ids]}: signs up for each (all or none)
    static Object trainingSign(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Set<String> ids = new LinkedHashSet<>();
        JsonObject body = req.json();
        JsonElement e = body == null ? null : body.get("TrainingId");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    ids.add(x.getAsString().trim());
                }
            }
        } else if (req.has("TrainingId")) {
            for (String x : req.param("TrainingId").split(",")) {
                if (!x.trim().isEmpty()) {
                    ids.add(x.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            return Reply.fail("请选择要报名的活动");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> t = training(store, id);
            String error = canJoin(store, t, user);
            if (error != null) {
                return Reply.fail(error);
            }
            list.add(t);
        }
        boolean review = false;
        for (Map<String, Object> t : list) {
            review |= "UnAudit".equals(join(store, t, user));
        }
        return Reply.ok(null, review ? "报名成功，请等待审核" : "报名成功");
    }

    // Id: signs up for one training class (PxDetailActivity)
    static Object studentUp(Req req) {
        Store store = req.store();
        Map<String, Object> t = training(store, req.param("Id"));
        String error = canJoin(store, t, req.user());
        if (error != null) {
            return Reply.fail(error);
        }
        String status = join(store, t, req.user());
        return Reply.ok(null, "UnAudit".equals(status) ? "报名成功，请等待审核" : "报名成功");
    }

    // Id: cancels the sign-up (also one under review)
    static Object studentDown(Req req) {
        Store store = req.store();
        Map<String, Object> t = training(store, req.param("Id"));
        if (t == null) {
            return Reply.fail("培训班不存在");
        }
        Map<String, Object> m = member(store, t, req.user());
        if (m == null) {
            return Reply.fail("您还未报名该培训班");
        }
        Date end = parse(Store.str(t.get("EndDate")));
        if (end != null && end.before(new Date())) {
            return Reply.fail("培训已结束，不能取消报名");
        }
        store.remove(MEMBERS, "Id", m.get("Id"));
        return Reply.ok(null, "已取消报名");
    }

    private static String canJoin(Store store, Map<String, Object> t, Map<String, Object> user) {
        if (t == null) {
            return "活动不存在";
        }
        String status = status(store, t, user);
        if ("Join".equals(status)) {
            return "您已报名，请勿重复报名";
        }
        if ("UnAudit".equals(status)) {
            return "您的报名正在审核中";
        }
        Date now = new Date();
        Date end = parse(Store.str(t.get("EndDate")));
        Date signStart = parse(Store.str(t.get("SignStartDate")));
        Date signEnd = parse(Store.str(t.get("SignEndDate")));
        if (end != null && end.before(now)) {
            return "活动已结束";
        }
        if (signStart != null && now.before(signStart)) {
            return "报名尚未开始";
        }
        if (signEnd != null && now.after(signEnd)) {
            return "报名已截止";
        }
        if (applied(store, t) >= limit(t)) {
            return "报名人数已满";
        }
        return null;
    }

    /** Stores the sign-up; returns its status: UnAudit when the activity reviews sign-ups, else Join. */
    private static String join(Store store, Map<String, Object> t, Map<String, Object> user) {
        String status = Boolean.TRUE.equals(t.get("AuditFlag")) ? "UnAudit" : "Join";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", store.newId());
        m.put("TrainingId", t.get("Id"));
        m.put("UserId", user.get("UserId"));
        m.put("Status", status);
        m.put("CreateDate", Store.now());
        store.insert(MEMBERS, m);
        return status;
    }

    // ---- sign-in ----

    // TrainingId, SignType ("Other"), Longitude, Latitude, Position? -> Data.SignType
    // (AMIn/AMOut/PMIn/PMOut: before 12:00 the morning slots, else the afternoon ones; in, then out)
    static Object signIn(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> t = training(store, req.param("TrainingId"));
        if (t == null) {
            return Reply.fail("活动不存在");
        }
        boolean admin = isAdmin(user);
        String status = status(store, t, user);
        if (!admin && "UnJoin".equals(status)) {
            return Reply.fail("请先报名");
        }
        if (!admin && "UnAudit".equals(status)) {
            return Reply.fail("报名审核中，暂不能签到或签退");
        }
        double lng = req.doubleParam("Longitude", 0);
        double lat = req.doubleParam("Latitude", 0);
        if (lng == 0 && lat == 0) {
            return Reply.fail("位置信息获取失败，请重新定位");
        }
        String today = Store.today();
        if (today.compareTo(day(t.get("StartDate"))) < 0) {
            return Reply.fail("活动尚未开始，暂不能签到");
        }
        if (today.compareTo(day(t.get("EndDate"))) > 0) {
            return Reply.fail("活动已结束");
        }
        String position = req.param("Position", "");
        if (admin) {
            // an admin's sign-in sets the activity's sign place
            t.put("SignLongitude", lng);
            t.put("SignLatitude", lat);
            t.put("SignPosition", position);
        } else if (t.get("SignLongitude") instanceof Number && t.get("SignLatitude") instanceof Number) {
            int range = leadingInt(Store.str(t.get("AreaRange")));
            double d = SignRoutes.distance(lng, lat, ((Number) t.get("SignLongitude")).doubleValue(),
                    ((Number) t.get("SignLatitude")).doubleValue());
            if (range > 0 && d > range) {
                return Reply.fail("不在签到范围内，距签到地点约" + Math.round(d) + "米");
            }
        }
        boolean am = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        String in = am ? "AMIn" : "PMIn";
        String out = am ? "AMOut" : "PMOut";
        String type;
        if (sign(store, t, user, today, in) == null) {
            type = in;
        } else if (sign(store, t, user, today, out) == null) {
            type = out;
        } else {
            return Reply.fail(am ? "今天上午已签到并签退" : "今天下午已签到并签退");
        }
        String now = Store.now();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", store.newId());
        row.put("TrainingId", t.get("Id"));
        row.put("UserId", user.get("UserId"));
        row.put("SignDate", today);
        row.put("SignType", type);
        row.put("SignTime", now);
        row.put("Mode", req.param("SignType", "Other"));
        row.put("Longitude", lng);
        row.put("Latitude", lat);
        row.put("Position", position);
        store.insert(SIGNS, row);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SignType", type);
        data.put("SignTime", now);
        data.put("Position", position);
        return Reply.ok(data, type.endsWith("In") ? "签到成功" : "签退成功");
    }

    // TrainingId, TodayFlag, Order? (desc), Page?, Rows? -> Data[]: one row per day of the
    // activity up to today {TrainingId, SignInDate, OpenFlag, AmSignIn, AmSignOut, PmSignIn, PmSignOut}
    static Object classUserSignList(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> t = training(store, req.param("TrainingId"));
        if (t == null) {
            return Reply.fail("活动不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (!isAdmin(user) && !"Join".equals(status(store, t, user))) {
            // no sign records for those who have not joined
            return out;
        }
        String today = Store.today();
        String first = day(t.get("StartDate"));
        String last = day(t.get("EndDate"));
        List<String> days = new ArrayList<>();
        if (req.boolParam("TodayFlag", false)) {
            if (today.compareTo(first) >= 0 && today.compareTo(last) <= 0) {
                days.add(today);
            }
        } else {
            String stop = last.compareTo(today) < 0 ? last : today;
            for (String d = first; d.compareTo(stop) <= 0; d = nextDay(d)) {
                days.add(d);
            }
        }
        if (!"asc".equalsIgnoreCase(req.param("Order", "desc").trim())) {
            Collections.reverse(days);
        }
        if (req.has("Page") || req.has("Rows")) {
            int page = Math.max(1, req.intParam("Page", 1));
            int rows = req.intParam("Rows", 20);
            rows = rows <= 0 ? 20 : rows;
            int from = Math.min(days.size(), (page - 1) * rows);
            days = days.subList(from, Math.min(days.size(), from + rows));
        }
        for (String d : days) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TrainingId", ExamRoutes.num(t.get("Id")));
            row.put("SignInDate", d + " 00:00:00");
            row.put("OpenFlag", d.equals(today));
            row.put("AmSignIn", slot(store, t, user, d, "AMIn"));
            row.put("AmSignOut", slot(store, t, user, d, "AMOut"));
            row.put("PmSignIn", slot(store, t, user, d, "PMIn"));
            row.put("PmSignOut", slot(store, t, user, d, "PMOut"));
            out.add(row);
        }
        return out;
    }

    /** One sign slot of a day: SignType, SignFlag ("true"/"false"), BeginTime, EndTime, SignTime, Position. */
    private static Map<String, Object> slot(Store store, Map<String, Object> t, Map<String, Object> user,
                                            String day, String type) {
        Map<String, Object> s = sign(store, t, user, day, type);
        boolean am = type.startsWith("AM");
        Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("SignType", type);
        slot.put("SignFlag", s != null ? "true" : "false");
        slot.put("BeginTime", day + (am ? " 00:00:00" : " 12:00:00"));
        slot.put("EndTime", day + (am ? " 11:59:59" : " 23:59:59"));
        slot.put("SignTime", s == null ? "" : Store.str(s.get("SignTime")));
        slot.put("Position", s == null ? "" : Store.str(s.get("Position")));
        return slot;
    }

    private static Map<String, Object> sign(Store store, Map<String, Object> t, Map<String, Object> user,
                                            String day, String type) {
        for (Map<String, Object> s : store.table(SIGNS)) {
            if (Store.same(s.get("TrainingId"), t.get("Id")) && Store.same(s.get("UserId"), user.get("UserId"))
                    && day.equals(Store.str(s.get("SignDate"))) && type.equals(Store.str(s.get("SignType")))) {
                return s;
            }
        }
        return null;
    }

    // ---- upload and photos ----

    /**
     * Multipart upload (file part named "", or any), FileType, FileCode, FileName, FileExtension.
     * Data: {Id, Name (the stored file's name), FileName, Path, Url (absolute), Size}.
     */
    static Object uploadAttachment(Req req) {
        String part = req.fileParts().isEmpty() ? null : req.fileParts().iterator().next();
        if (part == null || req.file(part).length == 0) {
            return Reply.fail("请选择要上传的文件");
        }
        Store store = req.store();
        String original = req.param("FileName", Store.str(req.fileName(part)));
        String ext = req.param("FileExtension", "").trim().toLowerCase(Locale.ROOT);
        if (ext.isEmpty() || "null".equals(ext)) {
            ext = ext(Store.str(req.fileName(part)));
        } else if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        String folder = req.param("FileType", "File").replaceAll("[^A-Za-z0-9_]", "");
        int id = store.newId();
        String name = id + ext;
        String path = "Content/Upload/" + folder + "/"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + name;
        byte[] bytes = req.file(part);
        store.putFile(path, original, bytes, AccountRoutes.contentType(ext));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", id);
        row.put("Path", path);
        row.put("FileName", original);
        row.put("FileType", folder);
        row.put("FileCode", req.param("FileCode"));
        row.put("Size", bytes.length);
        row.put("UserAccount", req.user().get("UserAccount"));
        row.put("CreateDate", Store.now());
        store.insert("uploads", row);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", id);
        data.put("Name", name);
        data.put("FileName", original);
        data.put("Path", path);
        data.put("Url", url(req, path));
        data.put("Size", bytes.length);
        return Reply.ok(data, "上传成功");
    }

    // TrainingId, ImgUrl (the path ToLead returned): the activity's album holds at most 5 photos
    // (PublicWelfareAlbumActivity counts the whole album)
    static Object photoUpFile(Req req) {
        return addPhoto(req, req.param("ImgUrl"), true);
    }

    // TrainingId, ImgName (the name of the file UploadAttachment stored): at most 5 of the user's
    // own (PxImageActivity counts MyTrainingPhotoList)
    static Object photoCreate(Req req) {
        return addPhoto(req, req.param("ImgName"), false);
    }

    private static Object addPhoto(Req req, String picture, boolean wholeAlbum) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> t = training(store, req.param("TrainingId"));
        if (t == null) {
            return Reply.fail("活动不存在");
        }
        if (!isAdmin(user) && !"Join".equals(status(store, t, user))) {
            return Reply.fail("请先报名");
        }
        String path = storedPath(store, picture);
        if (path == null) {
            return Reply.fail("图片不存在，请重新上传");
        }
        for (Map<String, Object> p : photos(store, t, null)) {
            if (path.equals(Store.str(p.get("ImgUrl")))) {
                return Reply.fail("该图片已上传");
            }
        }
        if (photos(store, t, wholeAlbum ? null : user).size() >= MAX_PHOTOS) {
            return Reply.fail("活动图片最多可上传" + MAX_PHOTOS + "张");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("Id", store.newId());
        p.put("TrainingId", t.get("Id"));
        p.put("UserId", user.get("UserId"));
        p.put("ImgUrl", path);
        p.put("CreateDate", Store.now());
        store.insert(PHOTOS, p);
        return Reply.ok(photoView(req, p), "上传成功");
    }

    // JSON {Id, Page, Rows}: the activity's album -> Data.List (TrainingPhotoBean), Data.TotalCount
    static Object trainPhoto(Req req) {
        Store store = req.store();
        Map<String, Object> t = training(store, req.param("Id"));
        if (t == null) {
            return Reply.fail("活动不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : photos(store, t, null)) {
            out.add(photoView(req, p));
        }
        return MeRoutes.list(out, req);
    }

    // TrainingId -> Data[]: the user's own photos of the training class
    static Object myPhotoList(Req req) {
        Store store = req.store();
        Map<String, Object> t = training(store, req.param("TrainingId"));
        if (t == null) {
            return Reply.fail("培训班不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : photos(store, t, req.user())) {
            out.add(photoView(req, p));
        }
        return out;
    }

    // Id (PublicWelfareAlbumActivity), or TrainingId + ImgName (PxImageActivity)
    static Object deletePhoto(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        boolean admin = isAdmin(user);
        Map<String, Object> photo = null;
        if (req.has("Id")) {
            photo = store.find(PHOTOS, "Id", req.param("Id").trim());
        } else if (req.has("TrainingId") && req.has("ImgName")) {
            String name = req.param("ImgName").trim();
            for (Map<String, Object> p : store.findAll(PHOTOS, "TrainingId", req.param("TrainingId").trim())) {
                String path = Store.str(p.get("ImgUrl"));
                if (path.substring(path.lastIndexOf('/') + 1).equals(name)
                        && (photo == null || Store.same(p.get("UserId"), user.get("UserId")))) {
                    photo = p;
                }
            }
        }
        if (photo == null) {
            return Reply.fail("图片不存在");
        }
        if (!admin && !Store.same(photo.get("UserId"), user.get("UserId"))) {
            return Reply.fail("只能删除自己上传的图片");
        }
        store.remove(PHOTOS, "Id", photo.get("Id"));
        return Reply.ok(null, "删除成功");
    }

    /** The training's photos, oldest first; only the user's when user is given. */
    private static List<Map<String, Object>> photos(Store store, Map<String, Object> t, Map<String, Object> user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.findAll(PHOTOS, "TrainingId", t.get("Id"))) {
            if (user == null || Store.same(p.get("UserId"), user.get("UserId"))) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Store.str(a.get("CreateDate")).compareTo(Store.str(b.get("CreateDate")));
                return c != 0 ? c : Integer.compare(id(a), id(b));
            }
        });
        return out;
    }

    private static Map<String, Object> photoView(Req req, Map<String, Object> p) {
        String path = Store.str(p.get("ImgUrl"));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("Id", ExamRoutes.num(p.get("Id")));
        v.put("TrainingId", p.get("TrainingId"));
        v.put("UserId", p.get("UserId"));
        Map<String, Object> owner = req.store().find(AccountRoutes.USERS, "UserId", p.get("UserId"));
        v.put("UserName", owner == null ? "" : owner.get("Username"));
        v.put("ImgName", path.substring(path.lastIndexOf('/') + 1));
        v.put("ImgUrl", url(req, path));
        v.put("CreateDate", p.get("CreateDate"));
        return v;
    }

    /**
     * The stored path a picture reference names: a path (or absolute URL) of a stored file or a
     * seed picture, or the file name of an upload. Null when there is no such file.
     */
    static String storedPath(Store store, String ref) {
        if (ref == null || ref.trim().isEmpty() || "null".equals(ref.trim())) {
            return null;
        }
        String v = ref.trim();
        int scheme = v.indexOf("://");
        if (scheme > 0) {
            int slash = v.indexOf('/', scheme + 3);
            v = slash < 0 ? "" : v.substring(slash);
        }
        while (v.startsWith("/")) {
            v = v.substring(1);
        }
        if (v.isEmpty()) {
            return null;
        }
        if (store.file(v) != null) {
            return v;
        }
        if (v.startsWith(SEED_PICTURES) && store.seedBytes("training/" + v.substring(SEED_PICTURES.length())) != null) {
            return v;
        }
        for (Map<String, Object> u : store.table("uploads")) {
            String p = Store.str(u.get("Path"));
            if (p.endsWith("/" + v) && store.file(p) != null) {
                return p;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** The training as the app's PxbInfo, with the user's Status and the counts. */
    private static Map<String, Object> view(Req req, Map<String, Object> t) {
        Store store = req.store();
        Map<String, Object> v = Store.copy(t);
        v.put("Id", ExamRoutes.num(t.get("Id")));
        v.put("Img", url(req, Store.str(t.get("Img"))));
        Map<String, Object> type = store.find(TYPES, "TypeId", t.get("TypeId"));
        v.put("TypeName", type == null ? "" : type.get("TypeName"));
        v.put("Status", status(store, t, req.user()));
        int limit = limit(t);
        // ApplyUserCount: the sign-ups (joined or under review), shown as "已参与"/"参与" by every
        // list; UserCount is the quota ("限制名额") of the welfare screens, UserLimit that of
        // PxItemAdapter: both are the limit.
        v.put("ApplyUserCount", applied(store, t));
        v.put("UserCount", limit);
        v.put("UserLimit", limit);
        return v;
    }

    private static Map<String, Object> training(Store store, String id) {
        return id == null || id.trim().isEmpty() ? null : store.find(TRAININGS, "Id", id.trim());
    }

    private static Map<String, Object> member(Store store, Map<String, Object> t, Map<String, Object> user) {
        for (Map<String, Object> m : store.table(MEMBERS)) {
            if (Store.same(m.get("TrainingId"), t.get("Id")) && Store.same(m.get("UserId"), user.get("UserId"))) {
                return m;
            }
        }
        return null;
    }

    /** Join, UnAudit, or UnJoin when the user has not signed up. */
    static String status(Store store, Map<String, Object> t, Map<String, Object> user) {
        Map<String, Object> m = member(store, t, user);
        return m == null ? "UnJoin" : Store.str(m.get("Status"));
    }

    private static int applied(Store store, Map<String, Object> t) {
        return store.findAll(MEMBERS, "TrainingId", t.get("Id")).size();
    }

    private static int limit(Map<String, Object> t) {
        return ExamRoutes.num(t.get("UserLimit"));
    }

    static boolean isAdmin(Map<String, Object> user) {
        return "Admin".equalsIgnoreCase(Store.str(user.get("UserType")))
                || Store.str(user.get("Roles")).toLowerCase(Locale.ROOT).contains("admin");
    }

    /** The absolute address of a stored path on the host the request came to. */
    private static String url(Req req, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        String host = req.header("Host");
        return host == null || host.trim().isEmpty() ? p : "http://" + host.trim() + "/" + p;
    }

    /** The month asked for: "M" (the latest such month up to now) or "yyyy-MM"; [first day, first day of next month). */
    private static Date[] month(String m) {
        int year;
        int month;
        Calendar now = Calendar.getInstance();
        try {
            if (m.matches("\\d{1,2}")) {
                month = Integer.parseInt(m);
                year = now.get(Calendar.YEAR);
                if (month > now.get(Calendar.MONTH) + 1) {
                    year--;
                }
            } else if (m.matches("\\d{4}-?\\d{1,2}")) {
                year = Integer.parseInt(m.substring(0, 4));
                month = Integer.parseInt(m.substring(4).replace("-", ""));
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (month < 1 || month > 12) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        Date from = c.getTime();
        c.add(Calendar.MONTH, 1);
        return new Date[]{from, c.getTime()};
    }

    /** Gives the seed rows their dates: day offsets from today become "yyyy-MM-dd HH:mm:ss". */
    static void settle(Store store) {
        synchronized (TrainingRoutes.class) {
            for (Map<String, Object> t : store.table(TRAININGS)) {
                if (t.containsKey("StartDay")) {
                    t.put("StartDate", at(t.remove("StartDay"), t.remove("StartTime"), "08:00:00"));
                    t.put("EndDate", at(t.remove("EndDay"), t.remove("EndTime"), "17:00:00"));
                    t.put("SignStartDate", at(t.remove("SignStartDay"), null, "00:00:00"));
                    t.put("SignEndDate", at(t.remove("SignEndDay"), null, "23:59:59"));
                    t.put("CreateDate", at(t.remove("CreateDay"), null, "09:00:00"));
                }
            }
            for (Map<String, Object> m : store.table(MEMBERS)) {
                if (m.containsKey("Day")) {
                    m.put("CreateDate", at(m.remove("Day"), null, "10:00:00"));
                }
            }
            for (Map<String, Object> p : store.table(PHOTOS)) {
                if (p.containsKey("Day")) {
                    p.put("CreateDate", at(p.remove("Day"), null, "15:00:00"));
                }
            }
            for (Map<String, Object> s : store.table(SIGNS)) {
                if (s.containsKey("Day")) {
                    String time = at(s.remove("Day"), s.remove("Time"), "08:30:00");
                    s.put("SignDate", time.substring(0, 10));
                    s.put("SignTime", time);
                }
            }
        }
    }

    private static String at(Object dayOffset, Object time, String defaultTime) {
        String t = time == null || Store.str(time).isEmpty() ? defaultTime : Store.str(time);
        return ExamRoutes.day(ExamRoutes.num(dayOffset)) + " " + t;
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when it is none of them. */
    private static Date parse(String s) {
        if (s == null) {
            return null;
        }
        String v = s.trim().replace('/', '-').replace('T', ' ');
        for (String p : new String[]{TIME, "yyyy-MM-dd HH:mm", DAY}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            try {
                Date d = f.parse(v);
                if (f.format(d).length() == v.length()) {
                    return d;
                }
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    private static String format(Date d) {
        return new SimpleDateFormat(TIME, Locale.US).format(d);
    }

    /** The day part "yyyy-MM-dd" of a stored time. */
    private static String day(Object time) {
        String s = Store.str(time);
        return s.length() >= 10 ? s.substring(0, 10) : s;
    }

    private static String nextDay(String day) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(day));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DAY, Locale.US).format(c.getTime());
    }

    private static int leadingInt(String s) {
        String digits = s.trim().replaceAll("^(\\d+).*$", "$1");
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int id(Map<String, Object> row) {
        return ExamRoutes.num(row.get("Id"));
    }

    private static String text(String s) {
        return s == null || "null".equals(s.trim()) ? "" : s.trim();
    }

    /** ".png" for "a/b.PNG"; "" when there is no extension. */
    private static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }
}

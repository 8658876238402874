/* Stand-in backend for the app's tests and start command (not the real server): sign-in, attendance, locations and management. */
package jzserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Attendance (打卡), attendance reports, group lists, user positions and the management summary.
 * <ul>
 * <li>Table "signrules" (seed/signrules.json): one rule per group (a user without one of their
 * own takes the nearest parent group's): place (Longitude, Latitude, Position), Range in metres,
 * RemindHour and Times, the daily windows [{Name, SignStart, SignEnd} as HH:mm:ss]; it holds from
 * StartDate (seeded as StartDaysAgo, counted from today). Users of UserType "User" take part.</li>
 * <li>Table "signpunches" (seed/signpunches.json, days seeded as DaysAgo + Time): one punch per
 * user, day and window: SignTime, Longitude, Latitude, Position, Distance to the rule's place and
 * Status "Normal" (within Range) or "OutPosition" (UserSignStatus 正常 / 越界).</li>
 * <li>A window of a day is 正常/越界 when punched, 缺卡 (Status "Lose") when it ended without a
 * punch, else 未打卡. A day is "Normal" when every window that is due has an in-range punch,
 * "NotSign" when it has no punch at all, otherwise abnormal (缺卡 and 越界 are counted per window).
 * The month marks call every day that is not "Normal" "Lose".</li>
 * <li>Positions: table "userpositions" (seed/userpositions.json, time seeded as HoursAgo; punches
 * and PC face checks add rows) together with the login records of ValidateUser and face login
 * ("loginlogs") that carry a location.</li>
 * <li>Managers see their own group and its subgroups (table "groups", ParentId).</li>
 * </ul>
 */
public class SignRoutes {
    static final String RULES = "signrules";
    static final String PUNCHES = "signpunches";
    static final String POSITIONS = "userpositions";

    static final String NORMAL = "Normal";
    static final String OUT = "OutPosition";
    static final String LOSE = "Lose";
    static final String NOT_SIGN = "NotSign";
    static final String PENDING = "Pending";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CODE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StandInServer s) {
        s.authRoute("/api/mobile/getSignRule", SignRoutes::getSignRule);
        s.authRoute("/api/mobile/addSign", SignRoutes::addSign);
        s.authRoute("/api/mobile/GetMonthSignRule", SignRoutes::getMonthSignRule);
        s.authRoute("/api/mobile/GetSignUserReport", SignRoutes::getSignUserReport);
        s.authRoute("/api/mobile/GetAdminGroupReport", SignRoutes::getAdminGroupReport);
        s.authRoute("/api/mobile/GetAdminGroupDetailReport", SignRoutes::getAdminGroupDetailReport);
        s.authRoute("/api/mobile/GetAdminGroup", SignRoutes::getAdminGroup);
        s.authRoute("/api/mobile/GetSignUserList", SignRoutes::getSignUserList);
        s.authRoute("/api/mobile/GetUserPosition", SignRoutes::getUserPosition);
        s.authRoute("/api/mobile/UserDetailPositionPageList", SignRoutes::userDetailPositionPageList);
        s.authRoute("/api/mobile/GetGroupTreeList", SignRoutes::getGroupTreeList);
        s.authRoute("/api/mobile/GetMonthSummary", SignRoutes::getMonthSummary);
    }

    // ---- one user's attendance ----

    // Code? (the day: yyyyMMdd), UserId? -> Data.ListData[] SignViewInfo
    static Object getSignRule(Req req) {
        Store store = req.store();
        prepare(store);
        Object target = targetUser(req);
        if (target instanceof Reply) {
            return target;
        }
        Map<String, Object> user = cast(target);
        LocalDate day = req.has("Code") ? parseDay(req.param("Code")) : LocalDate.now();
        if (day == null) {
            return Reply.fail("日期格式不正确");
        }
        Map<String, Object> rule = ruleOf(store, user);
        List<Map<String, Object>> list = new ArrayList<>();
        if (rule != null) {
            DayEval eval = evalDay(store, user, rule, day, LocalDateTime.now());
            for (Slot slot : eval.slots) {
                list.add(signViewInfo(user, rule, slot));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ListData", list);
        data.put("TotalCount", list.size());
        return Reply.ok(data, rule == null ? "您所在单位未设置考勤规则" : "");
    }

    // JSON {Longitude?, Latitude?, Position?}: the punch of the window open now
    static Object addSign(Req req) {
        Store store = req.store();
        prepare(store);
        Map<String, Object> user = req.user();
        Map<String, Object> rule = ruleOf(store, user);
        if (rule == null) {
            return Reply.fail("您所在单位未设置考勤规则");
        }
        // whole seconds: the windows end at HH:mm:59
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        LocalDate today = now.toLocalDate();
        if (today.isBefore(ruleStart(rule))) {
            return Reply.fail("考勤规则尚未生效");
        }
        List<Map<String, Object>> times = windows(rule);
        int index = -1;
        for (int i = 0; i < times.size(); i++) {
            LocalDateTime start = at(today, times.get(i).get("SignStart"));
            LocalDateTime end = at(today, times.get(i).get("SignEnd"));
            if (!now.isBefore(start) && !now.isAfter(end)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return Reply.fail("当前不在考勤时间内");
        }
        if (punchOf(store, user, today, index) != null) {
            return Reply.fail("本时段已打卡，请勿重复打卡");
        }
        Double lng = number(req.param("Longitude"));
        Double lat = number(req.param("Latitude"));
        if (lng == null || lat == null) {
            return Reply.fail("未获取到定位，请重新定位后打卡");
        }
        Map<String, Object> punch = new LinkedHashMap<>();
        punch.put("Id", store.newId());
        punch.put("UserId", user.get("UserId"));
        punch.put("Window", index);
        punch.put("SignTime", now.format(TIME));
        punch.put("Longitude", lng);
        punch.put("Latitude", lat);
        punch.put("Position", req.param("Position", ""));
        fillPunch(store, punch, user, rule, today);
        store.insert(PUNCHES, punch);
        Map<String, Object> pos = new LinkedHashMap<>();
        pos.put("Id", store.newId());
        pos.put("UserId", user.get("UserId"));
        pos.put("Longitude", lng);
        pos.put("Latitude", lat);
        pos.put("Position", req.param("Position", ""));
        pos.put("CreateTime", punch.get("SignTime"));
        pos.put("Ip", "");
        pos.put("Source", "Sign");
        store.insert(POSITIONS, pos);
        String status = Store.str(punch.get("UserSignStatus"));
        return Reply.ok(signViewInfo(user, rule, slotOf(rule, today, index, punch, now)),
                "越界".equals(status) ? "打卡成功（越界：距考勤地点" + punch.get("Distance") + "米）" : "打卡成功");
    }

    // Year, Month, UserId? -> Data[] {Code yyyyMMdd, Status "Normal"|"Lose"} for the days so far
    static Object getMonthSignRule(Req req) {
        Store store = req.store();
        prepare(store);
        Object target = targetUser(req);
        if (target instanceof Reply) {
            return target;
        }
        Map<String, Object> user = cast(target);
        LocalDate today = LocalDate.now();
        int year = req.intParam("Year", today.getYear());
        int month = req.intParam("Month", today.getMonthValue());
        if (month < 1 || month > 12) {
            return Reply.fail("月份不正确");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> rule = ruleOf(store, user);
        if (rule != null) {
            LocalDate first = LocalDate.of(year, month, 1);
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate d = first; d.getMonthValue() == month && !d.isAfter(today); d = d.plusDays(1)) {
                DayEval eval = evalDay(store, user, rule, d, now);
                if (eval.status == null) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Code", d.format(CODE));
                m.put("Status", NORMAL.equals(eval.status) ? NORMAL : LOSE);
                m.put("SignDate", d.format(DAY));
                m.put("UserId", user.get("UserId"));
                list.add(m);
            }
        }
        return list;
    }

    // Year?, Month?, Week?, Type?, UserId? -> Data[0] SignWeekMonthInfo
    static Object getSignUserReport(Req req) {
        Store store = req.store();
        prepare(store);
        Object target = targetUser(req);
        if (target instanceof Reply) {
            return target;
        }
        Map<String, Object> user = cast(target);
        Period p = period(req);
        if (p == null) {
            return Reply.fail("统计时间不正确");
        }
        List<Map<String, Object>> normal = new ArrayList<>();
        List<Map<String, Object>> notSign = new ArrayList<>();
        List<Map<String, Object>> lost = new ArrayList<>();
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> rule = ruleOf(store, user);
        if (rule != null) {
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate d = p.from; !d.isAfter(p.to); d = d.plusDays(1)) {
                DayEval eval = evalDay(store, user, rule, d, now);
                if (eval.status == null) {
                    continue;
                }
                if (NORMAL.equals(eval.status)) {
                    normal.add(detail(d, ranges(eval), "", ""));
                } else if (NOT_SIGN.equals(eval.status)) {
                    notSign.add(detail(d, ranges(eval), "", ""));
                } else {
                    for (Slot slot : eval.slots) {
                        if (LOSE.equals(slot.state)) {
                            lost.add(detail(d, range(slot), "", ""));
                        } else if (OUT.equals(slot.state)) {
                            out.add(detail(d, range(slot), Store.str(slot.punch.get("SignTime")),
                                    Store.str(slot.punch.get("Position"))));
                        }
                    }
                }
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("NormalDayCount", String.valueOf(normal.size()));
        info.put("NotSignDayCount", String.valueOf(notSign.size()));
        info.put("LostCount", String.valueOf(lost.size()));
        info.put("OutPositionCount", String.valueOf(out.size()));
        info.put("NormalList", normal);
        info.put("NotSignList", notSign);
        info.put("LostList", lost);
        info.put("OutPositionList", out);
        info.put("UserId", user.get("UserId"));
        info.put("UserName", user.get("Username"));
        info.put("Type", p.type);
        info.put("StartDate", p.from.format(DAY));
        info.put("EndDate", p.to.format(DAY));
        List<Object> data = new ArrayList<>();
        data.add(info);
        return data;
    }

    // ---- group attendance ----

    // Year?, Month?, Code?, Week?, Type?, GroupId? -> Data GroupSignBean
    static Object getAdminGroupReport(Req req) {
        Store store = req.store();
        prepare(store);
        Object g = targetGroup(req, "GroupId");
        if (g instanceof Reply) {
            return g;
        }
        Map<String, Object> group = cast(g);
        Period p = period(req);
        if (p == null) {
            return Reply.fail("统计时间不正确");
        }
        List<Map<String, Object>> users = signUsers(store, group);
        LocalDateTime now = LocalDateTime.now();
        int normalUsers = 0;
        int notSignUsers = 0;
        int lost = 0;
        int out = 0;
        for (Map<String, Object> user : users) {
            Map<String, Object> rule = ruleOf(store, user);
            boolean anyDue = false;
            boolean allNormal = true;
            boolean anyNotSign = false;
            for (LocalDate d = p.from; !d.isAfter(p.to); d = d.plusDays(1)) {
                DayEval eval = evalDay(store, user, rule, d, now);
                if (eval.status == null) {
                    continue;
                }
                anyDue = true;
                if (!NORMAL.equals(eval.status)) {
                    allNormal = false;
                }
                if (NOT_SIGN.equals(eval.status)) {
                    anyNotSign = true;
                    continue;
                }
                for (Slot slot : eval.slots) {
                    if (LOSE.equals(slot.state)) {
                        lost++;
                    } else if (OUT.equals(slot.state)) {
                        out++;
                    }
                }
            }
            if (anyDue && allNormal) {
                normalUsers++;
            }
            if (anyNotSign) {
                notSignUsers++;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("Id", group.get("Id"));
        bean.put("Type", p.type);
        bean.put("Year", p.year);
        bean.put("Month", p.month);
        bean.put("Week", p.week);
        bean.put("Code", p.code);
        bean.put("GroupId", group.get("Id"));
        bean.put("GroupName", group.get("Name"));
        bean.put("UserCount", users.size());
        bean.put("NormalUserCount", String.valueOf(normalUsers));
        bean.put("NotSignUserCount", String.valueOf(notSignUsers));
        bean.put("LostCount", String.valueOf(lost));
        bean.put("OutPositionCount", String.valueOf(out));
        bean.put("NormalProgress", users.isEmpty() ? 0 : normalUsers * 100 / users.size());
        bean.put("StartDate", p.from.format(DAY));
        bean.put("EndDate", p.to.format(DAY));
        return bean;
    }

    // Status (Normal|NotSign|Lose|OutPosition), Page, Rows, Year?, Month?, Code?, Week?, Type?, GroupId?
    // -> Data[] PunchRecordBean, one page
    static Object getAdminGroupDetailReport(Req req) {
        Store store = req.store();
        prepare(store);
        Object g = targetGroup(req, "GroupId");
        if (g instanceof Reply) {
            return g;
        }
        Map<String, Object> group = cast(g);
        Period p = period(req);
        if (p == null) {
            return Reply.fail("统计时间不正确");
        }
        String status = req.param("Status", "");
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : signUsers(store, group)) {
            Map<String, Object> rule = ruleOf(store, user);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (LocalDate d = p.to; !d.isBefore(p.from); d = d.minusDays(1)) {
                DayEval eval = evalDay(store, user, rule, d, now);
                if (eval.status == null) {
                    continue;
                }
                if (NOT_SIGN.equals(eval.status)) {
                    if (status.isEmpty() || NOT_SIGN.equals(status)) {
                        Map<String, Object> row = record(store, user, rule, eval.slots.get(0), NOT_SIGN);
                        row.put("SignTimeShow", d.format(DAY) + " " + ranges(eval));
                        mine.add(row);
                    }
                    continue;
                }
                for (Slot slot : eval.slots) {
                    if (PENDING.equals(slot.state)) {
                        continue;
                    }
                    if (status.isEmpty() || status.equals(slot.state)) {
                        mine.add(record(store, user, rule, slot, slot.state));
                    }
                }
            }
            for (Map<String, Object> row : mine) {
                int count = 0;
                for (Map<String, Object> other : mine) {
                    if (other.get("Status").equals(row.get("Status"))) {
                        count++;
                    }
                }
                row.put("Count", count);
            }
            rows.addAll(mine);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Store.str(b.get("Code")).compareTo(Store.str(a.get("Code")));
                if (c != 0) {
                    return c;
                }
                c = Store.str(a.get("SignStart")).compareTo(Store.str(b.get("SignStart")));
                return c != 0 ? c : Integer.compare(toInt(a.get("UserId")), toInt(b.get("UserId")));
            }
        });
        return StudyRoutes.page(req, rows);
    }

    // GroupId? (children of it), GroupName? (search) -> Data {CurrentIsHaveSon, List[] AdressBean}
    static Object getAdminGroup(Req req) {
        Store store = req.store();
        Map<String, Object> own = groupOf(store, req.user());
        if (own == null) {
            return Reply.fail("您不属于任何单位");
        }
        Map<String, Object> current = own;
        if (req.has("GroupId")) {
            Object g = targetGroup(req, "GroupId");
            if (g instanceof Reply) {
                return g;
            }
            current = cast(g);
        }
        List<Map<String, Object>> groups;
        if (req.has("GroupName")) {
            String kw = req.param("GroupName").trim();
            groups = new ArrayList<>();
            for (Map<String, Object> grp : subtree(store, current)) {
                if (Store.str(grp.get("Name")).contains(kw)) {
                    groups.add(grp);
                }
            }
        } else {
            groups = children(store, current);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> grp : groups) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("GroupId", Store.str(grp.get("Id")));
            bean.put("GroupName", grp.get("Name"));
            bean.put("UserCount", String.valueOf(usersIn(store, grp).size()));
            bean.put("IsHaveSon", !children(store, grp).isEmpty());
            list.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CurrentIsHaveSon", !children(store, current).isEmpty());
        data.put("List", list);
        return data;
    }

    // Page?, Rows?, UserName? -> Data.List[] UserSignListBean {UserId, UserName, GroupName}
    static Object getSignUserList(Req req) {
        Store store = req.store();
        Map<String, Object> own = groupOf(store, req.user());
        String kw = req.param("UserName", "").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (own != null) {
            for (Map<String, Object> u : usersIn(store, own)) {
                if (u == req.user() || !"User".equals(Store.str(u.get("UserType")))) {
                    continue;
                }
                if (!kw.isEmpty() && !Store.str(u.get("Username")).contains(kw)
                        && !Store.str(u.get("UserAccount")).toLowerCase().contains(kw.toLowerCase())) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("UserId", Store.str(u.get("UserId")));
                bean.put("UserName", u.get("Username"));
                bean.put("UserAccount", u.get("UserAccount"));
                bean.put("GroupId", u.get("GroupId"));
                bean.put("GroupName", u.get("GroupName"));
                rows.add(bean);
            }
        }
        return MeRoutes.list(rows, req);
    }

    // ---- positions ----

    // JSON {UserName?, GroupId?, Page, Rows} -> Data.ListData[] LocationInfo, each user's newest position
    static Object getUserPosition(Req req) {
        Store store = req.store();
        Object g = targetGroup(req, "GroupId");
        if (g instanceof Reply) {
            return g;
        }
        String kw = req.param("UserName", "").trim();
        List<Map<String, Object>> all = positions(store);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : usersIn(store, cast(g))) {
            if (!kw.isEmpty() && !Store.str(u.get("Username")).contains(kw)
                    && !Store.str(u.get("UserAccount")).toLowerCase().contains(kw.toLowerCase())) {
                continue;
            }
            Map<String, Object> latest = null;
            for (Map<String, Object> pos : all) {
                if (Store.same(pos.get("UserId"), u.get("UserId"))) {
                    latest = pos;
                    break;
                }
            }
            if (latest != null) {
                rows.add(locationInfo(store, latest, u));
            }
        }
        sortNewest(rows);
        return MeRoutes.listData(req, rows);
    }

    // JSON {GroupId?, Page, Rows, UserId} -> Data.ListData[] LocationInfo, the user's positions, newest first
    static Object userDetailPositionPageList(Req req) {
        Store store = req.store();
        Map<String, Object> user = store.find(AccountRoutes.USERS, "UserId", req.param("UserId", "").trim());
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!inScope(store, req.user(), user)) {
            return Reply.fail("无权查看该学员");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> pos : positions(store)) {
            if (Store.same(pos.get("UserId"), user.get("UserId"))) {
                rows.add(locationInfo(store, pos, user));
            }
        }
        return MeRoutes.listData(req, rows);
    }

    // ---- management ----

    // ParentId? (its children), ParentCode (a group's Code or Id; the app sends User.GroupId)
    // -> Data[] LocationBean {Id, text, state (level), SunFlag, children}
    static Object getGroupTreeList(Req req) {
        Store store = req.store();
        Map<String, Object> own = groupOf(store, req.user());
        List<Map<String, Object>> tops = new ArrayList<>();
        if (req.has("ParentId")) {
            Map<String, Object> parent = store.find("groups", "Id", req.param("ParentId").trim());
            if (parent == null) {
                return Reply.fail("单位不存在");
            }
            if (!inSubtree(store, own, parent)) {
                return Reply.fail("无权查看该单位");
            }
            tops.addAll(children(store, parent));
        } else {
            Map<String, Object> root = null;
            String code = req.param("ParentCode", "").trim();
            if (!code.isEmpty()) {
                root = store.find("groups", "Code", code);
                if (root == null) {
                    root = store.find("groups", "Id", code);
                }
            }
            if (root == null) {
                root = own;
            }
            if (root == null) {
                return Reply.fail("单位不存在");
            }
            if (!inSubtree(store, own, root)) {
                return Reply.fail("无权查看该单位");
            }
            tops.add(root);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> grp : tops) {
            data.add(treeNode(store, grp));
        }
        return data;
    }

    // GroupId, Month (1..12), Year ("" = this year) -> Data {DateNum0..5, InCorrection, Correction,
    // LessThanHalf, UncompletedCount, CompletedCount}
    static Object getMonthSummary(Req req) {
        Store store = req.store();
        prepare(store);
        Object g = targetGroup(req, "GroupId");
        if (g instanceof Reply) {
            return g;
        }
        Map<String, Object> group = cast(g);
        LocalDate today = LocalDate.now();
        int year = req.intParam("Year", today.getYear());
        int month = req.intParam("Month", today.getMonthValue());
        if (month < 1 || month > 12) {
            return Reply.fail("月份不正确");
        }
        LocalDate first = LocalDate.of(year, month, 1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : usersIn(store, group)) {
            if ("User".equals(Store.str(u.get("UserType")))) {
                users.add(u);
            }
        }
        // punches up to days 6, 11, 16, 21, 26 and the month's last day (the line chart's points)
        int[] days = {6, 11, 16, 21, 26, last.getDayOfMonth()};
        int[] counts = new int[days.length];
        for (Map<String, Object> punch : store.table(PUNCHES)) {
            LocalDate d = parseDay(Store.str(punch.get("SignDate")));
            if (d == null || d.isBefore(first) || d.isAfter(last) || !containsUser(users, punch.get("UserId"))) {
                continue;
            }
            for (int i = 0; i < days.length; i++) {
                if (d.getDayOfMonth() <= days[i]) {
                    counts[i]++;
                }
            }
        }
        // released (解矫) once the correction's DueDate has passed: by the month's end, or today in this month
        LocalDate cutoff = last.isAfter(today) ? today : last;
        int inCorrection = 0;
        int correction = 0;
        int completed = 0;
        int uncompleted = 0;
        int lessThanHalf = 0;
        for (Map<String, Object> u : users) {
            LocalDate due = parseDay(Store.str(u.get("DueDate")));
            if (due != null && due.isBefore(cutoff)) {
                correction++;
            } else {
                inCorrection++;
            }
            Double credit = number(Store.str(u.get("UserMonthCredit")));
            Double need = number(Store.str(u.get("NeedCredit")));
            double c = credit == null ? 0 : credit;
            double n = need == null ? 0 : need;
            if (c >= n) {
                completed++;
            } else {
                uncompleted++;
                if (c < n / 2) {
                    lessThanHalf++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < counts.length; i++) {
            data.put("DateNum" + i, counts[i]);
        }
        data.put("InCorrection", inCorrection);
        data.put("Correction", correction);
        data.put("LessThanHalf", lessThanHalf);
        data.put("UncompletedCount", uncompleted);
        data.put("CompletedCount", completed);
        data.put("UserCount", users.size());
        data.put("GroupId", group.get("Id"));
        data.put("GroupName", group.get("Name"));
        data.put("Year", year);
        data.put("Month", month);
        return data;
    }

    // ---- evaluation ----

    /** One window of one day: its punch (or null) and state Normal / OutPosition / Lose / Pending. */
    static class Slot {
        LocalDate day;
        int index;
        Map<String, Object> window;
        Map<String, Object> punch;
        String state;
    }

    /** A day's windows and its status: Normal, NotSign, Lose (abnormal), or null when nothing is due yet. */
    static class DayEval {
        final List<Slot> slots = new ArrayList<>();
        String status;
    }

    /** The day's evaluation; the route has called prepare(store) first. */
    static DayEval evalDay(Store store, Map<String, Object> user, Map<String, Object> rule, LocalDate day,
                           LocalDateTime now) {
        DayEval eval = new DayEval();
        if (rule == null || day.isBefore(ruleStart(rule))) {
            return eval;
        }
        int punched = 0;
        int due = 0;
        boolean abnormal = false;
        List<Map<String, Object>> times = windows(rule);
        for (int i = 0; i < times.size(); i++) {
            Slot slot = slotOf(rule, day, i, punchOf(store, user, day, i), now);
            eval.slots.add(slot);
            if (slot.punch != null) {
                punched++;
            }
            if (!PENDING.equals(slot.state)) {
                due++;
            }
            if (OUT.equals(slot.state) || LOSE.equals(slot.state)) {
                abnormal = true;
            }
        }
        if (due == 0) {
            eval.status = null;
        } else if (punched == 0) {
            eval.status = NOT_SIGN;
        } else {
            eval.status = abnormal ? LOSE : NORMAL;
        }
        return eval;
    }

    static Slot slotOf(Map<String, Object> rule, LocalDate day, int index, Map<String, Object> punch,
                       LocalDateTime now) {
        Slot slot = new Slot();
        slot.day = day;
        slot.index = index;
        slot.window = windows(rule).get(index);
        slot.punch = punch;
        if (punch != null) {
            slot.state = OUT.equals(punch.get("Status")) ? OUT : NORMAL;
        } else if (now.isAfter(at(day, slot.window.get("SignEnd")))) {
            slot.state = LOSE;
        } else {
            slot.state = PENDING;
        }
        return slot;
    }

    /** The app's SignViewInfo of a window. */
    static Map<String, Object> signViewInfo(Map<String, Object> user, Map<String, Object> rule, Slot slot) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> p = slot.punch;
        m.put("Id", p != null ? p.get("Id") : toInt(rule.get("Id")) * 100 + slot.index);
        m.put("Code", slot.day.format(CODE));
        m.put("GroupId", user.get("GroupId"));
        m.put("RemindHour", rule.get("RemindHour"));
        m.put("SignStart", at(slot.day, slot.window.get("SignStart")).format(TIME));
        m.put("SignEnd", at(slot.day, slot.window.get("SignEnd")).format(TIME));
        m.put("CreateDate", rule.get("CreateDate"));
        m.put("UserId", user.get("UserId"));
        m.put("Remark", slot.window.get("Name"));
        m.put("Status", slot.state);
        m.put("Longitude", p != null ? p.get("Longitude") : rule.get("Longitude"));
        m.put("Latitude", p != null ? p.get("Latitude") : rule.get("Latitude"));
        m.put("Position", p != null ? p.get("Position") : rule.get("Position"));
        m.put("SignDate", p != null ? p.get("SignTime") : "");
        m.put("UserSignStatus", userSignStatus(slot.state));
        m.put("Range", rule.get("Range"));
        m.put("Distance", p != null ? p.get("Distance") : null);
        return m;
    }

    static String userSignStatus(String state) {
        if (NORMAL.equals(state)) {
            return "正常";
        }
        if (OUT.equals(state)) {
            return "越界";
        }
        return LOSE.equals(state) ? "缺卡" : "未打卡";
    }

    /** The app's PunchRecordBean of a window (a punch, a missed window or a day without punches). */
    static Map<String, Object> record(Store store, Map<String, Object> user, Map<String, Object> rule, Slot slot,
                                      String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> p = NOT_SIGN.equals(status) ? null : slot.punch;
        Map<String, Object> group = groupOf(store, user);
        m.put("Id", p != null ? p.get("Id") : toInt(rule.get("Id")) * 100 + slot.index);
        m.put("Code", slot.day.format(CODE));
        m.put("SignRuleId", rule.get("Id"));
        m.put("UserId", user.get("UserId"));
        m.put("UserName", user.get("Username"));
        m.put("UserAccount", user.get("UserAccount"));
        m.put("GroupId", user.get("GroupId"));
        m.put("GroupName", group == null ? "" : group.get("Name"));
        m.put("Status", status);
        m.put("Remark", slot.window.get("Name"));
        m.put("SignStart", at(slot.day, slot.window.get("SignStart")).format(TIME));
        m.put("SignEnd", at(slot.day, slot.window.get("SignEnd")).format(TIME));
        m.put("SignTimeShow", slot.day.format(DAY) + " " + range(slot));
        m.put("SignTime", p != null ? p.get("SignTime") : "");
        m.put("Longitude", p != null ? p.get("Longitude") : 0.0);
        m.put("Latitude", p != null ? p.get("Latitude") : 0.0);
        m.put("Position", p != null ? p.get("Position") : "");
        m.put("Year", slot.day.getYear());
        m.put("Week", weekNumber(slot.day));
        m.put("Count", 1);
        return m;
    }

    private static Map<String, Object> detail(LocalDate day, String signDate, String signTime, String position) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Day", day.format(DAY));
        m.put("SignDate", signDate);
        m.put("SignTime", signTime);
        m.put("Position", position);
        return m;
    }

    private static String range(Slot slot) {
        return Store.str(slot.window.get("SignStart")) + "~" + Store.str(slot.window.get("SignEnd"));
    }

    private static String ranges(DayEval eval) {
        StringBuilder sb = new StringBuilder();
        for (Slot slot : eval.slots) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(range(slot));
        }
        return sb.toString();
    }

    /** The days a report covers: Type Day (Code), Week (Year, Week) or Month (Year, Month). */
    static class Period {
        String type;
        LocalDate from;
        LocalDate to;
        int year;
        int month;
        int week;
        String code = "";
    }

    static Period period(Req req) {
        LocalDate today = LocalDate.now();
        String type = req.param("Type", "");
        if (type.isEmpty()) {
            if (req.has("Code")) {
                type = "Day";
            } else if (req.has("Week") && !req.has("Month")) {
                type = "Week";
            } else {
                type = "Month";
            }
        }
        Period p = new Period();
        p.year = req.intParam("Year", today.getYear());
        if ("Day".equalsIgnoreCase(type)) {
            LocalDate d = req.has("Code") ? parseDay(req.param("Code")) : today;
            if (d == null) {
                return null;
            }
            p.type = "Day";
            p.from = d;
            p.to = d;
            p.year = d.getYear();
            p.month = d.getMonthValue();
            p.week = weekNumber(d);
            p.code = d.format(CODE);
        } else if ("Week".equalsIgnoreCase(type)) {
            int week = req.intParam("Week", weekNumber(today));
            if (week < 1 || week > 54) {
                return null;
            }
            p.type = "Week";
            p.from = firstMonday(p.year).plusWeeks(week - 1);
            p.to = p.from.plusDays(6);
            p.week = week;
            p.month = p.from.getMonthValue();
        } else {
            int month = req.intParam("Month", today.getMonthValue());
            if (month < 1 || month > 12) {
                return null;
            }
            p.type = "Month";
            p.month = month;
            p.from = LocalDate.of(p.year, month, 1);
            p.to = p.from.plusMonths(1).minusDays(1);
        }
        return p;
    }

    /** The Monday of the week holding 1 January: week 1 as the app's week tables count it. */
    static LocalDate firstMonday(int year) {
        LocalDate jan1 = LocalDate.of(year, 1, 1);
        return jan1.minusDays(jan1.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue());
    }

    static int weekNumber(LocalDate d) {
        return (int) (ChronoUnit.DAYS.between(firstMonday(d.getYear()), d) / 7) + 1;
    }

    /** A day key: yyyyMMdd (as the app sends it), or yyyy-MM-dd / yyyy/MM/dd, also at the start of a date-time. */
    static LocalDate parseDay(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim();
        try {
            if (c.length() >= 10 && (c.charAt(4) == '-' || c.charAt(4) == '/')) {
                String[] parts = c.substring(0, 10).split("[-/]");
                return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            if (!c.matches("\\d{8}")) {
                return null;
            }
            return LocalDate.of(Integer.parseInt(c.substring(0, 4)), Integer.parseInt(c.substring(4, 6)),
                    Integer.parseInt(c.substring(6, 8)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- store ----

    /** Fills the date fields of seeded rows (given relative to today) once per load. */
    static synchronized void prepare(Store store) {
        LocalDate today = LocalDate.now();
        for (Map<String, Object> rule : store.table(RULES)) {
            if (rule.get("StartDate") == null) {
                int ago = toInt(rule.get("StartDaysAgo"));
                LocalDate start = today.minusDays(ago);
                rule.put("StartDate", start.format(DAY));
                rule.put("CreateDate", start.format(DAY) + " 00:00:00");
            }
        }
        for (Map<String, Object> punch : store.table(PUNCHES)) {
            if (punch.get("SignTime") == null) {
                LocalDate day = today.minusDays(toInt(punch.get("DaysAgo")));
                punch.put("SignTime", day.format(DAY) + " " + Store.str(punch.get("Time")));
                Map<String, Object> user = store.find(AccountRoutes.USERS, "UserId", punch.get("UserId"));
                Map<String, Object> rule = user == null ? null : ruleOf(store, user);
                if (rule != null) {
                    fillPunch(store, punch, user, rule, day);
                }
            }
        }
        for (Map<String, Object> pos : store.table(POSITIONS)) {
            if (pos.get("CreateTime") == null) {
                LocalDateTime t = LocalDateTime.now().minusHours(toInt(pos.get("HoursAgo")))
                        .truncatedTo(ChronoUnit.MINUTES);
                pos.put("CreateTime", t.format(TIME));
            }
        }
    }

    /** Completes a punch (UserId, Window, SignTime, Longitude, Latitude, Position) of the day. */
    static void fillPunch(Store store, Map<String, Object> punch, Map<String, Object> user, Map<String, Object> rule,
                          LocalDate day) {
        Map<String, Object> window = windows(rule).get(toInt(punch.get("Window")));
        Map<String, Object> group = groupOf(store, user);
        long distance = Math.round(distance(toDouble(punch.get("Longitude")), toDouble(punch.get("Latitude")),
                toDouble(rule.get("Longitude")), toDouble(rule.get("Latitude"))));
        boolean inRange = distance <= toDouble(rule.get("Range"));
        punch.put("UserName", user.get("Username"));
        punch.put("UserAccount", user.get("UserAccount"));
        punch.put("GroupId", user.get("GroupId"));
        punch.put("GroupName", group == null ? "" : group.get("Name"));
        punch.put("SignRuleId", rule.get("Id"));
        punch.put("Code", day.format(CODE));
        punch.put("SignDate", day.format(DAY));
        punch.put("SignStart", at(day, window.get("SignStart")).format(TIME));
        punch.put("SignEnd", at(day, window.get("SignEnd")).format(TIME));
        punch.put("Remark", window.get("Name"));
        punch.put("Distance", distance);
        punch.put("Status", inRange ? NORMAL : OUT);
        punch.put("UserSignStatus", inRange ? "正常" : "越界");
    }

    static Map<String, Object> punchOf(Store store, Map<String, Object> user, LocalDate day, int window) {
        String code = day.format(CODE);
        for (Map<String, Object> p : store.table(PUNCHES)) {
            if (code.equals(p.get("Code")) && Store.same(p.get("UserId"), user.get("UserId"))
                    && toInt(p.get("Window")) == window) {
                return p;
            }
        }
        return null;
    }

    /** The rule of the user's group, else of the nearest parent group that has one. */
    static Map<String, Object> ruleOf(Store store, Map<String, Object> user) {
        Map<String, Object> group = groupOf(store, user);
        Set<Object> seen = new LinkedHashSet<>();
        while (group != null && seen.add(Store.str(group.get("Id")))) {
            Map<String, Object> rule = store.find(RULES, "GroupId", group.get("Id"));
            if (rule != null) {
                return rule;
            }
            group = store.find("groups", "Id", group.get("ParentId"));
        }
        return null;
    }

    static LocalDate ruleStart(Map<String, Object> rule) {
        LocalDate d = parseDay(Store.str(rule.get("StartDate")));
        return d == null ? LocalDate.MIN : d;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> windows(Map<String, Object> rule) {
        Object t = rule.get("Times");
        return t instanceof List ? (List<Map<String, Object>>) t : new ArrayList<Map<String, Object>>();
    }

    static LocalDateTime at(LocalDate day, Object hhmmss) {
        return LocalDateTime.of(day, LocalTime.parse(Store.str(hhmmss)));
    }

    /** The users who take part in attendance under the group: UserType "User" with a rule. */
    static List<Map<String, Object>> signUsers(Store store, Map<String, Object> group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : usersIn(store, group)) {
            if ("User".equals(Store.str(u.get("UserType"))) && ruleOf(store, u) != null
                    && !"Disabled".equals(Store.str(u.get("Status")))
                    && !"Pending".equals(Store.str(u.get("Status")))) {
                out.add(u);
            }
        }
        return out;
    }

    /** The user named by UserId (in the caller's groups), else the caller; or a failure reply. */
    private static Object targetUser(Req req) {
        Map<String, Object> me = req.user();
        if (!req.has("UserId")) {
            return me;
        }
        Map<String, Object> user = req.store().find(AccountRoutes.USERS, "UserId", req.param("UserId").trim());
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!inScope(req.store(), me, user)) {
            return Reply.fail("无权查看该学员");
        }
        return user;
    }

    /** The group named by the parameter (in the caller's groups), else the caller's own; or a failure reply. */
    private static Object targetGroup(Req req, String param) {
        Store store = req.store();
        Map<String, Object> own = groupOf(store, req.user());
        if (!req.has(param)) {
            return own == null ? Reply.fail("您不属于任何单位") : own;
        }
        Map<String, Object> group = store.find("groups", "Id", req.param(param).trim());
        if (group == null) {
            return Reply.fail("单位不存在");
        }
        if (!inSubtree(store, own, group)) {
            return Reply.fail("无权查看该单位");
        }
        return group;
    }

    static Map<String, Object> groupOf(Store store, Map<String, Object> user) {
        return user == null ? null : store.find("groups", "Id", user.get("GroupId"));
    }

    static List<Map<String, Object>> children(Store store, Map<String, Object> group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : store.table("groups")) {
            if (g != group && Store.same(g.get("ParentId"), group.get("Id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The group and all groups below it. */
    static List<Map<String, Object>> subtree(Store store, Map<String, Object> group) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(group);
        for (int i = 0; i < out.size(); i++) {
            for (Map<String, Object> c : children(store, out.get(i))) {
                if (!out.contains(c)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static boolean inSubtree(Store store, Map<String, Object> root, Map<String, Object> group) {
        return root != null && subtree(store, root).contains(group);
    }

    static boolean inScope(Store store, Map<String, Object> me, Map<String, Object> user) {
        return me == user || inSubtree(store, groupOf(store, me), groupOf(store, user));
    }

    /** The users of the group and its subgroups. */
    static List<Map<String, Object>> usersIn(Store store, Map<String, Object> group) {
        List<Map<String, Object>> groups = subtree(store, group);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.table(AccountRoutes.USERS)) {
            for (Map<String, Object> g : groups) {
                if (Store.same(u.get("GroupId"), g.get("Id"))) {
                    out.add(u);
                    break;
                }
            }
        }
        return out;
    }

    private static Map<String, Object> treeNode(Store store, Map<String, Object> group) {
        Map<String, Object> node = new LinkedHashMap<>();
        List<Map<String, Object>> kids = new ArrayList<>();
        for (Map<String, Object> c : children(store, group)) {
            kids.add(treeNode(store, c));
        }
        node.put("Id", group.get("Id"));
        node.put("text", group.get("Name"));
        node.put("state", String.valueOf(level(store, group)));
        node.put("SunFlag", !kids.isEmpty());
        node.put("children", kids.isEmpty() ? null : kids);
        return node;
    }

    /** 1 for a top group, 2 below it, ... */
    private static int level(Store store, Map<String, Object> group) {
        int level = 1;
        Map<String, Object> g = store.find("groups", "Id", group.get("ParentId"));
        while (g != null && level < 20) {
            level++;
            g = store.find("groups", "Id", g.get("ParentId"));
        }
        return level;
    }

    /**
     * Every stored position, newest first: table userpositions and the login records with a
     * location, as {Id, UserId, Longitude, Latitude, Position, CreateTime, Ip, Source, IsLogin}.
     */
    static List<Map<String, Object>> positions(Store store) {
        prepare(store);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> pos : store.table(POSITIONS)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", pos.get("Id"));
            m.put("UserId", pos.get("UserId"));
            m.put("Longitude", toDouble(pos.get("Longitude")));
            m.put("Latitude", toDouble(pos.get("Latitude")));
            m.put("Position", Store.str(pos.get("Position")));
            m.put("CreateTime", pos.get("CreateTime"));
            m.put("Ip", Store.str(pos.get("Ip")));
            m.put("Source", Store.str(pos.get("Source")));
            m.put("IsLogin", 0);
            out.add(m);
        }
        for (Map<String, Object> log : store.table("loginlogs")) {
            Double lng = number(Store.str(log.get("Longitude")));
            Double lat = number(Store.str(log.get("Latitude")));
            if (lng == null || lat == null || (lng == 0 && lat == 0)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", log.get("Id"));
            m.put("UserId", log.get("UserId"));
            m.put("Longitude", lng);
            m.put("Latitude", lat);
            m.put("Position", Store.str(log.get("Position")));
            m.put("CreateTime", log.get("CreateTime"));
            m.put("Ip", "");
            m.put("Source", log.get("Source") == null ? "Login" : Store.str(log.get("Source")));
            m.put("IsLogin", 1);
            out.add(m);
        }
        sortNewest(out);
        return out;
    }

    /** The app's LocationInfo of a position. */
    private static Map<String, Object> locationInfo(Store store, Map<String, Object> pos, Map<String, Object> user) {
        Map<String, Object> group = groupOf(store, user);
        Map<String, Object> m = new LinkedHashMap<>(pos);
        m.put("UserId", Store.str(user.get("UserId")));
        m.put("UserName", user.get("Username"));
        m.put("UserAccount", user.get("UserAccount"));
        m.put("Account", user.get("UserAccount"));
        m.put("Name", user.get("Username"));
        m.put("GroupId", user.get("GroupId"));
        m.put("GroupName", group == null ? Store.str(user.get("GroupName")) : group.get("Name"));
        m.put("UserType", Store.str(user.get("UserType")));
        m.put("Type", Store.str(user.get("UserType")));
        m.put("Tel", Store.str(user.get("Mobile")));
        m.put("ServerDate", Store.now());
        m.put("ReadFlag", false);
        m.put("ExceptionFlag", false);
        return m;
    }

    private static void sortNewest(List<Map<String, Object>> rows) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.str(b.get("CreateTime")).compareTo(Store.str(a.get("CreateTime")));
            }
        });
    }

    private static boolean containsUser(List<Map<String, Object>> users, Object userId) {
        for (Map<String, Object> u : users) {
            if (Store.same(u.get("UserId"), userId)) {
                return true;
            }
        }
        return false;
    }

    /** Metres between two points (haversine). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static Double number(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        Double d = number(Store.str(o));
        return d == null ? 0 : d.intValue();
    }

    static double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        Double d = number(Store.str(o));
        return d == null ? 0 : d;
    }

    private static Map<String, Object> cast(Object o) {
        return Store.castMap(o);
    }
}

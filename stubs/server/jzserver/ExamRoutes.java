/* Stand-in backend for the app's tests and start command (not the real server): exams. */
package jzserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Exams: the exam types (tabs of ExamListActivity), the exam lists by type and status with paging,
 * the paper (GetExam, GetQRCodeExam), the submission (UpdateUserExam: scored against the stored
 * answers, tries counted against TriesLimit), the monthly wrong-question books, "my exams" with
 * their attempts, the yearly summary, the certificate image, and the psychological assessment list
 * with its PDF reports.
 * <p>
 * Tables: "examtypes" (TypeId, TypeName, ParentId), "exams" (ExamId, TypeId, ExamTitle, TimeLimit
 * minutes, TriesLimit text ("0" = no limit), PassingScore, ExamCredit, SeeResultFlag, SeeAnwserFlag,
 * CertificateFlag, Description; StartDays/EndDays are offsets from today, or StartTime/EndTime),
 * "examquestions" (QuestionId, ExamId, ThemeType "0" judge, "1" single, "2" multiple, "3" opinion,
 * "4" blanks ("[@]" between blanks), "5" case; Name, Score, Answer, Analysis, Source,
 * QuestionsItems[{ItemFlag, Name}]), "userexams" (the attempts; seed rows hold UserId, ExamId,
 * DaysAgo, Time and Answers and are scored on first use), "exambooks" (monthly wrong books),
 * "examtickets" (papers handed out by GetExam) and "psychologicals" (assessments per UserId).
 */
public class ExamRoutes {
    static final String TYPES = "examtypes";
    static final String EXAMS = "exams";
    static final String QUESTIONS = "examquestions";
    static final String ATTEMPTS = "userexams";
    static final String BOOKS = "exambooks";
    static final String TICKETS = "examtickets";
    static final String PSYCH = "psychologicals";

    private static final String DEFAULT_HOST = "www.exam-service.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Question type code to the name the result screens use. */
    private static final String[] TYPE_NAMES = {"Judge", "Single", "More", "Text", "Blanks", "Case"};

    public static void register(StandInServer s) {
        // ExamListActivity asks for the tabs without a token
        s.route("/api/appexamInfo/GetExamType", ExamRoutes::examTypes);
        s.authRoute("/api/appexamInfo/GetExamList", ExamRoutes::examList);
        s.authRoute("/api/mobile/GetExamList", ExamRoutes::examList);
        s.authRoute("/api/mobile/GetExam", ExamRoutes::getExam);
        s.authRoute("/api/mobile/GetQRCodeExam", ExamRoutes::getExam);
        s.authRoute("/api/mobile/UpdateUserExam", ExamRoutes::updateUserExam);
        s.authRoute("/api/appexamInfo/UpdateMonthUserExamBook", ExamRoutes::updateMonthBook);
        s.authRoute("/api/appexamInfo/GetMyExamList", ExamRoutes::myExamList);
        s.authRoute("/api/appexamInfo/MyExamDetail", ExamRoutes::myExamDetail);
        s.authRoute("/api/appexamInfo/GetUserExamSum", ExamRoutes::userExamSum);
        s.authRoute("/api/appexamInfo/MyWrongExamBook", ExamRoutes::wrongBooks);
        s.authRoute("/api/appexamInfo/MyWrongExamBookDetail", ExamRoutes::wrongBookDetail);
        s.authRoute("/api/appexamInfo/PrintUserExamCertificate", ExamRoutes::certificate);
        s.authRoute("/api/mobile/GetPsychologicalList", ExamRoutes::psychologicalList);
    }

    // ---- types and lists ----

    /** Data.List: the types whose ParentId is the ParentId sent (0 when none). */
    static Object examTypes(Req req) {
        String parent = req.param("ParentId", "0").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : req.store().table(TYPES)) {
            if (Store.same(t.get("ParentId"), parent)) {
                list.add(t);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", list);
        return data;
    }

    /**
     * TypeId (a type, or a parent type for all its children), ExamType All / Immediately (not
     * started) / Just (open) / Already (ended), Page/Rows (or page/pageCount) →
     * Data{TotalCount, List}.
     */
    static Object examList(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Set<String> typeIds = typeAndChildren(store, req.param("TypeId"));
        String filter = req.param("ExamType", "All").trim();
        String now = Store.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> exam : store.table(EXAMS)) {
            if (typeIds != null && !typeIds.contains(Store.str(exam.get("TypeId")))) {
                continue;
            }
            String status = status(exam, now);
            if ("Immediately".equalsIgnoreCase(filter) && !"未开始".equals(status)
                    || "Just".equalsIgnoreCase(filter) && !"进行中".equals(status)
                    || "Already".equalsIgnoreCase(filter) && !"已结束".equals(status)) {
                continue;
            }
            rows.add(examInfo(store, user, exam));
        }
        // newest exams first
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.str(b.get("StartTime")).compareTo(Store.str(a.get("StartTime")));
            }
        });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TotalCount", rows.size());
        data.put("List", StudyRoutes.page(req, rows));
        return data;
    }

    /**
     * One exam as the lists send it (the keys of ExamUserExamBean and ExamListInfo) for the user:
     * times, status, the button text, the user's tries and best score. Public for other areas
     * whose rows carry an exam (a course's Exam).
     */
    public static Map<String, Object> examInfo(Store store, Map<String, Object> user, Map<String, Object> exam) {
        String now = Store.now();
        // the exam's attempts: who took it, and the user's own tries and best score
        List<Map<String, Object>> mine = new ArrayList<>();
        int high = 0;
        Set<Object> users = new HashSet<>();
        for (Map<String, Object> a : attempts(store)) {
            if (Store.same(a.get("ExamId"), exam.get("ExamId"))) {
                users.add(Store.str(a.get("UserId")));
                if (Store.same(a.get("UserId"), user.get("UserId"))) {
                    mine.add(a);
                    high = Math.max(high, num(a.get("Score")));
                }
            }
        }
        List<Map<String, Object>> questions = questions(store, exam.get("ExamId"));
        String status = status(exam, now);
        String button;
        if ("已结束".equals(status)) {
            button = "已结束";
        } else if ("未开始".equals(status)) {
            button = "未开始";
        } else {
            button = mine.isEmpty() ? "参加考试" : "再考一次";
        }
        Map<String, Object> type = store.find(TYPES, "TypeId", exam.get("TypeId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ExamId", exam.get("ExamId"));
        row.put("ExamTitle", exam.get("ExamTitle"));
        row.put("TypeId", exam.get("TypeId"));
        row.put("ExamType", type == null ? "" : type.get("TypeName"));
        row.put("Status", status);
        row.put("ButtonMessage", button);
        row.put("ExamCredit", num(exam.get("ExamCredit")));
        row.put("HighScore", high);
        row.put("LattemptNumber", mine.size());
        row.put("TimeLimit", num(exam.get("TimeLimit")));
        row.put("TriesLimit", triesLimit(exam));
        row.put("StartTime", startTime(exam));
        row.put("EndTime", endTime(exam));
        row.put("TotalScore", totalScore(questions));
        row.put("PassingScore", num(exam.get("PassingScore")));
        row.put("SeeResultFlag", bool(exam.get("SeeResultFlag")));
        row.put("SeeAnwserFlag", bool(exam.get("SeeAnwserFlag")));
        row.put("ThemeCount", questions.size());
        row.put("Description", Store.str(exam.get("Description")));
        row.put("UserCount", users.size());
        row.put("Ticket", "");
        return row;
    }

    // ---- the paper ----

    // Id → Data{ExamId, ExamTitle, TimeLimit, ..., Ticket, UserExamDetailId, ThemeInfoList[]}
    // (also GetQRCodeExam, which sends Id and Account)
    static Object getExam(Req req) {
        return paper(req, req.param("Id"));
    }

    /** Hands out the paper (without the answers) and a ticket for the submission. */
    private static Object paper(Req req, String examId) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> exam = AccountRoutes.blank(examId) ? null : store.find(EXAMS, "ExamId", examId.trim());
        if (exam == null) {
            return Reply.fail("考试不存在");
        }
        String status = status(exam, Store.now());
        if ("未开始".equals(status)) {
            return Reply.fail("考试尚未开始");
        }
        if ("已结束".equals(status)) {
            return Reply.fail("考试已结束");
        }
        if (triesUsedUp(store, user, exam)) {
            return Reply.fail("考试次数已用完");
        }
        List<Map<String, Object>> questions = questions(store, exam.get("ExamId"));
        List<Map<String, Object>> themes = new ArrayList<>();
        for (Map<String, Object> q : questions) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("ThemeId", q.get("QuestionId"));
            t.put("ThemeTitle", q.get("Name"));
            t.put("ThemeType", Store.str(q.get("ThemeType")));
            t.put("ThemeScore", num(q.get("Score")));
            t.put("TimeLimit", num(exam.get("TimeLimit")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> item : items(q)) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("ThemeItemFlag", Store.str(item.get("ItemFlag")));
                i.put("ThemeItemTitle", Store.str(item.get("Name")));
                items.add(i);
            }
            t.put("ItemInfo", items);
            themes.add(t);
        }
        // a new paper replaces the ticket of an earlier one
        removeTickets(store, user, exam.get("ExamId"));
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("Ticket", token());
        ticket.put("UserId", user.get("UserId"));
        ticket.put("ExamId", exam.get("ExamId"));
        ticket.put("UserExamDetailId", store.newId());
        ticket.put("StartTime", Store.now());
        store.insert(TICKETS, ticket);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ExamId", exam.get("ExamId"));
        data.put("ExamTitle", exam.get("ExamTitle"));
        data.put("TimeLimit", num(exam.get("TimeLimit")));
        data.put("TriesLimit", triesLimit(exam));
        data.put("TotalScore", totalScore(questions));
        data.put("PassingScore", num(exam.get("PassingScore")));
        data.put("ThemeCount", questions.size());
        data.put("Ticket", ticket.get("Ticket"));
        data.put("UserExamDetailId", ticket.get("UserExamDetailId"));
        data.put("ThemeInfoList", themes);
        return data;
    }

    // ---- the submission ----

    /**
     * JSON body {ExamId, Time? (seconds), Ticket?, Data:[{QuestionId, Answer}]}. Multiple choice
     * answers are the item flags ("AC", any order); blanks are joined by "[@]". A Ticket that is
     * sent must be the one GetExam gave. The reply's Data has the keys of both ExamResultInfo and
     * ExamResultBean.
     */
    static Object updateUserExam(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        JsonObject body = req.json();
        String examId = req.param("ExamId");
        Map<String, Object> exam = AccountRoutes.blank(examId) ? null : store.find(EXAMS, "ExamId", examId.trim());
        if (exam == null) {
            return Reply.fail("考试不存在");
        }
        if (triesUsedUp(store, user, exam)) {
            return Reply.fail("考试次数已用完");
        }
        Map<String, Object> ticket = null;
        String sent = req.param("Ticket");
        for (Map<String, Object> t : store.table(TICKETS)) {
            if (Store.same(t.get("UserId"), user.get("UserId")) && Store.same(t.get("ExamId"), exam.get("ExamId"))) {
                ticket = t;
            }
        }
        if (!AccountRoutes.blank(sent) && (ticket == null || !sent.trim().equals(Store.str(ticket.get("Ticket"))))) {
            return Reply.fail("试卷已失效，请重新进入考试");
        }
        // a paper fetched before the end may still be handed in
        String status = status(exam, Store.now());
        if ("未开始".equals(status)) {
            return Reply.fail("考试尚未开始");
        }
        if ("已结束".equals(status) && ticket == null) {
            return Reply.fail("考试已结束");
        }
        // the app may send a question twice (once empty): the answer given wins
        Map<String, String> answers = new LinkedHashMap<>();
        JsonElement list = body == null ? null : body.get("Data");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject a = e.getAsJsonObject();
                String qid = text(a.get("QuestionId")).trim();
                String answer = text(a.get("Answer"));
                if (!answers.containsKey(qid) || AccountRoutes.blank(answers.get(qid))) {
                    answers.put(qid, answer);
                }
            }
        }
        int seconds = req.intParam("Time", -1);
        if (seconds < 0) {
            seconds = ticket == null ? 0 : secondsSince(Store.str(ticket.get("StartTime")));
        }
        int detailId = ticket == null ? store.newId() : num(ticket.get("UserExamDetailId"));
        removeTickets(store, user, exam.get("ExamId"));

        Map<String, Object> attempt = new LinkedHashMap<>();
        attempt.put("Id", detailId);
        attempt.put("UserId", user.get("UserId"));
        attempt.put("ExamId", exam.get("ExamId"));
        attempt.put("Time", seconds);
        attempt.put("CreateDate", Store.now());
        List<Map<String, Object>> given = new ArrayList<>();
        for (Map.Entry<String, String> a : answers.entrySet()) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("QuestionId", a.getKey());
            x.put("Answer", a.getValue());
            given.add(x);
        }
        attempt.put("Answers", given);
        grade(store, attempt);
        synchronized (attempts(store)) {
            store.insert(ATTEMPTS, attempt);
        }
        return result(store, user, exam, attempt);
    }

    /** The reply of a submission. */
    private static Map<String, Object> result(Store store, Map<String, Object> user, Map<String, Object> exam,
                                              Map<String, Object> attempt) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DetailId", attempt.get("Id"));
        data.put("RightCount", attempt.get("RightCount"));
        data.put("TotalCount", attempt.get("TotalCount"));
        data.put("Score", attempt.get("Score"));
        data.put("PassFlag", attempt.get("PassFlag"));
        data.put("ErrorIds", attempt.get("WrongQuestionIds"));
        data.put("LattemptNumber", attemptsOf(store, user, exam.get("ExamId")).size());
        data.put("ShowTotalTime", duration(num(attempt.get("Time"))));
        data.put("Exam", examPart(store, exam));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("Id", attempt.get("Id"));
        detail.put("ExamId", exam.get("ExamId"));
        detail.put("Score", Store.str(attempt.get("Score")));
        detail.put("PassFlag", attempt.get("PassFlag"));
        detail.put("Time", attempt.get("Time"));
        detail.put("CreateDate", attempt.get("CreateDate"));
        data.put("UserExamDetail", detail);
        Map<String, List<Map<String, Object>>> byType = emptyTypeLists();
        for (Object o : list(attempt.get("Answers"))) {
            Map<String, Object> a = Store.castMap(o);
            Map<String, Object> q = store.find(QUESTIONS, "QuestionId", a.get("QuestionId"));
            if (q != null) {
                byType.get(typeKey(q)).add(typeQuestion(q, Store.str(a.get("Answer")), num(a.get("UserScore"))));
            }
        }
        data.putAll(byType);
        return data;
    }

    /** ExamResultBean.Exam: Name, TriesLimit, PassingScore, TotalScore (texts), ShowFlag, ViewFlag. */
    private static Map<String, Object> examPart(Store store, Map<String, Object> exam) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("ExamId", exam.get("ExamId"));
        e.put("Name", exam.get("ExamTitle"));
        e.put("TriesLimit", triesLimit(exam));
        e.put("PassingScore", Store.str(num(exam.get("PassingScore"))));
        e.put("TotalScore", Store.str(totalScore(questions(store, exam.get("ExamId")))));
        e.put("ShowFlag", bool(exam.get("SeeAnwserFlag")));
        e.put("ViewFlag", bool(exam.get("SeeResultFlag")));
        return e;
    }

    /**
     * Scores an attempt's Answers against the exam's questions and fills Score, TotalScore,
     * PassFlag, RightCount, TotalCount, WrongQuestionIds, ExamName, TypeId; each answer gets its
     * UserScore, and a question left out is counted with an empty answer.
     */
    static void grade(Store store, Map<String, Object> attempt) {
        Map<String, Object> exam = store.find(EXAMS, "ExamId", attempt.get("ExamId"));
        Map<String, String> given = new LinkedHashMap<>();
        for (Object o : list(attempt.get("Answers"))) {
            Map<String, Object> a = Store.castMap(o);
            given.put(Store.str(a.get("QuestionId")).trim(), Store.str(a.get("Answer")));
        }
        List<Map<String, Object>> scored = new ArrayList<>();
        List<Integer> wrong = new ArrayList<>();
        int score = 0;
        int right = 0;
        int total = 0;
        for (Map<String, Object> q : questions(store, attempt.get("ExamId"))) {
            String qid = Store.str(q.get("QuestionId"));
            String answer = given.containsKey(qid) ? given.get(qid) : "";
            int full = num(q.get("Score"));
            int got = isRight(q, answer) ? full : 0;
            total += full;
            score += got;
            if (got == full && full > 0) {
                right++;
            } else {
                wrong.add(num(q.get("QuestionId")));
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("QuestionId", q.get("QuestionId"));
            a.put("Answer", answer);
            a.put("UserScore", got);
            scored.add(a);
        }
        attempt.put("ExamName", exam == null ? "" : exam.get("ExamTitle"));
        attempt.put("TypeId", exam == null ? null : exam.get("TypeId"));
        attempt.put("Answers", scored);
        attempt.put("Score", score);
        attempt.put("TotalScore", total);
        attempt.put("PassFlag", exam != null && score >= num(exam.get("PassingScore")));
        attempt.put("RightCount", right);
        attempt.put("TotalCount", scored.size());
        attempt.put("WrongQuestionIds", wrong);
    }

    /**
     * Judge and single: the flag; multiple and case: the same set of flags; blanks: every blank
     * (split at "[@]") equal, ignoring case and spaces; opinion: any answer.
     */
    static boolean isRight(Map<String, Object> q, String answer) {
        String type = Store.str(q.get("ThemeType"));
        String a = answer == null ? "" : answer.trim();
        String key = Store.str(q.get("Answer")).trim();
        if (a.isEmpty()) {
            return false;
        }
        switch (type) {
            case "2":
            case "5":
                return flags(a).equals(flags(key));
            case "3":
                return true;
            case "4":
                String[] mine = a.split("\\[@\\]", -1);
                String[] keys = key.split("\\[@\\]", -1);
                if (mine.length != keys.length) {
                    return false;
                }
                for (int i = 0; i < keys.length; i++) {
                    if (!mine[i].trim().equalsIgnoreCase(keys[i].trim())) {
                        return false;
                    }
                }
                return true;
            default:
                return a.equalsIgnoreCase(key);
        }
    }

    private static String flags(String s) {
        char[] c = s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        StringBuilder sb = new StringBuilder();
        for (char x : c) {
            if (sb.indexOf(String.valueOf(x)) < 0) {
                sb.append(x);
            }
        }
        return sb.toString();
    }

    /** TypeQuestions: UserScore (integer text), UserAnswer, Question{Name, Type, Answer, ...}. */
    private static Map<String, Object> typeQuestion(Map<String, Object> q, String answer, int score) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("QuestionId", q.get("QuestionId"));
        question.put("Name", Store.str(q.get("Name")));
        question.put("Type", TYPE_NAMES[typeIndex(q)]);
        question.put("Score", num(q.get("Score")));
        question.put("Answer", Store.str(q.get("Answer")));
        question.put("Analysis", Store.str(q.get("Analysis")));
        question.put("Source", Store.str(q.get("Source")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : items(q)) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("ItemFlag", Store.str(item.get("ItemFlag")));
            i.put("Name", Store.str(item.get("Name")));
            items.add(i);
        }
        question.put("QuestionsItems", items);
        Map<String, Object> tq = new LinkedHashMap<>();
        tq.put("UserScore", String.valueOf(score));
        tq.put("UserAnswer", answer == null ? "" : answer);
        tq.put("Question", question);
        return tq;
    }

    private static Map<String, List<Map<String, Object>>> emptyTypeLists() {
        Map<String, List<Map<String, Object>>> m = new LinkedHashMap<>();
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            m.put("Type" + i + "Questions", new ArrayList<Map<String, Object>>());
        }
        return m;
    }

    private static int typeIndex(Map<String, Object> q) {
        int t = num(q.get("ThemeType"));
        return t >= 0 && t < TYPE_NAMES.length ? t : 1;
    }

    private static String typeKey(Map<String, Object> q) {
        return "Type" + typeIndex(q) + "Questions";
    }

    // ---- monthly wrong books ----

    // Year → rebuilds the user's books of that year from the attempts; Data = those books
    static Object updateMonthBook(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String year = req.param("Year", new SimpleDateFormat("yyyy", Locale.US).format(new Date())).trim();
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> b : rebuildBooks(store, user.get("UserId"), year)) {
            books.add(bookRow(b));
        }
        return Reply.ok(books, "更新成功");
    }

    /**
     * One book per month of the year in which the user took exams: ExamNumber attempts, the
     * questions answered wrong that month (the latest wrong answer kept), WrongQuestionCount.
     */
    static List<Map<String, Object>> rebuildBooks(Store store, Object userId, String year) {
        // one lock (the attempts table) for attempts and books
        synchronized (store.table(ATTEMPTS)) {
            Map<Integer, List<Map<String, Object>>> byMonth = new TreeMap<>();
            for (Map<String, Object> a : attempts(store)) {
                String date = Store.str(a.get("CreateDate"));
                if (Store.same(a.get("UserId"), userId) && date.startsWith(year + "-") && date.length() >= 7) {
                    int month = Integer.parseInt(date.substring(5, 7));
                    if (!byMonth.containsKey(month)) {
                        byMonth.put(month, new ArrayList<Map<String, Object>>());
                    }
                    byMonth.get(month).add(a);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> e : byMonth.entrySet()) {
                List<Map<String, Object>> list = e.getValue();
                sortByDate(list, true);
                Map<String, Map<String, Object>> wrong = new LinkedHashMap<>();
                for (Map<String, Object> a : list) {
                    for (Object o : list(a.get("Answers"))) {
                        Map<String, Object> ans = Store.castMap(o);
                        Map<String, Object> q = store.find(QUESTIONS, "QuestionId", ans.get("QuestionId"));
                        if (q != null && num(ans.get("UserScore")) < num(q.get("Score"))) {
                            Map<String, Object> w = new LinkedHashMap<>();
                            w.put("QuestionId", q.get("QuestionId"));
                            w.put("ExamId", a.get("ExamId"));
                            w.put("UserAnswer", Store.str(ans.get("Answer")));
                            w.put("UserScore", num(ans.get("UserScore")));
                            wrong.put(Store.str(q.get("QuestionId")), w);
                        }
                    }
                }
                Map<String, Object> book = null;
                for (Map<String, Object> b : store.table(BOOKS)) {
                    if (Store.same(b.get("UserId"), userId) && Store.same(b.get("Year"), year)
                            && Store.same(b.get("Month"), e.getKey())) {
                        book = b;
                    }
                }
                if (book == null) {
                    book = new LinkedHashMap<>();
                    book.put("Id", store.newId());
                    book.put("UserId", userId);
                    book.put("Year", Integer.parseInt(year));
                    book.put("Month", e.getKey());
                    store.insert(BOOKS, book);
                }
                book.put("Name", year + "年" + e.getKey() + "月错题本");
                book.put("ExamNumber", list.size());
                book.put("WrongQuestionCount", wrong.size());
                book.put("Wrong", new ArrayList<Object>(wrong.values()));
                book.put("UpdateDate", Store.now());
                out.add(book);
            }
            return out;
        }
    }

    // Page, Rows → Data{Count, ListData[Id, Name, Year, Month, ExamNumber, WrongQuestionCount]}, newest first
    static Object wrongBooks(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        attempts(store);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.table(BOOKS)) {
            if (Store.same(b.get("UserId"), user.get("UserId"))) {
                rows.add(bookRow(b));
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int y = num(b.get("Year")) - num(a.get("Year"));
                return y != 0 ? y : num(b.get("Month")) - num(a.get("Month"));
            }
        });
        return listData(req, rows);
    }

    /** A book as the list sends it (MyWrongExamBookBean). */
    private static Map<String, Object> bookRow(Map<String, Object> b) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Id", b.get("Id"));
        r.put("Name", b.get("Name"));
        r.put("Year", b.get("Year"));
        r.put("Month", b.get("Month"));
        r.put("ExamNumber", b.get("ExamNumber"));
        r.put("WrongQuestionCount", b.get("WrongQuestionCount"));
        return r;
    }

    // EveryMonthUserExamBookId → Data as ExamResultBean: the wrong questions by type
    static Object wrongBookDetail(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        attempts(store);
        Map<String, Object> book = store.find(BOOKS, "Id", req.param("EveryMonthUserExamBookId"));
        if (book == null || !Store.same(book.get("UserId"), user.get("UserId"))) {
            return Reply.fail("错题本不存在");
        }
        Map<String, List<Map<String, Object>>> byType = emptyTypeLists();
        for (Object o : list(book.get("Wrong"))) {
            Map<String, Object> w = Store.castMap(o);
            Map<String, Object> q = store.find(QUESTIONS, "QuestionId", w.get("QuestionId"));
            if (q != null) {
                byType.get(typeKey(q)).add(typeQuestion(q, Store.str(w.get("UserAnswer")), num(w.get("UserScore"))));
            }
        }
        Map<String, Object> exam = new LinkedHashMap<>();
        exam.put("Name", book.get("Name"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DetailId", book.get("Id"));
        data.put("Exam", exam);
        data.put("Year", book.get("Year"));
        data.put("Month", book.get("Month"));
        data.put("ExamNumber", book.get("ExamNumber"));
        data.put("WrongQuestionCount", book.get("WrongQuestionCount"));
        data.putAll(byType);
        return data;
    }

    // ---- my exams ----

    /**
     * TypeId (4 = every type under it), ExamFinishType All / Finish (passed) / UnFinish (not
     * passed), Page, Rows → Data{Count, ListData[GetMyExamListBean]}, latest attempt first.
     */
    static Object myExamList(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Set<String> typeIds = typeAndChildren(store, req.param("TypeId"));
        String filter = req.param("ExamFinishType", "All").trim();
        Map<String, List<Map<String, Object>>> byExam = new LinkedHashMap<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : attempts(store)) {
            if (Store.same(a.get("UserId"), user.get("UserId"))) {
                mine.add(a);
            }
        }
        sortByDate(mine, false);
        for (Map<String, Object> a : mine) {
            String id = Store.str(a.get("ExamId"));
            if (!byExam.containsKey(id)) {
                byExam.put(id, new ArrayList<Map<String, Object>>());
            }
            byExam.get(id).add(a);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byExam.entrySet()) {
            Map<String, Object> exam = store.find(EXAMS, "ExamId", e.getKey());
            if (exam == null || typeIds != null && !typeIds.contains(Store.str(exam.get("TypeId")))) {
                continue;
            }
            int high = Integer.MIN_VALUE;
            int low = Integer.MAX_VALUE;
            boolean passed = false;
            for (Map<String, Object> a : e.getValue()) {
                high = Math.max(high, num(a.get("Score")));
                low = Math.min(low, num(a.get("Score")));
                passed |= bool(a.get("PassFlag"));
            }
            if ("Finish".equalsIgnoreCase(filter) && !passed || "UnFinish".equalsIgnoreCase(filter) && passed) {
                continue;
            }
            Map<String, Object> type = store.find(TYPES, "TypeId", exam.get("TypeId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ExamId", exam.get("ExamId"));
            r.put("ExamName", exam.get("ExamTitle"));
            r.put("ExamType", type == null ? "" : type.get("TypeName"));
            r.put("StartDate", startTime(exam));
            r.put("EndDate", endTime(exam));
            r.put("ExamTime", e.getValue().get(0).get("CreateDate"));
            r.put("ExamScore", high);
            r.put("LowExamScore", low);
            r.put("Times", e.getValue().size());
            r.put("PassFlag", passed);
            r.put("PrintFlag", passed && bool(exam.get("CertificateFlag")));
            rows.add(r);
        }
        return listData(req, rows);
    }

    // ExamId, Page, Rows → Data{Count, ListData[Id, ExamId, ExamName, CreateDate, Pass, Time, ExamScore, WrongRate]}
    static Object myExamDetail(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        List<Map<String, Object>> mine = attemptsOf(store, user, req.param("ExamId", "").trim());
        sortByDate(mine, false);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : mine) {
            int total = num(a.get("TotalCount"));
            int wrong = total - num(a.get("RightCount"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Id", a.get("Id"));
            r.put("ExamId", a.get("ExamId"));
            r.put("ExamName", a.get("ExamName"));
            r.put("CreateDate", a.get("CreateDate"));
            r.put("Pass", bool(a.get("PassFlag")) ? "合格" : "不合格");
            r.put("Time", duration(num(a.get("Time"))));
            r.put("ExamScore", num(a.get("Score")));
            r.put("WrongRate", percent(wrong, total));
            rows.add(r);
        }
        return listData(req, rows);
    }

    /** Year → the user's exams of that year: UserCategory, ExamNumber, counts, scores, RightQuestionRate. */
    static Object userExamSum(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String year = req.param("Year", new SimpleDateFormat("yyyy", Locale.US).format(new Date())).trim();
        int number = 0;
        int questions = 0;
        int wrong = 0;
        double total = 0;
        for (Map<String, Object> a : attempts(store)) {
            if (Store.same(a.get("UserId"), user.get("UserId"))
                    && Store.str(a.get("CreateDate")).startsWith(year + "-")) {
                number++;
                questions += num(a.get("TotalCount"));
                wrong += num(a.get("TotalCount")) - num(a.get("RightCount"));
                total += num(a.get("Score"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Year", year);
        data.put("UserCategory", Store.str(user.get("GradeName")));
        data.put("ExamNumber", number);
        data.put("QuestionCount", questions);
        data.put("WrongQuestionCount", wrong);
        data.put("TotalScore", total);
        data.put("AvgScore", number == 0 ? 0.0 : Math.round(total * 10 / number) / 10.0);
        data.put("RightQuestionRate", percent(questions - wrong, questions));
        return data;
    }

    /**
     * ExamId, IsApp → Message = the address of the certificate image (a PNG made here and served
     * by this server), when the user has passed an exam that gives one.
     */
    static Object certificate(Req req) throws IOException {
        Store store = req.store();
        Map<String, Object> user = req.user();
        Map<String, Object> exam = store.find(EXAMS, "ExamId", req.param("ExamId", "").trim());
        if (exam == null) {
            return Reply.fail("考试不存在");
        }
        if (!bool(exam.get("CertificateFlag"))) {
            return Reply.fail("该考试没有证书");
        }
        Map<String, Object> best = null;
        for (Map<String, Object> a : attemptsOf(store, user, exam.get("ExamId"))) {
            if (bool(a.get("PassFlag")) && (best == null || num(a.get("Score")) > num(best.get("Score")))) {
                best = a;
            }
        }
        if (best == null) {
            return Reply.fail("您还未通过该考试，暂无证书");
        }
        String path = "Content/Upload/Certificate/" + user.get("UserId") + "_" + exam.get("ExamId") + ".png";
        store.putFile(path, user.get("UserId") + "_" + exam.get("ExamId") + ".png",
                certificatePng(Store.str(user.get("UserAccount")), num(exam.get("ExamId")), num(best.get("Score")),
                        Store.str(best.get("CreateDate"))), "image/png");
        return Reply.ok(path, base(req) + "/" + path);
    }

    /** A 600x420 certificate: frame, title bar, lines, the score as bars and a red seal. */
    static byte[] certificatePng(String account, int examId, int score, String date) throws IOException {
        BufferedImage img = new BufferedImage(600, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFF8E7));
        g.fillRect(0, 0, 600, 420);
        g.setColor(new Color(0xB8860B));
        g.setStroke(new BasicStroke(8));
        g.drawRect(12, 12, 576, 396);
        g.setStroke(new BasicStroke(2));
        g.drawRect(26, 26, 548, 368);
        g.setColor(new Color(0x24428D));
        g.fillRect(180, 50, 240, 36);
        g.setColor(new Color(0x999999));
        for (int y = 130; y <= 250; y += 40) {
            g.fillRect(80, y, 440, 3);
        }
        // the score as a bar out of 100
        g.setColor(new Color(0x2E8B57));
        g.fillRect(80, 290, Math.max(0, Math.min(100, score)) * 3, 14);
        g.setColor(new Color(0xCC0000));
        g.setStroke(new BasicStroke(4));
        g.drawOval(430, 280, 90, 90);
        g.fillOval(462, 312, 26, 26);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
            g.setColor(Color.WHITE);
            g.drawString("CERTIFICATE", 235, 75);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
            g.setColor(Color.BLACK);
            g.drawString("Account: " + account, 84, 125);
            g.drawString("Exam: " + examId, 84, 165);
            g.drawString("Score: " + score, 84, 205);
            g.drawString("Date: " + date, 84, 245);
        } catch (Throwable noFonts) {
            // without fonts the image keeps its shapes
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- psychological assessments ----

    /**
     * Type (Join / Middle / leave), Page, Rows, Order, Sort → Data{Count, ListData[
     * PsychologicalInfoBean]} of the user; each row's Pdf_url is a report served by this server.
     */
    static Object psychologicalList(Req req) {
        Store store = req.store();
        Map<String, Object> user = req.user();
        String type = req.param("Type");
        final String sort = req.param("Sort", "CreateDate");
        final boolean desc = "desc".equalsIgnoreCase(req.param("Order", "asc").trim());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.table(PSYCH)) {
            if (Store.same(p.get("UserId"), user.get("UserId"))
                    && (AccountRoutes.blank(type) || type.trim().equals(p.get("Type")))) {
                rows.add(p);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Store.str(a.get(sort)).compareTo(Store.str(b.get(sort)));
                return desc ? -c : c;
            }
        });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Count", rows.size());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : StudyRoutes.page(req, rows)) {
            String path = "Content/Upload/Psychological/" + p.get("Id") + ".pdf";
            if (store.file(path) == null) {
                store.putFile(path, p.get("Id") + ".pdf", reportPdf(p, Store.str(user.get("UserAccount"))),
                        "application/pdf");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Id", p.get("Id"));
            r.put("Name", p.get("Name"));
            r.put("Time", p.get("Time"));
            r.put("OrgScore", num(p.get("OrgScore")));
            r.put("Pdf_url", base(req) + "/" + path);
            r.put("EndTestTime", p.get("EndTestTime"));
            r.put("CreateDate", p.get("CreateDate"));
            r.put("Type", p.get("Type"));
            r.put("TestType", p.get("TestType"));
            out.add(r);
        }
        data.put("ListData", out);
        return data;
    }

    /** A one-page PDF (Helvetica, ASCII text) with the assessment's data. */
    static byte[] reportPdf(Map<String, Object> p, String account) {
        String[] lines = {
                "Psychological Assessment Report",
                "Report No. " + p.get("Id"),
                "Account: " + account,
                "Scale: " + Store.str(p.get("Code")),
                "Stage: " + Store.str(p.get("Type")),
                "Score: " + Store.str(p.get("OrgScore")),
                "Tested: " + Store.str(p.get("CreateDate")),
        };
        StringBuilder content = new StringBuilder("BT /F1 20 Tf 72 770 Td (" + pdfText(lines[0]) + ") Tj /F1 13 Tf");
        for (int i = 1; i < lines.length; i++) {
            content.append(" 0 -").append(i == 1 ? 36 : 22).append(" Td (").append(pdfText(lines[i])).append(") Tj");
        }
        content.append(" ET");
        byte[] stream = content.toString().getBytes(StandardCharsets.US_ASCII);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.US_ASCII)
                        + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---- attempts ----

    /** The attempts; seed rows (DaysAgo, Answers) are dated, scored and put in books on first use. */
    static List<Map<String, Object>> attempts(Store store) {
        List<Map<String, Object>> t = store.table(ATTEMPTS);
        synchronized (t) {
            Set<String> rebuild = new HashSet<>();
            for (Map<String, Object> a : t) {
                if (a.containsKey("Score")) {
                    continue;
                }
                if (a.get("Id") == null) {
                    a.put("Id", store.newId());
                }
                if (a.get("CreateDate") == null) {
                    int days = num(a.get("DaysAgo"));
                    a.put("CreateDate", day(-days) + " 10:" + String.format(Locale.US, "%02d", (num(a.get("Id")) * 7) % 60) + ":00");
                }
                a.remove("DaysAgo");
                if (a.get("Time") == null) {
                    a.put("Time", 0);
                }
                grade(store, a);
                rebuild.add(Store.str(a.get("UserId")) + "|" + Store.str(a.get("CreateDate")).substring(0, 4));
            }
            for (String k : rebuild) {
                String[] p = k.split("\\|");
                Object userId = p[0].matches("-?\\d+") ? (Object) Integer.parseInt(p[0]) : p[0];
                rebuildBooks(store, userId, p[1]);
            }
        }
        return t;
    }

    private static List<Map<String, Object>> attemptsOf(Store store, Map<String, Object> user, Object examId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : attempts(store)) {
            if (Store.same(a.get("UserId"), user.get("UserId")) && Store.same(a.get("ExamId"), examId)) {
                out.add(a);
            }
        }
        return out;
    }

    private static boolean triesUsedUp(Store store, Map<String, Object> user, Map<String, Object> exam) {
        int limit = num(triesLimit(exam));
        return limit > 0 && attemptsOf(store, user, exam.get("ExamId")).size() >= limit;
    }

    private static void removeTickets(Store store, Map<String, Object> user, Object examId) {
        List<Map<String, Object>> t = store.table(TICKETS);
        for (Map<String, Object> row : t) {
            if (Store.same(row.get("UserId"), user.get("UserId")) && Store.same(row.get("ExamId"), examId)) {
                t.remove(row);
            }
        }
    }

    private static void sortByDate(List<Map<String, Object>> list, final boolean ascending) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Store.str(a.get("CreateDate")).compareTo(Store.str(b.get("CreateDate")));
                if (c == 0) {
                    c = Integer.compare(num(a.get("Id")), num(b.get("Id")));
                }
                return ascending ? c : -c;
            }
        });
    }

    // ---- exams and questions ----

    static List<Map<String, Object>> questions(Store store, Object examId) {
        return store.findAll(QUESTIONS, "ExamId", examId);
    }

    private static List<Map<String, Object>> items(Map<String, Object> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(q.get("QuestionsItems"))) {
            if (o instanceof Map) {
                out.add(Store.castMap(o));
            }
        }
        return out;
    }

    private static int totalScore(List<Map<String, Object>> questions) {
        int total = 0;
        for (Map<String, Object> q : questions) {
            total += num(q.get("Score"));
        }
        return total;
    }

    private static String triesLimit(Map<String, Object> exam) {
        return String.valueOf(num(exam.get("TriesLimit")));
    }

    /** The type's id and its children's ids, or null (every type) when none is sent. */
    private static Set<String> typeAndChildren(Store store, String typeId) {
        if (AccountRoutes.blank(typeId)) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        ids.add(typeId.trim());
        for (Map<String, Object> t : store.table(TYPES)) {
            if (Store.same(t.get("ParentId"), typeId.trim())) {
                ids.add(Store.str(t.get("TypeId")));
            }
        }
        return ids;
    }

    static String startTime(Map<String, Object> exam) {
        Object t = exam.get("StartTime");
        return t != null ? t.toString() : day(num(exam.get("StartDays"))) + " 08:00:00";
    }

    static String endTime(Map<String, Object> exam) {
        Object t = exam.get("EndTime");
        return t != null ? t.toString() : day(num(exam.get("EndDays"))) + " 23:59:59";
    }

    /** 未开始 / 进行中 / 已结束 at now ("yyyy-MM-dd HH:mm:ss"). */
    static String status(Map<String, Object> exam, String now) {
        if (now.compareTo(startTime(exam)) < 0) {
            return "未开始";
        }
        if (now.compareTo(endTime(exam)) > 0) {
            return "已结束";
        }
        return "进行中";
    }

    // ---- helpers ----

    /** Today plus days, "yyyy-MM-dd". */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static int secondsSince(String time) {
        Date start = StudyRoutes.parse(time);
        return start == null ? 0 : (int) Math.max(0, (System.currentTimeMillis() - start.getTime()) / 1000);
    }

    /** Seconds as "x分y秒". */
    static String duration(int seconds) {
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    /** Address of this server as the app reached it (the Host it sent). */
    private static String base(Req req) {
        String host = req.header("Host");
        return "http://" + (AccountRoutes.blank(host) ? DEFAULT_HOST : host.trim());
    }

    private static Map<String, Object> listData(Req req, List<Map<String, Object>> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Count", rows.size());
        data.put("ListData", StudyRoutes.page(req, rows));
        return data;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static List<Object> list(Object o) {
        if (o instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) o;
            return l;
        }
        return new ArrayList<>();
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : (int) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(Store.str(o)) || "1".equals(Store.str(o));
    }
}

/*
 * Loads one exam's questions and submits a user's answers to the remote exam service, each as an
 * asynchronous POST with the user's sign in an ASPXAUTH header. Loading parses the reply in two
 * passes. First, the ThemeInfoList JSON becomes ThemeInfo beans with their ItemInfo options. Then
 * each ThemeInfo is copied into an AnSwerInfo with AnswerItem options, and the list goes to the
 * callback with the exam's ticket and UserExamDetailId. Submitting posts the answer object as a
 * JSON body and hands back an ExamResultBean, or null when the result lacks a DetailId.
 */
package com.sytanix.jzface.exam.listener;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.AnswerItem;
import com.sytanix.jzface.bean.ItemInfo;
import com.sytanix.jzface.bean.ThemeInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.examresult.ExamResultBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamDetailDataSource implements ExamDataSource {

    @Override
    public void requestExam(String id, String extra, final ExamCallback callback) {
        Map<String, String> header = new HashMap<>();
        // Appending "" turns the sign into text, so a null sign is sent as the string "null".
        header.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> prams = new HashMap<>();
        prams.put("Id", id);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.exam-service.example/api/mobile/GetExam?")
                        .addHeads(header)
                        .addParams(prams)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // getInt and getString throw JSONException when Type or Message is
                        // missing, even on success. The exception then leaves onSuccess instead of
                        // reaching any callback.
                        int type = jsonObject.getInt("Type");
                        String message = jsonObject.getString("Message");
                        // Any Type other than 1 is reported as a failure with the server's
                        // Message, and nothing else is parsed.
                        if (type != 1) {
                            callback.onGetExamFailure(type, message);
                            return;
                        } else {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            // ThemeInfoList is taken as text and parsed again, so its text must
                            // read as a JSON array; otherwise new JSONArray throws and the whole
                            // load is abandoned.
                            String themeInfoJson = object.getString("ThemeInfoList");
                            JSONArray array = new JSONArray(themeInfoJson);
                            List<ThemeInfo> themeInfoList = new ArrayList<>();
                            List<AnSwerInfo> answer = new ArrayList<AnSwerInfo>();

                            // A missing Ticket or UserExamDetailId becomes an empty string rather
                            // than a failure.
                            String ticket = object.optString("Ticket", "");
                            String userExamDetailId = object.optString("UserExamDetailId", "");
                            for (int i = 0; i < array.length(); i++) {//将json字符串转换成bean
                                JSONObject object1 = array.getJSONObject(i);
                                // ThemeId, ThemeTitle, ThemeType and ThemeScore are required; a
                                // single theme lacking one throws and aborts the entire list.
                                ThemeInfo themeInfo = new ThemeInfo(object1.getInt("ThemeId"),
                                        object1.getString("ThemeTitle"),
                                        object1.getString("ThemeType"),
                                        object1.getDouble("ThemeScore"));
                                // Answer and Analysis default to an empty string and TimeLimit to
                                // 0 when absent.
                                themeInfo.setQuestionAnswer(object1.optString("Answer"));
                                themeInfo.setQuestionAnalysis(object1.optString("Analysis"));
                                themeInfo.setTimeLimit(object1.optInt("TimeLimit"));

                                // Each theme must carry an ItemInfo array, though it may be empty.
                                JSONArray itemArray = object1.getJSONArray("ItemInfo");
                                List<ItemInfo> listItem = new ArrayList<>();
                                for (int j = 0; j < itemArray.length(); j++) {
                                    JSONObject itemObject = itemArray.getJSONObject(j);
                                    // Both ThemeItemFlag and ThemeItemTitle are required on every
                                    // option.
                                    ItemInfo itemInfo = new ItemInfo(itemObject.getString("ThemeItemFlag"), itemObject.getString("ThemeItemTitle"));
                                    listItem.add(itemInfo);
                                }
                                themeInfo.setItemInfoList(listItem);
                                themeInfoList.add(themeInfo);
                            }
                            // An exam with no themes skips this block, and the callback still
                            // reports success with an empty list.
                            if (themeInfoList != null && themeInfoList.size() > 0) {
                                // For example, a theme with ThemeId 12 and options A and B becomes
                                // an AnSwerInfo with questionId "12" and two AnswerItems in the
                                // same order. ThemeScore stays only on the ThemeInfo.
                                for (ThemeInfo themeInfo : themeInfoList) {
                                    AnSwerInfo anSwerInfo = new AnSwerInfo();
                                    anSwerInfo.setQuestionId(String.valueOf(themeInfo.getThemeId()));
                                    anSwerInfo.setQuestionName(themeInfo.getThemeTitle());
                                    anSwerInfo.setQuestionType(themeInfo.getThemeType());
                                    anSwerInfo.setQuestionAnswer(themeInfo.getQuestionAnswer());
                                    anSwerInfo.setQuestionAnalysis(themeInfo.getQuestionAnalysis());
                                    anSwerInfo.setTimeLimit(themeInfo.getTimeLimit());
                                    List<AnswerItem> answerItems = new ArrayList<>();
                                    for (ItemInfo itemInfo : themeInfo.getItemInfoList()) {
                                        AnswerItem answerItem = new AnswerItem();
                                        answerItem.setThemeItemFlag(itemInfo.getThemeItemFlag());
                                        answerItem.setThemeItemTitle(itemInfo.getThemeItemTitle());
                                        answerItems.add(answerItem);
                                    }
                                    anSwerInfo.setAnswerItemList(answerItems);
                                    answer.add(anSwerInfo);
                                }
                            }
                            // The ticket and id passed here come from the reply, not from the
                            // caller's extra argument.
                            callback.onGetExamSuccess(answer, ticket, userExamDetailId);

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Transport failures report an empty text; the reply detail in info is not
                        // passed on.
                        callback.onGetExamError("");

                    }
                });
    }


    /**
     * The answer object is serialised with toString and sent as the JSON body. A null answerList
     * throws NullPointerException before any request is made.
     */
    @Override
    public void submitExam(JSONObject answerList, final SubmitExamCallback callback) {
        Map<String, String> header = new HashMap<>();
        header.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.exam-service.example/api/mobile/UpdateUserExam?")
                        .addHeads(header)
                        .addParamJson(answerList.toString())
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String retDetail = info.getRetDetail();
                        JSONObject object = new JSONObject(retDetail);
                        int type = object.getInt("Type");
                        // Message is required in every reply, even when Type is 1.
                        String message = object.getString("Message");
                        if (type != 1) {
                            callback.onSubmitFailure(type, message);
                            return;
                        } else {
                            // Data must be present when Type is 1, or JSONException leaves
                            // onSuccess.
                            JSONObject data = new JSONObject(info.getRetDetail()).getJSONObject("Data");
                            // optInt gives 0 for a missing DetailId. For example, {"DetailId":0}
                            // yields onSubmitExamSuccess(null), while {"DetailId":57,...} is
                            // mapped to an ExamResultBean, so the success handler must accept
                            // null.
                            if (data.optInt("DetailId") != 0) {
                                ExamResultBean examResultBean = JsonUitl.stringToObject(data.toString(), ExamResultBean.class);
                                callback.onSubmitExamSuccess(examResultBean);
                            } else {
                                callback.onSubmitExamSuccess(null);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Transport failures report an empty text.
                        callback.onSubmitError("");
                    }
                });
    }
}

/*
 * Compares two face image files through a remote match endpoint and reports the outcome to a
 * FaceMatchCallBack. face_match starts an AsyncTask whose background step calls match. match reads
 * both files, Base64-encodes and URL-encodes each, joins them with a comma into an images
 * parameter, and posts it with the shared access token. match folds every outcome into one number:
 * the similarity score, 110 for an expired token, or 0 on any exception. onPostExecute runs on the
 * main thread and maps that number to a status string.
 */
package com.sytanix.jzface.facematch;

import android.os.AsyncTask;
import android.util.Log;

import com.sytanix.jzface.APIService;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceMatchPresenter {

    public FaceCallBack.FaceMatchCallBack faceCallBack;

    public FaceMatchPresenter(FaceCallBack.FaceMatchCallBack faceCallBack) {
        this.faceCallBack = faceCallBack;
    }

     class ImageResultTask extends AsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... strings) {
            return match(strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(Double s) {
            super.onPostExecute(s);
            // Scores from 70 to 100 count as a match; for example 85.3 gives "success", while 69.9
            // falls through to "fail".
            if (s>=70&&s<=100){
                Log.e("match_resultsuccess",""+s);
                faceCallBack.faceMatchResult("success");
            }else if (s==101||s==0){
                // match returns 0 after any exception, so file, network and parse failures all
                // report "error".
                Log.e("match_resulterror",""+s);
                faceCallBack.faceMatchResult("error");
            }else if (s==110){//token过期
                Log.e("match_resulterror",""+s);
                faceCallBack.faceMatchResult("tokenExpired");
            }else {
                Log.e("match_resultfail",""+s);
                faceCallBack.faceMatchResult("fail");
            }

        }
    }

    public void face_match(String filePath1, String filePath2) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new ImageResultTask().execute(filePath1,filePath2);
    }

    public Double match(String filePath1, String filePath2) {
        // Stays 0 unless a score or the token code is assigned below.
        double d = 0.0D;
        String imgParam;
        try {
            // 请求url
            String url = "https://aip.baidubce.com/rest/2.0/face/v2/match";
            byte[] imgData = FileUtil.readFileByBytes(filePath1);
            String imgStr = Base64Util.encode(imgData);
            imgParam = URLEncoder.encode(imgStr, "UTF-8");

            byte[] imgData2 = FileUtil.readFileByBytes(filePath2);
            String imgStr2 = Base64Util.encode(imgData2);
            imgParam = imgParam + "," + URLEncoder.encode(imgStr2, "UTF-8");
            String param = "images=" + imgParam;
            String accessToken = APIService.getInstance().getAccessToken();

            String result = HttpUtil.post(url, accessToken, param);
            JSONObject jsonObject = new JSONObject(result);
            // The result array is parsed unless the body's "error_code" field is 110 or 111.
            // A body with another error code takes the parse branch, getJSONArray
            // throws, and the result becomes 0.
            if (!(jsonObject.optInt("error_code") == 110 || jsonObject.optInt("error_code") == 111)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("match_result", jsonArray.toString());

                JSONObject childObj = jsonArray.getJSONObject(0);
                String s = "" + childObj.getDouble("score");//两张图的相似度
                d = childObj.getDouble("score");
            }else {
                // access_token过期
                d = 110;
            }
        } catch (Exception e) {
            e.printStackTrace();
            d = 0.0D;
        }
        return d;
    }
}

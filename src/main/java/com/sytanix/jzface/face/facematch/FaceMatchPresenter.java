/*
 * Compares two face images on disk using a remote match service and reports a verdict string to a
 * FaceMatchCallBack. face_match starts an AsyncTask whose background step calls the blocking
 * match. match reads both files, Base64-encodes them, posts them with an access token and pulls
 * out a similarity score. onPostExecute then maps that score to success, error, tokenExpired or
 * fail on the UI thread, using the callback supplied to the constructor.
 */
package com.sytanix.jzface.face.facematch;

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
    public void face_match(String img_path1,String img_path2){
        // Returns at once; the verdict arrives later through faceCallBack on the UI thread.
        new ImageResultTask().execute(img_path1,img_path2);
    }
    /**
     * Blocking. Returns the similarity score, 110.0 when the response's error_code is 110 or 111,
     * and 0.0 on any exception (missing file, network or JSON failure).
     */
    public Double   match(String img_path1,String img_path2) {

        try {
            // 请求url
            String url = "https://aip.baidubce.com/rest/2.0/face/v2/match";
            // 读取文件
            byte[] bytes1 = FileUtil.readFileByBytes(img_path1);
            byte[] bytes2 = FileUtil.readFileByBytes(img_path2);

            String image1 = Base64Util.encode(bytes1);
            String image2 = Base64Util.encode(bytes2);

            // Each encoded image is URL-encoded on its own and the two are joined by a bare comma,
            // so the comma stays unescaped as the separator inside the single images parameter.
            String param = "images=" + URLEncoder.encode(image1, "UTF-8") + ","
                    + URLEncoder.encode(image2, "UTF-8");
            // The token is fetched on every call rather than cached here.
            String accessToken = APIService.getInstance().getAccessToken();
            String result = HttpUtil.post(url, accessToken, param);
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            // error codes 110/111 mean the access token is invalid or expired
            if (jsonObject.optInt("error_code") == 110 || jsonObject.optInt("error_code") == 111){
                return 110.0;
            }
            JSONArray resultArray = jsonObject.getJSONArray("result");
            Log.e("match_result", resultArray.toString());
            // Only the first entry of the result array is read; an empty array throws, which the
            // catch turns into 0.0.
            JSONObject object = resultArray.getJSONObject(0);
            double score = object.getDouble("score");
            String string = score + "";
            return object.getDouble("score");

        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0.0;
    }
    class ImageResultTask extends AsyncTask<String,Void,Double>{
        @Override
        protected Double doInBackground(String... params) {
            // Runs off the UI thread because match blocks on file reads and the network call.
            return match(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(Double s) {
            super.onPostExecute(s);
            // Example: a score of 85.3 falls in the 70 to 100 band and reports success, while 0.0,
            // which match returns on any exception, reports error.
            if (s>=70 && s<=100){
                Log.e("match_resultsuccess",s+"");
                faceCallBack.faceMatchResult("success");
            }else if (s==101||s==0){
                Log.e("match_resulterror",s+"");
                faceCallBack.faceMatchResult("error");
            }else if (s==110){
                Log.e("match_resulterror",s+"");
                faceCallBack.faceMatchResult("tokenExpired");
            }else {
                Log.e("match_resultfail",s+"");
                faceCallBack.faceMatchResult("fail");
            }
        }
    }
}

/*
 * Sends an image URL for a training item to the server under the current session. getPhotoUpFile
 * posts TrainingId and ImgUrl with the ASPXAUTH header from the User singleton. The Callback reads
 * only Type from the reply: 1 calls getPhotoUpSuccess, any other value calls getPhotoUpFailure
 * with the Message, and a failed request calls getPhotoUpError with the response text.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.GetPhotoUpFileContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPhotoUpFileModel implements GetPhotoUpFileContract.Model {
    @Override
    public void getPhotoUpFile(String trainingId, String imgUrl, final GetPhotoUpFileCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        // Both values are put as given, even if null or empty.
        params.put("TrainingId", trainingId);
        params.put("ImgUrl", imgUrl);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetPhotoUpFile?").addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // optInt turns a missing Type into 0, which goes to the failure callback.
                int type = json.optInt("Type");
                if (type == 1) {
                    callback.getPhotoUpSuccess();
                } else {
                    String message = json.optString("Message");
                    callback.getPhotoUpFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getPhotoUpError(err);
            }
        });
    }
}

/*
 * Receives push SDK callbacks and passes their results on through static fields of MyApplication.
 * Each client id overwrites MyApplication.ClientId. Each message payload is appended to
 * MyApplication.payloadData, so a reader sees every payload received so far, joined with no
 * separator. The pid callback does nothing and the online-state callback only logs.
 */
package gtpush;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sytanix.jzface.MyApplication;

/**
 * 接收个推事件: 保存 clientid (登录时作为 CId 上传) 和透传消息内容
 */
public class PushIntentService extends GTIntentService {

    private static final String TAG = "PushIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        MyApplication.ClientId = clientid;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // new String(byte[]) decodes with the platform default charset; a payload without
            // bytes is skipped entirely.
            String data = new String(payload);
            Log.e(TAG, "receiver payload = " + data);
            MyApplication.payloadData.append(data);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }
}

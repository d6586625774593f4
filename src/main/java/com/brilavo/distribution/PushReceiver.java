/*
 * Handles push SDK callbacks. Each pass-through message is tracked as shown and clicked and then
 * forwarded to JavaScript as a touchuanback event. When the SDK finishes initializing, the client
 * id is saved to the USER_INFO preferences.
 */
package com.brilavo.distribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.transsion.push.PushManager;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

public class PushReceiver extends IPushBroadcastReceiver {

    /**
     * This is assigned only in onSdkInitSuccess, so saveString needs that callback to have run
     * first.
     */
    private SharedPreferences preferences;
    public final String prefsName = "USER_INFO";

    public void saveString(String key, String value){
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(key, value).commit();
    }

    @Override //接收透传消息
    public void onMessageReceive(Context context, long messageId, String payload) {
        Log.d("PUSH_", context.getPackageName() + " receive a transmit message1, " + payload);
        // Show and click are both recorded as soon as the message arrives, before any JavaScript
        // code sees it.
        PushManager.getInstance().trackShow(messageId);
        PushManager.getInstance().trackClick(messageId);

        Log.d("PUSH_", context.getPackageName() + " touchuanBack receive a transmit message, " + payload);
        ReactEventEmitter.sendEvent(  "touchuanback",  payload);
    }

    @Override //SDK初始化成功，保存clientId
    public void onSdkInitSuccess(Context context, String clientId, String token) {
        preferences = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE);
        saveString("clientId", clientId);
        Log.d("PUSH_", context.getPackageName() + " init complete clientId:" + clientId);
    }
}

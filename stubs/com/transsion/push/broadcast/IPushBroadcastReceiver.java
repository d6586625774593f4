// Stand-in for the Transsion push SDK's receiver (push service): the service's broadcasts, the init result
// and pass-through messages, reach these callbacks.
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class IPushBroadcastReceiver extends BroadcastReceiver {
  public static final String ACTION_INIT = "com.transsion.push.action.INIT";
  public static final String ACTION_MESSAGE = "com.transsion.push.action.MESSAGE";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ACTION_INIT.equals(intent.getAction())) {
      onSdkInitSuccess(context, intent.getStringExtra("clientId"), intent.getStringExtra("token"));
    } else if (ACTION_MESSAGE.equals(intent.getAction())) {
      onMessageReceive(context, intent.getLongExtra("messageId", 0L), intent.getStringExtra("payload"));
    }
  }

  public abstract void onMessageReceive(Context context, long messageId, String payload);

  public abstract void onSdkInitSuccess(Context context, String clientId, String token);
}

// Stand-in for the Transsion push SDK's PushManager (push service). init gives this install a client id and
// tells the registered receivers by broadcast, as the service does; pass-through messages arrive the same way
// (action IPushBroadcastReceiver.ACTION_MESSAGE, extras "messageId" and "payload").
package com.transsion.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.transsion.push.bean.PushNotification;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

import java.util.UUID;

public class PushManager {
  private static final PushManager INSTANCE = new PushManager();
  private String clientId;
  private Context context;

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    clientId = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("clientId", null);
    if (clientId == null) {
      clientId = UUID.randomUUID().toString();
      context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit().putString("clientId", clientId).apply();
    }
    this.context = context;
    Intent result = new Intent(IPushBroadcastReceiver.ACTION_INIT).setPackage(context.getPackageName())
        .putExtra("clientId", clientId).putExtra("token", clientId.replace("-", ""));
    // The service answers later, after the app has registered its receivers.
    new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(result));
  }

  public void addCustomNotification(PushNotification notification) {
    Log.i("PushManager", "custom notification type " + notification.type + ", small icon " + context.getResources().getResourceEntryName(notification.smallIcon));
  }

  public void registerReceiver(Context context, IPushBroadcastReceiver receiver) {
    IntentFilter filter = new IntentFilter(IPushBroadcastReceiver.ACTION_INIT);
    filter.addAction(IPushBroadcastReceiver.ACTION_MESSAGE);
    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  public void getClientId(IClientIdListener listener) {
    if (clientId == null) {
      listener.onFail("push sdk not initialised");
    } else {
      listener.onSuccess(clientId);
    }
  }

  public void trackShow(long messageId) {
    Log.i("PushManager", "show " + messageId);
  }

  public void trackClick(long messageId) {
    Log.i("PushManager", "click " + messageId);
  }
}

// Stand-in for the Transsion push SDK's NotificationAssistUtils (push service): reads the system setting.
package com.transsion.push.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationAssistUtils {
  public static boolean isOpenNotification(Context context) {
    return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
  }
}

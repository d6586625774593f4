// Stand-in for GrowingIO's VdsAgent (analytics service): logs the tracked calls.
package com.growingio.android.sdk.autoburry;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class VdsAgent {
  public static void onNewIntent(Object activity, Intent intent) {
    Log.d("GrowingIO", "onNewIntent " + intent);
  }

  public static void onClick(Object listener, DialogInterface dialog, int which) {
    Log.d("GrowingIO", "onClick " + which);
  }
}

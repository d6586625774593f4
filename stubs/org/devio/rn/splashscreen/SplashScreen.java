// Stand-in for react-native-splash-screen: shows a dialog with the given theme over the activity.
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

/**
 * Unlike the library, this shows the dialog without its launch_screen layout.
 */
public class SplashScreen {
  private static Dialog mSplashDialog;

  public static void show(Activity activity, int themeResId) {
    mSplashDialog = new Dialog(activity, themeResId);
    mSplashDialog.setCancelable(false);
    mSplashDialog.show();
    Log.i("SplashScreen", "shown with theme " + activity.getResources().getResourceEntryName(themeResId));
  }
}

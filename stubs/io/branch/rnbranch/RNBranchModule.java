// Stand-in for the Branch SDK's React Native module (attribution service): logs what the app hands it.
package io.branch.rnbranch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import io.branch.referral.Branch;

public class RNBranchModule {
  public static Branch getAutoInstance(Context context) {
    Log.i("BranchSDK", "auto instance for " + context.getPackageName());
    return Branch.getInstance();
  }

  public static void initSession(Uri uri, Activity activity) {
    Log.i("BranchSDK", "React Native session for " + activity.getClass().getSimpleName() + " with data " + uri);
  }
}

// Stand-in for the Branch SDK (attribution service): sessions are logged, no link service is reached.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

/**
 * init and reInit call the callback at once, on the calling thread, with an empty JSONObject and
 * no error, whereas the real SDK answers only after reaching its service.
 */
public class Branch {
  private static final Branch INSTANCE = new Branch();

  public static Branch getInstance() {
    return INSTANCE;
  }

  public static void enableLogging() {
    Log.i("BranchSDK", "logging enabled");
  }

  public static InitSessionBuilder sessionBuilder(Activity activity) {
    return new InitSessionBuilder(activity);
  }

  public interface BranchReferralInitListener {
    void onInitFinished(JSONObject referringParams, BranchError error);
  }

  public static class InitSessionBuilder {
    private final Activity activity;
    private BranchReferralInitListener callback;
    private Uri data;

    InitSessionBuilder(Activity activity) {
      this.activity = activity;
    }

    public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
      this.callback = callback;
      return this;
    }

    public InitSessionBuilder withData(Uri data) {
      this.data = data;
      return this;
    }

    public void init() {
      start("init");
    }

    public void reInit() {
      start("reInit");
    }

    private void start(String how) {
      // Without data given, the session reads the link from the activity's current intent.
      Uri link = data != null ? data : activity.getIntent().getData();
      Log.i("BranchSDK", "session " + how + " for " + activity.getClass().getSimpleName() + " with data " + link);
      if (callback != null) {
        callback.onInitFinished(new JSONObject(), null);
      }
    }
  }
}

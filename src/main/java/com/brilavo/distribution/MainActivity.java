/*
 * Hosts the React Native root component and ties the activity lifecycle to Branch deep-link
 * sessions and configuration broadcasts. onCreate shows the splash screen, onStart starts a
 * session from the launch intent's data, onNewIntent restarts it for a new intent, and
 * onConfigurationChanged rebroadcasts the new configuration.
 */
package com.brilavo.distribution;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.rnbranch.RNBranchModule;

import org.json.JSONObject;

public class MainActivity extends ReactActivity {

  @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Show the splash screen
      org.devio.rn.splashscreen.SplashScreen.show(this, R.style.AppTheme);
        // The splash screen is shown before super.onCreate, so it is already up while the React
        // view is being created.
        super.onCreate(savedInstanceState);
    }

    /**
     * Branch calls this once session setup finishes, passing link properties or an error; its body
     * ignores both.
     */
    private Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject linkProperties, BranchError error) { }
    };

    @Override
    public void onStart() {
        super.onStart();
        RNBranchModule.initSession(getIntent().getData(), this);
        // Branch init
        Branch.sessionBuilder(this)
                .withCallback(branchCallback)
                .withData(getIntent() != null ? getIntent().getData() : null)
                .init();
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
      VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must run before reInit so that later getIntent calls, including the next
        // onStart, read the new link data instead of the launch intent.
        this.setIntent(intent);
        // Branch init
        Branch.sessionBuilder(this)
            .withCallback(branchCallback)
            .reInit();
    }

  /**
   * Returns the name of the main component.
   */
  @Override
  protected String getMainComponentName() {
    return "Brilavo";
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Receivers must register for exactly this action string and read the Configuration from the
      // newConfig extra.
      Intent intent = new Intent("onConfigurationChanged");
      intent.putExtra("newConfig", newConfig);
      this.sendBroadcast(intent);
  }
}

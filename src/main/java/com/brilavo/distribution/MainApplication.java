/*
 * Configures the React Native host and starts the app's SDKs when the process is created. The host
 * turns off developer support, uses "index" as the JavaScript entry module, and appends four
 * packages to the autolinked PackageList, including the local settings modules. onCreate sets up
 * the push SDK with a custom notification and a PushReceiver, then loads native code and starts
 * GrowingIO and Branch.
 */
package com.brilavo.distribution;

import android.app.Application;

import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.growingio.android.plugin.rn.GrowingIOPackage;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.brilavo.distribution.CacheSetting.CacheSettingsPackage;
import com.brilavo.distribution.OpenSettings.OpenSettingsPackage;
import com.transsion.push.PushManager;
import com.transsion.push.bean.PushNotification;

import io.branch.referral.Branch;
import io.branch.rnbranch.RNBranchModule;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off, the host runs the bundled JavaScript rather than loading
          // it from a development server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // The packages added below are appended to the autolinked list, so a package that was
          // also autolinked would be registered twice.
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new ReactVideoPackage());
          packages.add(new GrowingIOPackage());
          packages.add(new OpenSettingsPackage());
          packages.add(new CacheSettingsPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    PushManager.getInstance().init(getApplicationContext());
    // This registers a notification style for type 1 that uses the app's notification_icon and
    // hides the default large icon.
    PushManager.getInstance().addCustomNotification(
            new PushNotification.Builder()
                    .setType(1)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setShowDefaultLargeIcon(false)
                    .build()
    );
    PushReceiver pushReceiver = new PushReceiver();
    // The receiver gets message and init callbacks, and so supplies the clientId and the
    // JavaScript touchuanback events.
    PushManager.getInstance().registerReceiver(getApplicationContext(), pushReceiver);

    // SoLoader must be initialized before React Native loads its native libraries; false means no
    // native exopackage is used.
    SoLoader.init(this, /* native exopackage */ false);
    GrowingIO.startWithConfiguration(this, new Configuration().trackAllFragments().setTestMode(false).setDebugMode(false).setChannel("google play"));
    Branch.enableLogging();
    // This creates the Branch instance for the application so that MainActivity can start sessions
    // in onStart and onNewIntent.
    RNBranchModule.getAutoInstance(this);
  }
}

// Stand-in for React Native's ReactActivity. It does the host's part plainly: it initialises Fresco and
// the networking client, makes the ReactApplicationContext with this activity current and creates the
// native modules of the application's packages, which a caller reaches by JS name as the bridge would.
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.OkHttpClientProvider;

public abstract class ReactActivity extends AppCompatActivity {
  private ReactApplicationContext mReactContext;

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!ImagePipelineFactory.hasBeenInitialized()) {
      ImagePipelineFactory.initialize(getApplicationContext());
    }
    OkHttpClientProvider.createClient(getApplicationContext());
    ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
    // Built synchronously here; React Native creates the context and modules later through its
    // ReactInstanceManager.
    mReactContext = new ReactApplicationContext(getApplicationContext());
    mReactContext.setCurrentActivity(this);
    for (ReactPackage reactPackage : host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
        mReactContext.addNativeModule(module);
      }
    }
    Log.i("ReactNative", "Running \"" + getMainComponentName() + "\" from JS module \"" + host.getJSMainModuleName()
        + "\", developer support " + host.getUseDeveloperSupport() + ", native modules " + mReactContext.getNativeModuleNames());
  }

  /**
   * React Native's ReactActivity has no getReactContext; there the context is reached through the
   * ReactInstanceManager.
   */
  public ReactApplicationContext getReactContext() {
    return mReactContext;
  }
}

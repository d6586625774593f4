// Stand-in for React Native's OkHttpClientProvider: the client carries a real cache in the app's cache directory.
package com.facebook.react.modules.network;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
  private static OkHttpClient sClient = new OkHttpClient();

  public static OkHttpClient createClient(Context context) {
    sClient = new OkHttpClient.Builder()
        .cache(new Cache(new File(context.getCacheDir(), "http-cache"), 10 * 1024 * 1024))
        .build();
    return sClient;
  }

  public static OkHttpClient getOkHttpClient() {
    return sClient;
  }
}

/*
 * Exposes cache upkeep to JavaScript as the native module "CacheSettings". It clears and measures
 * the OkHttp cache behind React Native networking and the two Fresco image disk caches, and turns
 * a byte count into a MB, GB or TB string. Clearing and size queries answer through a Promise;
 * formatting answers through a Callback. An image cache that reports a negative size is refreshed
 * by calling its internal size update through reflection.
 */
package com.brilavo.distribution.CacheSetting;

import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import okhttp3.Cache;

public class CacheSettingsModule extends ReactContextBaseJavaModule {

  public CacheSettingsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "CacheSettings";
  }

  // 通过反射调用磁盘缓存内部的方法来刷新缓存大小
  private void updateCacheSize(DiskStorageCache cache) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    if (update == null) {
      update = DiskStorageCache.class.getDeclaredMethod("maybeUpdateFileCacheSize");
      update.setAccessible(true);
    }

    update.invoke(cache);
  }

  @ReactMethod
  public void clearCache(Promise promise) {
    try {
      // cache() is null when the shared client was built without a cache; then nothing is cleared,
      // but the promise still resolves.
      Cache cache = OkHttpClientProvider.getOkHttpClient().cache();
      if (cache != null) {
        cache.evictAll();
      }

      promise.resolve(null);
    } catch (IOException e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void clearImageCache(Promise p) {
    // Empties the main and the small-image disk caches, the same two that getImageCacheSize adds
    // together.
    ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
    ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
    p.resolve(null);
  }

  /*****  格式化缓存大小 */
  @ReactMethod
  public void getFormatSize(double size,Callback callback) {
    // Input is in bytes. Example: 5,242,880 bytes is 5.0 MB, which gives "5.00MB". 3,221,225,472
    // bytes is 3072 MB, not below 1024, so it becomes 3.0 GB and gives "3.00GB".
    size = size / 1024 / 1024;//单位为MB
    if (size / 1024 < 1) {
      // 显示单位为M
      BigDecimal b = new BigDecimal(Double.toString(size));
      callback.invoke(b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB");
    } else {
      size = size / 1024;
      if (size / 1024 < 1) {
        // 显示单位为G
        BigDecimal b = new BigDecimal(Double.toString(size));
        callback.invoke(b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB");
      } else {
        // 显示单位为T
        size = size / 1024;
        BigDecimal b = BigDecimal.valueOf(size);
        callback.invoke(b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB");
      }
    }
  }


  /**
   * Filled lazily by updateCacheSize and reused after that; because it is static, one lookup
   * serves every module instance.
   */
  static Method update = null;

  @ReactMethod
  public void getHttpCacheSize(Promise p) {
    try {
      Cache cache = OkHttpClientProvider.getOkHttpClient().cache();

      // size() is in bytes and is passed as a Double; 0 is reported when no cache is configured.
      // An IOException while reading the size rejects the promise.
      p.resolve(cache != null ? Double.valueOf(cache.size()) : 0d);
    } catch (IOException e) {
      p.reject(e);
    }
  }

  @ReactMethod
  public void getImageCacheSize(Promise p) {

    FileCache mainCache = ImagePipelineFactory.getInstance().getMainFileCache();
    long mainSize = mainCache.getSize();
    // A negative size means the cache has not computed its size yet, so it is refreshed and read
    // again. If the cache is not a DiskStorageCache the cast fails; that, or any reflection error,
    // rejects the promise and returns.
    if (mainSize < 0) {
      try {
        updateCacheSize((DiskStorageCache) mainCache);
      } catch (Exception e) {
        p.reject(e);
        return;
      }
      mainSize = mainCache.getSize();
    }

    FileCache smallCache = ImagePipelineFactory.getInstance().getSmallImageFileCache();
    long smallSize = smallCache.getSize();
    if (smallSize < 0) {
      try {
        updateCacheSize((DiskStorageCache) smallCache);
      } catch (Exception e) {
        p.reject(e);
        return;
      }
      smallSize = smallCache.getSize();
    }

    // Total bytes of both caches.
    p.resolve(Double.valueOf(mainSize + smallSize));

  }
}

/*
 * Robolectric shadow whose empty init replaces SoLoader's; it only takes effect where a test
 * configuration lists it among its shadows.
 */
package com.brilavo.distribution;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part under Robolectric: there are no native libraries to load, so SoLoader.init does nothing. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
  }
}

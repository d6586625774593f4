/*
 * Holds one static React context so native code such as PushReceiver can send device events to
 * JavaScript. Events sent before setReactContext has been called are logged and dropped.
 */
package com.brilavo.distribution;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactEventEmitter {
    private static ReactApplicationContext reactContext;

    public static void setReactContext(ReactApplicationContext context) {
        reactContext = context;
    }

    public static void sendEvent(String eventName, String params) {
        if (reactContext == null) {
            Log.e("EventEmitter", "ReactContext is null");
            return;
        }

        Log.e("EventEmitter", "ReactContext is " + reactContext);

        // JavaScript listeners on the device event emitter receive the payload string under
        // eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}

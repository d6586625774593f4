/*
 * Native module "OpenSettings" that gives JavaScript access to device and app services. It checks
 * whether notifications are enabled and opens system settings screens. It also fetches the push
 * client id, either from the push library or from SharedPreferences, and reads product ids from
 * the deep-link path of the current activity's intent. Finally, it asks the media scanner to index
 * a saved file and logs Branch analytics events. Each exposed method answers through its Callback,
 * typically with true on success, false when there is no current activity, or an exception message
 * on failure. The constructor stores the application context, which the notification check and
 * Branch logging use; sp is set only by PushReceiver.
 */
package com.brilavo.distribution.OpenSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.transsion.push.IClientIdListener;
import com.transsion.push.PushManager;
import com.transsion.push.utils.NotificationAssistUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.CurrencyType;
import io.branch.referral.util.ProductCategory;

import java.io.File;
import java.util.List;

public class OpenSettingsModule extends ReactContextBaseJavaModule {
    /**
     * Application context from the constructor, used where no Activity is needed.
     */
    private Context context;
    /**
     * Null until PushReceiver opens the "USER_INFO" preferences; getClientId reads through it.
     */
    private SharedPreferences sp;
    public final String SP_NAME = "USER_INFO";
    public ReactContext mContext;

    public OpenSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "OpenSettings";
    }

    /**
     * Emits paramsString to JavaScript listeners of eventName through RCTDeviceEventEmitter.
     * reactContext must be non-null, because the null check above the emit only logs.
     */
    public void sendEvent(Activity activity, ReactContext reactContext,
                           String eventName,
                           String paramsString) {
        Log.d("setEvent", eventName);
        System.out.println("reactContext=" + reactContext);
        if (reactContext == null) {
            Log.d("null1", String.valueOf(paramsString));
        }
        Log.d("reactContext3: ", this.context + "");
        Log.d("eventName1: ", eventName + "");
        Log.d("param1: ", paramsString + "");
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, paramsString);
    }

    /**
     * 判断通知的开启状态
     *
     * @param callback
     */
    @ReactMethod
    public void checkNotificationSwitch(Callback callback) {
        // Passes the enabled state as a boolean, taken from the push library's notification
        // helper.
        if (!NotificationAssistUtils.isOpenNotification(context)) {
            callback.invoke(false);
        } else {
            callback.invoke(true);
        }
    }

    /**
     * 打开网络设置
     *
     * @param callback
     */
    @ReactMethod
    public void openNetworkSettings(Callback callback) {
        // Each settings opener needs a foreground Activity to start the screen from; without one
        // it reports false.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
        } else {
            try {
                // Opens the top-level system Settings screen; if no activity can handle it, the
                // exception message goes to the callback.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                currentActivity.startActivity(intent);
                callback.invoke(true);
                return;
            } catch (Exception e) {
                callback.invoke(e.getMessage());
            }

        }
    }

    /**
     * 打开定位设置
     *
     * @param callback
     */
    @ReactMethod
    public void openLocationSettings(Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
        } else {
            try {
                // Opens the location-source settings screen.
                currentActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                callback.invoke(true);
            } catch (Exception e) {
                callback.invoke(e.getMessage());
            }
        }
    }

    /**
     * 打开通知设置
     *
     * @param callback
     */
    @ReactMethod
    public void openNotificationSettings(Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
        } else {
            try {
                Intent localIntent = null;
                // On API 21+ this opens the app's notification settings. Both the Settings extras
                // and the plain "app_package"/"app_uid" keys are set, so the screen can find the
                // package whichever key it reads. Older versions open the app details screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    localIntent = new Intent();
                    localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, currentActivity.getPackageName());
                    localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, currentActivity.getApplicationInfo().uid);
                    localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    localIntent.putExtra("app_package", currentActivity.getPackageName());
                    localIntent.putExtra("app_uid", currentActivity.getApplicationInfo().uid);
                } else {
                    localIntent = new Intent();
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    localIntent.setData(Uri.parse("package:" + currentActivity.getPackageName()));
                }
                currentActivity.startActivity(localIntent);
                callback.invoke(true);

            } catch (Exception e) {
                // 失败时跳转到应用详情界面
                Intent intent = new Intent();
                // Fallback to the app details screen. It runs outside any try, so a failure here
                // propagates. The callback still gets the original message rather than true.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", currentActivity.getPackageName(), null);
                intent.setData(uri);
                currentActivity.startActivity(intent);
                callback.invoke(e.getMessage());

            }
        }
    }

    /**
     * 客户端消息
     */
    @ReactMethod
    public void getPushData(final Callback callback) {
        // Asynchronous: the callback fires once, from whichever listener method the push library
        // calls, with the client id on success or false on failure.
        PushManager.getInstance().getClientId(new IClientIdListener() {
            @ReactMethod
            @Override
            public void onSuccess(String clientId) {
                Log.d("PUSH_", "getClientId success:" + clientId);
                callback.invoke(clientId);
            }

            @ReactMethod
            @Override
            public void onFail(String error) {
                Log.d("PUSH_", "getClientId fail:" + error);
                callback.invoke(false);
            }
        });
    }

    /**
     * 从SharedPreferences中获取字段值
     *
     * @param field 字段名
     * @return 字段值
     */
    public String getClientId(String field) {
        // Returns "" when the key is absent. It depends on sp, so PushReceiver must have run
        // first.
        return sp.getString(field, "");
    }


    /**
     * 客户端消息在SharedPreferences中获取
     */
    @ReactMethod
    public void PushReceiver(Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
        } else {
            // Opens the private "USER_INFO" store on each call and passes the stored "clientId",
            // or "" if none was saved.
            sp = currentActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String clientId = getClientId("clientId");

            callback.invoke(clientId);

            Log.d("PUSH_", "clientId" + clientId);
        }
    }

    /**
     * Branch 自定义事件
     */

    @ReactMethod
    public void CustomEvent(Callback callback) {
        // Logs a custom-named event with two custom properties and an alias against the
        // application context. The callback gets true as soon as logEvent returns.
        BranchEvent events = new BranchEvent("CustomEvent");

        events.addCustomDataProperty("Custom_Event_Property_Key11", "Custom_Event_Property_val11")
                .addCustomDataProperty("Custom_Event_Property_Key22", "Custom_Event_Property_val22")
                .setCustomerEventAlias("my_custom_alias")
                .logEvent(context);

        callback.invoke(true);
    }


    /**
     * 相册保存图片后自动刷新相册
     *
     * @param outPath
     * @param callback
     */
    @ReactMethod
    public void ScanPhoto(String outPath, String fileName, Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
        } else {
            Intent intent = null;
            try {
                intent = new Intent();
                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(outPath, fileName);
                Uri uri = Uri.fromFile(f);
                intent.setData(uri);
                currentActivity.sendBroadcast(intent);
                callback.invoke(true);
            } catch (Exception e) {
                callback.invoke(e.getMessage());
            }

        }
    }

    /**
     * 商品详情接收信息
     */
    @ReactMethod
    public void SetEvent(Callback callback) {
        Activity activity = this.getCurrentActivity();
        // Precondition: a current activity must exist, because a null here throws outside the try.
        // Missing data or short paths are caught, and the callback gets the exception's message.
        Intent intent = activity.getIntent();
        Uri data = intent.getData();
        try {

            String scheme = data.getScheme();
            String host = data.getHost();
            List<String> params = data.getPathSegments();
            // Values come from odd-numbered path segments, so at least six are needed. Example:
            // path /goods/shoes/id/42/notice/7 gives type "shoes", goods_id "42" and notice_id
            // "7".
            String goods_type = params.get(1);
            String goods_id = params.get(3);
            String notice_id = params.get(5);
            Log.d("noticedeeplink", "Scheme: " + scheme + "\n" + "host: " + host + "\n" + "params: " + goods_id);
            // The map reaches JavaScript as an object with keys type, goods_id and notice_id.
            WritableMap map = Arguments.createMap();
            map.putString("type", goods_type);
            map.putString("goods_id", goods_id);
            map.putString("notice_id", notice_id);
            Log.d("map1", String.valueOf(map));
            callback.invoke(map);

        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        }

    }

    /**
     * Branch 浏览事件
     */
    @ReactMethod
    public void ContentEvent(Callback callback) {
        // Logs the standard SEARCH event with a fixed description, query, alias and one custom
        // property.
        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.SEARCH);

        event.setCustomerEventAlias("my_custom_alias")
                .setDescription("Product Search")
                .setSearchQuery("product name")
                .addCustomDataProperty("Custom_Event_Property_Key1", "Custom_Event_Property_val1")
                .logEvent(context);

        callback.invoke(true);
    }

    /**
     * Branch 购买事件
     */
    @ReactMethod
    public void CommerceEvent(String prices, Callback callback) {
        // The content item describing the product is built first but is attached only when the
        // price parses.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle("test_title")
                .setContentMetadata(new ContentMetadata()
                        .setProductCategory(ProductCategory.APPAREL_AND_ACCESSORIES)
                        .setProductCondition(ContentMetadata.CONDITION.EXCELLENT)
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
                )
                .addKeyWord("keyword1")
                .addKeyWord("keyword2");
        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.INITIATE_PURCHASE);
        double revenue;
        try {
            // A non-numeric or null price makes parseDouble throw. The message goes to the
            // callback and no event is logged. Example: "19.99" logs revenue 19.99 in USD.
            revenue = Double.parseDouble(prices);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
            return;
        }

        event
                .setCurrency(CurrencyType.USD)
                .setRevenue(revenue)
                .addCustomDataProperty("Custom_Event_Property_Key1", "Custom_Event_Property_val1")
                .addCustomDataProperty("Custom_Event_Property_Key2", "Custom_Event_Property_val2")
                .addContentItems(buo)
                .logEvent(context);

        callback.invoke(true);
    }

    /**
     * Branch 认证事件
     */
    @ReactMethod
    public void CLifecycleEvents(Callback callback) {
        // Logs the standard COMPLETE_REGISTRATION event with fixed transaction id, description and
        // registration property. The callback gets true once logging is requested.
        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION);

        event
                .setCustomerEventAlias("my_custom_alias")
                .setTransactionID("tx1234")
                .setDescription("User created an account")
                .addCustomDataProperty("registrationID", "12345")
                .logEvent(context);

        callback.invoke(true);
    }
}

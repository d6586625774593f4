/*
 * Helpers for the SDK: one logger that writes every message under the tag EventSDK through
 * android.util.Log, and a connectivity check.
 */
package lib.common.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class SdkUtil {
    public static final Logger LOG = new Logger("EventSDK");

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class Logger {
        private final String tag;

        /**
         * Package-private, so outside code logs through the shared LOG.
         */
        Logger(String tag) {
            this.tag = tag;
        }

        public void info(String msg) {
            Log.i(tag, msg);
        }

        public void warn(String msg) {
            Log.w(tag, msg);
        }

        public void error(String msg) {
            Log.e(tag, msg);
        }
    }
}

/*
 * Builds the alert shown after a permission is denied, using the permissionDenied map inside the
 * picker options. It returns null if the module has no context or activity, if the key is missing,
 * or if the map is empty. Otherwise it returns a dialog that has not been shown yet and cannot be
 * cancelled. Its two buttons pass a weak reference to the module, together with the dialog, to the
 * caller's PermissionCallback.
 */
package com.imagepicker.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.imagepicker.ImagePickerModule;

import java.lang.ref.WeakReference;

public class PermissionDialog {
    public static AlertDialog createPermissionDialog(final ImagePickerModule imagePickerModule, ReadableMap dialog,
                                                                  final PermissionCallback callback) {
        if (imagePickerModule.getContext() == null) {
            return null;
        } else if (!dialog.hasKey("permissionDenied")) {
            return null;
        } else {
            ReadableMap permissionDenied = dialog.getMap("permissionDenied");
            // The cast requires a native-backed map, and toHashMap is used only to test for
            // emptiness, so an empty permissionDenied object gives no dialog.
            if(((ReadableNativeMap) permissionDenied).toHashMap().size() != 0) {
                String title = permissionDenied.getString("title");
                String text = permissionDenied.getString("text");
                String reTryTitle = permissionDenied.getString("reTryTitle");
                String okTitle = permissionDenied.getString("okTitle");

                // The button handlers hold the module only weakly, so a callback may find that
                // get() returns null.
                final WeakReference<ImagePickerModule> weakModule = new WeakReference<>(imagePickerModule);

                Activity activity = imagePickerModule.getActivity();
                if (activity == null) return null;
                // getDialogThemeId supplies the style resource applied to the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, imagePickerModule.getDialogThemeId());

                // Because the dialog cannot be cancelled, back presses and outside taps do nothing
                // and the user must press a button: okTitle labels the negative button, which
                // calls onOk, and reTryTitle labels the positive button, which calls onRetry.
                builder.setTitle(title)
                        .setMessage(text)
                        .setCancelable(false)
                        .setNegativeButton(okTitle, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                callback.onOk(weakModule, dialog);
                            }
                        }).setPositiveButton(reTryTitle, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        callback.onRetry(weakModule, dialog);
                    }
                });

                return builder.create();
            } else {
                return null;
            }
        }
    }

    /**
     * Callbacks for the buttons of the permission dialog
     */
    public interface PermissionCallback {
        /**
         * Each callback receives the dialog, so the caller decides whether to dismiss it and what
         * to do if the module reference has been cleared.
         */
        void onRetry(WeakReference<ImagePickerModule> imagePickerModule, DialogInterface dialog);
        void onOk(WeakReference<ImagePickerModule> imagePickerModule, DialogInterface dialog);
    }
}

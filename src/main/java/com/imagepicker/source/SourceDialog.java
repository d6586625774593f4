/*
 * Builds the dialog for choosing an image source from the options map. ImageSourceOptions turns
 * the map into parallel lists of titles and values. The titles fill the rows, and tapping a row
 * reads the value at the same index to pick onCamera, onLibrary, onCancel or onCustomOption on the
 * SourceListener. The cancel button and the dialog's cancel event both report onCancel, and the
 * method returns null when the module has no activity.
 */
package com.imagepicker.source;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.imagepicker.ImagePickerModule;
import com.imagepicker.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SourceDialog  {

     public static AlertDialog createSourceDialog(final ImagePickerModule imagePickerModule, ReadableMap dialog,
                                                                   final SourceListener listener) {
             
        Activity activity = imagePickerModule.getActivity();
        if (activity == null) return null;

        // The handlers hold the module weakly, so listener methods can receive null if the module
        // has been collected.
        final WeakReference<ImagePickerModule> weakModule = new WeakReference<>(imagePickerModule);

        ImageSourceOptions options = ImageSourceOptions.fromMap(dialog);
        // Both lists must have the same order and length, since a tapped row's index is used to
        // read values.
        final List<String> items = options.getTitles();
        final List<String> values = options.getValues();

        ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            activity, R.layout.list_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, imagePickerModule.getDialogThemeId());

        // title
        if (ReadableMapUtils.hasString(dialog, "title")) {
            builder.setTitle(dialog.getString("title"));
        }

        // click actions
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int index) {
              VdsAgent.onClick(this, dialog, index);
              // For example, with values [photo, library, scan], tapping the third row falls to
              // the default case and passes "scan" to onCustomOption.
              String action = values.get(index);
              switch (action) {
                  case "cancel": {
                      listener.onCancel(weakModule.get());
                      break;
                  }
                  case "photo": {
                      listener.onCamera(weakModule.get());
                      break;
                  }
                  case "library": {
                      listener.onLibrary(weakModule.get());
                      break;
                  }
                  default:
                      listener.onCustomOption(weakModule.get(), action);
              }
          }
        });
      // cancel action
      builder.setNegativeButton(options.cancelOption.title, new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int which) {
              VdsAgent.onClick(this, dialog, which);
              listener.onCancel(weakModule.get());
              dialog.dismiss();
          }
      });

     AlertDialog sourceDialog = builder.create();
     // This is set on the created dialog so that cancelling through a back press or an outside tap
     // also reports onCancel.
     sourceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
             listener.onCancel(weakModule.get());
             dialog.dismiss();
         }
     });

     return sourceDialog;
    }

    /**
     * Callbacks for the options of the source dialog
     */
    public interface SourceListener {
        void onCamera(ImagePickerModule imagePickerModule);
        void onLibrary(ImagePickerModule imagePickerModule);
        void onCancel(ImagePickerModule imagePickerModule);
        void onCustomOption(ImagePickerModule imagePickerModule, String action);
    }
}

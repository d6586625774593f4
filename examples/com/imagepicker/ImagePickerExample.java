/*
 * Exercises SourceDialog and PermissionDialog off a device. A MainActivity is set up only to get a
 * React context for an ImagePickerModule, and show() runs each option map through both dialogs.
 * The shared SOURCE and PERMISSION listeners only print which callback fired, so the output pairs
 * each clicked row or button with the listener call it produced. The second option map has no
 * camera title and no custom buttons, which shows rows being left out when their keys are absent.
 */
package com.imagepicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilavo.distribution.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.imagepicker.permission.PermissionDialog;
import com.imagepicker.source.SourceDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Builds the image picker's dialogs from two option sets, clicks every row and button and prints what the listeners got. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerExample {
  /**
   * Listener given to every source dialog; each callback only prints, so the output shows which
   * one a row, the cancel button or a cancel triggered.
   */
  private static final SourceDialog.SourceListener SOURCE = new SourceDialog.SourceListener() {
    public void onCamera(ImagePickerModule module) {
      System.out.println("  listener: onCamera");
    }

    public void onLibrary(ImagePickerModule module) {
      System.out.println("  listener: onLibrary");
    }

    public void onCancel(ImagePickerModule module) {
      System.out.println("  listener: onCancel");
    }

    public void onCustomOption(ImagePickerModule module, String action) {
      System.out.println("  listener: onCustomOption " + action);
    }
  };
  /**
   * Callback for the permission dialog; it receives the module through a WeakReference plus the
   * dialog, and only prints.
   */
  private static final PermissionDialog.PermissionCallback PERMISSION = new PermissionDialog.PermissionCallback() {
    public void onRetry(WeakReference<ImagePickerModule> module, DialogInterface dialog) {
      System.out.println("  listener: onRetry");
    }

    public void onOk(WeakReference<ImagePickerModule> module, DialogInterface dialog) {
      System.out.println("  listener: onOk");
    }
  };

  @Test
  public void run() {
    // setup() drives the activity through create, start and resume, so getReactContext() has a
    // context for the module to wrap.
    ImagePickerModule module = new ImagePickerModule(Robolectric.buildActivity(MainActivity.class).setup().get().getReactContext());
    // First set has all three standard titles plus one custom button named fb, so
    // ImageSourceOptions.fromMap yields the values photo, library, fb in that order.
    show(module, Map.of("title", "Select a photo", "takePhotoButtonTitle", "Take photo…", "chooseFromLibraryButtonTitle",
        "Choose from library…", "cancelButtonTitle", "Cancel", "customButtons", List.of(Map.of("name", "fb", "title", "Choose from Facebook")),
        "permissionDenied", Map.of("title", "Permission denied", "text", "Allow the camera in Settings.", "reTryTitle", "Retry", "okTitle", "I'm sure")));
    // ImageSourceOptions.fromMap reads only the library title from this set, because
    // takePhotoButtonTitle and customButtons are absent.
    show(module, Map.of("title", "Avatar", "chooseFromLibraryButtonTitle", "Gallery", "cancelButtonTitle", "Close",
        "permissionDenied", Map.of("title", "No access", "text", "The gallery needs storage access.", "reTryTitle", "Ask again", "okTitle", "OK")));
  }

  /**
   * Shows the source dialog, clicks each list row and then the cancel button, reopens it and
   * cancels it as back would, then shows the permission dialog and clicks its negative and
   * positive buttons, printing each label before its click.
   */
  private static void show(ImagePickerModule module, Map<String, Object> options) {
    AlertDialog source = SourceDialog.createSourceDialog(module, Arguments.makeNativeMap(options), SOURCE);
    // AlertDialog builds its list and buttons on show, so getListView and getButton must come
    // after this call.
    source.show();
    ListView rows = source.getListView();
    System.out.println("Source dialog \"" + text(source, androidx.appcompat.R.id.alertTitle) + "\", cancel button \""
        + source.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "\"");
    for (int i = 0; i < rows.getCount(); i++) {
      System.out.println(" row " + i + " \"" + rows.getItemAtPosition(i) + "\" clicked");
      // A null view still reaches the list's item click listener with position i.
      rows.performItemClick(null, i, i);
    }
    System.out.println(" cancel button clicked");
    click(source, DialogInterface.BUTTON_NEGATIVE);
    // A button click dismisses the dialog, so it is shown again before cancel() exercises the
    // cancel path.
    source.show();
    System.out.println(" back pressed");
    source.cancel();
    // Runs the dismiss and cancel callbacks the dialog posted before the permission dialog is
    // built.
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog permission = PermissionDialog.createPermissionDialog(module, Arguments.makeNativeMap(options), PERMISSION);
    permission.show();
    System.out.println("Permission dialog \"" + text(permission, androidx.appcompat.R.id.alertTitle) + "\": \""
        + text(permission, android.R.id.message) + "\"");
    // Negative first, then positive; the dialog is reshown before each click because a click
    // dismisses it.
    for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
      permission.show();
      System.out.println(" button \"" + permission.getButton(button).getText() + "\" clicked");
      click(permission, button);
    }
  }

  /**
   * alertTitle is AppCompat's title view, and android.R.id.message is the body text.
   */
  private static CharSequence text(AlertDialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText();
  }

  /**
   * Idling after the click makes listeners queued by it run before the next line is printed.
   */
  private static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}

/*
 * Checks the image picker's source and permission dialogs against an ImagePickerModule built on
 * MainActivity's React context. Options arrive as native maps from the options helper, and dialogs
 * are shown and driven by clicking rows or buttons and by cancelling, with the main looper idled
 * so posted handlers run. Listener callbacks record what they heard and whether they got the same
 * module back. Each dialog factory is also shown to return null when the context has no current
 * activity or the needed option maps are missing.
 */
package com.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilavo.distribution.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.imagepicker.permission.PermissionDialog;
import com.imagepicker.source.SourceDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
  private ImagePickerModule module;
  /**
   * Each entry is the listener call's name followed by whether it received this test's module.
   */
  private final List<String> heard = new ArrayList<>();

  @Before
  public void setUp() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    module = new ImagePickerModule(activity.getReactContext());
  }

  /**
   * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException and a
   * non-String key throws ClassCastException.
   */
  private static ReadableMap options(Object... keyValues) {
    Map<String, Object> map = new java.util.HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      map.put((String) keyValues[i], keyValues[i + 1]);
    }
    return Arguments.makeNativeMap(map);
  }

  private void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // Button handlers may be posted to the main looper; idling runs them before the caller
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void sourceDialogRowsDispatchToListener() {
    SourceDialog.SourceListener listener = new SourceDialog.SourceListener() {
      public void onCamera(ImagePickerModule m) {
        heard.add("camera " + (m == module));
      }

      public void onLibrary(ImagePickerModule m) {
        heard.add("library " + (m == module));
      }

      public void onCancel(ImagePickerModule m) {
        heard.add("cancel " + (m == module));
      }

      public void onCustomOption(ImagePickerModule m, String action) {
        heard.add(action + " " + (m == module));
      }
    };
    AlertDialog dialog = SourceDialog.createSourceDialog(module, options("title", "Select a photo",
        "takePhotoButtonTitle", "Take photo", "chooseFromLibraryButtonTitle", "Choose from library", "cancelButtonTitle", "Cancel",
        "customButtons", Collections.singletonList(Map.of("name", "fb", "title", "Facebook"))), listener);
    dialog.show();
    assertEquals("Select a photo", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    ListAdapter rows = dialog.getListView().getAdapter();
    assertEquals(Arrays.asList("Take photo", "Choose from library", "Facebook"),
        Arrays.asList(rows.getItem(0), rows.getItem(1), rows.getItem(2)));
    for (int i = 0; i < rows.getCount(); i++) {
      // Clicking each row in order produces the camera, library and fb entries.
      dialog.getListView().performItemClick(null, i, i);
    }
    // Shown again before each further step; both the negative button and cancel end in onCancel,
    // giving the two trailing cancel entries.
    dialog.show();
    click(dialog, DialogInterface.BUTTON_NEGATIVE);
    dialog.show();
    dialog.cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("camera true", "library true", "fb true", "cancel true", "cancel true"), heard);

    // A context with no current activity makes the factory return null instead of a dialog.
    module = new ImagePickerModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    assertNull(SourceDialog.createSourceDialog(module, options("title", "Select a photo"), listener));
  }

  @Test
  public void permissionDialogButtonsReachCallbacks() {
    List<Object> got = new ArrayList<>();
    PermissionDialog.PermissionCallback callback = new PermissionDialog.PermissionCallback() {
      public void onRetry(WeakReference<ImagePickerModule> m, DialogInterface dialog) {
        got.addAll(Arrays.asList("retry", m.get(), dialog));
      }

      public void onOk(WeakReference<ImagePickerModule> m, DialogInterface dialog) {
        got.addAll(Arrays.asList("ok", m.get(), dialog));
      }
    };
    // All four texts sit in the nested permissionDenied map, not at the top level of the options.
    AlertDialog dialog = PermissionDialog.createPermissionDialog(module, options("permissionDenied", Map.of("title", "Permission denied",
        "text", "Allow the camera in settings", "reTryTitle", "Retry", "okTitle", "I'm sure")), callback);
    dialog.show();
    assertEquals("Permission denied", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    assertEquals("Allow the camera in settings", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // Not cancelable, so only the two buttons close it.
    assertFalse(shadowOf(dialog).isCancelable());
    // The negative button reaches onOk and the positive one onRetry, which is why ok is recorded
    // before retry.
    click(dialog, DialogInterface.BUTTON_NEGATIVE);
    dialog.show();
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals(Arrays.asList("ok", module, dialog, "retry", module, dialog), got);
  }

  @Test
  public void permissionDialogNeedsContextTextsAndActivity() {
    ReadableMap denied = options("permissionDenied", Map.of("title", "t", "text", "x", "reTryTitle", "r", "okTitle", "o"));
    // A null context, a missing or empty permissionDenied map and a context without an activity
    // each give null; a null callback is never used because no dialog is built.
    assertNull(PermissionDialog.createPermissionDialog(new ImagePickerModule(null), denied, null));
    assertNull(PermissionDialog.createPermissionDialog(module, options(), null));
    assertNull(PermissionDialog.createPermissionDialog(module, options("permissionDenied", Map.of()), null));
    ImagePickerModule detached = new ImagePickerModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    assertNull(PermissionDialog.createPermissionDialog(detached, denied, null));
  }
}

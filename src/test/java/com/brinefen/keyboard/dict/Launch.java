/*
 * Runs the app as the launcher would. setDevice seeds the package manager, the enabled input
 * methods and the default-input-method setting. open resolves the launch intent and starts that
 * activity, tap clicks a dialog button or an entry and returns the started intent, and print
 * writes the screen to stdout. setDevice must run before open for the activity to see that state
 * when it is created; calling it afterwards changes settings the open activity may observe.
 */
package com.brinefen.keyboard.dict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: does the device's and the user's part and lets the app run as the launcher opens it.
 * Run it with {@code mvn -q test -Dtest=Launch}; the README lists the properties that set the device
 * (keyboard.installed, keyboard.enabled, keyboard.default) and the tap. The tests share its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputMethodPickerShadow.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		// Boolean.getBoolean is true only when the property is "true" in any case; the enabled
		// list defaults to none and the default id may be null.
		setDevice(Boolean.getBoolean("keyboard.installed"), System.getProperty("keyboard.enabled", ""), System.getProperty("keyboard.default"));
		PreferenceActivity activity = (PreferenceActivity) open().get();
		print(activity);
		String key = System.getProperty("tap");
		if (key != null) {
			System.out.println("Tap: " + key);
			// Read before the tap, since a picker request starts no intent and shows only as a
			// rise in this counter.
			int requests = InputMethodPickerShadow.pickerRequests;
			Intent started = tap(activity, key);
			System.out.println(started == null ? "Started: nothing" : "Started: action=" + started.getAction() + " data=" + started.getData()
					+ " component=" + started.getComponent() + " extras=" + started.getExtras());
			if (InputMethodPickerShadow.pickerRequests > requests) {
				System.out.println("Shown: the system's input-method picker");
			}
			// Printed again so that summaries or the dialog changed by the tap appear.
			print(activity);
		}
	}

	/** Installs the keyboard package or not, enables the input methods given as package/class ids, sets the default one. */
	static void setDevice(boolean installed, String enabled, String defaultId) {
		Application app = RuntimeEnvironment.getApplication();
		// false installs nothing and does not remove a package installed by an earlier call.
		if (installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = KeyboardManager.KK_KEYBOARD_PKG;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		List<InputMethodInfo> list = new ArrayList<>();
		// Comma-separated ids, for example "com.other.ime/.Ime,com.brinefen.keyboard/.LatinIME"
		// gives two entries; ids that do not unflatten are skipped.
		for (String id : enabled.split(",")) {
			ComponentName name = ComponentName.unflattenFromString(id.trim());
			if (name != null) {
				// The raw id is passed in the label position, and there is no settings activity.
				list.add(new InputMethodInfo(name.getPackageName(), name.getClassName(), id, null));
			}
		}
		// Replaces the whole enabled list instead of adding to it.
		shadowOf((InputMethodManager) app.getSystemService(Activity.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(list);
		// A null defaultId is written as is, so a test can have no default set.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultId);
		// Runs queued main-looper work, such as content-observer callbacks for the setting just
		// written.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that the package manager's launch intent for this app names. */
	static ActivityController<? extends Activity> open() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no launcher activity is declared, and the
		// next line would then throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible, so it acts as if
		// opened and shown.
		return Robolectric.buildActivity(type, launch).setup();
	}

	/** Taps the entry with this key, or the dialog's "go" or "cancel"; returns the intent that it started, or null. */
	static Intent tap(PreferenceActivity activity, String key) {
		// Null when no dialog was ever shown; a "go" or "cancel" tap then throws
		// NullPointerException.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (key.equals("go") || key.equals("cancel")) {
			dialog.getButton(key.equals("go") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (key.equals(screen.getPreference(i).getKey())) {
				// The entry's index on the screen is used as its list position, which holds while
				// the entries are top-level and not grouped.
				activity.getListView().performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the oldest started intent not yet taken, or null, so an intent left over from an
		// earlier step would be returned here.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void print(PreferenceActivity activity) {
		System.out.println("Screen: " + activity.getTitle());
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference entry = screen.getPreference(i);
			System.out.println("  [" + entry.getKey() + "] " + entry.getTitle() + (entry.getSummary() == null ? "" : ": " + entry.getSummary()));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays reachable after it is dismissed, so it is printed only while it
		// is showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
					+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
					+ "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		}
	}
}

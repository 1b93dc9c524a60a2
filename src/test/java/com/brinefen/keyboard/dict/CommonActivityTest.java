/*
 * Tests the launch activity under Robolectric with the keyboard package absent, present but not
 * enabled, enabled, and set or not set as the default input method. Each test first sets the
 * device with setDevice and then opens the activity with open. It then reads preference summaries
 * or taps entries or dialog buttons with tap, and checks the intent that was started. The picker
 * counter in InputMethodPickerShadow is static and carries over between tests, so tests compare it
 * with a value read just before the tap.
 */
package com.brinefen.keyboard.dict;

import static com.brinefen.keyboard.dict.Launch.open;
import static com.brinefen.keyboard.dict.Launch.setDevice;
import static com.brinefen.keyboard.dict.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputMethodPickerShadow.class)
public class CommonActivityTest {
	/**
	 * Store URI for the keyboard package; the dialog's "go" button and the install entry must both
	 * start a VIEW intent with exactly this URI.
	 */
	static final String MARKET = "market://details?id=com.brinefen.keyboard";
	/**
	 * Flattened component id; ComponentName.unflattenFromString expands the leading dot to
	 * "com.brinefen.keyboard.LatinIME".
	 */
	static final String KEYBOARD_IME = "com.brinefen.keyboard/.LatinIME";

	static void assertMarket(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(MARKET), intent.getData());
	}

	/**
	 * findPreference returns null for a key that is not on the screen, so calling this for an
	 * absent entry throws NullPointerException.
	 */
	static String summary(CommonActivity activity, String key) {
		return activity.findPreference(key).getSummary().toString();
	}

	@Test
	public void keyboardAbsent_showsInstallEntryAndDialog_bothLeadToStore() throws Exception {
		// No setDevice call here, so the keyboard package is not installed when the activity
		// opens.
		CommonActivity activity = (CommonActivity) open().get();
		assertEquals(1, activity.getPreferenceScreen().getPreferenceCount());
		assertEquals("The keyboard is not installed", summary(activity, "install_keyboard"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Keyboard needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// "go" matches no preference key, so only the dialog's positive button is clicked and its
		// intent is returned.
		assertMarket(tap(activity, "go"));
		assertMarket(tap(activity, "install_keyboard"));
	}

	@Test
	public void keyboardPresent_enableSummaryFollowsEnabledInputMethods() throws Exception {
		// The package is installed, but the enabled list holds only another input method and the
		// default setting is written as null.
		setDevice(true, "com.other.ime/.Ime", null);
		ActivityController<?> controller = open();
		CommonActivity activity = (CommonActivity) controller.get();
		// With the keyboard installed the install entry is replaced by three entries: enable,
		// default and dictionary manage.
		assertEquals(3, activity.getPreferenceScreen().getPreferenceCount());
		assertNull(activity.findPreference("install_keyboard"));
		assertEquals("The keyboard is not enabled", summary(activity, "enable_inputmethod"));

		// The user enables the keyboard in system settings and comes back.
		setDevice(true, "com.other.ime/.Ime," + KEYBOARD_IME, null);
		// The enabled summary is rechecked only after pause and resume; the test does not expect
		// it to change while the activity stays open.
		controller.pause().resume();
		assertEquals("The keyboard is enabled", summary(activity, "enable_inputmethod"));
	}

	@Test
	public void keyboardPresent_defaultSummaryFollowsSettingWhileOpen() throws Exception {
		// An enabled string of "" splits to one empty id, which unflattens to null, so no input
		// method is enabled.
		setDevice(true, "", "com.other.ime/.Ime");
		CommonActivity activity = (CommonActivity) open().get();
		assertEquals("The keyboard is not the default", summary(activity, "default_inputmethod"));
		// setDevice idles the main looper, so the settings change reaches the open activity before
		// this summary is read.
		setDevice(true, "", KEYBOARD_IME);
		assertEquals("The keyboard is the default", summary(activity, "default_inputmethod"));
		// An empty default id counts as not the default.
		setDevice(true, "", "");
		assertEquals("The keyboard is not the default", summary(activity, "default_inputmethod"));
	}

	@Test
	public void keyboardPresent_tapsOpenSettingsManagerAndPicker() throws Exception {
		setDevice(true, "", null);
		CommonActivity activity = (CommonActivity) open().get();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, tap(activity, "enable_inputmethod").getAction());

		Intent manage = tap(activity, "dictionary_manage");
		assertEquals("com.brinefen.keyboard/com.brinefen.keyboard.dictionarypack.DictionarySettingsActivity", manage.getComponent().flattenToString());
		assertEquals("com.brinefen.keyboard.latin", manage.getStringExtra("clientId"));

		// The counter is static and never reset, so only the increase from this baseline is
		// checked.
		int requests = InputMethodPickerShadow.pickerRequests;
		// The picker starts no activity, so tap returns null and the counter is the only sign of
		// the tap.
		assertNull(tap(activity, "default_inputmethod"));
		assertEquals(requests + 1, InputMethodPickerShadow.pickerRequests);
	}

	@Test
	public void playManager_withoutStoreApp_returnsFalse() throws Exception {
		// With activity checking on, starting an intent that no installed activity resolves
		// throws; no store app is installed, so false is expected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(PlayManager.findApplicationFromGooglePlay(open().get(), MARKET));
	}

	@Test
	public void onDestroy_withKeyboard_unregistersObserver() throws Exception {
		setDevice(true, "", null);
		ActivityController<?> controller = open();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse(Settings.Secure.CONTENT_URI + "/" + Settings.Secure.DEFAULT_INPUT_METHOD);
		// Exactly one observer must be registered once the activity opens with the keyboard
		// installed.
		assertEquals(1, shadowOf(resolver).getContentObservers(uri).size());
		controller.destroy();
		assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
	}
}

package com.brinefen.keyboard.dict;

import android.view.inputmethod.InputMethodManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Stands in for the system's input-method picker, which Robolectric does not show: counts its requests. */
@Implements(InputMethodManager.class)
public class InputMethodPickerShadow extends ShadowInputMethodManager {
	/**
	 * Static, so it counts across activities and tests; readers compare a count taken before with
	 * one taken after.
	 */
	static int pickerRequests;

	@Implementation
	protected void showInputMethodPicker() {
		pickerRequests++;
	}
}

/*
 * Reports whether the keyboard package is installed by asking the package manager for its
 * application info; any exception counts as not installed.
 */
package com.brinefen.keyboard.dict;

import android.content.Context;

public class KeyboardManager {
	public static final String KK_KEYBOARD_PKG = "com.brinefen.keyboard";
	
	public static boolean isKeyboardInstalled(Context context) {
		boolean isInstalled = false;
		try {
			context.getPackageManager().getApplicationInfo(KK_KEYBOARD_PKG, 0);
			isInstalled = true;
		} catch (Exception e) {
			isInstalled = false;
		}
		return isInstalled;
	}
}

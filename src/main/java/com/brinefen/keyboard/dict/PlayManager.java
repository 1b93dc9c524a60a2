/*
 * Opens a store listing through an ACTION_VIEW intent for the given URL, such as PLAY_APP_PREFIX
 * plus a package name, and returns false when no activity handles it.
 */
package com.brinefen.keyboard.dict;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlayManager {
	public static final String PLAY_APP_PREFIX = "market://details?id=";
	
	public static boolean findApplicationFromGooglePlay(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		boolean success;
		try {
			context.startActivity(intent);
			success = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			success = false;
		}
		return success;

	}
}

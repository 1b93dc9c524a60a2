/*
 * Shows a settings screen for the keyboard package named by KeyboardManager.KK_KEYBOARD_PKG. When
 * that package is installed, the screen reports whether the keyboard is enabled and whether it is
 * the default, and it can open the input method picker or the keyboard's dictionary settings.
 * Otherwise it hides those entries and offers to install the keyboard. onCreate chooses which
 * entries stay and registers a settings observer, onResume refreshes the summaries, and onDestroy
 * unregisters the observer under the same install check.
 */
package com.brinefen.keyboard.dict;

import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public class CommonActivity extends PreferenceActivity implements OnPreferenceClickListener {
	static final String KEY_INSTALL_KEYBOARD = "install_keyboard";
	static final String KEY_ENABLE_INPUTMETHOD = "enable_inputmethod";
	static final String KEY_DEFAULT_INPUTMETHOD = "default_inputmethod";
	static final String KEY_DICTIONARY_MANAGE = "dictionary_manage";
	
	Preference mDefaultInputmethod;
	Preference mEnableInputmethod;
	Preference mDictionaryManage;
	Preference mInstallKeyboard;
	
	static final int DIALOG_GET_IME = 0;
	
	/**
	 * Keeps the default-keyboard summary current while the screen is open. The Handler is created
	 * with the activity, so onChange runs on the thread that constructs it.
	 */
	ContentObserver mDefaultInputMethodObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setDefaultInputmethodPreferenceSummary();
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.dict_common);
		
		mEnableInputmethod = findPreference(KEY_ENABLE_INPUTMETHOD);
		mDefaultInputmethod = findPreference(KEY_DEFAULT_INPUTMETHOD);
		mDefaultInputmethod.setOnPreferenceClickListener(this);
		mDictionaryManage = findPreference(KEY_DICTIONARY_MANAGE);
		mDictionaryManage.setOnPreferenceClickListener(this);
		mInstallKeyboard = findPreference(KEY_INSTALL_KEYBOARD);
		mInstallKeyboard.setOnPreferenceClickListener(this);
		
		if (KeyboardManager.isKeyboardInstalled(CommonActivity.this)) {
			getPreferenceScreen().removePreference(mInstallKeyboard);
			// Appends the setting name to the secure settings URI so the observer fires only when
			// the default input method changes.
			getContentResolver().registerContentObserver(Uri.parse(Settings.Secure.CONTENT_URI + "/" + Settings.Secure.DEFAULT_INPUT_METHOD),
					true, mDefaultInputMethodObserver);
		} else {
			// Without the keyboard these three entries would act on a missing package, so only the
			// install entry is left.
			getPreferenceScreen().removePreference(mEnableInputmethod);
			getPreferenceScreen().removePreference(mDefaultInputmethod);
			getPreferenceScreen().removePreference(mDictionaryManage);
			
			showDialog(DIALOG_GET_IME);
		}
	}

    @Override
    protected void onResume() {
    	// Both summaries are recomputed on every resume because enabling happens in system
    	// settings and has no observer here.
    	if (KeyboardManager.isKeyboardInstalled(CommonActivity.this)) {
			setEnableInputmethodPreferenceSummary();
			setDefaultInputmethodPreferenceSummary();
		}
    	
    	super.onResume();
    }
    
    void setEnableInputmethodPreferenceSummary() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	
		int text = R.string.summary_disabled; 
		List<InputMethodInfo> list = imm .getEnabledInputMethodList();
		// Any enabled input method whose package matches counts, so one match is enough to stop
		// the loop.
		for (InputMethodInfo info : list) {
			if (KeyboardManager.KK_KEYBOARD_PKG.equals(info.getPackageName())) {
				text = R.string.summary_enabled;
				break;
			}
		}
		
		mEnableInputmethod.setSummary(text);
	}
	
    void setDefaultInputmethodPreferenceSummary() {
		int text = R.string.summary_not_default;
		// The setting holds a component id of the form package/class, or null when none is set,
		// which isEmpty guards against.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// This is a prefix test, so an id such as "com.brinefen.keyboard/X" matches, and so does
		// any package name that begins with the same text.
		if (!TextUtils.isEmpty(id) && id.startsWith(KeyboardManager.KK_KEYBOARD_PKG)) {
			text = R.string.summary_default;
		}
		
		mDefaultInputmethod.setSummary(text);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (KEY_DEFAULT_INPUTMETHOD.equals(preference.getKey())) {
			InputMethodManager imm = (InputMethodManager)CommonActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		} else if (KEY_DICTIONARY_MANAGE.equals(preference.getKey())) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(KeyboardManager.KK_KEYBOARD_PKG, "com.brinefen.keyboard.dictionarypack.DictionarySettingsActivity");
			// The dictionary settings screen lives in the keyboard package and is opened by
			// explicit class name, with a client id extra.
			intent.putExtra("clientId", "com.brinefen.keyboard.latin");
			startActivity(intent);
		} else if (KEY_INSTALL_KEYBOARD.equals(preference.getKey())) {
			// The boolean result is ignored, so nothing further happens when no app can open the
			// store link.
			PlayManager.findApplicationFromGooglePlay(CommonActivity.this, PlayManager.PLAY_APP_PREFIX + KeyboardManager.KK_KEYBOARD_PKG);
		}
		// Returning false leaves the default click handling in place.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The activity creates this dialog on the first showDialog call and reuses it afterwards.
		// The cancel button has a null listener, so it only dismisses.
		case DIALOG_GET_IME:
			dialog = new AlertDialog.Builder(this)
	            .setTitle(R.string.get_ime_dialog_title)
	            .setMessage(R.string.get_ime_dialog_msg)
	            .setPositiveButton(R.string.get_ime_dialog_go, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	PlayManager.findApplicationFromGooglePlay(CommonActivity.this, PlayManager.PLAY_APP_PREFIX + KeyboardManager.KK_KEYBOARD_PKG);
	                }
	            })
	            .setNegativeButton(R.string.get_ime_dialog_cancel, null)
	            .create();
			break;

		default:
			break;
		}
		
		return dialog;
	}

	@Override
    public void onDestroy() {
        // Repeats onCreate's condition, so unregistering happens only in the branch that
        // registered.
        if (KeyboardManager.isKeyboardInstalled(CommonActivity.this)) {
            getContentResolver().unregisterContentObserver(mDefaultInputMethodObserver);
        }
        super.onDestroy();
    }
}

package com.brinefen.keyboard.dict;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static int ic_launcher_keyboard = 0x7f020000;
	}

	public static final class layout {
		public static int main = 0x7f030000;
	}

	public static final class raw {
		public static int main_es = 0x7f050000;
	}

	public static final class string {
		public static int default_keyboard = 0x7f060001;
		public static int dictionary_manage = 0x7f060002;
		public static int enable_keyboard = 0x7f060000;
		public static int title_keyboard = 0x7f060003;
		public static int summary_disabled = 0x7f060004;
		public static int summary_enabled = 0x7f060005;
		public static int summary_not_default = 0x7f060006;
		public static int summary_default = 0x7f060007;
		public static int summary_not_installed = 0x7f060008;
		public static int get_ime_dialog_title = 0x7f060009;
		public static int get_ime_dialog_msg = 0x7f06000a;
		public static int get_ime_dialog_go = 0x7f06000b;
		public static int get_ime_dialog_cancel = 0x7f06000c;
		public static int app_name = 0x7f06000d;
	}

	public static final class xml {
		public static int dict_common = 0x7f040000;
	}
}

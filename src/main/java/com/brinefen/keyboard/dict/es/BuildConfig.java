package com.brinefen.keyboard.dict.es;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

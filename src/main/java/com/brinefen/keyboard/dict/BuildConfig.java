package com.brinefen.keyboard.dict;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.ixlevia.safestcallblocker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

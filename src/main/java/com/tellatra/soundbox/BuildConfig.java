package com.tellatra.soundbox;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.soltadex.dormedex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

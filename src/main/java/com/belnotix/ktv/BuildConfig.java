package com.belnotix.ktv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

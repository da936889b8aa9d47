package com.brivevel.housekeeping;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.quarinor.nuenue;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

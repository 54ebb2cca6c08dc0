package com.peldavio.android.soundcontrolfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

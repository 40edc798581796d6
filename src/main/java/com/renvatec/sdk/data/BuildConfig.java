package com.renvatec.sdk.data;

/** The SDK's build flags (flavour: PEP). */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final boolean PEP = true;
    public static final boolean PEP1 = false;
    public static final boolean HUA = false;
    public static final boolean HEING = false;
}

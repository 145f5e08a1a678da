package com.pelrovel.hotellocator.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

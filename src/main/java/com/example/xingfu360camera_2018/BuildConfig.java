package com.example.xingfu360camera_2018;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

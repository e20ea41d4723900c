package com.prisario.jni;

import android.content.Context;

/**
 * Stand-in for the native secret store. The values ("001"/"002": cloud storage key id and
 * secret) lived in a native library that is not part of this build, so every key reads as empty
 * and the cloud resources stay in local mode.
 */
public class DataWrapper {

    public String getValue(Context context, String key) {
        return "";
    }
}

/*
 * Stand-in for the com.m2factory library, which no registry here serves: the library's start, which
 * the application calls from its onCreate.
 */
package com.m2factory.a;

import android.content.Context;

import com.m2factory.d.ConfigStore;

public class c {
    public static void p(Context context) {
        ConfigStore.getInstance().start();
    }
}

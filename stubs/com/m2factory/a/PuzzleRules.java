/*
 * Stand-in for the com.m2factory library, which no registry here serves: the rules (prompts and
 * notices) that the library applies to a game's first screen. This stand-in has none to apply.
 */
package com.m2factory.a;

import android.app.Activity;

public class PuzzleRules {
    public static void applyRules(Activity activity) {
    }
}

/*
 * Stand-in for the com.m2factory library, which no registry here serves: a short wait screen shown
 * before a full-screen ad. It finishes itself, so that its caller's onActivityResult runs.
 */
package com.m2factory.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

public class WaitActivity extends Activity {
    private static final long WAIT_MILLIS = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressBar progressBar = new ProgressBar(this);
        setContentView(progressBar);
        progressBar.postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, WAIT_MILLIS);
    }
}

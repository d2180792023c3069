package com.bytedance.ttgame.module.webview;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.main.ActivityStack;
import app.main.ByteWebFragment;

/**
 * One web page: hosts a ByteWebFragment whose arguments are this activity's intent extras
 * (byte_url, byte_title, byte_open_bridge_internal and whatever bundle the caller added).
 */
public class ByteWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Destroy events reach lifecycle observers newest first, so the stack drops this page before
        // the exit observer counts the pages left.
        getLifecycle().addObserver(new WebViewExitObserver(ActivityStack.getExitCallback()));
        // Every page joins ActivityStack; the exit observer counts what remains there.
        ActivityStack.getInstance().add(this);
        // Skipped on recreation: the fragment manager restores the page with its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ByteWebFragment.Companion.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    /** Results of activities the page started (the file chooser) go to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null if no page was committed, e.g. a result arriving before onCreate's transaction ran.
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}

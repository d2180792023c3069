package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.main.R;

/**
 * Hosts the privacy navigation graph: the consent screen, which gets the intent's extras
 * (PrivacyService.CONTENTTEXT) as its arguments, and the protocol page.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.navigation.privacy_nav_graph, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, host)
                    .setPrimaryNavigationFragment(host)
                    .commit();
        }
    }
}

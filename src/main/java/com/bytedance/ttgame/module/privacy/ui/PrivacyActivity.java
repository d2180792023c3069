package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
        // On recreation the fragment manager restores the host, so adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.navigation.privacy_nav_graph, getIntent().getExtras());
            // Made the primary navigation fragment so onBackPressed can find the host and its back
            // stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, host)
                    .setPrimaryNavigationFragment(host)
                    .commit();
        }
    }

    /**
     * Back returns from the protocol page only: the consent screen is answered with Agree or
     * Disagree, so that the waiting privacyProtection callback always gets its answer.
     */
    @Override
    public void onBackPressed() {
        Fragment host = getSupportFragmentManager().getPrimaryNavigationFragment();
        // Zero entries means the consent screen is showing, so Back is swallowed.
        if (host != null && host.getChildFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }
    }
}

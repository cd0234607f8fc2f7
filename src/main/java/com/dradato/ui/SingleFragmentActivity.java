/*
 * Base for activities whose whole screen is one fragment: subclasses supply it through
 * createFragment, and onCreate puts it into the activity's root content view.
 */
package com.dradato.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * An activity whose only content is the fragment that createFragment makes.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

    public abstract Fragment createFragment();

    protected abstract boolean isBaseFeatureEnabled();

    protected abstract boolean isExtraFeatureEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity the fragment manager restores the fragment itself, so adding one
        // here again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }
}

/*
 * Activity that places a MainFragment in the content area.
 */
package com.obrilor.persimmon.mobile.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: hosts MainFragment.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing MainFragment, so adding it only
        // on the first create avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}

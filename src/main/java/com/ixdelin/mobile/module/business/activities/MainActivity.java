/*
 * Launcher activity that, on a fresh start, puts a BusinessFragment into the window's content
 * area.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.business.fragments.BusinessFragment;

/**
 * The launcher: hosts the home container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BusinessFragment()).commit();
        }
    }
}

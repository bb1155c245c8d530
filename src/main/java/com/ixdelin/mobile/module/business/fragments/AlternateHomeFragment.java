/*
 * Home page fragment that only inflates its fixed alternate layout, with no data or state of its
 * own.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.base.BaseFragment;

/**
 * The alternate home page.
 */
public class AlternateHomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mbusiness_fragment_home_alternate, container, false);
    }
}

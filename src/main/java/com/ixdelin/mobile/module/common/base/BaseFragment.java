package com.ixdelin.mobile.module.common.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Reloads the page's content; pages with content to reload override it.
     */
    public void refresh() {
    }
}

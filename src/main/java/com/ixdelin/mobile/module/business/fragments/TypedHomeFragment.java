/*
 * Home page fragment whose two title views are filled from its arguments Bundle. The two-string
 * factory stores the titles under the keys that onCreateView reads back. Because arguments survive
 * fragment recreation, the titles return after a rotation, while the no-argument factory leaves
 * the layout's own texts.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.base.BaseFragment;

/**
 * The home page with a first and a second title.
 */
public class TypedHomeFragment extends BaseFragment {

    public static TypedHomeFragment newInstance() {
        return new TypedHomeFragment();
    }

    public static TypedHomeFragment newInstance(String firstTitle, String secondTitle) {
        Bundle args = new Bundle();
        args.putString("first_title", firstTitle);
        args.putString("second_title", secondTitle);
        TypedHomeFragment fragment = new TypedHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_fragment_home_typed, container, false);
        // Null when made by the no-argument factory, so the titles stay as the layout sets them.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_first_title)).setText(getArguments().getString("first_title"));
            ((TextView) view.findViewById(R.id.tv_second_title)).setText(getArguments().getString("second_title"));
        }
        return view;
    }
}

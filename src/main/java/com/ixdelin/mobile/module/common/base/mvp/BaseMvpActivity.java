/*
 * Base for MVP screens: onCreate drives the subclass hooks in turn, and load failures appear as
 * short toasts.
 */
package com.ixdelin.mobile.module.common.base.mvp;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets up a screen in a fixed order: layout, presenter (given this screen as its view), toolbar,
 * views, listeners.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // createPresenter must assign presenter, because the next line calls it.
        createPresenter();
        // The presenter is raw-typed, hence the unchecked suppression; the subclass must be of the
        // presenter's view type.
        presenter.attachView(this);
        initToolbar();
        initViews();
        registerListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void createPresenter();

    protected abstract void initToolbar();

    protected abstract void initViews();

    protected abstract void registerListeners();

    /**
     * Public, so a subclass implementing a view contract with onLoadFailed(String) gets this toast
     * as that method.
     */
    public void onLoadFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }
}

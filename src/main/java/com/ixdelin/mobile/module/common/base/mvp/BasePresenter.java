/*
 * Keeps the view given to attachView for subclasses; it stays null until then.
 */
package com.ixdelin.mobile.module.common.base.mvp;

public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}

/*
 * Presenter that requests one page of a shop's products through BusinessApi and forwards the
 * result or the error to its attached view.
 */
package com.ixdelin.mobile.module.business.mvp.presenter;

import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.mvp.ShopProductContract;
import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.base.mvp.BasePresenter;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

public class ShopProductPresenter extends BasePresenter<ShopProductContract.ProductView> {

    /**
     * Loads a page of the shop's products into the view, or tells it why that failed.
     */
    public void fetchProducts(int managementId, String shopId, int offset, int limit, String order, String keyword) {
        // attachView must run first. Both callbacks arrive on the main thread, where CommonApi
        // posts them, so the view may touch its widgets.
        BusinessApi.getInstance().getShopProducts(managementId, shopId, offset, limit, order, keyword,
                new CommonApi.ApiCallback<MaxResponse<Product>>() {
                    @Override
                    public void onSuccess(MaxResponse<Product> response) {
                        view.onProductsLoaded(response);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // toString gives the exception class and its message, such as
                        // java.net.ConnectException, and that text reaches the view.
                        view.onLoadFailed(error.toString());
                    }
                });
    }
}

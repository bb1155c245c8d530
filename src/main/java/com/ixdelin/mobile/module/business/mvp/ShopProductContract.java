/*
 * Callbacks a shop product view receives: a loaded page of products, or a failure message.
 */
package com.ixdelin.mobile.module.business.mvp;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

public interface ShopProductContract {

    interface ProductView {
        void onProductsLoaded(MaxResponse<Product> response);

        void onLoadFailed(String err);
    }
}

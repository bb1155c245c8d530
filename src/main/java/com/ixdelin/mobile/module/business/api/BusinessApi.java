package com.ixdelin.mobile.module.business.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the product list queries; the callback runs on the main thread through CommonApi.get.
 */
public class BusinessApi {
    private static final BusinessApi INSTANCE = new BusinessApi();
    /**
     * The TypeToken keeps the generic type, so Gson builds Product items rather than maps.
     */
    private static final Type PRODUCT_PAGE = new TypeToken<MaxResponse<Product>>() {
    }.getType();

    public static BusinessApi getInstance() {
        return INSTANCE;
    }

    /**
     * A page of a category's products whose names hold the keyword, only those on sale if onSale.
     * The order lists fields, each ascending or with a leading - descending.
     */
    public void getCategoryProducts(int categoryId, String keyword, int offset, int limit, String order, boolean onSale,
                                    CommonApi.ApiCallback<MaxResponse<Product>> callback) {
        // onSale is written into the query as true or false.
        getProducts("category_id=" + categoryId + "&on_sale=" + onSale, keyword, offset, limit, order, callback);
    }

    /**
     * A page of one shop's products under a management, as getCategoryProducts.
     */
    public void getShopProducts(int managementId, String shopId, int offset, int limit, String order, String keyword,
                                CommonApi.ApiCallback<MaxResponse<Product>> callback) {
        // Only shopId is URL-encoded; the ids are ints and need no encoding.
        getProducts("management_id=" + managementId + "&shop_id=" + encode(shopId), keyword, offset, limit, order, callback);
    }

    private void getProducts(String filter, String keyword, int offset, int limit, String order,
                             CommonApi.ApiCallback<MaxResponse<Product>> callback) {
        // URLEncoder turns spaces into +, so "red apple" is sent as "red+apple", and leaves a
        // leading - as it is; a null keyword or order throws NullPointerException.
        CommonApi.get("/products/?" + filter + "&keyword=" + encode(keyword) + "&offset=" + offset + "&limit=" + limit
                + "&order=" + encode(order), PRODUCT_PAGE, callback);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

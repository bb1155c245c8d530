package com.ixdelin.mobile.module.business.models;

/**
 * A cart line: a product and how many of it.
 */
public class ProductData {
    /**
     * These field names are the keys in the stored cart JSON; renaming one loses saved carts.
     */
    private int productId;
    private int count;

    public ProductData(int productId, int count) {
        this.productId = productId;
        this.count = count;
    }

    public int getProductId() {
        return productId;
    }

    public int getCount() {
        return count;
    }
}

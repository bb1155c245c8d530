/*
 * Picks tiered wholesale unit prices for a product. Tier lists are keyed by the selected
 * attribute-value-id string, with the "default" list used when the key is empty or absent.
 * isPanicWholesale requires the panic switch, promotion type 8 and a non-empty price map.
 */
package com.ixdelin.mobile.module.business.utils;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class WholesalePriceHelper {

    public static boolean isPanicWholesale(Product product) {
        return product.isPanicSwitch() && product.getPromotionType() == 8
                && product.getWholesalePricesData() != null
                && product.getWholesalePricesData().getWholesalePrices() != null
                && product.getWholesalePricesData().getWholesalePrices().size() > 0;

    }

    /**
     * 根据购买数量返回商品的批发价格
     *
     * @param wholesalePrice 商品的批发配置价格
     * @param attrValueIds   用户选择的属性
     * @param count          购买数量
     * @return 根据购买数量所返回的批发价格
     */
    public static long getWholesaleUnitPrice(Product.WholesalePricesData wholesalePrice, String attrValueIds, int count) {
        LogUtils.error("customAttrIds +   " + attrValueIds);
        Map<String, List<Product.WholesalePrices>> wholesalePricesMap = wholesalePrice.getWholesalePrices();
        List<Product.WholesalePrices> wholesalePrices;
        if (TextUtils.isEmpty(attrValueIds) || !wholesalePricesMap.containsKey(attrValueIds)) {
            wholesalePrices = wholesalePricesMap.get("default");
        } else {
            wholesalePrices = wholesalePricesMap.get(attrValueIds);
        }

        // The last tier in list order whose start count is at most count wins. Example: tiers
        // [1→100, 10→90, 50→80] with count 12 give 90. If no tier qualifies, or the chosen price
        // is not positive, the first tier's price is used; an empty or missing list gives 0.
        if (wholesalePrices != null && wholesalePrices.size() > 0) {
            long reducedPrice = 0;
            for (Product.WholesalePrices prices : wholesalePrices) {
                if (count >= prices.getStartWholesaleCount()) {
                    reducedPrice = prices.getWholesalePrice();
                }
            }
            return reducedPrice <= 0 ? wholesalePrices.get(0).getWholesalePrice() : reducedPrice;
        }
        return 0;
    }

    /**
     * A result of 0 from the tier lookup, meaning no usable tier list, falls back to defaultPrice.
     */
    public static long getWholesalePriceOrDefault(Product.WholesalePricesData wholesalePrice, String attrValueIds, int count, long defaultPrice) {
        long reducedPrice = getWholesaleUnitPrice(wholesalePrice, attrValueIds, count);
        return reducedPrice > 0 ? reducedPrice : defaultPrice;
    }

    /**
     * Returns the first tier's start count, taken as the minimum wholesale quantity, or 1 when
     * there is no tier list for the key.
     */
    public static int getStartWholesaleCount2(Product.WholesalePricesData wholesalePrice, String attrValueIds) {
        Map<String, List<Product.WholesalePrices>> wholesalePricesMap = wholesalePrice.getWholesalePrices();
        List<Product.WholesalePrices> wholesalePrices;
        if (TextUtils.isEmpty(attrValueIds) || !wholesalePricesMap.containsKey(attrValueIds)) {
            wholesalePrices = wholesalePricesMap.get("default");
        } else {
            wholesalePrices = wholesalePricesMap.get(attrValueIds);
        }
        return wholesalePrices == null || wholesalePrices.size() <= 0 ? 1 : wholesalePrices.get(0).getStartWholesaleCount();
    }
}

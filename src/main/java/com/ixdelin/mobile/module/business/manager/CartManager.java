/*
 * Process-wide cart that stores its lines as one JSON array in the "cart" preferences under
 * "products". Every read parses the stored string anew. setCount reads, edits and writes back,
 * then calls each listener, so listeners see the new state.
 */
package com.ixdelin.mobile.module.business.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart, kept on the device. setCount is the one change, and it tells the listeners.
 */
public class CartManager {
    private static CartManager instance;
    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final List<CartListener> listeners = new ArrayList<>();

    public interface CartListener {
        void onCartChanged();
    }

    private CartManager(Context context) {
        preferences = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
    }

    public static synchronized CartManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the singleton never keeps an activity alive.
            instance = new CartManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(CartListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CartListener listener) {
        listeners.remove(listener);
    }

    public List<ProductData> getProducts() {
        // Parses on every call and returns a new list; a cart never written yields an empty list.
        return gson.fromJson(preferences.getString("products", "[]"), new TypeToken<List<ProductData>>() {
        }.getType());
    }

    /**
     * Sets how many of the product the cart holds; 0 takes it out.
     */
    public void setCount(int productId, int count) {
        List<ProductData> products = getProducts();
        // Removing then re-adding moves the product to the end, so [(1,60),(2,45)] with
        // setCount(1,3) becomes [(2,45),(1,3)]. A zero or negative count only removes.
        products.removeIf(data -> data.getProductId() == productId);
        if (count > 0) {
            products.add(new ProductData(productId, count));
        }
        // apply updates the in-memory preferences at once, so the next getProducts already sees
        // the change.
        preferences.edit().putString("products", gson.toJson(products)).apply();
        // Iterates a copy so a listener may remove itself during its callback without breaking the
        // loop.
        for (CartListener listener : new ArrayList<>(listeners)) {
            listener.onCartChanged();
        }
    }
}

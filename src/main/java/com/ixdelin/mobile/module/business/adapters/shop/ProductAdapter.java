/*
 * RecyclerView adapter that binds products to rows whose layout depends on a mode number. The mode
 * is returned as every item's view type, so onCreateViewHolder picks the grid layout for 3 and the
 * list layout otherwise. Each row shows the name and the price converted from cents.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;
import java.util.Locale;

/**
 * Shows products as list rows (layout type 2) or two-column grid cards (layout type 3).
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private final Context context;
    private final List<Product> products;
    private int layoutType;

    public ProductAdapter(Context context, List<Product> products, int layoutType) {
        this.context = context;
        // Keeps the caller's list, not a copy, so the caller notifies after changing it.
        this.products = products;
        this.layoutType = layoutType;
    }

    /**
     * Changes no row by itself; rows already shown keep their layout until the adapter is
     * notified.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 3, such as 2, falls back to the list layout.
        int layout = viewType == 3 ? R.layout.mbusiness_item_product_grid : R.layout.mbusiness_item_product_list;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.nameView.setText(product.getName());
        // Cents to yuan with two decimals, so 1999 becomes ¥19.99. Locale.ROOT keeps the dot as
        // the separator whatever the device locale.
        holder.priceView.setText(String.format(Locale.ROOT, "¥%.2f", product.getCurrentPrice() / 100d));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_product_name);
            priceView = itemView.findViewById(R.id.tv_product_price);
        }
    }
}

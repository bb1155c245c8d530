/*
 * RecyclerView adapter that inflates a caller-chosen item layout and shows each DanmakuInfo's
 * content in one text view. Line mode and text size are fixed at construction and applied to each
 * holder, so all rows share them. Callers fill the list from getData and then notify the adapter.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.DanmakuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows danmaku items in the given item layout, each in one line or wrapped, at a text size in sp.
 */
public class DanmaKuInfoAdapter extends RecyclerView.Adapter<DanmaKuInfoAdapter.ViewHolder> {
    private final int layoutResId;
    private final boolean singleLine;
    private final int textSizeSp;
    /**
     * Owned here and never replaced, so the list from getData is always the one this adapter
     * reads.
     */
    private final List<DanmakuInfo> data = new ArrayList<>();

    public DanmaKuInfoAdapter(int layoutResId, boolean singleLine, int textSizeSp) {
        this.layoutResId = layoutResId;
        this.singleLine = singleLine;
        this.textSizeSp = textSizeSp;
    }

    /**
     * The items shown; callers change it and then notify.
     */
    public List<DanmakuInfo> getData() {
        // Returns the live list, not a copy, so getItemCount and binding see any edit at once.
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Set once when the holder is made, because holders are reused across positions and
        // binding changes only the text.
        holder.contentView.setSingleLine(singleLine);
        // setTextSize with a bare float takes scaled pixels, so 14 means 14 sp.
        holder.contentView.setTextSize(textSizeSp);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.contentView.setText(data.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView contentView;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain tv_danmaku_content, or this is null and
            // onCreateViewHolder fails on it.
            contentView = itemView.findViewById(R.id.tv_danmaku_content);
        }
    }
}

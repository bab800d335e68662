/*
 * Recycler adapter over a list of GoodsEntity. For each item view it calls initItemView, which
 * ignores its argument and returns a new GoodsAdapterItem built with the stored context.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentador.mobile.app.entity.GoodsEntity;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.recycler.ExCommonRcvAdapter;

public class GoodsGridViewAdapter extends ExCommonRcvAdapter<GoodsEntity> {

    private Context mContext;

    public GoodsGridViewAdapter(List<GoodsEntity> goodsLists, Context context) {
        super(goodsLists);
        this.mContext = context;
    }

    @NonNull
    @Override
    protected AdapterItem<GoodsEntity> initItemView(Object o) {
        return new GoodsAdapterItem(mContext);
    }
}

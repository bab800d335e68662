/*
 * Recycler adapter over a list of ScoreEntity. For each item view, initItemView ignores its
 * argument and returns a new JifenAdapterItem built with the stored context.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentador.mobile.app.entity.ScoreEntity;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.recycler.ExCommonRcvAdapter;

public class JifenShopAdapter extends ExCommonRcvAdapter<ScoreEntity> {

    private Context mContext;

    public JifenShopAdapter(List<ScoreEntity> scoreEntities, Context context) {
        super(scoreEntities);
        this.mContext = context;
    }

    @NonNull
    @Override
    protected AdapterItem<ScoreEntity> initItemView(Object o) {
        return new JifenAdapterItem(mContext);
    }
}

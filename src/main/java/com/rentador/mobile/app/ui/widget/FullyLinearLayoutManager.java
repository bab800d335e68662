package com.rentador.mobile.app.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 测量全部子项的LinearLayoutManager，用于ScrollView中的RecyclerView。
 * Since support library 23.2 the layout manager auto-measures: with no height limit from the
 * parent it lays out and measures every item.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}

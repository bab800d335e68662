/*
 * Backs a RecyclerView of six brand-sale tiles. Each tile shows a caption from the
 * pinpaitemai_text_array resource over a fixed background drawable, and tapping the image opens
 * GoodsGridviewActivity with the matching url and caption. The captions come from resources, but
 * the urls are passed in by the caller.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentador.mobile.app.R;
import com.rentador.mobile.app.ui.GoodsGridviewActivity;

public class PinPaiTeMaiAdapter extends RecyclerView.Adapter<PinPaiTeMaiAdapter.TeMaiViewHolder> {

    private String[] mTextArrays;
    private String[] mUrlArrays;
    /**
     * The length of this array, six, sets getItemCount. Both mTextArrays and the caller's
     * urlArrays therefore need at least six entries, in the same order as these drawables.
     */
    private int[] mResourceArrays = {
            R.drawable.pinpaitemai_imv1_bg,
            R.drawable.pinpaitemai_imv2_bg,
            R.drawable.pinpaitemai_imv3_bg,
            R.drawable.pinpaitemai_imv4_bg,
            R.drawable.pinpaitemai_imv5_bg,
            R.drawable.pinpaitemai_imv6_bg,
    };

    private Context mContext;

    /**
     * urlArrays is kept by reference, so any later change the caller makes to that array shows up
     * in the extras sent on click.
     */
    public PinPaiTeMaiAdapter(Context context,String[] urlArrays) {
        this.mTextArrays = context.getResources().getStringArray(R.array.pinpaitemai_text_array);
        this.mUrlArrays = urlArrays;
        this.mContext = context;
    }

    @Override
    public TeMaiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_pinpaitemai_item_layout,null);
        return new TeMaiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeMaiViewHolder teMaiViewHolder, final int i) {

        teMaiViewHolder.nameTv.setText(mTextArrays[i]);
        teMaiViewHolder.bgImv.setBackgroundResource(mResourceArrays[i]);
        // Only the image view responds to taps here. The extras use the same keys,
        // goods_gridview_data_url and goods_gridview_title, as the tiles in FenLeiAdapter.
        teMaiViewHolder.bgImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gridViewIntent = new Intent(mContext,GoodsGridviewActivity.class);
                gridViewIntent.putExtra("goods_gridview_data_url",mUrlArrays[i]);
                gridViewIntent.putExtra("goods_gridview_title",mTextArrays[i]);
                mContext.startActivity(gridViewIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResourceArrays.length;
    }

    /* ==========================封装的VIewHolder============================= */
    protected static class TeMaiViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private ImageView bgImv;

        public TeMaiViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.main_pinpaitemai_item_tv);
            bgImv = (ImageView) itemView.findViewById(R.id.main_pinpaitemai_item_imv);
        }
    }
}

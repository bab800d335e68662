/*
 * Backs a RecyclerView of fourteen category tiles, built from three parallel string arrays (names,
 * tags, urls) and a fixed drawable array. Tapping any tile except the last opens
 * GoodsGridviewActivity with that category's url and name as extras. The last tile instead calls
 * callZhiDeGuang on the hosting MainActivity. The item count comes from the drawable array, so
 * each string array needs at least fourteen entries, or binding throws
 * ArrayIndexOutOfBoundsException.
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
import com.rentador.mobile.app.ui.MainActivity;

public class FenLeiAdapter extends RecyclerView.Adapter<FenLeiAdapter.FenLeiViewHolder> {

    private Context mContext;
    private String[] mNameArrays;
    private String[] mTagArrays;
    private String[] mUrlArrays;

    /**
     * The order here must match the resource string arrays, because index i of every array
     * describes the same tile. The final entry is the one that goes to callZhiDeGuang.
     */
    private int[] mResourceArrays = {
            R.drawable.fenlei_xiebao,
            R.drawable.fenlei_nanzhuang,
            R.drawable.fenlei_shumajiadian,
            R.drawable.fenlei_nvzhuang,
            R.drawable.fenlei_peishi,
            R.drawable.fenlei_jujiabaihuo,
            R.drawable.fenlei_meishitechan,
            R.drawable.fenlei_meizhuang,
            R.drawable.fenlei_muyinertong,
            R.drawable.fenlei_neiyi,
            R.drawable.fenlei_huwaiyundong,
            R.drawable.fenlei_zhonglaonian,
            R.drawable.fenlei_bangongyongpin,
            R.drawable.fenlei_gengduotejia
    };

    public FenLeiAdapter(Context context) {
        this.mContext = context;
        mNameArrays = context.getResources().getStringArray(R.array.fenlei_name_arrays);
        mTagArrays = context.getResources().getStringArray(R.array.fenlei_tag_arrays);
        mUrlArrays = context.getResources().getStringArray(R.array.fenlei_url_arrays);
    }

    @Override
    public FenLeiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The item layout is inflated with no parent, so its root layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fenlei_item_layout, null);
        return new FenLeiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FenLeiViewHolder fenLeiViewHolder, final int i) {

        fenLeiViewHolder.nameTv.setText(mNameArrays[i]);
        fenLeiViewHolder.tagTv.setText(mTagArrays[i]);
        fenLeiViewHolder.bgImv.setBackgroundResource(mResourceArrays[i]);
        fenLeiViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last position is worked out from the array length, so with fourteen
                // drawables, i == 13 takes this branch. In that case mContext must be a
                // MainActivity, or the cast throws ClassCastException.
                if(i == mResourceArrays.length - 1){
                    //最后一项，跳转值得逛
                    ((MainActivity)mContext).callZhiDeGuang();
                }else{
                    Intent gridViewIntent = new Intent(mContext,GoodsGridviewActivity.class);
                    gridViewIntent.putExtra("goods_gridview_data_url",mUrlArrays[i]);
                    gridViewIntent.putExtra("goods_gridview_title",mNameArrays[i]);
                    mContext.startActivity(gridViewIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResourceArrays.length;
    }

    /* ==========================封装的VIewHolder============================= */
    protected static class FenLeiViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView tagTv;
        private ImageView bgImv;
        private View parentView;

        /**
         * The click listener is set on the view with id fenlei_item_parent_layout, not on itemView
         * itself.
         */
        public FenLeiViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.fenlei_item_parent_layout);
            nameTv = (TextView) itemView.findViewById(R.id.fenlei_item_name_tv);
            tagTv = (TextView) itemView.findViewById(R.id.fenlei_item_tag_tv);
            bgImv = (ImageView) itemView.findViewById(R.id.fenlei_item_imv);
        }
    }
}

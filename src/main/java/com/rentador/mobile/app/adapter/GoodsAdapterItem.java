/*
 * Binds one GoodsEntity into a grid card for the kale adapter library. initViews looks up the
 * card's views from the holder, installs a click listener, and then calls setViews to fill in the
 * title, price, wanted count, picture and shop icon. A tap opens GoodsDetailActivity with
 * goods_detail_id_url followed by the entity's id. The view fields are reassigned on every
 * initViews call, so they hold the views from the most recent bind.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.entity.GoodsEntity;
import com.rentador.mobile.app.ui.GoodsDetailActivity;

import kale.adapter.AdapterItem;
import kale.adapter.ViewHolder;

public class GoodsAdapterItem implements AdapterItem<GoodsEntity> {


    public TextView mTitleTv;
    public TextView mCouponPriceTv;
    public ImageView mImageView;
    public TextView mNumberTv;
    public ImageView mIconImageView;
    private CardView mCardView;

    private Context mContext;

    public GoodsAdapterItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.goods_gridview_item_layout;
    }

    @Override
    public void initViews(ViewHolder holder, final GoodsEntity goodsEntity, int position) {
        //初始化控件
        mTitleTv = holder.getView(R.id.goods_gridview_item_title_tv);
        mCouponPriceTv = holder.getView(R.id.goods_gridview_item_coupon_price_tv);
        mImageView = holder.getView(R.id.goods_gridview_item_pic_imv);
        mNumberTv = holder.getView(R.id.goods_gridview_item_number_tv);
        mIconImageView = holder.getView(R.id.goods_gridview_item_icon_imv);
        mCardView = holder.getView(R.id.goods_gridview_item_cardview);

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsDetailIntent = new Intent(mContext,GoodsDetailActivity.class);
                // The detail address is built at click time by appending getId() to the
                // goods_detail_id_url string; for example, id 42 gives that string followed by 42.
                goodsDetailIntent.putExtra("goods_url_code",mContext.getResources().getString(R.string.goods_detail_id_url) + goodsEntity.getId());
                mContext.startActivity(goodsDetailIntent);
            }
        });
        //设置控件
        setViews(goodsEntity,position);
    }

    private void setViews(GoodsEntity goodsEntity, int position) {

        mTitleTv.setText(goodsEntity.getTitle());
        mCouponPriceTv.setText("¥" + goodsEntity.getCoupon_price());
        mNumberTv.setText(goodsEntity.getVolume() + "人想买");

        Glide.with(mContext).load(goodsEntity.getPic_url()).into(mImageView);

        // The shop type is compared after upper-casing, so both "b" and "B" pick icon_tmall and
        // every other value picks icon_tb. A null shop type throws NullPointerException.
        if(goodsEntity.getShop_type().toUpperCase().equals("B")){
            mIconImageView.setBackgroundResource(R.drawable.icon_tmall);
        }else{
            mIconImageView.setBackgroundResource(R.drawable.icon_tb);
        }
    }
}

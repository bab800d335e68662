/*
 * List adapter for the home page's limited-time sale goods. addAll replaces the whole backing list
 * with the given goods. getView reuses a recycled row through a holder stored in the row's tag,
 * then fills in the title, the price with a ¥ prefix, the wanted count, a Glide-loaded picture and
 * a shop icon chosen by shop type.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.entity.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页限时抢购适配器
 */
public class HomeXianShiQiangGouAdapter extends BaseAdapter {

    /**
     * The list starts empty and changes only through addAll; getCount and getItem read it
     * directly.
     */
    private List<GoodsEntity> mGoodsEntityLists;
    private Context mContext;

    public HomeXianShiQiangGouAdapter(Context context) {
        this.mContext = context;
        this.mGoodsEntityLists = new ArrayList<>();
    }

    /**
     * The list is cleared before copying, so after two calls only the second list remains. Nothing
     * here notifies the list view, so the caller must refresh it after replacing the data.
     */
    public void addAll(List<GoodsEntity> goods) {
        mGoodsEntityLists.clear();
        mGoodsEntityLists.addAll(goods);
    }

    @Override
    public int getCount() {
        return mGoodsEntityLists.size();
    }

    @Override
    public GoodsEntity getItem(int position) {
        return mGoodsEntityLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        XianShiQiangGouViewHolder viewHolder;

        // On a row's first use, the layout is inflated and its views are cached in a holder set as
        // the tag. Later calls with a recycled convertView read the holder back instead of calling
        // findViewById again.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_xianshiqianggou_item_layout,null);
            viewHolder = new XianShiQiangGouViewHolder();
            //控件初始化
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.home_xianshiqianggou_item_title_tv);
            viewHolder.couponPriceTv = (TextView) convertView.findViewById(R.id.home_xianshiqianggou_item_coupon_price_tv);

            viewHolder.numberTv = (TextView) convertView.findViewById(R.id.home_xianshiqianggou_item_number_tv);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.home_xianshiqianggou_item_icon_imv);
            viewHolder.picImageView = (ImageView) convertView.findViewById(R.id.home_xianshiqianggou_item_pic_imv);


            convertView.setTag(viewHolder);
        }else{
            viewHolder = (XianShiQiangGouViewHolder) convertView.getTag();
        }

        //设置数据
        GoodsEntity goodsEntity = getItem(position);
        viewHolder.titleTv.setText(goodsEntity.getTitle());
        viewHolder.couponPriceTv.setText("¥" + goodsEntity.getCoupon_price());
        viewHolder.numberTv.setText(goodsEntity.getVolume() + "人想买");

        Glide.with(mContext).load(goodsEntity.getPic_url()).into(viewHolder.picImageView);
        // The same rule as the grid card applies: shop type "B", in either case, selects
        // icon_tmall, and any other value selects icon_tb.
        if(goodsEntity.getShop_type().toUpperCase().equals("B")){
            //天猫
            viewHolder.iconImageView.setBackgroundResource(R.drawable.icon_tmall);
        }else{
            //淘宝
            viewHolder.iconImageView.setBackgroundResource(R.drawable.icon_tb);
        }

        return convertView;
    }

    private class XianShiQiangGouViewHolder{
        TextView titleTv;
        TextView couponPriceTv;

        TextView numberTv;
        ImageView iconImageView;
        ImageView picImageView;
    }
}

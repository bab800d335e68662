/*
 * Feeds a ViewPager with three banner pages, each showing a fixed background drawable. Tapping a
 * page opens GoodsDetailActivity and passes, as the goods_url_code extra, the string at the same
 * index of the top_banner_image_urls resource array. The page count comes from the drawable array,
 * so that string array needs at least three entries.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentador.mobile.app.R;
import com.rentador.mobile.app.ui.GoodsDetailActivity;

public class BannerAdapter extends PagerAdapter {
    /**
     * The length of this array sets getCount, and index i here pairs with index i of
     * mBannerUrlArray.
     */
    private int[] mBannerBgArray = {
            R.drawable.viewpager_one_bg,
            R.drawable.viewpager_two_bg,
            R.drawable.viewpager_three_bg,
    };
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private String[] mBannerUrlArray;

    public BannerAdapter(Context context) {
        this.mContext = context;
        mBannerUrlArray = context.getResources().getStringArray(R.array.top_banner_image_urls);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mBannerBgArray.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View imageLayout = mLayoutInflater.inflate(R.layout.home_banner_viewpager_item_layout, view, false);
        assert imageLayout != null;
        ImageView imv = (ImageView) imageLayout.findViewById(R.id.home_banner_viewpager_item_imv);
        imv.setBackgroundResource(mBannerBgArray[position]);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsDetailIntent = new Intent(mContext,GoodsDetailActivity.class);
                goodsDetailIntent.putExtra("goods_url_code",mBannerUrlArray[position]);
                mContext.startActivity(goodsDetailIntent);
            }
        });

        // The page is added to the container and then returned as its key object. That is why
        // isViewFromObject compares the view with that object, and why destroyItem casts it back
        // to View to remove it.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

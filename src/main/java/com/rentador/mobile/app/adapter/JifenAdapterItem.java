/*
 * Binds one ScoreEntity into a points-shop grid cell. initViews finds the title, score and picture
 * views, and setViews shows the title and score and loads the picture with Glide from the
 * jifen_shop_img_url prefix joined to the entity's img. The view fields are replaced on every
 * initViews call, so they belong to the most recently bound holder.
 */
package com.rentador.mobile.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.entity.ScoreEntity;

import kale.adapter.AdapterItem;
import kale.adapter.ViewHolder;

public class JifenAdapterItem implements AdapterItem<ScoreEntity> {


    private TextView mTitleTv;
    private TextView mScoreTv;
    private ImageView mPhotoImv;
    private String mHostUrl;
    private Context mContext;

    public JifenAdapterItem(Context context) {
        this.mContext = context;
        // The prefix is read once, when the item object is built, so each bind only joins two
        // strings.
        this.mHostUrl = context.getString(R.string.jifen_shop_img_url);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jifen_shop_item_layout;
    }

    @Override
    public void initViews(ViewHolder holder, ScoreEntity scoreEntity, int position) {
        //初始化控件
        mTitleTv = holder.getView(R.id.jifen_shop_item_title_tv);
        mScoreTv = holder.getView(R.id.jifen_shop_item_score_tv);
        mPhotoImv = holder.getView(R.id.jifen_shop_item_pic_imv);
        //设置控件
        setViews(scoreEntity,position);
    }

    private void setViews(ScoreEntity scoreEntity, int position) {
        mTitleTv.setText(scoreEntity.getTitle());
        mScoreTv.setText(scoreEntity.getScore());
        // The entity's img is appended to the points pictures' base URL (jifen_shop_img_url),
        // which already ends in a slash, so img must be a relative file name.
        Glide.with(mContext).load(mHostUrl + scoreEntity.getImg()).into(mPhotoImv);
    }
}

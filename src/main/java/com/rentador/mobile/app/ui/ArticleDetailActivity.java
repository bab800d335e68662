/*
 * Reuses the GoodsDetailActivity screen and only changes the URL that screen loads.
 */
package com.rentador.mobile.app.ui;

import com.rentador.mobile.app.R;

/**
 * 文章详情：显示extra ARTICLE_DETAIL_ID_CODE所指的文章，界面同GoodsDetailActivity
 */
public class ArticleDetailActivity extends GoodsDetailActivity {

    /**
     * Intent extra holding the article id (int).
     */
    public static final String ARTICLE_DETAIL_ID_CODE = "article_detail_id_code";

    @Override
    protected String getDetailUrl() {
        // A missing extra gives id 0, so the URL ends in "0" instead of failing.
        return getString(R.string.article_detail_url) + getIntent().getIntExtra(ARTICLE_DETAIL_ID_CODE, 0);
    }
}

/*
 * Shows a paged list of articles. Each row has a title and up to three pictures taken from the
 * article's HTML body. Pull-to-refresh and loading of more items at the bottom are supported, and
 * a tap opens ArticleDetailActivity with that article's id. onCreate wires the views and listeners
 * and loads page 1. loadData asks for one page, and its reply turns each JSON object into an
 * ArticleEntity, uses Jsoup to find picture links in the "info" field, and appends the result to
 * mArticleEntities. That list backs ArticleListAdapter, whose getView shows as many of its three
 * image views as the article has URLs and loads them with Glide. The scroll listener, the refresh
 * listener and the reply share mPageIndex, mLoading and mRefreshStatus.
 */
package com.rentador.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.entity.ArticleEntity;
import com.rentador.mobile.app.net.IHttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 文章列表页面
 */
public class ArticleListActivity extends Activity implements AbsListView.OnScrollListener {
    private ListView mListView;
    private View mFootView;
    private IHttpRequest mIHttpRequest;
    private String mDataUrl;
    private int mPageSize = 20;
    /**
     * Pages start at 1. A refresh resets the index to 1, each idle scroll to the bottom while no
     * page loads adds one, and a failed next page takes it back.
     */
    private int mPageIndex = 1;
    /**
     * Set only by pull-to-refresh, so the reply knows to stop the refresh spinner and does so
     * once.
     */
    private boolean mRefreshStatus;
    /**
     * True from a request until its reply, so that reaching the bottom meanwhile asks for no other
     * page.
     */
    private boolean mLoading;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Backs both the adapter and the item click. Positions match list indexes because the footer
     * comes after all items.
     */
    private List<ArticleEntity> mArticleEntities;
    private ArticleListAdapter mArticleListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_list_activity);

        // The base URL to which every page request adds its paging parameters.
        mDataUrl = getString(R.string.chuanyidapei_url);
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.article_list_pullrefresh_layout);
        mListView = (ListView) findViewById(R.id.article_list_view);
        mFootView = getLayoutInflater().inflate(R.layout.goods_gridview_footview_layout,null);
        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshStatus = true;
                // The old articles are cleared and the list is notified first, so they disappear
                // at once while page 1 loads.
                mArticleEntities.clear();
                mArticleListAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                loadData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ArticleListActivity.this,ArticleDetailActivity.class);
                // The position indexes mArticleEntities directly. The footer is not selectable, so
                // it never reaches this listener.
                intent.putExtra(ArticleDetailActivity.ARTICLE_DETAIL_ID_CODE,mArticleEntities.get(position).getId());
                startActivity(intent);
            }
        });

        // Created after the listeners above are set. Those listeners only read it when a user
        // event fires, which happens after onCreate returns.
        mArticleEntities = new ArrayList<>();
        mArticleListAdapter = new ArticleListAdapter();

        // The footer is added before setAdapter, as older ListView versions require. It is not
        // selectable, so a tap on it reaches no item click.
        mListView.addFooterView(mFootView, null, false);
        // This activity itself handles scroll state, which drives loading the next page.
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mArticleListAdapter);

        loadData();
    }

    private void loadData() {
        if (mIHttpRequest == null){
            mIHttpRequest = new IHttpRequest();
        }
        mLoading = true;
        // Parameters are joined with "&". Page 2, for example, adds &pagesize=20&pageindex=2 to
        // mDataUrl.
        mIHttpRequest.httpGet(mDataUrl+"&pagesize="+mPageSize+"&pageindex="+mPageIndex, new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int statusCode, String responseValue) {
                // Cleared before anything else, so the next idle scroll to the bottom can ask for
                // another page even if this reply adds nothing.
                mLoading = false;
                if (mRefreshStatus){
                    mRefreshLayout.setRefreshing(false);
                    mRefreshStatus = false;
                }
                // isShown is true only while the footer is visible in the window, which is the
                // state the bottom scroll left it in.
                if (mFootView.isShown()){
                    mFootView.setVisibility(View.GONE);
                }
                if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseValue)){
                    // A fresh list for this reply only. It is appended to the shared list after
                    // all entries are built.
                    List<ArticleEntity> articleEntityList = new ArrayList<>();

                    JSONArray jsonArray;
                    try {
                        jsonArray = JSONObject.parseArray(responseValue);
                    } catch (JSONException e) {
                        // A body that is not a JSON array adds nothing.
                        jsonArray = new JSONArray();
                    }
                    ArticleEntity article;
                    JSONObject jsonObject;
                    int count = jsonArray.size();
                    for(int i = 0;i < count;++i){
                        jsonObject = jsonArray.getJSONObject(i);
                        article = new ArticleEntity();
                        article.setId(jsonObject.getIntValue("id"));
                        article.setTitle(jsonObject.getString("title"));
                        // The article body is HTML in the "info" field. Only its picture tags are
                        // used here.
                        Document document = Jsoup.parse(jsonObject.getString("info"));
                        // at most three png/jpeg pictures per article
                        Elements elements = document.select("img[src~=(?i)\\.(png|jpe?g)]");
                        String[] urlArray;
                        // The array is sized to at most three. For example, five matches give the
                        // first three in document order, and two matches give an array of two.
                        if (elements.size()>3){
                            urlArray = new String[3];
                        }else {
                            urlArray = new String[elements.size()];
                        }
                        for (int k=0;k<urlArray.length;++k){
                            // The src value is kept as written in the HTML and handed to Glide as
                            // it stands.
                            urlArray[k] = elements.get(k).attr("src");
                        }
                        article.setPicURLArray(urlArray);
                        articleEntityList.add(article);
                    }

                    // The list is never null at this point. An empty page adds nothing and leaves
                    // the index as it is.
                    if (articleEntityList != null && articleEntityList.size()>0){
                        mArticleEntities.addAll(articleEntityList);
                        // getCount reads mArticleEntities live, so notifying is enough for the
                        // ListView to show the new rows.
                        mArticleListAdapter.notifyDataSetChanged();
                    }
                } else if (mPageIndex > 1) {
                    // A next page that failed is asked for again at the next bottom.
                    --mPageIndex;
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires when the footer row is visible. With 20
        // articles, for example, the count is 21 and the check passes when position 20 is the last
        // one visible. mLoading stops a second request while one is still pending.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1 && !mLoading){
            mFootView.setVisibility(View.VISIBLE);
            // The index moves forward before the request. On a failed reply, loadData's else
            // branch moves it back.
            ++mPageIndex;
            loadData();
        }
    }

    /**
     * Required by OnScrollListener. Loading is driven only by onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Reads mArticleEntities on every call rather than keeping a copy of the list.
     */
    private class ArticleListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mArticleEntities.size();
        }

        @Override
        public ArticleEntity getItem(int position) {
            return mArticleEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used. The item click looks up the article by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder viewHolder;
            // The view lookups run once per inflated row and are kept in the view's tag. Recycled
            // rows reuse them.
            if (convertView == null) {
                viewHolder = new ArticleViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.article_list_item_layout, null);
                viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.article_list_title_tv);
                viewHolder.mImageView[0] = (ImageView) convertView.findViewById(R.id.article_list_imv1);
                viewHolder.mImageView[1] = (ImageView) convertView.findViewById(R.id.article_list_imv2);
                viewHolder.mImageView[2] = (ImageView) convertView.findViewById(R.id.article_list_imv3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ArticleViewHolder) convertView.getTag();
            }

            ArticleEntity articleEntity = getItem(position);
            viewHolder.mTitleTv.setText(articleEntity.getTitle());
            String[] urlArray = articleEntity.getPicURLArray();
            // loadData caps each article at three URLs, so the length is between 0 and 3.
            int length = urlArray.length;
            // Every branch sets all three visibilities, because a recycled row still carries the
            // previous article's settings.
            if (length == 0){
                viewHolder.mImageView[0].setVisibility(View.GONE);
                viewHolder.mImageView[1].setVisibility(View.GONE);
                viewHolder.mImageView[2].setVisibility(View.GONE);
            }else if (length == 1){
                viewHolder.mImageView[0].setVisibility(View.VISIBLE);
                viewHolder.mImageView[1].setVisibility(View.GONE);
                viewHolder.mImageView[2].setVisibility(View.GONE);
                Glide.with(ArticleListActivity.this).load(urlArray[0]).into(viewHolder.mImageView[0]);
            }else if(length == 2){
                viewHolder.mImageView[0].setVisibility(View.VISIBLE);
                viewHolder.mImageView[1].setVisibility(View.VISIBLE);
                viewHolder.mImageView[2].setVisibility(View.GONE);

                Glide.with(ArticleListActivity.this).load(urlArray[0]).into(viewHolder.mImageView[0]);
                Glide.with(ArticleListActivity.this).load(urlArray[1]).into(viewHolder.mImageView[1]);
            }else {
                viewHolder.mImageView[0].setVisibility(View.VISIBLE);
                viewHolder.mImageView[1].setVisibility(View.VISIBLE);
                viewHolder.mImageView[2].setVisibility(View.VISIBLE);

                Glide.with(ArticleListActivity.this).load(urlArray[0]).into(viewHolder.mImageView[0]);
                Glide.with(ArticleListActivity.this).load(urlArray[1]).into(viewHolder.mImageView[1]);
                Glide.with(ArticleListActivity.this).load(urlArray[2]).into(viewHolder.mImageView[2]);
            }

            return convertView;
        }

        private class ArticleViewHolder{
            public TextView mTitleTv;
            /**
             * Three slots, matching the three-picture cap in loadData and the three image views in
             * the row layout.
             */
            public ImageView[] mImageView = new ImageView[3];
        }

    }
}

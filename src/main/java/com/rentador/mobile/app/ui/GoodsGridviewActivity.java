/*
 * Shows goods fetched page by page from a URL passed in the launching intent, in a two-column grid
 * with a footer that appears while a further page loads. onCreate wires the views, then the
 * bottom-scroll, pull-to-refresh and sort-button listeners, each of which adjusts the shared page
 * index or sort key before calling loadData. loadData appends paging and sort parameters to the
 * URL. On reply it adds parsed goods to the list the adapter shares, clears the spinner and
 * footer, and rolls the page index back after a failed next-page request. The back button finishes
 * the activity.
 */
package com.rentador.mobile.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.adapter.GoodsGridViewAdapter;
import com.rentador.mobile.app.entity.GoodsEntity;
import com.rentador.mobile.app.net.IHttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kale.recycler.ExRecyclerView;
import kale.recycler.OnRecyclerViewScrollListener;

/**
 * 商品列表展示
 */

public class GoodsGridviewActivity extends Activity {

    /**
     * Intent extra key for the base data URL. loadData appends its parameters starting with "&",
     * so the URL given here must already carry a query part.
     */
    public static final String GOODS_GRIDVIEW_DATA_URL = "goods_gridview_data_url";

    /**
     * Intent extra key for the title; an empty or absent title falls back to the default text set
     * in onCreate.
     */
    public static final String GOODS_GRIDVIEW_TITLE = "goods_gridview_title";

    private TextView mTitleTv;


    private ExRecyclerView mRecyclerView;

    private List<GoodsEntity> mGoodsEntityLists;

    private GoodsGridViewAdapter mGoodsGridViewAdapter;

    private String mDataUrl;

    /**
     * Values sent as the sort parameter, indexed 0 to 3 in the order of the four radio buttons
     * handled in onCheckedChanged.
     */
    private String[] mSortTypeArray = {"hot", "rate", "new", "price"};
    /**
     * Empty until a sort button is checked, so requests made before that send an empty sort
     * parameter.
     */
    private String mSort = "";

    private int mPageSize = 20;
    /**
     * 1-based page number sent as pageindex. Bottom scrolling raises it, refresh and a new sort
     * reset it to 1, and a failed next-page reply lowers it again.
     */
    private int mPageIndex = 1;

    private IHttpRequest mIHttpRequest;

    /**
     * Loading footer placed under the grid, made visible before a next-page request and hidden
     * when the reply arrives.
     */
    private View mFootView;


    private boolean mRefreshStatus;
    /**
     * True from a request until its reply, so that reaching the bottom meanwhile asks for no other
     * page.
     */
    private boolean mLoading;


    private PullRefreshLayout mRefreshLayout;

    /**
     * 排序
     */
    private RadioGroup mRadioGroup;

    /**
     * 热门
     */
    private RadioButton mRenQiRbtn;

    private RadioButton mXiaoliangRbtn;

    private RadioButton mZuixinRbtn;
    private RadioButton mJiageRbtn;

    private TextView mPriceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_gridview_activity);

        /*接口*/
        mDataUrl = getIntent().getStringExtra(GOODS_GRIDVIEW_DATA_URL);
        String title = getIntent().getStringExtra(GOODS_GRIDVIEW_TITLE);

        if (TextUtils.isEmpty(title)) {
            title = "商品列表";
        }

        mTitleTv = (TextView) findViewById(R.id.goods_gridview_title_tv);
        mTitleTv.setText(title);

        mRecyclerView = (ExRecyclerView) findViewById(R.id.goods_gridview_recyclerview);
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.goods_gridview_pullrefresh_layout);
        mFootView = getLayoutInflater().inflate(R.layout.goods_gridview_footview_layout, null);

        mRadioGroup = (RadioGroup) findViewById(R.id.goods_gridview_radiogroup);

        mRenQiRbtn = (RadioButton) findViewById(R.id.goods_gridview_renqi_radiobtn);
        mXiaoliangRbtn = (RadioButton) findViewById(R.id.goods_gridview_xiaoliang_radiobtn);
        mZuixinRbtn = (RadioButton) findViewById(R.id.goods_gridview_zuixin_radiobtn);
        mJiageRbtn = (RadioButton) findViewById(R.id.goods_gridview_jiage_radiobtn);

        // The adapter is given this list object, and the reply handler adds to the same list
        // before passing it to updateData. Refresh and sort therefore clear it in place rather
        // than replacing it.
        mGoodsEntityLists = new ArrayList<>();
        mGoodsGridViewAdapter = new GoodsGridViewAdapter(mGoodsEntityLists, this);


        mRecyclerView.addFooterView(mFootView);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mGoodsGridViewAdapter);

        /**
         * 滑到底部加载更多
         */
        mRecyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                if (mLoading) {
                    return;
                }

                // The footer is shown and the page advanced before loadData builds the URL, so the
                // request asks for the next page. A failed request moves the index back.
                mFootView.setVisibility(View.VISIBLE);
                mPageIndex += 1;
                loadData();
            }

            @Override
            public void onMoved(int dx, int dy) {

            }
        });

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshStatus = true;
                // Clearing the list before the request and restarting at page 1 makes the reply
                // fill an empty grid instead of appending to the old items.
                mGoodsEntityLists.clear();
                mGoodsGridViewAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                loadData();
            }
        });

        /**
         * 返回
         */
        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 排序
         **/
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each button maps to one entry of mSortTypeArray. An unknown id leaves the
                // current sort unchanged but still reloads.
                switch (checkedId) {
                    case R.id.goods_gridview_renqi_radiobtn:
                        mSort = mSortTypeArray[0];
                        break;
                    case R.id.goods_gridview_xiaoliang_radiobtn:
                        mSort = mSortTypeArray[1];
                        break;
                    case R.id.goods_gridview_zuixin_radiobtn:
                        mSort = mSortTypeArray[2];
                        break;
                    case R.id.goods_gridview_jiage_radiobtn:
                        mSort = mSortTypeArray[3];
                        break;

                    default:
                        break;
                }


                // Shows the refresh spinner from code, since no pull started it; the reply handler
                // hides it again.
                mRefreshLayout.setRefreshing(true);
                mGoodsEntityLists.clear();
                mGoodsGridViewAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                loadData();

            }
        });


        // Initial load: page 1 with the empty sort value.
        loadData();


    }


    /**
     * 加载数据
     */
    private void loadData() {

        // The request helper is created on first use and reused for every later page.
        if (mIHttpRequest == null) {
            mIHttpRequest = new IHttpRequest();
        }

        // Builds, for example, base + "&pagesize=20&pageindex=2&sort=hot" for the second page
        // sorted by "hot".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mDataUrl);
        stringBuilder.append("&pagesize=");
        stringBuilder.append(mPageSize);

        stringBuilder.append("&pageindex=");
        stringBuilder.append(mPageIndex);

        stringBuilder.append("&sort=");
        stringBuilder.append(mSort);

        mLoading = true;
        mIHttpRequest.httpGet(stringBuilder.toString(), new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int statusCode, String responseValue) {
                mLoading = false;
                mRefreshLayout.setRefreshing(false);
                // The footer is hidden after any reply, including a failed one, so a failed
                // request does not leave it showing.
                if (mFootView.isShown()) {
                    mFootView.setVisibility(View.GONE);
                }

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (!TextUtils.isEmpty(responseValue)) {
                        List<GoodsEntity> goods = null;
                        try {
                            // Expects the body to be a JSON array of goods. A 200 reply holding an
                            // empty array leaves both the list and the page index as they are.
                            goods = JSONObject.parseArray(responseValue, GoodsEntity.class);
                        } catch (JSONException e) {
                            // A body that is not a JSON array adds nothing.
                        }
                        if (goods != null && goods.size() > 0) {
                            mGoodsEntityLists.addAll(goods);
                            mGoodsGridViewAdapter.updateData(mGoodsEntityLists);
                        }
                    }

                }
                // A next page that failed is asked for again at the next bottom.
                if ((statusCode != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(responseValue)) && mPageIndex > 1) {
                    --mPageIndex;
                }


            }
        });

    }

}

/*
 * Shows a two-column grid of goods that loads page by page from a URL resource, with
 * pull-to-refresh and loading of more items at the bottom. initWidget builds the list, adapter,
 * footer and listeners, then asks for page 1. loadData adds the page size and page index to the
 * URL, and its reply parses a JSON array of GoodsEntity and appends it to the shared list. The
 * scroll listener, the refresh listener and the reply all share mPageIndex, mLoading and
 * mRefreshStatus. A refresh clears the list and starts over at page 1, while reaching the bottom
 * shows the footer and asks for the next page.
 */
package com.rentador.mobile.app.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class PinPaiTuanFragment extends BaseFragment {
    private ExRecyclerView mRecyclerView;
    private String mDataUrl;
    /**
     * The same list object is given to the adapter and later passed back through updateData, so
     * appending here is what the grid shows.
     */
    private List<GoodsEntity> mGoodsEntityLists;
    private GoodsGridViewAdapter mGoodsGridViewAdapter;
    /**
     * Sent as pagesize with every request. Page 3, for example, asks for items at the 20-per-page
     * size with pageindex=3.
     */
    private int mPageSize = 20;
    private int mPageIndex = 1;
    private View mFootView;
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
    private IHttpRequest mIHttpRequest;

    public static PinPaiTuanFragment newInstance() {
        return new PinPaiTuanFragment();
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.pinpaituan_fragment, container, false);
    }

    @Override
    public void initWidget(View view) {
        mDataUrl = getResources().getString(R.string.pinpaituan_fragment_url);
        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.pinpaituan_recyclerview);
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pinpaituan_pullrefresh_layout);
        // Inflated without a parent and shown only while a next page is loading.
        mFootView = getActivity().getLayoutInflater().inflate(R.layout.goods_gridview_footview_layout,null);
        mGoodsEntityLists = new ArrayList<>();
        mGoodsGridViewAdapter = new GoodsGridViewAdapter(mGoodsEntityLists,getActivity());
        mRecyclerView.addFooterView(mFootView);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mGoodsGridViewAdapter);
        mRecyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollUp() {}

            @Override
            public void onScrollDown() {}

            @Override
            public void onBottom() {
                if (mLoading) {
                    return;
                }
                mFootView.setVisibility(View.VISIBLE);
                // The index moves forward before the request. On a failed reply, loadData's else
                // branch moves it back.
                ++mPageIndex;
                loadData();
            }

            @Override
            public void onMoved(int i, int i1) {}
        });
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshStatus = true;
                // The old items are cleared and the grid is notified first, so they disappear at
                // once rather than when page 1 arrives.
                mGoodsEntityLists.clear();
                mGoodsGridViewAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // Created once on first use and reused for every later page.
        if (mIHttpRequest == null){
            mIHttpRequest = new IHttpRequest();
        }
        mLoading = true;
        // The parameters are joined with "&", so they follow whatever query the resource URL
        // already carries. Page 2, for example, adds &pagesize=20&pageindex=2.
        mIHttpRequest.httpGet(mDataUrl+"&pagesize="+mPageSize+"&pageindex="+mPageIndex, new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int statusCode, String responseValue) {
                // Cleared before anything else, so a later bottom reach can ask for the next page
                // even if this reply adds nothing.
                mLoading = false;
                if (mRefreshStatus){
                    mRefreshLayout.setRefreshing(false);
                    mRefreshStatus = false;
                }
                // isShown is true only while the footer is visible in the window, which is the
                // state a bottom reach left it in.
                if (mFootView.isShown()){
                    mFootView.setVisibility(View.GONE);
                }
                // Only an HTTP 200 with a non-empty body is parsed. Any other reply falls through
                // to the else branch.
                if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseValue)){
                    List<GoodsEntity> goodsEntities = null;
                    try {
                        goodsEntities = JSONObject.parseArray(responseValue,GoodsEntity.class);
                    } catch (JSONException e) {
                        // A body that is not a JSON array adds nothing.
                    }
                    // An empty or unparsable page leaves both the list and the index unchanged, so
                    // the next bottom reach asks for the page after it.
                    if (goodsEntities != null && goodsEntities.size()>0){
                        mGoodsEntityLists.addAll(goodsEntities);
                        mGoodsGridViewAdapter.updateData(mGoodsEntityLists);
                    }
                } else if (mPageIndex > 1) {
                    // A next page that failed is asked for again at the next bottom.
                    --mPageIndex;
                }
            }
        });
    }
}

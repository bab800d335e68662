/*
 * Shows the points shop as a two-column grid of score items loaded page by page from a URL held in
 * the string resources. onCreate wires the views and listeners, then loads page 1. Pull-to-refresh
 * empties the shared list and reloads from page 1, and loadData appends paging parameters and adds
 * parsed items to that list on reply. Tapping any item shows one reused notice dialog, and a
 * separate button opens a fixed page in GoodsDetailActivity.
 */
package com.rentador.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.adapter.JifenShopAdapter;
import com.rentador.mobile.app.entity.ScoreEntity;
import com.rentador.mobile.app.net.IHttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kale.recycler.ExRecyclerView;

/**
 * 积分商城
 */

public class JiFenShopActivity extends Activity {

    private Dialog mMessageDialog;

    private ExRecyclerView mRecyclerView;

    /**
     * Read from resources. loadData appends parameters starting with "&", so it must already carry
     * a query part.
     */
    private String mJifenShopUrl;

    private List<ScoreEntity> mScoreEntities;

    private JifenShopAdapter mJifenShopAdapter;

    private IHttpRequest mIHttpRequest;

    private boolean mRefreshStatus;

    private PullRefreshLayout mRefreshLayout;

    private View mFootView;

    /**
     * 30 items per page. mPageIndex is the 1-based page number sent as pageindex, and refresh sets
     * it back to 1.
     */
    private int mPageSize = 30;
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_shop_activity);
        mJifenShopUrl = getResources().getString(R.string.jifen_shop_url);

        mRecyclerView = (ExRecyclerView) findViewById(R.id.jifen_shop_recyclerview);
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.jifen_shop_pullrefresh_layout);
        // Reuses the goods grid's footer layout; the reply handler hides it if it is showing.
        mFootView = getLayoutInflater().inflate(R.layout.goods_gridview_footview_layout, null);


        /**
         * 返回
         */
        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.jifen_shop_xinyunchoujiang_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed page address to GoodsDetailActivity under the goods_url_code
                // extra key.
                Intent intent=new Intent(JiFenShopActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goods_url_code","http://www.shop.example/shouji/index.html");
                startActivity(intent);
            }
        });

        mScoreEntities = new ArrayList<>();
        // The adapter receives this list object, and refresh clears it in place so the adapter
        // keeps the same instance.
        mJifenShopAdapter = new JifenShopAdapter(mScoreEntities, JiFenShopActivity.this);

        /**
         * 底部加载视图
         */
        mRecyclerView.addFooterView(mFootView);


        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Every item tap shows the same notice, whatever the position.
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showDialog();
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshStatus = true;
                // Emptying the list and resetting to page 1 before the request makes the reply
                // start a fresh list.
                mScoreEntities.clear();
                mPageIndex = 1;
                loadData();
            }
        });


        mRecyclerView.setAdapter(mJifenShopAdapter);

        loadData();
    }


    /**
     * 加载数据
     */
    private void loadData() {

        if (mIHttpRequest == null) {
            mIHttpRequest = new IHttpRequest();
        }

        // Produces base + "&pagesize=30&pageindex=1" for the first page; no sort parameter is sent
        // here.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mJifenShopUrl);
        stringBuilder.append("&pagesize=");
        stringBuilder.append(mPageSize);

        stringBuilder.append("&pageindex=");
        stringBuilder.append(mPageIndex);

        mIHttpRequest.httpGet(stringBuilder.toString(), new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int statusCode, String responseValue) {
                // The spinner and footer are cleared on every reply, whatever its status.
                mRefreshLayout.setRefreshing(false);
                if (mFootView.isShown()) {
                    mFootView.setVisibility(View.GONE);
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (!TextUtils.isEmpty(responseValue)) {
                        List<ScoreEntity> scoreEntities = null;
                        try {
                            // The body must be a JSON array of score items; a parse failure or an
                            // empty array adds nothing.
                            scoreEntities = JSONObject.parseArray(responseValue, ScoreEntity.class);
                        } catch (JSONException e) {
                            // A body that is not a JSON array adds nothing.
                        }
                        if (scoreEntities != null && scoreEntities.size() > 0) {
                            mScoreEntities.addAll(scoreEntities);

                            // The shared list takes the page first, and the adapter's updateData
                            // is then given only this page's items.
                            mJifenShopAdapter.updateData(scoreEntities);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the notice dialog on first use and keeps it in mMessageDialog, so later taps show the
     * same instance. Its single button only dismisses it.
     */
    private void showDialog() {
        if (mMessageDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("请到官网www.shop.example 积分商城兑换");
            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mMessageDialog = dialogBuilder.create();
        }

        mMessageDialog.show();
    }
}

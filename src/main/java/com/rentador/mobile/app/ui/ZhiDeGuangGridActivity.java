/*
 * Shows a grid where each cell pairs a caption from a string array resource with a drawable taken
 * from a fixed list by the same position. Tapping a cell opens GoodsDetailActivity, passing the
 * URL at that position from a second string array. The back button finishes the activity.
 */
package com.rentador.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentador.mobile.app.R;

/**
 * 值得逛Grid显示界面
 */
public class ZhiDeGuangGridActivity extends Activity {

    private GridView mGridView;
    private ZhiDeGuangAdapter mZhiDeGuangAdapter;
    /**
     * Filled by the adapter's constructor. It is indexed by the clicked grid position, so it must
     * line up with the caption array.
     */
    private String[] urlArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhideguang_gridview_activity);

        mGridView = (GridView) findViewById(R.id.zhideguang_gridview);
        // Creating the adapter loads both string arrays, so urlArrays is set before any click can
        // happen.
        mZhiDeGuangAdapter = new ZhiDeGuangAdapter();
        mGridView.setAdapter(mZhiDeGuangAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZhiDeGuangGridActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goods_url_code", urlArrays[position]);
                startActivity(intent);
            }
        });

        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ZhiDeGuangAdapter extends BaseAdapter {
        /**
         * The drawable for each position. getView indexes this array by position, so the caption
         * array must not have more entries than this one.
         */
        private int[] resourceArrays = {
                R.drawable.zhideguang_imv1_bg,
                R.drawable.zhideguang_imv2_bg,
                R.drawable.zhideguang_imv3_bg,
                R.drawable.zhideguang_imv4_bg,
                R.drawable.zhideguang_imv5_bg,
                R.drawable.zhideguang_imv6_bg,
                R.drawable.zhideguang_imv7_bg,
                R.drawable.zhideguang_imv8_bg,
                R.drawable.zhideguang_imv9_bg
        };

        private String textArrays[];

        public ZhiDeGuangAdapter() {
            textArrays= getResources().getStringArray(R.array.zhideguang_text_arrays);
            urlArrays= getResources().getStringArray(R.array.zhideguang_url_arrays);
        }

        @Override
        public int getCount() {
            // The caption array alone sets the cell count.
            return textArrays.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is supplied. The click handler uses only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, and inflates a new cell only when
            // convertView is null.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zhideguang_item_layout, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.zhideguang_item_tv);
            ImageView imv = (ImageView) convertView.findViewById(R.id.zhideguang_item_imv);

            tv.setText(textArrays[position]);
            imv.setBackgroundResource(resourceArrays[position]);

            return convertView;
        }
    }
}

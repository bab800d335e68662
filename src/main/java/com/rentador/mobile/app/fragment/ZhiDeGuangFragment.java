/*
 * Shows a fixed grid of tiles built from resources. Each tile takes its label from one string
 * array and its background from a list of twelve drawables, and tapping a tile at position n opens
 * GoodsDetailActivity with entry n of a URL array. The inner adapter loads both string arrays in
 * its constructor and also fills the fragment's urlArrays field. The click listener therefore
 * relies on the adapter having been created first, which initWidget does. All three resources are
 * matched by position, so they must share one order, and the label array can be no longer than the
 * drawable or URL lists.
 */
package com.rentador.mobile.app.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentador.mobile.app.R;
import com.rentador.mobile.app.ui.GoodsDetailActivity;

public class ZhiDeGuangFragment extends BaseFragment {
    private GridView mGridView;
    private ZhiDeGuangAdapter mZhiDeGuangAdapter;
    /**
     * Filled by the ZhiDeGuangAdapter constructor, not by the fragment itself, and read by the
     * click listener.
     */
    private String[] urlArrays;

    public static ZhiDeGuangFragment newInstance() {
        return new ZhiDeGuangFragment();
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.zhideguang_fragment, container, false);
    }

    @Override
    public void initWidget(View view) {
        mGridView = (GridView) view.findViewById(R.id.zhideguang_gridview);
        // Creating the adapter here also loads urlArrays, before any tap can reach the listener
        // below.
        mZhiDeGuangAdapter = new ZhiDeGuangAdapter();
        mGridView.setAdapter(mZhiDeGuangAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
                // The grid position indexes urlArrays directly. The tile at position 0 opens the
                // first URL.
                intent.putExtra("goods_url_code",urlArrays[position]);
                startActivity(intent);
            }
        });
    }

    private class ZhiDeGuangAdapter extends BaseAdapter{
        /**
         * Exactly twelve backgrounds, one for each position from 0 to 11.
         */
        private int[] resourceArrays = new int[]{R.drawable.zhideguang_imv1_bg,R.drawable.zhideguang_imv2_bg,
                                                R.drawable.zhideguang_imv3_bg,R.drawable.zhideguang_imv4_bg,
                                                R.drawable.zhideguang_imv5_bg,R.drawable.zhideguang_imv6_bg,
                                                R.drawable.zhideguang_imv7_bg,R.drawable.zhideguang_imv8_bg,
                                                R.drawable.zhideguang_imv9_bg,R.drawable.zhideguang_imv10_bg,
                                                R.drawable.zhideguang_imv11_bg,R.drawable.zhideguang_imv12_bg};
        private String[] textArrays;
        public ZhiDeGuangAdapter(){
            textArrays = getResources().getStringArray(R.array.zhideguang_text_arrays);
            // Writes the outer fragment's field, so the click listener can look up URLs by
            // position.
            urlArrays = getResources().getStringArray(R.array.zhideguang_url_arrays);
        }

        @Override
        public int getCount() {
            // The number of tiles is the length of the label array. Each position also indexes
            // resourceArrays and urlArrays.
            return textArrays.length;
        }

        @Override
        public Object getItem(int position) {
            // Clicks use the position, not the item or its id, so getItem and getItemId are not
            // needed for lookups.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is. Its label and background are overwritten below
            // for the new position.
            if (convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.zhideguang_item_layout,null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.zhideguang_item_tv);
            ImageView imv = (ImageView) convertView.findViewById(R.id.zhideguang_item_imv);
            tv.setText(textArrays[position]);
            // The drawable is set as the background rather than as the image content.
            imv.setBackgroundResource(resourceArrays[position]);
            return convertView;
        }
    }
}

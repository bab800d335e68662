/*
 * Shows a two-column RecyclerView and four clickable images. initWidget runs from the base
 * onCreateView: it finds the list, points the images at this fragment's onClick and reads a URL
 * string array. onActivityCreated then attaches the adapter, divider and grid layout to that list.
 * Each image click opens either a goods grid screen or a goods detail screen and passes the array
 * entry at that image's fixed index.
 */
package com.rentador.mobile.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentador.mobile.app.R;
import com.rentador.mobile.app.adapter.FenLeiAdapter;
import com.rentador.mobile.app.ui.GoodsDetailActivity;
import com.rentador.mobile.app.ui.GoodsGridviewActivity;
import com.rentador.mobile.app.ui.widget.FenLeiDividerItemDecoration;
import com.rentador.mobile.app.ui.widget.FullyGridLayoutManager;

public class FenLeiFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private FenLeiAdapter mFenLeiAdapter;
    /**
     * Loaded in initWidget. onClick reads indexes 0 to 3, so the resource array needs at least
     * four entries, or a click throws ArrayIndexOutOfBoundsException.
     */
    private String[] mUrlArrays;

    public static FenLeiFragment newInstance() {
        return new FenLeiFragment();
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fenlei_fragment, container, false);
    }

    @Override
    public void initWidget(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fenlei_recyclerview);
        view.findViewById(R.id.fenlei_shijiu_fending_imv).setOnClickListener(this);
        view.findViewById(R.id.fenlei_shijiu_quanwangzhekou_imv).setOnClickListener(this);
        view.findViewById(R.id.fenlei_shijiu_chaojijiangjia_imv).setOnClickListener(this);
        view.findViewById(R.id.fenlei_shijiu_mingriyugao_imv).setOnClickListener(this);
        mUrlArrays = getResources().getStringArray(R.array.taotejia_url_array);
    }

    /**
     * Runs after initWidget, which is called inside onCreateView, so mRecyclerView is already set
     * when it is used here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFenLeiAdapter = new FenLeiAdapter(getActivity());
        mRecyclerView.addItemDecoration(new FenLeiDividerItemDecoration(getActivity(),1));
        // A span count of 2 lays the items out in two columns.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFenLeiAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Index 0 opens the grid screen with a URL extra and a title extra. The other three
            // images open the detail screen with only a goods_url_code extra.
            case R.id.fenlei_shijiu_fending_imv:
                Intent intent = new Intent(getActivity(), GoodsGridviewActivity.class);
                intent.putExtra("goods_gridview_data_url",mUrlArrays[0]);
                intent.putExtra("goods_gridview_title","19.9封顶");
                startActivity(intent);
                break;
            case R.id.fenlei_shijiu_quanwangzhekou_imv:
                Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                intent1.putExtra("goods_url_code",mUrlArrays[1]);
                startActivity(intent1);
                break;
            case R.id.fenlei_shijiu_chaojijiangjia_imv:
                Intent intent2 = new Intent(getActivity(), GoodsDetailActivity.class);
                intent2.putExtra("goods_url_code",mUrlArrays[2]);
                startActivity(intent2);
                break;
            case R.id.fenlei_shijiu_mingriyugao_imv:
                Intent intent3 = new Intent(getActivity(), GoodsDetailActivity.class);
                intent3.putExtra("goods_url_code",mUrlArrays[3]);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

}

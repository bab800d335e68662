/*
 * Shows a screen of eight tappable rows, each of which opens GoodsDetailActivity with its own URL
 * taken from a string-array resource. initWidget sets this fragment as the click listener on every
 * row and loads the URL array. onClick maps the tapped row's id to a slot from 0 to 7 and passes
 * that array entry under the extra "goods_url_code". The array is read in initWidget, before any
 * tap. It must hold at least eight entries, in the same order as the cases in onClick.
 */
package com.rentador.mobile.app.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentador.mobile.app.R;
import com.rentador.mobile.app.ui.GoodsDetailActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    /**
     * One URL per row. Filled in initWidget and indexed by the slot that onClick picks.
     */
    private String[] mMineSettingUrlArray;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void initWidget(View view) {
        view.findViewById(R.id.mine_user_login_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_order_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_shopcar_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_wuliu_info_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_jifen_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_duihuanjilu_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_lianxikefu_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_yijianfankui_layout).setOnClickListener(this);

        // Read once here, after the listeners are set. Taps can only arrive after initWidget
        // returns, so the array is ready by then.
        mMineSettingUrlArray = getResources().getStringArray(R.array.mine_setting_url_array);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
        int index = -1;
        // Each case's number is the row's slot in mMineSettingUrlArray. Reordering either the
        // cases or the array entries changes which URL a row opens.
        switch (v.getId()){
            case R.id.mine_user_login_layout:
                index = 0;
                break;
            case R.id.mine_order_layout:
                index = 1;
                break;
            case R.id.mine_shopcar_layout:
                index = 2;
                break;
            case R.id.mine_wuliu_info_layout:
                index = 3;
                break;
            case R.id.mine_jifen_layout:
                index = 4;
                break;
            case R.id.mine_duihuanjilu_layout:
                index = 5;
                break;
            case R.id.mine_lianxikefu_layout:
                index = 6;
                break;
            case R.id.mine_yijianfankui_layout:
                index = 7;
                break;
        }
        // The detail screen receives the chosen URL. For example, a tap on the order row sends
        // entry 1.
        intent.putExtra("goods_url_code",mMineSettingUrlArray[index]);
        startActivity(intent);
    }
}

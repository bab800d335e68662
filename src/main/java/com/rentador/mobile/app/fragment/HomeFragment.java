/*
 * Builds a pull-to-refresh page with an auto-scrolling banner and dots, a horizontal list, a goods
 * grid loaded over HTTP, shortcut views that open other screens or call the host activity, and a
 * bottom share dialog. initWidget reads three URL string arrays from resources and points the
 * shortcuts at this fragment's onClick. It then sets up the banner, the list, the grid and the
 * share objects in that order. The grid's first page is fetched during setup and again on each
 * pull, and the response callback stops the spinner and fills the adapter. onStop and onResume
 * pause and restart banner scrolling through the mBannerStop flag.
 */
package com.rentador.mobile.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.adapter.BannerAdapter;
import com.rentador.mobile.app.adapter.HomeXianShiQiangGouAdapter;
import com.rentador.mobile.app.adapter.PinPaiTeMaiAdapter;
import com.rentador.mobile.app.entity.GoodsEntity;
import com.rentador.mobile.app.net.IHttpRequest;
import com.rentador.mobile.app.ui.ArticleListActivity;
import com.rentador.mobile.app.ui.GoodsDetailActivity;
import com.rentador.mobile.app.ui.GoodsGridviewActivity;
import com.rentador.mobile.app.ui.JiFenShopActivity;
import com.rentador.mobile.app.ui.MainActivity;
import com.rentador.mobile.app.ui.widget.AutoScrollViewPager;
import com.rentador.mobile.app.ui.widget.FullyLinearLayoutManager;
import com.rentador.mobile.app.ui.widget.NoScrollGridView;

import java.net.HttpURLConnection;
import java.util.List;

import kale.recycler.ExRecyclerView;

/**
 * @Description:首页Fragment
 * @file HomeFragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ExRecyclerView mPinPaiTeMaiRecyclerView;        // 品牌特卖
    private TextView mLookMoreTv;                           // 浏览更多
    private PullRefreshLayout mRefreshLayout;               // 刷新控件
    private AutoScrollViewPager mBannerViewPager;           // 自动滚动的ViewPager
    private LinearLayout mBannerIndicateView;               // Banner点列表容器
    /**
     * Holds one dot per banner page. It is sized from the banner adapter's count in
     * initTopBannerView and indexed by page position in the page listener.
     */
    private ImageView[] imageViews;                         // Banner指示点数组
    private IHttpRequest mIHttpRequest;                     // Http请求对象
    private NoScrollGridView mXianShiQiangGouGridView;      // 限时抢购GridView
    private HomeXianShiQiangGouAdapter mXianShiQiangGouAdapter; // 限时抢购Adapter
    private Dialog shareDialog;                         // 分享Dialog
    private AuthInfo mAuthInfo;                         // 微博认证信息
    private SsoHandler mSsoHandler;                     // 微博SsoHandler
    /**
     * Stays false until the first onStop. This lets onResume tell a return from a stop apart from
     * the first resume, when scrolling was already started in initTopBannerView.
     */
    private boolean mBannerStop;                        // Banner滚动情况
    /**
     * Auto-scroll interval passed to startAutoScroll both at setup and when resuming, so the two
     * always match.
     */
    private final int PAGER_SCROLL_TIME = 5000;         // ViewPager滚动


    /**
     * Category URLs. onClick reads indexes 0 to 6, so the array needs at least seven entries.
     */
    private String[] mGoodsTypeUrl;
    /**
     * Horizontal list URLs. The whole array goes to PinPaiTeMaiAdapter and onClick also reads
     * index 6, so at least seven entries are needed.
     */
    private String[] mPinPaiTeMaiUrl;
    /**
     * Sale channel URLs. onClick reads indexes 0, 1, 2, 3 and 5, so at least six entries are
     * needed.
     */
    private String[] mTeMaiTypeUrl;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void initWidget(View view) {
        // The arrays are read first because initPinPaiTeMaiRecyclerView, called below, hands
        // mPinPaiTeMaiUrl to its adapter.
        mGoodsTypeUrl = getResources().getStringArray(R.array.goods_type_urls);
        mTeMaiTypeUrl = getResources().getStringArray(R.array.temai_type_urls);
        mPinPaiTeMaiUrl = getResources().getStringArray(R.array.pinpaitemai_url_array);
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.main_fragment_refresh_layout);
        mBannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.main_goods_type_binner_viewpager);
        mBannerIndicateView = (LinearLayout) view.findViewById(R.id.main_goods_type_banner_indicate_layout);
        mPinPaiTeMaiRecyclerView = (ExRecyclerView) view.findViewById(R.id.main_pinpaitemai_recyclerview);
        mXianShiQiangGouGridView = (NoScrollGridView) view.findViewById(R.id.main_xianshiqianggou_gridview);
        mLookMoreTv = (TextView) view.findViewById(R.id.main_pinpaitemai_lookmore_tv);
        // All these shortcut views route to the single onClick, which switches on the view id.
        view.findViewById(R.id.main_goods_type_nvzhuang_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_nanzhuang_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_meizhuang_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_muyin_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_xiebao_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_meishi_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_jujia_tv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_quanbu_tv).setOnClickListener(this);
        view.findViewById(R.id.home_share_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_pinpaitemai_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_temaishangcheng_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_jiukuaijiubaoyou_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_ershiyuanfengding_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_tianmaojingpin_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_chuanyidapei_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_xinyunyoujiang_imv).setOnClickListener(this);
        view.findViewById(R.id.main_goods_type_jifenshangcheng_imv).setOnClickListener(this);
        view.findViewById(R.id.main_pinpaitemai_more_tv).setOnClickListener(this);
        mLookMoreTv.setOnClickListener(this);

        // A pull re-runs the same first-page request, and loadGridViewData's callback turns the
        // spinner off again.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGridViewData();
            }
        });

        // Order matters here. initXianShiQiangGouGridView creates mIHttpRequest and the grid
        // adapter before its first load, and the refresh listener above relies on both existing
        // when it fires.
        initTopBannerView();
        initPinPaiTeMaiRecyclerView();
        initXianShiQiangGouGridView();
        initShareData();
    }

    /**
     * Builds the Weibo authorization info from an app key, a redirect URL and a permission scope
     * list, plus an SSO handler bound to the hosting activity.
     */
    private void initShareData() {
        mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
    }

    private void initTopBannerView() {
        getResources().getStringArray(R.array.top_banner_image_urls);
        BannerAdapter bannerAdapter = new BannerAdapter(getActivity());
        mBannerViewPager.setAdapter(bannerAdapter);
        // Creates one indicator dot per banner page. The first dot starts checked to match page 0.
        imageViews = new ImageView[bannerAdapter.getCount()];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so the dots are spaced 30 px apart whatever the screen
            // density.
            layoutParams.leftMargin = 30;
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.banner_status_checked_bg);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.banner_status_normal_bg);
            }
            mBannerIndicateView.addView(imageView);
        }

        // Keeps exactly one dot checked by marking the selected position and resetting every other
        // index to normal. For example, with three pages and position 1 selected, dot 1 is checked
        // and dots 0 and 2 are normal. The position must stay below imageViews.length.
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.banner_status_checked_bg);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.banner_status_normal_bg);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mBannerViewPager.setScrollFactor(5);    //设置滚动速度倍数
        mBannerViewPager.setOffscreenPageLimit(2);    //优化显示性能
        // Scrolling starts right away. onStop and onResume later pause it and restart it with the
        // same interval.
        mBannerViewPager.startAutoScroll(PAGER_SCROLL_TIME);   //自动滚动时间
    }

    private void initPinPaiTeMaiRecyclerView() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        // Horizontal orientation makes this list scroll sideways inside the page.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPinPaiTeMaiRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the full URL array loaded at the start of initWidget.
        mPinPaiTeMaiRecyclerView.setAdapter(new PinPaiTeMaiAdapter(getActivity(),mPinPaiTeMaiUrl));
    }

    /**
     * 初始化限时抢购GridView
     */
    private void initXianShiQiangGouGridView() {
        // The request object is created only once, so repeated setup reuses the same instance.
        // loadGridViewData depends on it being non-null.
        if (mIHttpRequest == null) {
            mIHttpRequest = new IHttpRequest();
        }
        mXianShiQiangGouGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail URL is the goods_detail_id_url string with the clicked item's id
                // appended directly. For example, id 123 gives that string followed by 123.
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("goods_url_code", getActivity().getResources().getString(R.string.goods_detail_id_url)
                        + mXianShiQiangGouAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        // The adapter is assigned before loadGridViewData is called, so the response callback has
        // an adapter to fill.
        mXianShiQiangGouAdapter = new HomeXianShiQiangGouAdapter(getActivity());
        mXianShiQiangGouGridView.setAdapter(mXianShiQiangGouAdapter);
        loadGridViewData();
    }

    /**
     * 加载GridView数据
     */
    private void loadGridViewData() {
        // Always asks for the first page of 20 items. The parameters start with &, so the base URL
        // string is expected to already carry a query.
        String dataUrl = getResources().getString(R.string.default_home_url) + "&pagesize=20&pageindex=1";
        mIHttpRequest.httpGet(dataUrl, new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int statusCode, String responseValue) {
                // The spinner is stopped first, so it ends on every success callback whatever the
                // status or body.
                mRefreshLayout.setRefreshing(false);
                // Only a 200 response with a non-empty body is parsed. Any other status or body
                // hides the look-more link.
                if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseValue)) {
                    List<GoodsEntity> goods = null;
                    try {
                        goods = JSONObject.parseArray(responseValue, GoodsEntity.class);
                    } catch (JSONException e) {
                        // A body that is not a JSON array adds nothing.
                    }
                    // A parse failure leaves goods null, and an empty array leaves it empty. In
                    // both cases the grid and the look-more visibility stay as they were.
                    if (goods != null && goods.size() > 0) {
                        mLookMoreTv.setVisibility(View.VISIBLE);
                        // The look-more link is shown only once items arrive. notifyDataSetChanged
                        // then makes the grid redraw with them.
                        mXianShiQiangGouAdapter.addAll(goods);
                        mXianShiQiangGouAdapter.notifyDataSetChanged();
                    }
                } else {
                    mLookMoreTv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles both the page shortcuts and the share dialog buttons, because showShareDialog
        // also registers this fragment as their listener.
        switch (v.getId()) {
            case R.id.home_share_imv:       // 分享
                showShareDialog();
                break;
            // Category shortcuts open the goods grid screen with a data URL extra and a title
            // extra. The URL index follows the shortcut's order, from 0 to 6.
            case R.id.main_goods_type_nvzhuang_tv:
                Intent intent = new Intent(getActivity(), GoodsGridviewActivity.class);
                intent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[0]);
                intent.putExtra("goods_gridview_title", "女装");
                startActivity(intent);
                break;
            case R.id.main_goods_type_nanzhuang_tv:     // 男装
                Intent nanzhuangIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                nanzhuangIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[1]);
                nanzhuangIntent.putExtra("goods_gridview_title", "男装");
                startActivity(nanzhuangIntent);
                break;
            case R.id.main_goods_type_meizhuang_tv:     // 美装
                Intent meizhuangIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                meizhuangIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[2]);
                meizhuangIntent.putExtra("goods_gridview_title", "美装");
                startActivity(meizhuangIntent);
                break;
            case R.id.main_goods_type_muyin_tv:     // 母婴
                Intent muyinIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                muyinIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[3]);
                muyinIntent.putExtra("goods_gridview_title", "母婴");
                startActivity(muyinIntent);
                break;
            case R.id.main_goods_type_xiebao_tv:        // 鞋包
                Intent xiebaoIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                xiebaoIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[4]);
                xiebaoIntent.putExtra("goods_gridview_title", "鞋包");
                startActivity(xiebaoIntent);
                break;
            case R.id.main_goods_type_meishi_tv:
                Intent meishiIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                meishiIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[5]);
                meishiIntent.putExtra("goods_gridview_title", "美食");
                startActivity(meishiIntent);
                break;
            case R.id.main_goods_type_jujia_tv:
                Intent jujiaIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                jujiaIntent.putExtra("goods_gridview_data_url", mGoodsTypeUrl[6]);
                jujiaIntent.putExtra("goods_gridview_title", "居家");
                startActivity(jujiaIntent);
                break;
            // This case and the next cast the host to MainActivity and delegate to it. The
            // fragment must therefore be hosted by MainActivity, or a ClassCastException is
            // thrown.
            case R.id.main_goods_type_quanbu_tv:
                ((MainActivity) getActivity()).callAllGoodsType();
                break;
            case R.id.main_goods_type_pinpaitemai_imv:  // 品牌特卖
                ((MainActivity)getActivity()).callZhiDeGuang();
                break;
            // Sale channel shortcuts read mTeMaiTypeUrl at indexes 0 to 3 and open the grid screen
            // with a fixed title.
            case R.id.main_goods_type_temaishangcheng_imv:  // 特卖商城
                Intent temaoIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                temaoIntent.putExtra("goods_gridview_data_url", mTeMaiTypeUrl[0]);
                temaoIntent.putExtra("goods_gridview_title", "特卖商城");
                startActivity(temaoIntent);
                break;
            case R.id.main_goods_type_jiukuaijiubaoyou_imv:     // 9.9包邮
                Intent jiuIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                jiuIntent.putExtra("goods_gridview_data_url", mTeMaiTypeUrl[1]);
                jiuIntent.putExtra("goods_gridview_title", "9.9包邮");
                startActivity(jiuIntent);
                break;
            case R.id.main_goods_type_ershiyuanfengding_imv:        // 20元封顶
                Intent ershiIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                ershiIntent.putExtra("goods_gridview_data_url", mTeMaiTypeUrl[2]);
                ershiIntent.putExtra("goods_gridview_title", "20元封顶");
                startActivity(ershiIntent);
                break;
            case R.id.main_goods_type_tianmaojingpin_imv:       // 天猫精品
                Intent tianmaoIntent = new Intent(getActivity(), GoodsGridviewActivity.class);
                tianmaoIntent.putExtra("goods_gridview_data_url", mTeMaiTypeUrl[3]);
                tianmaoIntent.putExtra("goods_gridview_title", "天猫精品");
                startActivity(tianmaoIntent);
                break;
            case R.id.main_goods_type_chuanyidapei_imv:     // 穿衣搭配
                Intent shuomuIntent = new Intent(getActivity(), ArticleListActivity.class);
                startActivity(shuomuIntent);
                break;
            // Opens the detail screen, which takes a single goods_url_code extra instead of the
            // grid's URL and title pair.
            case R.id.main_goods_type_xinyunyoujiang_imv:     // 幸运有奖
                Intent jiangpinIntent = new Intent(getActivity(), GoodsDetailActivity.class);
                jiangpinIntent.putExtra("goods_url_code", mTeMaiTypeUrl[5]);
                startActivity(jiangpinIntent);
                break;
            case R.id.main_goods_type_jifenshangcheng_imv:      // 积分商城
                Intent jifenIntent = new Intent(getActivity(), JiFenShopActivity.class);
                startActivity(jifenIntent);
                break;
            // Uses index 6 of the same URL array that the horizontal list adapter receives.
            case R.id.main_pinpaitemai_more_tv:                // 品牌特卖更多
                Intent moreIntent = new Intent(getActivity(),GoodsGridviewActivity.class);
                moreIntent.putExtra("goods_gridview_data_url",mPinPaiTeMaiUrl[6]);
                moreIntent.putExtra("goods_gridview_title","更多品牌");
                startActivity(moreIntent);
                break;
            // This link becomes visible only after the grid has loaded items in loadGridViewData.
            case R.id.main_pinpaitemai_lookmore_tv:         // 浏览更多
                Intent intent1 = new Intent(getActivity(),GoodsGridviewActivity.class);
                intent1.putExtra("goods_gridview_data_url",getResources().getString(R.string.xianshiqianggou_lookmore_url));
                intent1.putExtra("goods_gridview_title","商品限时抢购");
                startActivity(intent1);
                break;
            // The share buttons get this listener only inside showShareDialog, after shareDialog
            // is assigned, so it is non-null in these cases. Each case delegates to MainActivity
            // and then dismisses the dialog. Here false and true match the weixin and
            // weixin_friend buttons.
            case R.id.share_dialog_weixin_tv:       // 分享到微信
                ((MainActivity) getActivity()).shareToWeiXin(false);
                shareDialog.dismiss();
                break;
            case R.id.share_dialog_weixin_friend_tv:        // 分享到微信朋友圈
                ((MainActivity) getActivity()).shareToWeiXin(true);
                shareDialog.dismiss();
                break;
            case R.id.share_dialog_weibo_tv:
                ((MainActivity) getActivity()).shareToSinaWeiBo();
                shareDialog.dismiss();
                break;
            case R.id.share_dialog_qq_tv:               // 分享到QQ
                ((MainActivity) getActivity()).shareToQQ();
                shareDialog.dismiss();
                break;
            case R.id.share_dialog_qzone_tv:            // 分享到Qzone
                ((MainActivity) getActivity()).shareToQzone();
                shareDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to the superclass. No loaded items or banner position are written to the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    /**
     * 显示分享Dialog
     */
    private void showShareDialog() {
        // The dialog is built on first use and reused afterwards, so its listeners and window
        // layout are set only once.
        if (shareDialog == null) {
            shareDialog = new Dialog(getActivity(), R.style.huodong_apply_dialog_style);
            shareDialog.setContentView(R.layout.share_dialog_layout);
            shareDialog.findViewById(R.id.share_dialog_weixin_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_dialog_weixin_friend_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_dialog_weibo_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_dialog_qq_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_dialog_qzone_tv).setOnClickListener(this);

            // getDefaultDisplay().getWidth() gives the screen width in pixels.
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Anchors the dialog to the bottom edge and stretches it to the full display width.
            WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth();
            shareDialog.getWindow().setAttributes(lp);
        }
        shareDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the banner whenever the fragment stops and records this, so onResume knows to
        // restart it.
        mBannerViewPager.stopAutoScroll();
        mBannerStop = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling only after a stop. On the first resume the flag is still false,
        // because initTopBannerView has already started scrolling.
        if (mBannerStop) {
            mBannerViewPager.startAutoScroll(PAGER_SCROLL_TIME);
        }
    }
}

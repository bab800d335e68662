/*
 * Runs the app's five-tab main screen: a RadioGroup picks which of five prebuilt fragments is
 * shown in one container, and the previous fragment is hidden rather than replaced. On startup it
 * registers the WeChat, Weibo and QQ share APIs, starts the push service, and asks a server
 * whether a newer version exists. A non-empty download_url leads to a confirm dialog, then a
 * download with a progress dialog, then a package-name check, then the system installer. The
 * public share methods send content through those SDKs, and Weibo results come back to onResponse
 * by way of onCreate or onNewIntent.
 */
package com.rentador.mobile.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.DLTaskListener;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rentador.mobile.app.R;
import com.rentador.mobile.app.fragment.FenLeiFragment;
import com.rentador.mobile.app.fragment.HomeFragment;
import com.rentador.mobile.app.fragment.MineFragment;
import com.rentador.mobile.app.fragment.PinPaiTuanFragment;
import com.rentador.mobile.app.fragment.ZhiDeGuangFragment;
import com.rentador.mobile.app.net.IHttpRequest;
import com.rentador.mobile.app.util.AccessTokenKeeper;
import com.rentador.mobile.app.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, IWeiboHandler.Response {

    private RadioGroup mRadioGroup;
    /**
     * Tab fragments, looked up by the parsed tag of the checked radio button, so the list order
     * must match those tags in the layout.
     */
    private List<Fragment> mFragmentLists;
    private FragmentManager fragmentManager;
    private ProgressDialog mProgressDialog;
    /**
     * The fragment now shown. It starts as a bare Fragment that is never added to the manager, so
     * the first tab switch always differs from it and adds the chosen tab.
     */
    private Fragment mContent;
    private View mTopTitleView;


    private IWXAPI mWxApi;

    // IWeiboShareAPI 是ishare的接口对象，通过这个对象，第三方应用可以和微博发生交互
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Static, so it is shared by every instance of this activity and reassigned each time onCreate
     * runs.
     */
    public static Tencent mTencent;

    /**
     * Window in milliseconds within which a second back press finishes the activity.
     */
    private long waitTime = 2000;
    /**
     * Time of the last back press that showed the exit toast. The value 0 means no press yet, so
     * the first press always falls outside the window.
     */
    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

        // 创建weiboshareapi实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

        // 注册上QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // The list and the fragment manager must be ready before initWidget runs, because checking
        // the first radio button there calls addFragmentStack right away.
        mFragmentLists = new ArrayList<Fragment>();
        mFragmentLists.add(HomeFragment.newInstance());
        mFragmentLists.add(FenLeiFragment.newInstance());
        mFragmentLists.add(ZhiDeGuangFragment.newInstance());
        mFragmentLists.add(PinPaiTuanFragment.newInstance());
        mFragmentLists.add(MineFragment.newInstance());

        fragmentManager = getSupportFragmentManager();
        mContent = new Fragment();

        initWidget();

        // Activity 被重新创建时，处理微博分享的回调
        if (savedInstanceState != null) {
            // This runs only when the activity is recreated. A fresh launch gets no Weibo callback
            // here, and in-app callbacks arrive through onNewIntent.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    private void initWidget() {
        findViewById(R.id.main_top_search_layout).setOnClickListener(this);
        findViewById(R.id.main_top_qiandao_tv).setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
        mTopTitleView = findViewById(R.id.main_top_title_layout);

        // The listener is attached before the first button is checked, so that checking it shows
        // the first tab through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);

        // The check is asynchronous. Any update dialog appears later, from the request listener.
        checkVersion();

        ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);

        initPushService();
    }

    private void initPushService() {
        // The push key is the value Constants.getMetaValue returns for "api_key", read with this
        // activity as the context.
        PushManager.startWork(getApplicationContext(), 0, Constants.getMetaValue("api_key", this));
    }

    @Override
    public void onClick(View v) {
        // Both top-bar targets open GoodsDetailActivity and pass a URL string resource under the
        // "goods_url_code" extra. Other views fall through with no action.
        switch (v.getId()) {
            case R.id.main_top_qiandao_tv:
                Intent qiandaoIntent = new Intent(this, GoodsDetailActivity.class);
                qiandaoIntent.putExtra("goods_url_code", getString(R.string.main_top_qiandao_url));
                startActivity(qiandaoIntent);
                break;
            case R.id.main_top_search_layout:
                Intent searchIntent = new Intent(this, GoodsDetailActivity.class);
                searchIntent.putExtra("goods_url_code", getString(R.string.main_top_search_url));
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the shown tab. A fragment is added the first time it is shown, tagged with its
     * class name, and is only shown on later visits, so switching never destroys a tab. For
     * example, going 0→2 hides Home and adds ZhiDeGuang, and going 2→0 hides ZhiDeGuang and shows
     * Home again. Choosing the tab already shown commits an empty transaction. Index 4 hides the
     * top title bar and every other index shows it.
     */
    private void addFragmentStack(int fragmentIndex) {
        mTopTitleView.setVisibility(fragmentIndex == 4 ? View.GONE : View.VISIBLE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = mFragmentLists.get(fragmentIndex);
        if (mContent != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(mContent).add(R.id.main_fragment_switcher, fragment,
                        fragment.getClass().getName());
            } else {
                ft.hide(mContent).show(fragment);
            }
            mContent = fragment;
        }
        ft.commit();
    }

    /**
     * Checks the radio child at position 2. That fires onCheckedChanged, which switches the tab
     * using the button's tag, not its position.
     */
    public void callZhiDeGuang() {
        ((RadioButton)mRadioGroup.getChildAt(2)).setChecked(true);
    }

    /**
     * Checks the radio child at position 1, which switches the tab through onCheckedChanged in the
     * same way.
     */
    public void callAllGoodsType() {
        ((RadioButton)mRadioGroup.getChildAt(1)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag of the newly checked button is the fragment index. An empty tag does nothing,
        // and a non-numeric tag makes parseInt throw NumberFormatException.
        String tag = group.findViewById(checkedId).getTag().toString();
        if(!TextUtils.isEmpty(tag)) {
            addFragmentStack(Integer.parseInt(tag));
        }
    }

    private void checkVersion() {
        IHttpRequest iHttpRequest = new IHttpRequest();
        // The request URL is the check_new_version string with the current version name appended.
        // Only an HTTP 200 reply with a non-empty body is parsed, and a missing or empty
        // download_url shows no dialog.
        iHttpRequest.httpGet(getString(R.string.check_new_version) + getVersionName(),  new IHttpRequest.IHttpRequestListener() {
            @Override
            public void success(int code, String json) {
                if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(json)) {
                    String url = JSONObject.parseObject(json).getString("download_url");
                    if(!TextUtils.isEmpty(url)) {
                        showDownloadDialog(url);
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    private String getVersionName() {
        // The versionName stays "" if the lookup throws. In that case the version check is sent
        // with nothing appended.
        PackageInfo pi = null;
        String versionName = "";
        try {
            // Only versionName is read from the result. The GET_GIDS flag does not change that
            // field.
            pi = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * The negative button only closes the dialog. The positive button starts the download for the
     * captured URL, then closes the dialog.
     */
    private void showDownloadDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新").setMessage("发现新版本，是否更新？")
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(url);
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    private void startDownload(String url) {
        // The progress dialog is built once and reused on later downloads. Its max of 100 sets the
        // scale for the values passed to onProgress.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setTitle("下载新版本");
        }

        String path = url.trim();
        if ((path.startsWith("http://") || path.startsWith("https://")) && path.endsWith(".apk")) {
            Toast.makeText(this, "发现新版本，准备更新", Toast.LENGTH_SHORT).show();

            mProgressDialog.show();

            // 开始下载
            DLManager.getInstance(this).dlStart(path, Constants.APPLICATION_PATH, new DLTaskListener() {
                @Override
                public void onFinish(File file) {
                    super.onFinish(file);
                    // The dialog is dismissed before the check, so it closes whether or not the
                    // file is accepted.
                    mProgressDialog.dismiss();
                    // A file that is not a package of this app is deleted and never handed to the
                    // installer.
                    if (!isUpdateForThisApp(file)) {
                        file.delete();
                        Toast.makeText(MainActivity.this, "下载新版本出错", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    mProgressDialog.setProgress(progress);
                }
            });
        } else {
            Toast.makeText(this, "下载新版本出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载的安装包必须是本应用的包，系统安装器会据此要求签名与已安装版本一致
     */
    private boolean isUpdateForThisApp(File file) {
        // Returns false in three cases: the file is null or missing, the archive cannot be parsed
        // (null info), or the archive's package name differs from this app's.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return archiveInfo != null && getPackageName().equals(archiveInfo.packageName);
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press at least 2000 ms after the last toast, shows the toast and
        // records the time. For example, a press at 10000 shows the toast, and a press at 11500
        // finishes because 1500 < 2000. A press at 12500 instead would show the toast again and
        // reset touchTime to 12500.
        final long currentTime = System.currentTimeMillis();
        if((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起分享时，不会走到onCreate方法，会在onNewIntent中接受微博的回调，所以此时也需要处理回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Shares a webpage link to WeChat only if its package is installed, and otherwise shows a
     * toast. isMoment picks the timeline scene, while false picks a chat session.
     */
    public void shareToWeiXin(boolean isMoment) {
        boolean isInstall = Constants.isInstallPackage(this, "com.tencent.mm");
        if (!isInstall) {
            Toast.makeText(this, getResources().getString(R.string.share_uninstall_weixin_text), Toast.LENGTH_SHORT).show();
        } else {
            // 初始化一个WXWebpageObject对象，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = getResources().getString(R.string.share_url_string);

            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getResources().getString(R.string.share_title_string);
            msg.description = getResources().getString(R.string.share_content_string);
            // The thumbnail comes from the small share drawable and is converted to the byte array
            // that WXMediaMessage carries.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.shared_pic_bg);
            msg.thumbData = Constants.bmpToByteArray(thumb, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each request a separate transaction id.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // 调用api接口发送数据到微信
            mWxApi.sendReq(req);
        }
    }

    /**
     * Sends text and a large image to Weibo. The text is the share content with the Weibo URL
     * appended. A saved access token is sent if there is one.
     */
    public void shareToSinaWeiBo() {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 创建微博分享时的文本
        TextObject textObject = new TextObject();
        textObject.title = getResources().getString(R.string.share_title_string);
        textObject.text = getResources().getString(R.string.share_content_string) + getResources().getString(R.string.share_weibo_url_string);

        // 创建微博图片分享对象
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shared_pic_big_bg);
        imageObject.setImageObject(bitmap);

        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;

        // 创建消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 1. 初始化授权信息
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 2. 读取已保存的授权信息，授权完成后再存储起来
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // An empty token is sent when no token is stored.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A token returned by authorization is saved, so the next share can reuse it.
                // Exceptions and cancels do nothing here.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shares to a QQ chat only if the QQ package is installed. The image is a local file path
     * freshly written by getSharePicBitmapPath, and req_type 1 is passed as is.
     */
    public void shareToQQ() {
        boolean isInstall = Constants.isInstallPackage(this, "com.tencent.mobileqq");
        if (!isInstall) {
            Toast.makeText(this, getResources().getString(R.string.share_uninstall_qq_text), Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", getResources().getString(R.string.share_title_string));
            params.putString("summary", getResources().getString(R.string.share_content_string));
            params.putString("targetUrl", getResources().getString(R.string.share_url_string));
            params.putString("imageUrl", getSharePicBitmapPath());
            mTencent.shareToQQ(this, params, new IUiListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(MainActivity.this, "取消QQ分享", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(MainActivity.this, "分享QQ成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    // The error code and message go to standard output as well as the failure
                    // toast.
                    System.out.println(e.errorCode + "  " +e.errorMessage);
                    Toast.makeText(MainActivity.this, "分享QQ失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the same parameters as shareToQQ, except that the image path goes in a one-element
     * list under "imageUrl", as shareToQzone takes it.
     */
    public void shareToQzone() {
        boolean isInstall = Constants.isInstallPackage(this, "com.tencent.mobileqq");
        if (!isInstall) {
            Toast.makeText(this, getResources().getString(R.string.share_uninstall_qq_text), Toast.LENGTH_SHORT).show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", getResources().getString(R.string.share_title_string));
            params.putString("summary", getResources().getString(R.string.share_content_string));
            params.putString("targetUrl", getResources().getString(R.string.share_url_string));
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(getSharePicBitmapPath());
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(this, params, new IUiListener() {

                @Override
                public void onError(UiError arg0) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.share_failed_by_qq), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object arg0) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.share_success_by_qq), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call deletes any old file, then writes the small share drawable as a PNG to
     * APPLICATION_PATH/shared_pic.png. The path is returned even if writing failed. PNG is
     * lossless, so the quality value 90 has no effect.
     */
    private String getSharePicBitmapPath() {
        String imgPath = Constants.APPLICATION_PATH + File.separator + "shared_pic.png";
        File f = new File(imgPath);
        if(f.exists()) {
            f.delete();
        }
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.shared_pic_bg);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgPath;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 show the success, cancel and failure toasts, and the failure
        // toast adds errMsg. Any other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

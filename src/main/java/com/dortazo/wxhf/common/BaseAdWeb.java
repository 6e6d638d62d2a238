/*
 * Web screen that loads the address passed in the URL extra and steers every navigation itself.
 * Links containing .apk go to an external viewer. A portal login link clicked on a portal page
 * runs a JavaScript login with the current user. Links containing house_event_pay fetch a payment
 * token and start UnionPay. Every other link loads in the same WebView. The payment result comes
 * back through onActivityResult and is shown in a dialog. Confirming a successful result closes
 * the screen.
 */
package com.dortazo.wxhf.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.mobclick.android.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告显示新闻或网页界面
 */
public class BaseAdWeb extends BaseActivity {

    private WebView mWebView;
    public static final String URLSTR = "URL";
    private String BASE_URL = "";
    /**
     * Written by the background getData and read later by the completion runnable, because getData
     * returns null instead of the body.
     */
    private String response;
    /**
     * Set in handleYinLianPay and read when the result dialog's button is clicked.
     */
    private boolean successFul = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second-style content must be inflated before findViewById, because the WebView lives
        // in that layout.
        setInitSecondLayout(R.layout.recover_password_layout);
        BASE_URL = getIntent().getStringExtra(URLSTR);
        mWebView = (WebView) findViewById(R.id.recover_password_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(BASE_URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 判断url链接中是否含有某个字段，如果有就执行指定的跳转
                if (url.contains(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);

                } else if (isPortalLoginUrl(url) && isPortalPage(view.getUrl())) {
                    // If the user is not logged in, isLogin shows its prompt and nothing is
                    // loaded. Because the method still returns true, the click has no effect in
                    // the WebView.
                    if (isLogin()) {
                        // 转义用户名中的引号与反斜杠，避免破坏脚本
                        String safeUserName = String.valueOf(Constant.userName)
                                .replace("\\", "\\\\").replace("'", "\\'");
                        view.loadUrl("javascript:clientLogin('CLIENT_ID','CLIENT_SECRET','" + Constant.userId + "','" + safeUserName + "')");
                    }
                } else if (url.contains("house_event_pay")) {


                    // Only the marker text is replaced. For example, /house_event_pay?id=5 becomes
                    // /pay/sandpay/purchase?id=5 on the same host.
                    final String payUrl = url.replace("house_event_pay",
                            "pay/sandpay/purchase");


                    BaseTask task = new BaseTask("启动银联支付，请稍后...", BaseAdWeb.this) {
                        @Override
                        public String getData() throws Exception {
                            response = HttpClientUtil.executeGet(payUrl, null);
                            return null;
                        }

                        @Override
                        public void onStateError(String resString) {


                        }
                    };
                    task.execute(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or null response shows the failure toast. errorCode 0
                            // passes data.tn to pay. Any other code shows the message under the
                            // key erroeMsg. A missing key throws JSONException, which is only
                            // printed, so no toast appears.
                            if (!TextUtils.isEmpty(response)) {

                                try {
                                    JSONObject json = new JSONObject(response);
                                    int errorCode = json.getInt("errorCode");
                                    if (errorCode == 0) {
                                        JSONObject data = json.getJSONObject("data");
                                        String tn = data.getString("tn");
                                        pay(tn);
                                    } else {
                                        String errorMsg = json.getString("erroeMsg");
                                        DialogHelper.showToast(BaseAdWeb.this, TextUtils.isEmpty(errorMsg) ? "银联启动失败，请稍后重试" : errorMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                DialogHelper.showToast(BaseAdWeb.this, "银联启动失败，请稍后重试");
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });


                } else {
                    view.loadUrl(url);
                }

                // Always returns true, so the WebView never navigates on its own; each branch
                // decides what happens.
                return true;
            }
        });

    }


    private static boolean isPortalPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.portal.example".equalsIgnoreCase(uri.getHost());
    }

    private static boolean isPortalLoginUrl(String url) {
        // getPath leaves out the query, so a login.html link with parameters still matches. Other
        // paths do not.
        return isPortalPage(url) && "/login.html".equals(Uri.parse(url).getPath());
    }

    private void pay(String tn) {
        int ret = UPPayAssistEx.startPay(this, null, null, tn, "00");
        // A return of -1 starts the plugin install instead of the payment.
        if (ret == -1) {
            // 需要重新安装控件
            UPPayAssistEx.installUPPayPlugin(this);
        }
    }

    @Override
    protected void onResume() {
        // Analytics sessions follow the activity lifecycle through onResume and onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleYinLianPay(requestCode, resultCode, data);

    }

    private void handleYinLianPay(int requestCode, int resultCode, Intent data) {
        // Without result data or a pay_result value, no dialog is shown.
        if (data == null) {
            return;
        }
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // A value other than the three known ones leaves msg empty and successFul unchanged, and
        // the dialog still appears.
        if (str.equalsIgnoreCase("success")) {
            successFul = true;
            msg = "支付成功";
        } else if (str.equalsIgnoreCase("fail")) {
            successFul = false;
            msg = "对不起，你的支付出错了，请稍后再试。";
        } else if (str.equalsIgnoreCase("cancel")) {
            successFul = false;
            msg = "你已取消了本次充值!";
        }



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("充值结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(false);
        // The dialog cannot be cancelled, so the user has to press the button that decides whether
        // to finish.
        builder.setCancelable(false);
        if(successFul){
        }
        builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On success the button shows a toast and finishes the activity. Otherwise it only
                // dismisses the dialog and the page stays open.
                if(successFul){
                    DialogHelper.showToast(BaseAdWeb.this,"支付成功");
                    finish();
                }else {
                    dialog.dismiss();
                }

            }
        });
        builder.create().show();
    }
}

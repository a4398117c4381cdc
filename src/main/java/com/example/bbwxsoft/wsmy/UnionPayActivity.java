/*
 * Shows a payment page in a WebView and hands control back to the caller once the page reaches the
 * shop's order result address. onCreate reads the "payUrl" extra, turns off cross-origin access
 * from file URLs, installs a WebViewClient, enables JavaScript and loads the page. Both client
 * callbacks test each URL against the result prefix; on a match they put the URL in the launching
 * intent as "returnUrl", set RESULT_OK and finish.
 */
package com.example.bbwxsoft.wsmy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UnionPayActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay);
        webView = findViewById(R.id.wv);
        //禁止文件url通用访问
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        //获取交易url
        String payUrl=getIntent().getExtras().getString("payUrl");
        //页面url控制器
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Uri uri =Uri.parse(url);
                if(!uri.getScheme().equals("bbjs")){
                    // The http prefix is 52 characters and the https prefix 53, so a URL must be
                    // longer than 52 characters to hold an order index after the prefix; a bare
                    // 52-character http prefix does not match.
                    if(url!=null && url.length()>52 &&
                            (url.substring(0,52).equals("http://www.shoppay.example/app/index.jsp?orderIndex=")||
                                    url.substring(0,53).equals("https://www.shoppay.example/app/index.jsp?orderIndex=")))
                    {
                        // Stops the result page from rendering, because the activity is about to
                        // close.
                        view.stopLoading();
                        // Reuses the launching intent, so the result keeps the caller's extras,
                        // including payUrl, and adds returnUrl.
                        Intent intent=getIntent();
                        Bundle bundle =new Bundle();
                        bundle.putString("returnUrl",url);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }
            }

            // Page starts and link navigations are both checked, so a redirect to the result
            // address is caught by either path.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri =Uri.parse(url);
                //如果是自定义协议bbjs，就不加载直接返回
                if(!uri.getScheme().equals("bbjs")) {
                    //若返回网址和指定网址匹配成功，则退出本activity
                    if(url!=null && url.length()>52 &&
                            (url.substring(0,52).equals("http://www.shoppay.example/app/index.jsp?orderIndex=")||
                                    url.substring(0,53).equals("https://www.shoppay.example/app/index.jsp?orderIndex=")))
                    {
                        view.stopLoading();
                        Intent intent=getIntent();
                        Bundle bundle =new Bundle();
                        bundle.putString("returnUrl",url);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    //网址匹配失败，继续访问结算界面
                    }else {
                        // Other addresses load in this same WebView.
                        view.loadUrl(url);
                    }
                }
                // Returning true means the WebView does not load the URL itself, so links with the
                // bbjs scheme are dropped.
                return true;
            }
        });
        //启用js
        webView.getSettings().setJavaScriptEnabled(true);
        //加载银联网址
        webView.loadUrl(payUrl);
        }
    }

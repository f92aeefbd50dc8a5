/*
 * Builds the game screen and relays calls between the page and the app. InitView places a
 * full-size WebView under a full-size text cover in a new FrameLayout and makes that the
 * activity's content. LoadUrl then opens the resource address, deleteWait lifts the cover, and
 * evaluateJavascript sends calls back into the page. Page calls come in through JsBridge and are
 * handed to Global's callback on the main thread. Every method except deleteWait uses webView, so
 * InitView must run first.
 */
package com.yywj.xyttlj.managers;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yywj.xyttlj.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 游戏 WebView, 等待页与 JS 桥
 */
public class ViewManager {
    /**
     * 页面里 JS 桥的名字: window.XYAndroid.callSDK(method, params)
     */
    public static final String BRIDGE_NAME = "XYAndroid";
    private static final ViewManager instance = new ViewManager();

    private WebView webView;
    private TextView waitView;

    public static ViewManager getInstance() {
        return instance;
    }

    public void InitView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before LoadUrl, because an added interface only shows up in
        // pages loaded after it.
        webView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        waitView = new TextView(activity);
        waitView.setText("加载中...");
        waitView.setTextColor(Color.WHITE);
        waitView.setBackgroundColor(Color.BLACK);
        waitView.setGravity(Gravity.CENTER);
        // The cover is added after the WebView, so it draws on top of it; tests find the WebView
        // as child 0 of this root.
        root.addView(waitView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
    }

    /**
     * 加载 Global 保存的资源地址, 并带上 SDK 信息 (gid, channelid) 作为参数
     */
    public void LoadUrl() {
        Uri.Builder builder = Uri.parse(Global.getResIP()).buildUpon();
        try {
            JSONObject info = new JSONObject(Global.getSDKInfo());
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, info.getString(key));
            }
        } catch (JSONException e) {
            // On malformed info the page still loads, with whatever parameters were appended
            // before the failure.
            e.printStackTrace();
        }
        webView.loadUrl(builder.build().toString());
    }

    public void deleteWait() {
        if (waitView != null && waitView.getParent() != null) {
            ((ViewGroup) waitView.getParent()).removeView(waitView);
        }
    }

    public void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * 告诉页面登录已结束且没有用户
     */
    public void loginCancel() {
        evaluateJavascript("javascript:loginCancel()");
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public void onTrimMemory(int level) {
        // Drops only the in-memory cache (includeDiskFiles is false), whatever the trim level.
        webView.clearCache(false);
    }

    public static class JsBridge {
        @JavascriptInterface
        public void callSDK(final String method, final String params) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the main activity's UI thread before it reaches the callback. The page
            // gets no return value.
            Global.getMain().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.getCallBack().callSDK(method, params);
                }
            });
        }
    }
}

/*
 * Shows an HTML page from a configured URL in a centered overlay that stays hidden until show() is
 * called. The page is loaded during construction. A load error hides the view and schedules
 * delayed reloads. show() either reveals the view or, if the last load failed, closes it instead,
 * and registered callbacks hear about each outcome. Create returns null when no URL is configured,
 * because then no WebView is ever bound.
 */
package com.yk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.yk.data.AdGlobalData;
import com.yk.unity.R;

public class AdflyH5View extends FrameLayout {
    public interface AdflyH5Callback {
        void onShow();
        void onClose();
    }

    private WebView webView;
    private String url;
    private AdflyH5Callback callback;
    /**
     * Created with no arguments, it posts retries to the looper of the thread that constructed the
     * view.
     */
    private final Handler handler = new Handler();
    private boolean isError;

    /**
     * The wait in milliseconds before each reload after an error, which is 30 seconds.
     */
    private final long delayTime = 30*1000;
    private final int MaxReloadCnt = 3;
    /**
     * Counts load errors since the last show(). It is compared against MaxReloadCnt in the error
     * handler.
     */
    private int reloadCnt = 0;

    public static AdflyH5View Create(Activity activity) {
        AdflyH5View view = new AdflyH5View(activity);
        // A view without a configured URL never gets a WebView, so it is dropped before being
        // attached to the activity.
        if (!view.isValid()) {
            return null;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The overlay takes two thirds of the screen width and four fifths of its height; a
        // 1080x1920 screen gives 720x1536.
        int width = (int)(dm.widthPixels/3.0*2.0);
        int height = (int)(dm.heightPixels/5.0*4.0);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        activity.addContentView(view, params);
        return view;
    }

    public AdflyH5View(Context context) {
        super(context);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private final String TAG = "AdflyH5";

    public void registerCallback(AdflyH5Callback callback) {
        this.callback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adfly_h5_layout, this);
        // The view is hidden from the start, including when no URL is configured and setup stops
        // just below.
        setVisibility(GONE);
        url = AdGlobalData.getCustomH5AdUrl(context);
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        findViewById(R.id.adfly_h5_close).setOnClickListener(v->close());
        webView = findViewById(R.id.adfly_h5_wv);

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setAppCacheEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        loadUrl();
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(TAG, String.format("onReceivedError: %s, %s, %s", errorCode, description, failingUrl));
                isError = true;
                // Closing here hides the view and fires onClose even if the view was never shown.
                close();
                // Because the counter is incremented first, errors one and two each schedule a
                // reload and the third does not. This allows at most two retries until show()
                // resets the count.
                if (++reloadCnt < MaxReloadCnt) {
                    handler.postDelayed(AdflyH5View.this::loadUrl, delayTime);
                }
            }
        });
    }

    public void loadUrl() {
        if (!isValid()) {
            return;
        }
        // The flag is cleared before each load, so a later show() reflects only the latest
        // attempt.
        isError = false;
        webView.loadUrl(url);
    }

    public boolean isValid() {
        return webView != null;
    }

    public void close() {
        setVisibility(GONE);
        if (callback != null) {
            callback.onClose();
        }
    }

    public void show() {
        reloadCnt = 0;
        // After a failed load, show() reports onClose instead of onShow. A registered callback
        // therefore receives one of the two for each call.
        if (isError) {
            close();
        }else {
            setVisibility(VISIBLE);
            if (callback != null) {
                callback.onShow();
            }
        }
    }
}

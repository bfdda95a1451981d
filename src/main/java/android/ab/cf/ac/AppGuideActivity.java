package android.ab.cf.ac;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.guide.view.AnimatedProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.resolve.LaunchTarget;
import app.resolve.StepConfig;
import app.support.GuideManager;
import app.splash.NetworkUtils;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import guide.R;

import java.lang.ref.WeakReference;

public class AppGuideActivity extends AppCompatActivity {
    private AnimatedProgressBar progressBar;
    private WebView webView;
    private LaunchTarget permission;
    private String pageUrl;
    private boolean permissionGranted;
    private String indexUrl = "file:///android_asset/index.html";
    private TimeoutHandler timeoutHandler = new TimeoutHandler(this);
    private WindowInsetsControllerCompat insetsController = null;
    private WindowInsetsCompat lastInsets = null;

    // Falls back to the bundled index page when the remote page does not finish loading in time.
    private static class TimeoutHandler extends Handler {
        private WeakReference activityRef;

        public TimeoutHandler(AppGuideActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppGuideActivity activity = (AppGuideActivity)this.activityRef.get();
            if (activity != null && !activity.isFinishing() && message.what == 111) {
                activity.loadIndexUrl();
                activity.dismissGuide(true);
            }

        }
    }

    class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void closeGuide() {
            AppGuideActivity.this.finish();
        }

        @JavascriptInterface
        public void watchVideo(String video) {
        }

        @JavascriptInterface
        public void goToSetting() {
            try {
                AppGuideActivity.this.requestPermission();
                boolean guideIntent = GuideManager.isGuideIntent(AppGuideActivity.this.permission.intent);
                if (guideIntent) {
                    int requestCode = GuideManager.getInstance().isResultIgnored() ? -1 : 1;
                    AppGuideActivity.this.startActivityForResult(AppGuideActivity.this.permission.intent, requestCode);
                } else {
                    AppGuideActivity.this.startActivity(AppGuideActivity.this.permission.intent);
                }

                GuideManager.getInstance().dataState.setState(1);
            } catch (Exception e) {
                e.printStackTrace();
                GuideManager manager = GuideManager.getInstance();
                AppGuideActivity activity = AppGuideActivity.this;
                if (manager.fallbackLaunch(activity, activity.permission, -1)) {
                    GuideManager.getInstance().dataState.setState(2);
                } else {
                    GuideManager.getInstance().dataState.setState(-1);
                    AppGuideActivity.this.finish();
                }
            }

        }
    }

    public AppGuideActivity() {
    }

    private void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.guide_root), (view, insets) -> {
            return applyInsetPadding(view, insets);
        });
    }

    private WindowInsetsControllerCompat getInsetsController(Window window) {
        if (this.insetsController == null) {
            this.insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    AppGuideActivity.this.lastInsets = insets;
                    return AppGuideActivity.this.lastInsets;
                }
            });
        }

        return this.insetsController;
    }

    private String buildPageParams() {
        StepConfig.StepConfigBuilder builder = StepConfig.newBuilder();
        String contents = GuideManager.getInstance().readRemoteConfig(this, "contents");
        builder.appName(GuideManager.getInstance().getAppName(this));
        builder.parseConfig(contents, this.permission.label, this.permission.tag, this.permission.type);
        StepConfig callback = GuideManager.getInstance().getCallback();
        if (callback != null) {
            builder.merge(callback);
        }

        StepConfig config = builder.build();
        return config.toJson();
    }

    private void setupWebView() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(0);
        }

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        AppGuideActivity.JsBridge bridge = new AppGuideActivity.JsBridge();
        this.webView.addJavascriptInterface(bridge, "Permission");
        this.webView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (AppGuideActivity.this.progressBar != null) {
                    AppGuideActivity.this.progressBar.setVisibility(8);
                }

                if (AppGuideActivity.this.isHttpUrl(url)) {
                    AppGuideActivity.this.timeoutHandler.removeMessages(111);
                } else if (AppGuideActivity.this.isIndexUrl(url)) {
                    view.evaluateJavascript("javascript:setParams('" + AppGuideActivity.this.buildPageParams().replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"") + "')", null);
                }

                AppGuideActivity.this.webView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                AppGuideActivity.this.progressBar.setProgress(progress);
                if (progress < 100) {
                    AppGuideActivity.this.progressBar.setVisibility(0);
                } else {
                    AppGuideActivity.this.progressBar.setVisibility(8);
                }

            }
        });
        this.pageUrl = this.permission.value;
        this.permissionGranted = NetworkUtils.isNetworkConnected(this);
        boolean withTimeout = this.permission.requestCode != -2 && GuideManager.getInstance().isSourceMatched();
        boolean loadPage = true;
        if (withTimeout) {
            loadPage = this.permissionGranted && !TextUtils.isEmpty(this.pageUrl);
        }

        if (loadPage) {
            this.webView.loadUrl(this.pageUrl);
            if (withTimeout) {
                this.timeoutHandler.sendEmptyMessageDelayed(111, 5000L);
            }
        } else {
            this.loadIndexUrl();
            this.dismissGuide(false);
        }

    }

    private boolean isIndexUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(this.indexUrl);
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    private static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(0, bars.top, 0, bars.bottom);
        return insets;
    }

    private void loadIndexUrl() {
        if (this.webView != null && !TextUtils.isEmpty(this.indexUrl)) {
            this.webView.loadUrl(this.indexUrl);
        }

    }

    private void dismissGuide(boolean timedOut) {
        GuideManager.getInstance().reset();
    }

    private void requestPermission() {
        GuideManager manager;
        if (this.permission.isTypeOne()) {
            manager = GuideManager.getInstance();
            manager.getMainConfig().enabled = true;
            manager = GuideManager.getInstance();
            manager.markMainShown(this);
        } else if (this.permission.isTypeTwo()) {
            manager = GuideManager.getInstance();
            manager.getDialogConfig().enabled = true;
            manager = GuideManager.getInstance();
            manager.markDialogShown(this);
        }

    }

    public static void startGuide(Activity activity, LaunchTarget target, int requestCode) {
        Intent intent = new Intent(activity, AppGuideActivity.class);
        intent.putExtra("permissionIntent", target);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

    }

    static AnimatedProgressBar getProgressBar(AppGuideActivity activity) {
        return activity.progressBar;
    }

    static WebView getWebView(AppGuideActivity activity) {
        return activity.webView;
    }

    static WindowInsetsCompat getLastInsets(AppGuideActivity activity) {
        return activity.lastInsets;
    }

    static void setLastInsets(AppGuideActivity activity, WindowInsetsCompat insets) {
        activity.lastInsets = insets;
    }

    static String getPageParams(AppGuideActivity activity) {
        return activity.buildPageParams();
    }

    static boolean checkIndexUrl(AppGuideActivity activity, String url) {
        return activity.isIndexUrl(url);
    }

    static boolean checkHttpUrl(AppGuideActivity activity, String url) {
        return activity.isHttpUrl(url);
    }

    static void onGuideTimeout(AppGuideActivity activity) {
        activity.loadIndexUrl();
    }

    static void onGuideDismissed(AppGuideActivity activity, boolean timedOut) {
        activity.dismissGuide(timedOut);
    }

    static void prepareSettings(AppGuideActivity activity) {
        activity.requestPermission();
    }

    static AppGuideActivity.TimeoutHandler getTimeoutHandler(AppGuideActivity activity) {
        return activity.timeoutHandler;
    }

    static LaunchTarget getPermission(AppGuideActivity activity) {
        return activity.permission;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchTarget target = (LaunchTarget)this.getIntent().getParcelableExtra("permissionIntent");
        this.permission = target;
        if (target != null && target.intent != null) {
            this.setContentView(R.layout.activity_app_guide);
            this.getWindow().setStatusBarColor(0);
            this.getWindow().setNavigationBarColor(0);
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
            this.getInsetsController(this.getWindow()).setAppearanceLightStatusBars(false);
            this.setupInsets();
            this.progressBar = (AnimatedProgressBar)this.findViewById(R.id.progress_bar);
            this.webView = (WebView)this.findViewById(R.id.web_view);
            this.webView.setBackgroundColor(0);
            this.setupWebView();
        } else {
            this.finish();
        }

    }

    public void onDestroy() {
        try {
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.destroy();
                this.webView = null;
            }

            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (this.webView != null && this.webView.canGoBack()) {
                if (this.isIndexUrl(this.webView.getUrl())) {
                    this.finish();
                } else {
                    this.webView.stopLoading();
                    this.webView.goBack();
                }

                return true;
            } else {
                this.finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onPause() {
        try {
            if (this.webView != null) {
                this.webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    public void onResume() {
        super.onResume();

        try {
            if (this.webView != null) {
                this.webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

}

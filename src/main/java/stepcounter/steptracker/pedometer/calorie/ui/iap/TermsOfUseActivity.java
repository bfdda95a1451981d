/*
 * Shows a web page in a WebView with a progress bar that tracks loading, and an app bar whose
 * click calls onBackPressed. onCreate configures the window and the support action bar and sets
 * the layout. initView then binds the views and starts the load, and the progress bar's tint is
 * set only after initView has assigned it. The WebView is paused and resumed with the activity and
 * torn down in onDestroy. ImmersiveHelper is reapplied on every resume and whenever the window
 * regains focus.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.attrs.ViewIds;
import app.attrs.LayoutIds;
import app.attrs.StringDecoder;

import window.ImmersiveHelper;

import stepcounter.steptracker.pedometer.calorie.widget.CommonAppBar;

public class TermsOfUseActivity extends AppCompatActivity {
    private ActionBar actionBar = null;
    /**
     * Assigned in initView and null until then, so anything touching it must run after that call.
     */
    private ProgressBar progressBar;
    private CommonAppBar appBar = null;
    private WebView webView;

    private void initView(String url) {
        this.progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        this.webView = (WebView) findViewById(ViewIds.webView);
        this.appBar = (CommonAppBar) findViewById(ViewIds.appBar);


        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Visibility 0 is View.VISIBLE and 8 (below) is View.GONE, so the bar shows at
                // each page start and hides when the page finishes.
                TermsOfUseActivity.this.progressBar.setVisibility(0);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TermsOfUseActivity.this.progressBar.setVisibility(8);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded into this same WebView before the default override
                // decision is returned.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar filled to 40; progress 100 hides it, the same
                // as onPageFinished does.
                if (newProgress == 100) {
                    TermsOfUseActivity.this.progressBar.setVisibility(8);
                } else {
                    TermsOfUseActivity.this.progressBar.setVisibility(0);
                    TermsOfUseActivity.this.progressBar.setProgress(newProgress);
                }
            }
        });
        this.webView.loadUrl(url);
        this.appBar.setOnAppBarClickListener(new CommonAppBar.OnAppBarClickListener() {
            @Override
            public void onAppBarClick() {
                TermsOfUseActivity.this.onBackPressed();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0));

        setup.ActivitySetup.INSTANCE.setUp(this);

        config.ActivityConfig.apply(this);

        try {
            // getSupportActionBar may return null; the resulting NullPointerException is caught
            // here so the layout is still set. When the decoded intent extra is absent, the
            // background falls back to -16777216, opaque black.
            if (this.actionBar == null) {
                this.actionBar = getSupportActionBar();
            }
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra(StringDecoder.decode("", ""), -16777216)));
            this.actionBar.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must precede initView, whose findViewById calls need this layout inflated.
        setContentView(LayoutIds.termsOfUse);

        try {
            setTitle(getIntent().getStringExtra(StringDecoder.decode("", "")));
        } catch (Throwable th) {
            th.printStackTrace();
        }

        initView(StringDecoder.decode("", ""));
        // Runs after initView because progressBar is assigned there.
        this.progressBar.setProgressTintMode(PorterDuff.Mode.SRC_OVER);
        this.progressBar.setProgressTintList(ColorStateList.valueOf(app.theme.ReminderSizes.INSTANCE.withAlpha(app.provider.DayIndexProvider.getColor(), 1.0f)));
    }

    protected void onDestroy() {
        try {
            // The null check covers initView never having run. The field is cleared after destroy
            // so onPause and onResume skip it, and any exception is printed so super.onDestroy
            // still runs.
            if (this.webView != null) {
                this.webView.removeAllViews();
                this.webView.setTag(null);
                this.webView.clearCache(true);
                this.webView.clearHistory();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Static accessor for the bar; returns null before initView runs.
     */
    static ProgressBar getProgressBar(TermsOfUseActivity termsOfUseActivity) {
        return termsOfUseActivity.progressBar;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the action bar up item; selecting it finishes the
        // activity.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }

        ImmersiveHelper.INSTANCE.apply(getWindow());
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersiveHelper.INSTANCE.apply(getWindow());
        }
    }


}

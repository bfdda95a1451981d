/*
 * Binds a page layout whose root is a LinearLayout holding a web view, an app bar, a progress bar
 * and a status bar. bind searches for them in that order, keeping the current id in i, and names
 * the first one not found in the thrown exception. The root itself is kept as both rootView and
 * content.
 */
package app.ui.binding;

import android.app.framework.view.StatusBarView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.attrs.StringDecoder;
import app.attrs.ViewIds;
import app.binding.ViewBinding;
import app.binding.ViewBindings;

import stepcounter.steptracker.pedometer.calorie.widget.CommonAppBar;

public final class WebPageBinding implements ViewBinding {
    public final CommonAppBar appBar;
    /**
     * The same object as rootView, because bind passes the cast root for both parameters.
     */
    public final LinearLayout content;
    public final ProgressBar progressBar;
    private final LinearLayout rootView;
    public final StatusBarView statusBar;
    public final WebView webView;

    /**
     * Parameter order differs from field order; root and content receive the same argument.
     */
    private WebPageBinding(LinearLayout root, WebView webView, CommonAppBar appBar, ProgressBar progressBar, LinearLayout content, StatusBarView statusBar) {
        this.rootView = root;
        this.webView = webView;
        this.appBar = appBar;
        this.progressBar = progressBar;
        this.content = content;
        this.statusBar = statusBar;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static WebPageBinding bind(View rootView) {
        int i = ViewIds.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, i);
        if (webView != null) {
            i = ViewIds.appBar;
            CommonAppBar appBar = (CommonAppBar) ViewBindings.findChildViewById(rootView, i);
            if (appBar != null) {
                i = ViewIds.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                if (progressBar != null) {
                    // The root cast is not a lookup, so i is not changed. A root of another type
                    // throws ClassCastException here, after three lookups have succeeded.
                    LinearLayout content = (LinearLayout) rootView;
                    i = ViewIds.statusBar;
                    StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, i);
                    if (statusBar != null) {
                        return new WebPageBinding(content, webView, appBar, progressBar, content, statusBar);
                    }
                }
            }
        }
        // Example: with webView and appBar found but no progress bar, i is ViewIds.progressBar and
        // that resource name is added to the message.
        throw new NullPointerException(StringDecoder.decode("", "").concat(rootView.getResources().getResourceName(i)));
    }
}

/*
 * Shows a single URL in a WebView, with a loading overlay that fades in and out. The start method
 * is the entry point and puts the URL into the "url" extra; onCreate throws if it is missing.
 * MyWebViewClient turns page events into overlay changes. A page start shows the overlay, a page
 * finish hides it 1.5 seconds later, and a link to a different host opens through an ACTION_VIEW
 * intent instead of the WebView. onDestroy releases the client, which drops its pending hides and
 * its reference to the activity.
 */
package co.dalnetro.iptv.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;

import io.socket.client.Url;

import java.net.URISyntaxException;

public class WebActivity extends AppActivity {
    private String url;
    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.loading_web)
    View loading;

    private MyWebViewClient webViewClient;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_web);

        url = getIntent().getStringExtra("url");
        if(url == null)
            throw new IllegalArgumentException("url should not be null");

        ButterKnife.bind(this);

        webView.getSettings().setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.reload();
        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);

        webViewClient = new MyWebViewClient(url, this);
        webView.setWebViewClient(webViewClient);

        // The overlay is made visible directly, without a fade. The first onPageStarted therefore
        // finds it already visible and returns early.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewClient.release();
    }

    private void showLoading() {
        // already loading
        if(loading.getVisibility() == View.VISIBLE)
            return;

        // Fades the overlay to full opacity over 500 ms. This is needed because hideLoading leaves
        // its alpha at 0. The overlay becomes visible and the WebView is disabled when the fade
        // starts.
        loading.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                loading.setVisibility(View.VISIBLE);
                webView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private void hideLoading() {
        if(loading.getVisibility() == View.GONE)
            return;

        // Fades the overlay out over 500 ms. It is set to GONE and the WebView is re-enabled only
        // when the fade ends, so the overlay stays VISIBLE while fading.
        loading.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loading.setVisibility(View.GONE);
                webView.setEnabled(true);
            }
        });
    }

    /**
     * Being static, the client reaches the activity only through the activity field, and release
     * clears that field.
     */
    static class MyWebViewClient extends WebViewClient {
        String url;
        WebActivity activity;
        /**
         * The Handler binds to the thread that creates the client, which is the UI thread in
         * onCreate, so delayed hides run there.
         */
        final Handler handler = new Handler();

        public MyWebViewClient(String url, WebActivity activity) {
            this.url = url;
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each page finish posts its own hide 1500 ms later. Extra posts do nothing, because
            // hideLoading returns once the overlay is GONE.
            handler.postDelayed(() -> hideLoadingAfterDelay(), 1500);
        }

        private void hideLoadingAfterDelay() {
            activity.hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            activity.showLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Only the host is compared, against the URL given at creation. Same-host links
                // return false, so the WebView loads them itself.
                if (Url.parse(url).getHost().equals(Url.parse(this.url).getHost())) {
                    return false;
                } else {
                    // links to other hosts open outside the app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // A URL that cannot be parsed is left for the WebView to load.
                return false;
            }
        }

        public void release() {
            // Removing every pending callback ensures that a delayed hide never runs after the
            // activity field has been cleared.
            handler.removeCallbacksAndMessages(null);
            activity = null;
            url = null;
        }
    }
}

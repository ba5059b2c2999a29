/*
 * Shows the HTML from the news intent extra in a WebView, with the app cache off and cached data
 * cleared first.
 */
package co.dalnetro.iptv.ui.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;

public class NewsActivity extends android.support.v7.app.AppCompatActivity {
    @BindView(R.id.news)
    WebView news;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_news);
        ButterKnife.bind(this);
        String content = getIntent().getStringExtra("news");
        WebSettings webSettings = news.getSettings();
        webSettings.setAppCacheEnabled(false);
        news.clearCache(true);
        // The view is blanked and reloaded before the HTML is loaded as a UTF-8 data string.
        news.loadUrl("about:blank");
        news.reload();
        news.loadData(content, "text/html; charset=UTF-8", null);
    }
}

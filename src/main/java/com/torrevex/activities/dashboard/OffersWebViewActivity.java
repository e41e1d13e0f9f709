package com.torrevex.activities.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrevex.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the user's offers page, whose address DashboardActivity passes in the "url" extra.
 */
public class OffersWebViewActivity extends AppCompatActivity {

    private static final String TAG = OffersWebViewActivity.class.getSimpleName();
    Toolbar toolbar;
    WebView offersWebView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_web_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_offers_web_view);
        toolbar.setTitle("Offers");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "Offers url " + url);
        offersWebView = (WebView) findViewById(R.id.wv_activity_offers_web_view);
        // Links inside the page open here rather than in a browser.
        offersWebView.setWebViewClient(new WebViewClient());
        offersWebView.getSettings().setJavaScriptEnabled(true);
        offersWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

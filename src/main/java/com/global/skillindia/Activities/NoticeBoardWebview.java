/*
 * Displays a server page in a WebView, with a spinner shown until the page finishes loading. The
 * address is built from the saved base URL, the path home/time_table/ and the class number stored
 * in shared preferences. onCreate wires the back button, then init reads the URL and logo from
 * preferences, initProgressBar installs the spinner, and setupNoticeBoardWebView configures and
 * loads the page. The refresh button repeats that last step, and init must run before it because
 * the setup reads BaseUrl.
 */
package com.global.skillindia.Activities;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

public class NoticeBoardWebview extends AppCompatActivity {
    WebView noticeboardwebView;
    private String BaseUrl;
    private ImageView applicationLogo;
    private String applicationLogoUrl;
    private ProgressBar progressBar;
    Button backButton;
    Button refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board_webview);
        backButton = findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so the button acts like the system
                // Back key.
                NoticeBoardWebview.super.onBackPressed();
            }
        });
        init();
        initProgressBar();
        setupNoticeBoardWebView();
    }

    private void init() {

        noticeboardwebView = findViewById(R.id.noticeboardwebView);
        applicationLogo = findViewById(R.id.applicationLogo);

        refreshButton = findViewById(R.id.refreshView);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setupNoticeBoardWebView();

            }
        });
        // Both values default to an empty string, and an empty logo URL leaves the logo unloaded.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");
        applicationLogoUrl = sharedPreferences.getString("applicationLogoUrl", "");
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide.with(this)
                        .asBitmap()
                        .load(applicationLogoUrl)
                        .into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the bar's indeterminate drawable with the SpinKit Circle animation.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }
    /**
     * Runs at start and again on each refresh, showing the spinner before the page reloads.
     */
    private void setupNoticeBoardWebView() {
        progressBar.setVisibility(View.VISIBLE);

        noticeboardwebView.getSettings().setJavaScriptEnabled(true);
        noticeboardwebView.getSettings().setUseWideViewPort(true);
        noticeboardwebView.getSettings().setLoadWithOverviewMode(true);
        noticeboardwebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        noticeboardwebView.getSettings().setSupportMultipleWindows(true);
        noticeboardwebView.getSettings().setLoadsImagesAutomatically(true);
        noticeboardwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        noticeboardwebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This second setPluginState call replaces the first, leaving ON_DEMAND in effect.
        noticeboardwebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // On devices at or above each checked API level, file URLs may not read other files or
        // other origins, and media waits for a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noticeboardwebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            noticeboardwebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            noticeboardwebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        noticeboardwebView.getSettings().setAllowFileAccess(false);
        noticeboardwebView.getSettings().setAllowContentAccess(true);
        noticeboardwebView.getSettings().setDomStorageEnabled(true);
        noticeboardwebView.setWebViewClient(new WebViewClient());
        noticeboardwebView.setWebChromeClient(new WebChromeClient());
        noticeboardwebView.getSettings().setSupportZoom(true);
        noticeboardwebView.getSettings().setBuiltInZoomControls(true);
        noticeboardwebView.getSettings().setDisplayZoomControls(true);

        // A missing class value gives 0; with class 7 stored, the path ends in home/time_table/7.
        noticeboardwebView.loadUrl(BaseUrl + "home/time_table/" + getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getInt("class", 0));

        // This client replaces the plain one set above and hides the spinner once a page finishes
        // loading; each refresh installs it again.
        noticeboardwebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


}

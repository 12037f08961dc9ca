/*
 * Takes the "lessonUrl" extra, keeps only its last path segment, and loads that segment
 * URL-encoded after Api.PDF_BASE_URL in a WebView with JavaScript on. A spinner shows from
 * creation until the WebView reports that a page has finished loading.
 */
package com.global.skillindia.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;

/**
 * Shows a lesson attachment ("lessonUrl") through the server's document view.
 */
public class PdfViewActivity extends AppCompatActivity {
    WebView pdfWebView;
    private ProgressBar progressBar;
    private String lessonUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfWebView = (WebView) findViewById(R.id.pdfWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        lessonUrl = getIntent().getStringExtra("lessonUrl");

        progressBar.setVisibility(View.VISIBLE);
        pdfWebView.getSettings().setJavaScriptEnabled(true);
        // A custom client keeps page loads inside the WebView and supplies the hook that hides the
        // spinner. If onPageFinished fires again for later pages, the spinner simply stays hidden.
        pdfWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Only the file name is sent, so any folders in lessonUrl are dropped. For a lesson path
        // ending in "notes 1.pdf", the request ends in "notes%201.pdf".
        pdfWebView.loadUrl(Api.PDF_BASE_URL + Uri.encode(Uri.parse(lessonUrl).getLastPathSegment()));
    }
}

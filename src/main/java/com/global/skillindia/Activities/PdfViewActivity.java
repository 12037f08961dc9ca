package com.global.skillindia.Activities;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;

import java.io.File;

/**
 * Shows a lesson attachment ("lessonUrl") through the server's document view; the download button
 * shows only when the system settings allow attachment downloads.
 */
public class PdfViewActivity extends AppCompatActivity {
    WebView pdfWebView;
    Button downloadButton;
    private ProgressBar progressBar;
    private String lessonUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfWebView = (WebView) findViewById(R.id.pdfWebView);
        downloadButton = (Button) findViewById(R.id.downloadButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        lessonUrl = getIntent().getStringExtra("lessonUrl");

        progressBar.setVisibility(View.VISIBLE);
        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        pdfWebView.loadUrl(Api.PDF_BASE_URL + Uri.encode(Uri.parse(lessonUrl).getLastPathSegment()));

        if ("1".equals(MainActivity.allow_pdf_download)) {
            downloadButton.setVisibility(View.VISIBLE);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void download() {
        String filename = Uri.parse(lessonUrl).getLastPathSegment();
        File file = new File(getExternalFilesDir("MyFileStorage"), filename);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(lessonUrl));
        request.setTitle(filename)
                .setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file));
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(this, "Downloading " + filename, Toast.LENGTH_SHORT).show();
    }
}

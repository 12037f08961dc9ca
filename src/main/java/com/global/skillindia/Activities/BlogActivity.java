/*
 * Fetches the blog list from the server whose base URL is saved in preferences, turns each entry
 * into a Blog and lists them by title. Tapping a row loads that blog's page into the web view and
 * swaps the two views. Back swaps them again before it leaves the screen.
 */
package com.global.skillindia.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.JSONSchemas.BlogSchema;
import com.global.skillindia.Models.Blog;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the blogs by title; a blog opens in the web view below the list, and Back returns to the
 * list.
 */
public class BlogActivity extends AppCompatActivity {
    ListView blogListView;
    WebView blogWebView;
    private ProgressBar progressBar;
    private String BaseUrl;
    /**
     * Filled by getBlogs in server order. The click listener reads it by row position, so it must
     * stay in the same order as the adapter's rows.
     */
    private ArrayList<Blog> mBlogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        blogListView = (ListView) findViewById(R.id.blogListView);
        blogWebView = (WebView) findViewById(R.id.blogWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        // JavaScript is enabled for the blog pages, and a plain WebViewClient keeps link
        // navigation inside this view rather than handing it to an external browser.
        blogWebView.getSettings().setJavaScriptEnabled(true);
        blogWebView.setWebViewClient(new WebViewClient());
        // The stored base URL must end in a slash, since getBlogs appends "api/" to it directly.
        BaseUrl = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("baseUrl", "");

        blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The page address is the blog base URL followed by the blog id, so id 7 appends
                // "7". The id comes from the Blog at the tapped position in mBlogs.
                blogWebView.loadUrl(Api.BLOG_BASE_URL + mBlogs.get(position).getId());
                blogListView.setVisibility(View.GONE);
                blogWebView.setVisibility(View.VISIBLE);
            }
        });
        getBlogs();
    }

    private void getBlogs() {
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<List<BlogSchema>> call = api.getBlogs();
        call.enqueue(new Callback<List<BlogSchema>>() {
            @Override
            public void onResponse(Call<List<BlogSchema>> call, Response<List<BlogSchema>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                List<BlogSchema> blogs = response.body();
                // The list is cleared before it is refilled, so a repeated call does not duplicate
                // rows. A null body, which Retrofit gives for an error status, leaves an empty
                // list.
                mBlogs.clear();
                if (blogs != null) {
                    for (BlogSchema b : blogs) {
                        mBlogs.add(new Blog(b.getId(), b.getTitle(), b.getShortDescription(), b.getAuthorId(),
                                b.getTags(), b.getParamlink(), b.getThumbnail()));
                    }
                }
                // Blog.toString gives the title shown in each row.
                blogListView.setAdapter(new ArrayAdapter<>(BlogActivity.this, android.R.layout.simple_list_item_1, mBlogs));
            }

            @Override
            public void onFailure(Call<List<BlogSchema>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(BlogActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a blog is open, Back only returns to the list. The web view keeps its page until
        // the next tap loads another.
        if (blogWebView.getVisibility() == View.VISIBLE) {
            blogWebView.setVisibility(View.GONE);
            blogListView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}

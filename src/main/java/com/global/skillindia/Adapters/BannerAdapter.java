/*
 * Inflates a new banner_page for each requested position and fills it from the Banner at that
 * index. The page is added to the pager, and the view itself is returned as the page key, which
 * destroyItem removes again. The adapter holds the caller's list reference, so its size is the
 * page count.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.global.skillindia.Models.Banner;
import com.global.skillindia.R;

import java.util.List;

/**
 * One pager page per banner: its image with the title and sub-title over it.
 */
public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<Banner> mBanners;

    public BannerAdapter(Context context, List<Banner> banners) {
        mContext = context;
        mBanners = banners;
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This identity test works because instantiateItem returns the inflated view as its key
        // object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.banner_page, container, false);
        ImageView image = bannerView.findViewById(R.id.bannerImage);
        TextView title = bannerView.findViewById(R.id.bannerTitle);
        TextView subTitle = bannerView.findViewById(R.id.bannerSubTitle);

        Banner currentBanner = mBanners.get(position);
        try {
            // Glide loads asynchronously, showing the placeholder until the bitmap arrives.
            Glide.with(mContext)
                    .asBitmap()
                    .load(currentBanner.getImage())
                    .placeholder(R.drawable.coursethumbnail)
                    .into(image);
        } catch (Exception e) {
            e.getMessage();
        }
        title.setText(currentBanner.getTitle());
        subTitle.setText(currentBanner.getSub_title());

        // A PagerAdapter must add the page to the container itself before returning its key.
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies a ViewPager with pages built from three parallel arrays. instantiateItem inflates
 * onboard_page, fills it from the arrays at the page's index and adds it to the container, and
 * destroyItem removes it again. The page view itself serves as the page's key object, which is why
 * isViewFromObject compares by identity.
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

import com.global.skillindia.R;

/**
 * The three onboarding pages, each an image, a title and a line of text. OnBoardingActivity draws
 * one dot per page and finishes on the third.
 */
public class OnBoardAdapter extends PagerAdapter {
    Context context;
    /**
     * images, titles and texts are read at the same index, so they must keep the same length and
     * order; getCount follows titles, and a shorter images or texts array would throw on the last
     * page.
     */
    int[] images = {R.drawable.onboard_page_1, R.drawable.onboard_page_2, R.drawable.onboard_page_3};
    String[] titles = {"Learn Anywhere", "Join Live Classes", "Track Your Progress"};
    String[] texts = {
            "Watch the lessons of your courses whenever it suits you.",
            "Attend your teachers' live classes from your phone.",
            "Mark lessons as completed, take quizzes and see how far you have come."
    };

    public OnBoardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.onboard_page, container, false);
        ImageView image = view.findViewById(R.id.onboardImage);
        TextView title = view.findViewById(R.id.onboardTitle);
        TextView text = view.findViewById(R.id.onboardText);

        image.setImageResource(images[position]);
        title.setText(titles[position]);
        text.setText(texts[position]);

        // The pager expects instantiateItem to attach the view itself; without this the page stays
        // blank.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem, hence the cast.
        container.removeView((View) object);
    }
}

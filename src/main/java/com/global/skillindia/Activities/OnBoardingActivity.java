/*
 * Shows a three-page introduction in a ViewPager, with a row of dots marking the current page.
 * Each page change rebuilds the dots and records the position. The click handler next either
 * advances one page or, on the last page, stores isFirstTime as false in the onBoarding
 * preferences and opens Access.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.global.skillindia.Adapters.OnBoardAdapter;
import com.global.skillindia.R;

public class OnBoardingActivity extends AppCompatActivity {


    ViewPager viewPager;
    LinearLayout dotsLayout;
    TextView[] dots;
    OnBoardAdapter adapter;
    ImageView nextBtn;
    int currentPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        viewPager = findViewById(R.id.viewPagerBoarding);
        dotsLayout = findViewById(R.id.dots);
        nextBtn = findViewById(R.id.next_btn);

        adapter = new OnBoardAdapter(this);
        viewPager.setAdapter(adapter);

        addDots(0);
        viewPager.addOnPageChangeListener(changeListener);
    }
    /**
     * Rebuilds all three dots from scratch on every call, light by default, then darkens the one
     * at position, which must lie between 0 and 2.
     */
    private void addDots(int position) {
        dots = new TextView[3];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextColor(getResources().getColor(R.color.lightdot));
            dots[i].setTextSize(35);

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(getResources().getColor(R.color.darkdot));
    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDots(position);
            // currentPos feeds next, so after a swipe the button continues from the page now
            // visible.
            currentPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Page index 2 is treated as the last page, matching the three dots; commit writes the flag
     * synchronously before Access opens and this screen finishes.
     */
    public void next(View view) {
        if (currentPos == 2) {
            SharedPreferences preferences = getSharedPreferences("onBoarding", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstTime",false);
            editor.commit();
            Intent intent = new Intent(this, Access.class);
            startActivity(intent);
            finish();
        } else{
            viewPager.setCurrentItem(currentPos+1);
        }
    }
}

/*
 * Builds the home screen: a grid of tiles, all routed through one onClick switch, and a banner
 * pager filled from the server. onCreateView wires the tiles, hides the fee, assignment,
 * attendance, report and chat tiles and their cards when the stored class is -1, and starts
 * getBannerData. Its callback copies the reply into bannerList and only then binds the pager
 * through initViewPager. The course, my-course, live and notice tiles swap fragments in
 * MainActivity's shared container and add the swap to the back stack; the blog tile opens an
 * activity, and the rest show a not-activated message.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.global.skillindia.Activities.BlogActivity;
import com.global.skillindia.Activities.LiveClassActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Adapters.BannerAdapter;
import com.global.skillindia.JSONSchemas.BannerSchema;
import com.global.skillindia.Models.Banner;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements View.OnClickListener {
    SharedPreferences preferences;
    List<Banner> bannerList=new ArrayList<>();
    ViewPager viewPager;
    TabLayout tabLayout;
    String BaseUrl;
    private int classID;
    GridLayout gridLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        preferences = requireContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        view.findViewById(R.id.allCourses).setOnClickListener(this);
        view.findViewById(R.id.myCourses).setOnClickListener(this);
        view.findViewById(R.id.liveCourses).setOnClickListener(this);
        view.findViewById(R.id.assignment).setOnClickListener(this);
        view.findViewById(R.id.reports).setOnClickListener(this);
        view.findViewById(R.id.fee).setOnClickListener(this);
        view.findViewById(R.id.blogs).setOnClickListener(this);
        view.findViewById(R.id.attendence).setOnClickListener(this);
        view.findViewById(R.id.notice).setOnClickListener(this);
        view.findViewById(R.id.chat).setOnClickListener(this);
        gridLayout = view.findViewById(R.id.gridLayout);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The default is 0, so only a stored -1 hides tiles; a missing key shows them all.
        classID = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("class",0);
        if(classID==-1){
            view.findViewById(R.id.fee).setVisibility(View.GONE);
            view.findViewById(R.id.assignment).setVisibility(View.GONE);
            view.findViewById(R.id.attendence).setVisibility(View.GONE);
            view.findViewById(R.id.reports).setVisibility(View.GONE);
            view.findViewById(R.id.chat).setVisibility(View.GONE);
            view.findViewById(R.id.fees_card_view).setVisibility(View.GONE);
            view.findViewById(R.id.assignment_card_view).setVisibility(View.GONE);
            view.findViewById(R.id.attendence_card_view).setVisibility(View.GONE);
            view.findViewById(R.id.performance_card_view).setVisibility(View.GONE);
            view.findViewById(R.id.chat_card_view).setVisibility(View.GONE);
        }
        // Banners load asynchronously, so the pager has no adapter until the reply arrives.
        getBannerData();

        return view;
    }

    private void getBannerData() {
        preferences.getString("userToken","loggedOut");
        // Read again on each load, so a changed server address applies to the next request.
        BaseUrl=preferences.getString("baseUrl","");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl+"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<List<BannerSchema>> call = api.getBanners();
        call.enqueue(new Callback<List<BannerSchema>>() {
            @Override
            public void onResponse(Call<List<BannerSchema>> call, Response<List<BannerSchema>> response) {
                Log.d("Home Fragment",String.valueOf(response.code()));
                try {
                    // A fresh list replaces the previous one, so a reload never duplicates
                    // banners.
                    bannerList=new ArrayList<>();
                    List<BannerSchema> bannerSchemas;
                    // Retrofit gives a null body for an error status, which leaves the pager
                    // untouched; an empty list still binds an empty adapter.
                    if (response.body()!=null){
                     bannerSchemas = response.body();

                        if(bannerSchemas!=null){
                            for(BannerSchema bannerSchema:bannerSchemas){
                                bannerList.add(new Banner(bannerSchema.getId(),bannerSchema.getImage(),bannerSchema.getTitle(),bannerSchema.getSub_title()));
                            }
                        }else Log.d("Home Fragment","banner null");
                        Log.d("Home Fragment","Size"+String.valueOf(bannerList.size()));
                        initViewPager();
                    }
                }
                catch (Exception e){
                    // Any exception while copying or binding is logged by its message and the
                    // pager stays as it was.
                    Log.d("Home Fragment", Objects.requireNonNull(e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<List<BannerSchema>> call, Throwable t) {
            }
        });
    }

    private void initViewPager() {
        // requireContext throws if the fragment has been detached by the time the reply arrives;
        // the catch in the callback then logs it.
        BannerAdapter adapter = new BannerAdapter(requireContext(), bannerList);
        viewPager.setAdapter(adapter);
        // Passing true makes the tabs follow changes to the adapter, giving one tab per banner
        // page.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blogs:
                startActivity(new Intent(MainActivity.context, BlogActivity.class));
                break;
            // Each fragment tile replaces whatever fills homePageFrameLayout and adds the swap to
            // the back stack, so Back returns to this screen.
            case R.id.allCourses:
                MainActivity.islivee=false;
                MainActivity.isShop=false;
                CourseFragment courseFragment = new CourseFragment();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, courseFragment).addToBackStack(null).commit();
                break;
            case R.id.myCourses:
                MyCourseFragment myCourseFragment = new MyCourseFragment();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, myCourseFragment).addToBackStack(null).commit();
                break;
            case R.id.liveCourses:
                MainActivity.islivee=true;
                MainActivity.isShop=false;
                CourseFragment liveCourseFragment = new CourseFragment();
                liveCourseFragment.setisForLiveClasses(true);
                // Preferences are read again here with default 0, so only an explicit -1 takes the
                // activity branch.
                preferences = getActivity().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                if(preferences.getInt("class",0) == -1){
                    // For class -1, LiveClassActivity opens with class_is set to -1, and the
                    // live-course fragment built above is not shown.
                    Intent intent = new Intent(getContext(), LiveClassActivity.class).putExtra("class_is", -1);
                    startActivity(intent);
                }
                else{
                    MainActivity.fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, liveCourseFragment).addToBackStack(null).commit();
                }
                break;
            case R.id.notice:                
                // Notices open BlogFragment inside the home container rather than as a separate
                // activity.
                BlogFragment blogFragment = new BlogFragment();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, blogFragment).addToBackStack(null).commit();
                break;
            case R.id.reports:
                // These tiles only show a toast; for class -1 they are already hidden.
                Toast.makeText(requireContext(), "Reports Module is not activated", Toast.LENGTH_SHORT).show();
                break;
            case R.id.assignment:
                Toast.makeText(requireContext(), "Assignment Module is not activated", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fee:
                Toast.makeText(requireContext(), "Fee Module is not activated", Toast.LENGTH_SHORT).show();
                break;
            case R.id.attendence:
                Toast.makeText(requireContext(), "Attendance Module is not activated", Toast.LENGTH_SHORT).show();
                break;
            case R.id.chat:
                Toast.makeText(requireContext(), "Chat is not activated", Toast.LENGTH_SHORT).show();
                break;

        }
    }
}

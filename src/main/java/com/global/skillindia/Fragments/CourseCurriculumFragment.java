/*
 * Shows the curriculum sections in a RecyclerView whose minimum height grows with the number of
 * rows. onCreateView prefers the sections stored in the arguments, then initSectionRecyclerView
 * binds the adapter and sets the height.
 */
package com.global.skillindia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Adapters.CourseCurriculumSectionAdapter;
import com.global.skillindia.Models.Section;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.util.ArrayList;

/**
 * Lists the curriculum sections passed to the constructor. They are kept in the arguments, so a
 * fragment that the system restores through the no-argument constructor lists them again.
 */
public class CourseCurriculumFragment extends Fragment {
    ArrayList<Section> mSections;
    /**
     * The list is stored as a Serializable, so its sections must be serializable for the arguments
     * to be saved.
     */
    public CourseCurriculumFragment(ArrayList<Section> mSections) {
        this.mSections=mSections;
        Bundle args=new Bundle();
        args.putSerializable("sections",mSections);
        setArguments(args);
    }
    public CourseCurriculumFragment() {
    }
    RecyclerView mSectionRecyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_course_curriculum, container, false);
        mSectionRecyclerView=view.findViewById(R.id.courseCurriculumSectionRecyclerView);
        // The arguments override the field; with neither, mSections stays null and the adapter
        // receives null.
        if(getArguments()!=null)    mSections=(ArrayList<Section>) getArguments().getSerializable("sections");
        initSectionRecyclerView();
        return view;
    }

    private void initSectionRecyclerView() {
        CourseCurriculumSectionAdapter adapter=new CourseCurriculumSectionAdapter(getContext(),mSections);
        mSectionRecyclerView.setAdapter(adapter);
        mSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With null sections no minimum height is set.
        if(mSections!=null)    setHeight(mSections.size(),mSectionRecyclerView);
    }
    /**
     * Allows 40 dp per row plus 10 dp before Helpers.convertDpToPixel; 5 sections give 210 dp.
     */
    private void setHeight(int len,RecyclerView recyclerView) {
        int rowHeightDp=40;
        int minHeightPx=Helpers.convertDpToPixel(rowHeightDp*len+10);
        ViewGroup.LayoutParams params=recyclerView.getLayoutParams();
        recyclerView.setMinimumHeight(minHeightPx);
        recyclerView.requestLayout();
    }
}

/*
 * Inflates curriculum_section_row holders and binds each Section's title and lesson count. Rows
 * have no click handling.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Models.Section;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * The curriculum of a course: one row per section with its title and how many lessons it holds.
 * A null list shows no rows.
 */
public class CourseCurriculumSectionAdapter extends RecyclerView.Adapter<CourseCurriculumSectionAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Section> mSections;

    public CourseCurriculumSectionAdapter(Context context, ArrayList<Section> sections) {
        mContext = context;
        mSections = sections;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.curriculum_section_row, parent, false);
        return new ViewHolder(sectionView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Section currentSection = mSections.get(position);
        holder.title.setText(currentSection.getTitle());
        // A section whose lesson list is null counts as 0 and reads "0 Lessons".
        int lessons = currentSection.getmLesson() == null ? 0 : currentSection.getmLesson().size();
        holder.lessonCount.setText(lessons + " Lessons");
    }

    @Override
    public int getItemCount() {
        // Guarding here is enough: with zero items, RecyclerView never calls onBindViewHolder, so
        // mSections.get is never reached on a null list.
        if (mSections == null) {
            return 0;
        }
        return mSections.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, lessonCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.curriculumSectionTitle);
            lessonCount = itemView.findViewById(R.id.curriculumSectionLessonCount);
        }
    }
}

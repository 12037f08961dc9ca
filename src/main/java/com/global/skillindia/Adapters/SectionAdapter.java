/*
 * Renders the sections of a course, each row carrying its own nested list of lessons.
 * onBindViewHolder counts the section's completed lessons for the label, then hands the section's
 * lessons, its position, this adapter, the activity's listener and the markCompleted flag to a
 * fresh LessonAdapter, which does the per-lesson binding. The nested list's layout manager is set
 * once when the holder is made, while its adapter is swapped on each bind.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.Models.Section;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * The sections of a course, each with its title, how many of its lessons are completed, and its
 * lessons in a LessonAdapter. Lesson taps and completion ticks go to the activity through
 * PassLessonToActivity.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Section> mSections;
    private PassLessonToActivity mListener;
    /**
     * Not read here; it is passed unchanged to every LessonAdapter this adapter creates.
     */
    private boolean markCompleted;

    /**
     * One listener object is shared by the LessonAdapters of all sections.
     */
    public interface PassLessonToActivity {
        void PassLesson(LessonSchema eachLesson, LessonAdapter.ViewHolder viewHolder);

        int ToggleLessonCompletionStatus(LessonSchema eachLesson, boolean lessonCompletionStatus);
    }

    /**
     * markCompleted shows each lesson's completion tick box.
     */
    public SectionAdapter(Context context, ArrayList<Section> sections, PassLessonToActivity listener, boolean markCompleted) {
        mContext = context;
        mSections = sections;
        mListener = listener;
        this.markCompleted = markCompleted;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(sectionView);
        // Set once per holder; only the nested adapter changes when a row is rebound.
        viewHolder.lessons.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Section currentSection = mSections.get(position);
        holder.title.setText(currentSection.getTitle());

        // A lesson counts only when getIsCompleted() is exactly 1; e.g. three lessons flagged 1,
        // 0, 1 give completed 2 and the label 2/3.
        int completed = 0;
        for (LessonSchema lesson : currentSection.getmLesson()) {
            if (lesson.getIsCompleted() == 1) completed++;
        }
        holder.lessonCount.setText(completed + "/" + currentSection.getmLesson().size());

        // A new LessonAdapter on every bind means a recycled row never keeps the lessons of the
        // section it showed before; the section's position and this adapter are passed along with
        // it.
        holder.lessons.setAdapter(new LessonAdapter(mContext, currentSection.getmLesson(), position, this, mListener, markCompleted));
    }

    @Override
    public int getItemCount() {
        return mSections.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, lessonCount;
        RecyclerView lessons;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sectionTitle);
            lessonCount = itemView.findViewById(R.id.sectionLessonCount);
            lessons = itemView.findViewById(R.id.lessonRecyclerView);
        }
    }
}

/*
 * Binds each subject Category to a my_subject_row and reads its course count from mSubjectCourses
 * by subject id. The card is hidden when the subject has no entry. On a click, getMyCourses
 * decodes the JSON list saved under "Courses" in Helpers.SHARED_PREF. It keeps the entries that
 * match both mClassID and the subject's id and converts each to a Course. The resulting list goes
 * to CoursesActivity as the "Course" extra. The saved list is read again on every click, so it
 * reflects the latest save.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.Models.Category;
import com.global.skillindia.Models.Course;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists the subjects of one class with how many of the user's courses each holds (counts keyed by
 * subject id). A subject without any of the user's courses is hidden. A click lists the user's
 * courses of that class and subject, taken from the saved "Courses".
 */
public class MySubjectsAdapter extends RecyclerView.Adapter<MySubjectsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Category> mSubjects;
    private int mClassID;
    /**
     * Maps subject id to the number of the user's courses, and an absent id means none.
     */
    private Hashtable<Integer, Integer> mSubjectCourses;

    public MySubjectsAdapter(Context context, ArrayList<Category> subjects, int classID, Hashtable<Integer, Integer> subjectCourses, String imageUrl) {
        mContext = context;
        mSubjects = subjects;
        mClassID = classID;
        mSubjectCourses = subjectCourses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View subjectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_subject_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(subjectView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category currentSubject = mSubjects.get(viewHolder.getAdapterPosition());
                Intent intent = new Intent(mContext, CoursesActivity.class);
                // The list is built from preferences at click time, not from the counts table, so
                // the two can differ.
                intent.putExtra("Course", getMyCourses(currentSubject.getId()));
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    /**
     * The saved courses whose class is mClassID and whose subject is subjectID.
     */
    private ArrayList<Course> getMyCourses(int subjectID) {
        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CourseSchema objects.
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        // When nothing is saved, the null default makes fromJson return null. The check below
        // turns that into an empty list.
        List<CourseSchema> myCourses = new Gson().fromJson(pref.getString("Courses", null), type);
        ArrayList<Course> courses = new ArrayList<>();
        if (myCourses != null) {
            for (CourseSchema m : myCourses) {
                // The schema holds ids as strings, so the int ids are converted before comparing.
                // Class 4 and subject 12 match an entry with "4" and "12". Calling equals on the
                // converted int means an entry with a null id just fails to match.
                if (String.valueOf(mClassID).equals(m.getCategoryId()) && String.valueOf(subjectID).equals(m.getSubCategoryId())) {
                    courses.add(new Course(m.getId(), m.getTitle(), m.getThumbnail(), m.getLanguage(), m.getPrice(), m.getInstructorName(), m.getRating(), m.getNumberOfRatings(), m.getTotalEnrollment(), m.getShareableLink(), m.getCourseOverviewProvider(), m.getCourseOverviewUrl()));
                }
            }
        }
        return courses;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category currentSubject = mSubjects.get(position);
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .load(currentSubject.getThumbnail())
                    .placeholder(R.drawable.coursethumbnail)
                    .into(holder.image);
        } catch (Exception e) {
            e.getMessage();
        }
        holder.name.setText(currentSubject.getTitle());
        Integer count = mSubjectCourses.get(currentSubject.getId());
        if (count == null) {
            holder.numberOfCourses.setText("0 Courses");
            // Only the card is hidden, and the row still counts in getItemCount.
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.numberOfCourses.setText(count + " Courses");
            // Set back to visible because holders are recycled, and a holder hidden for one
            // subject would otherwise stay hidden for the next.
            holder.cardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mSubjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, numberOfCourses;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mySubjectImage);
            name = itemView.findViewById(R.id.mySubjectName);
            numberOfCourses = itemView.findViewById(R.id.mySubjectCourses);
            cardView = itemView.findViewById(R.id.mySubjectCardView);
        }
    }
}

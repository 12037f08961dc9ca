/*
 * Shows courses as cards. Each card gets its thumbnail loaded by Glide as a bitmap with a
 * placeholder drawable, and its title, instructor, rating and price as text. The click listener is
 * attached once per holder in onCreateViewHolder and looks the course up by the holder's adapter
 * position at click time, so a recycled card opens the course it shows now. The chosen course
 * travels to CourseDetailsActivity as the "Course" extra.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Activities.CourseDetailsActivity;
import com.global.skillindia.Models.Course;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * The top courses as cards in a horizontal row. A click opens the course's details screen with
 * the course, as CoursesAdapter does when no class is stored; enrolment goes on from there.
 */
public class TopCourseAdapter extends RecyclerView.Adapter<TopCourseAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Read on every bind and every click, so it must match what the adapter was last notified
     * about.
     */
    private ArrayList<Course> mCourses;

    public TopCourseAdapter(Context context, ArrayList<Course> courses, String imageUrl) {
        mContext = context;
        mCourses = courses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View courseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_course_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(courseView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it follows items that have moved.
                Course currentCourse = mCourses.get(viewHolder.getAdapterPosition());
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                // Passing a Course as an extra requires Course to be Serializable or Parcelable.
                intent.putExtra("Course", currentCourse);
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Course currentCourse = mCourses.get(position);
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .load(currentCourse.getThumbnail())
                    .placeholder(R.drawable.coursethumbnail)
                    .into(holder.image);
        } catch (Exception e) {
            e.getMessage();
        }
        holder.name.setText(currentCourse.getTitle());
        holder.instructorName.setText(currentCourse.getInstructor());
        // E.g. rating 4.5 with 120 ratings is shown as " 4.5 ( 120 )".
        holder.rating.setText(" " + currentCourse.getRating() + " ( " + currentCourse.getTotalNumberRating() + " )");
        // The price is shown exactly as the course holds it, with no formatting.
        holder.coursePrice.setText(currentCourse.getPrice());
    }

    @Override
    public int getItemCount() {
        return mCourses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, instructorName, rating, coursePrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.topCourseThumbnail);
            name = itemView.findViewById(R.id.topCourseTitle);
            instructorName = itemView.findViewById(R.id.topCourseInstructor);
            rating = itemView.findViewById(R.id.topCourseRating);
            coursePrice = itemView.findViewById(R.id.topCoursePrice);
        }
    }
}

/*
 * Drives a RecyclerView of subject cards in one of two modes set by setInitLiveClasses: Category
 * subjects with a Glide thumbnail and a course count, or plain names from classname. A row tap is
 * routed by the static MainActivity.islivee flag. When it is set, LiveClassActivity opens with the
 * row's title. Otherwise a subject opens CoursesActivity with its id and mClassID, and a name is
 * handed to the listener. Both activity routes share one extras Bundle, and when mliveclasses is
 * present each row's count is replaced by a live-class count or the row is hidden.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.global.skillindia.Activities.LiveClassActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Category;
import com.global.skillindia.R;
import com.google.android.material.card.MaterialCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows either subjects from mSubjects or names from classname. The names are shown only when
 * initLiveClasses is TRUE. The row count, binding and click routing all follow that choice.
 */
public class CourseSubjectsAdapter extends  RecyclerView.Adapter<CourseSubjectsAdapter.ViewHolder> implements Serializable {
    /**
     * Log tag, used only by the thumbnail debug log in onBindViewHolder.
     */
    private static final String TAG = "CourseSubjectsAdapter";
    private ArrayList<Category> mSubjects;
    private  String defaultImageSubjectUrl;
    /**
     * Maps a subject id to its number of courses. A missing key is treated as zero courses.
     */
    private Hashtable<Integer, Integer> mSubjectCourses;
    private Context mContext;
    int mClassID;
 /**
  * Live-class counts keyed by the displayed row name, not by id. The first constructor leaves this
  * null, which skips the live-count step in binding.
  */
 Hashtable<String, Integer>mliveclasses;
    /**
     * Holds only null or TRUE once setInitLiveClasses has run, and null before it, so getItemCount
     * and binding need only a null test.
     */
    private Boolean initLiveClasses;
    /**
     * One Bundle reused by every click. Both activity routes overwrite "subject" and "classID"
     * before starting, so neither key keeps a value from an earlier tap.
     */
    Bundle extras =new Bundle();
    private ArrayList<String>classname;
    private CourseOnClickListner listner;
    /**
     * Overwritten on every inflate, so it refers to the card of the most recently created row, not
     * to any particular position.
     */
    private MaterialCardView subjectCardView;

    /**
     * This constructor leaves mliveclasses null, so rows show course counts only.
     */
    public CourseSubjectsAdapter(Context context, ArrayList<Category> subjects, int classID, Hashtable<Integer, Integer> subjectCourses,String imageUrl) {
        mSubjects = subjects;
        mContext = context;
        mClassID = classID;
        mSubjectCourses = subjectCourses;
        defaultImageSubjectUrl=imageUrl;

    }
    public CourseSubjectsAdapter(Context context, ArrayList<Category> subjects, int classID, Hashtable<Integer, Integer> subjectCourses,  Hashtable<String,Integer>mliveclasses,String imageUrl) {
        mSubjects = subjects;
        mContext = context;
        mClassID = classID;
        mSubjectCourses = subjectCourses;
        this.mliveclasses=mliveclasses;
        defaultImageSubjectUrl=imageUrl;
    }

    /**
     * TRUE switches counting, binding and clicks to classname; FALSE keeps the subjects, as if it
     * was never set.
     */
    public void setInitLiveClasses(Boolean initLiveClasses, ArrayList<String> classname, CourseOnClickListner listner) {

        // Normalises FALSE and null to null. The other methods then treat any non-null value as
        // live-name mode.
        this.initLiveClasses = Boolean.TRUE.equals(initLiveClasses) ? initLiveClasses : null;
        this.classname = classname;
        this.listner = listner;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View courseSubjectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_subject_cell, parent, false);
        subjectCardView = courseSubjectView.findViewById(R.id.subCardView);
        ViewHolder viewHolder = new ViewHolder(courseSubjectView);
        try
        {
            // Set once per holder. The row is looked up at tap time through getAdapterPosition, so
            // the listener follows the holder as it is rebound to other positions.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live flag is read at click time and takes precedence over the list mode.
                    // When it is set, the subject title is taken from the list shown.
                    if(!MainActivity.islivee) {
                        // Null-safe test of the Boolean. A null flag falls through to the subject
                        // route.
                        if (initLiveClasses != null && initLiveClasses) {
                            String link = classname.get(viewHolder.getAdapterPosition());
                            listner.onClick(link);

                        } else {
                            // Subject route: CoursesActivity receives the subject's numeric id
                            // under "subject" and the class id under "classID".
                            Category currentSubject = mSubjects.get(viewHolder.getAdapterPosition());
                            String subTitle = currentSubject.getTitle();
                            Intent intent = new Intent(mContext, CoursesActivity.class);
                            extras.putInt("subject", currentSubject.getId());
                            extras.putInt("classID", mClassID);
                            intent.putExtras(extras);
                            mContext.startActivity(intent);

                        }
                    }
                    else {
                        // A null flag means subject mode, so the title comes from the Category.
                        // Otherwise it is the classname entry at the same position.
                        String subTitle = initLiveClasses == null ? mSubjects.get(viewHolder.getAdapterPosition()).getTitle() : classname.get(viewHolder.getAdapterPosition());
                        Intent intent = new Intent(mContext, LiveClassActivity.class);
                        extras.putString("subject", subTitle);
                        extras.putInt("classID", mClassID);
                        intent.putExtras(extras);
                        mContext.startActivity(intent);

                    }

                }
            });
        }
        catch(Exception e)
        {
            // A failure here is only printed, and the holder is still returned without a click
            // listener.
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Reset first because holders are recycled. A card hidden for an earlier row would
            // otherwise stay hidden.
            holder.subCardView.setVisibility(View.VISIBLE);
            // Computed once so the live-count lookup at the end matches on the same name the row
            // displays.
            String subName = initLiveClasses == null ? mSubjects.get(position).getTitle() : classname.get(position);
            if(initLiveClasses==null) {


                holder.image.setVisibility(View.VISIBLE);

                if (mSubjects != null) {
                    try {
                        Log.d(TAG, "onBindViewHolder: defaultImageSubjectUrl" + defaultImageSubjectUrl);
                        // Glide loads the thumbnail asynchronously and shows the placeholder
                        // drawable until it arrives or if loading fails.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(mSubjects.get(position).getThumbnail())
                                .placeholder(R.drawable.coursethumbnail)
                                .into(holder.image);
                    } catch (Exception e) {
                        // A Glide failure is swallowed, so the name and count below are still set.
                        e.getMessage();
                    }

                    holder.name.setText(subName);

                    // The count is found by the subject's id. With id 7 and counts {7:3} the row
                    // shows "3 Courses". A missing count shows "0 Courses" and hides the card unless
                    // live mode is on.
                    if (mSubjectCourses.get(mSubjects.get(position).getId()) == null) {
                        holder.numberOfCourses.setText("0 Courses");
                        if(!MainActivity.islivee)
                        holder.subCardView.setVisibility(View.GONE);
                    } else
                        holder.numberOfCourses.setText(mSubjectCourses.get(mSubjects.get(position).getId()).toString() + " Courses");

                }

            }

            else {

                // Name mode loads no picture, so the image keeps whatever bitmap the recycled
                // holder last showed.
                holder.image.setVisibility(View.VISIBLE);

                // Placeholder text. It stays only when mliveclasses is null or has no entry for
                // this name.
                holder.numberOfCourses.setText("courses");
                holder.name.setText(classname.get(position));
            }

            // This runs after the branch above, so the live count replaces the course text.
            // subName is the name of the row shown.
            if(mliveclasses!=null) {
                // With mliveclasses {"Maths": 2}, a row named "Maths" shows "2 Live Classes" and a
                // row named "Science" is hidden, even if it had courses.
                if(!mliveclasses.containsKey(subName))
                    holder.subCardView.setVisibility(View.GONE);
                else
                    holder.numberOfCourses.setText(String.valueOf(mliveclasses.get(subName)) + " Live Classes");
            }

            // Static progress bar, hidden on every bind, so it disappears once the first row is
            // drawn.
            MainActivity.progressBar.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            // Any failure is only printed. The row keeps the visibility set above and any text
            // left from its previous use.
            e.printStackTrace();
        }
    }

    private void applyCategoryCardViewBackgroundColor(int position) {
        subjectCardView.setCardBackgroundColor(Color.parseColor("#A94064"));
    }

    @Override
    public int getItemCount() {
        // The count follows the same mode test as binding. In name mode classname must have been
        // supplied through setInitLiveClasses, or size() is called on null.
        if(initLiveClasses==null) {
            return mSubjects.size();
        }
        return classname.size();
    }

    /**
     * Caches the row's views once so binding does no lookups. It is an inner class, so each holder
     * keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, goToCategoryWiseCourseList;
        TextView name, numberOfCourses;
        /**
         * Same view id as the subjectCardView lookup in onCreateViewHolder, but fixed per holder.
         */
        CardView subCardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.categoryImageView);
            name = itemView.findViewById(R.id.categoryName);
            numberOfCourses = itemView.findViewById(R.id.numberOfCourses);
            goToCategoryWiseCourseList = itemView.findViewById(R.id.goToCategoryWiseCourseList);
            subCardView =itemView.findViewById(R.id.subCardView);
        }
    }
}

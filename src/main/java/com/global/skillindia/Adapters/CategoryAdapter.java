/*
 * Binds each Category to a category_row and loads its thumbnail with Glide. Which constructor
 * built the adapter decides the count line: the four-argument one supplies mLiveClasses for
 * live-class counts, and the three-argument one leaves it null for course counts. Each holder gets
 * one click listener. It reads the category at the holder's current position and starts
 * CourseSubjects with its id as "classID" and its title as "class".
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
import com.global.skillindia.Activities.CourseSubjects;
import com.global.skillindia.Models.Category;
import com.global.skillindia.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lists classes. With mLiveClasses (live-class counts per class id) each row shows its live
 * classes, otherwise the class's own course count. A click opens the subjects of that class.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Category> mCategories;
    /**
     * Null when the three-argument constructor is used, and that null selects course counts in
     * onBindViewHolder.
     */
    private Hashtable<Integer, Integer> mLiveClasses;

    public CategoryAdapter(Context context, ArrayList<Category> categories, Hashtable<Integer, Integer> liveClasses, String imageUrl) {
        mContext = context;
        mCategories = categories;
        mLiveClasses = liveClasses;
    }

    public CategoryAdapter(Context context, ArrayList<Category> categories, String imageUrl) {
        mContext = context;
        mCategories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(categoryView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current place, so a recycled holder opens the
                // class it now shows.
                Category currentCategory = mCategories.get(viewHolder.getAdapterPosition());
                Intent intent = new Intent(mContext, CourseSubjects.class);
                intent.putExtra("classID", currentCategory.getId());
                intent.putExtra("class", currentCategory.getTitle());
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category currentCategory = mCategories.get(position);
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .load(currentCategory.getThumbnail())
                    .placeholder(R.drawable.coursethumbnail)
                    .into(holder.image);
        } catch (Exception e) {
            e.getMessage();
        }
        holder.name.setText(currentCategory.getTitle());
        if (mLiveClasses != null) {
            // Keyed by category id, and a missing id counts as zero. With the table {3: 2}, id 3
            // shows "2 Live Classes" and id 5 shows "0 Live Classes".
            Integer liveCount = mLiveClasses.get(currentCategory.getId());
            holder.count.setText((liveCount == null ? 0 : liveCount) + " Live Classes");
        } else {
            // Course-count mode uses the category's own number rather than any table.
            holder.count.setText(currentCategory.getNumberOfCourses() + " Courses");
        }
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryRowImage);
            name = itemView.findViewById(R.id.categoryRowName);
            count = itemView.findViewById(R.id.categoryRowCount);
        }
    }
}

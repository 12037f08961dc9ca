/*
 * Feeds an AdapterView grid of wishlisted courses through the BaseAdapter contract: getCount,
 * getItem and getItemId read straight from the list, and getView reuses a recycled cell when one
 * is offered, fills it and rewires its two click listeners. Removal is left to the listener, which
 * receives the course id; this adapter never edits the list itself, so the caller must change
 * mCourses and notify the adapter for the grid to redraw.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Activities.CourseDetailsActivity;
import com.global.skillindia.Models.Course;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * The wishlisted courses in a grid. A cell opens the course's details; its button asks the
 * listener to take the course off the wishlist.
 */
public class WishlistAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Course> mCourses;
    private RemoveItemFromWishList mRemoveItemFromWishList;

    public interface RemoveItemFromWishList {
        /**
         * Receives the course's id, not its position in the grid.
         */
        void removeFromWishList(int id);
    }

    public WishlistAdapter(Context context, ArrayList<Course> courses, RemoveItemFromWishList removeItemFromWishList) {
        mContext = context;
        mCourses = courses;
        mRemoveItemFromWishList = removeItemFromWishList;
    }

    @Override
    public int getCount() {
        return mCourses.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The course id doubles as the row id, so an id stays tied to its course rather than to
        // its place in the list.
        return mCourses.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is offered; otherwise the old cell's views are
        // refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_item, parent, false);
        }
        // Looked up on every call, as no holder is cached on the cell.
        ImageView image = convertView.findViewById(R.id.wishlistThumbnail);
        TextView title = convertView.findViewById(R.id.wishlistTitle);
        TextView instructorName = convertView.findViewById(R.id.wishlistInstructor);
        TextView coursePrice = convertView.findViewById(R.id.wishlistPrice);
        Button removeButton = convertView.findViewById(R.id.removeFromWishlist);

        Course currentCourse = mCourses.get(position);
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .load(currentCourse.getThumbnail())
                    .placeholder(R.drawable.coursethumbnail)
                    .into(image);
        } catch (Exception e) {
            e.getMessage();
        }
        title.setText(currentCourse.getTitle());
        instructorName.setText(currentCourse.getInstructor());
        coursePrice.setText(currentCourse.getPrice());

        // Both listeners are set again on every call so a recycled cell acts on the course it now
        // shows; each captures this call's currentCourse.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoveItemFromWishList.removeFromWishList(currentCourse.getId());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                intent.putExtra("Course", currentCourse);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}

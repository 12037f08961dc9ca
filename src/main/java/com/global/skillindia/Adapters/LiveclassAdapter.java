/*
 * Binds each LiveClassesDTO to a live_class_row that shows its section, time and link with labels,
 * plus a fixed live-class icon loaded through Glide. Each holder gets one click listener. It looks
 * up the class at the holder's current adapter position and passes only its URL string to the
 * CourseOnClickListner given at construction.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * Lists live classes. A click hands the class URL to the listener, which decides how to open it.
 */
public class LiveclassAdapter extends RecyclerView.Adapter<LiveclassAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<LiveClassesDTO> liveClasses;
    /**
     * Supplied by the host screen, which decides what happens with the link.
     */
    private CourseOnClickListner listner;

    public LiveclassAdapter(Context context, ArrayList<LiveClassesDTO> liveclasses, CourseOnClickListner listner) {
        mContext = context;
        liveClasses = liveclasses;
        this.listner = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View liveClassView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_class_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(liveClassView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position rather than the bound position, so a recycled holder
                // reports the row it now shows.
                LiveClassesDTO currentClass = liveClasses.get(viewHolder.getAdapterPosition());
                listner.onClick(currentClass.getLive_class_url());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveClassesDTO currentClass = liveClasses.get(position);
        try {
            // The icon is a drawable resource and is the same for every row.
            Glide.with(mContext)
                    .asBitmap()
                    .load(R.drawable.icon_live_class)
                    .into(holder.icon);
        } catch (Exception e) {
            e.getMessage();
        }
        // Values go in through %s, so a null field prints as the word null, for example "Section:
        // null".
        holder.section.setText(String.format("Section: %s", currentClass.getLive_class_section()));
        holder.time.setText(String.format("Time: %s", currentClass.getLive_class_time()));
        holder.url.setText(String.format("Link: %s", currentClass.getLive_class_url()));
    }

    @Override
    public int getItemCount() {
        return liveClasses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView section, time, url;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.liveClassIcon);
            section = itemView.findViewById(R.id.liveClassSection);
            time = itemView.findViewById(R.id.liveClassTime);
            url = itemView.findViewById(R.id.liveClassUrl);
        }
    }
}

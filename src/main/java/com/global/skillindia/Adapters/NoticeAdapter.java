/*
 * Binds a list of notice records into RecyclerView rows. Each row is inflated from notice_row, its
 * three text views are looked up once in ViewHolder, and onBindViewHolder fills them from the
 * record at the row's position. The row count is read straight from the list's size, so the list
 * and what the adapter has been notified about must change together.
 */
package com.global.skillindia.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.JSONSchemas.NoticeResultSchema;
import com.global.skillindia.R;

import java.util.ArrayList;

/**
 * Lists notices with their title, date and text. It holds the caller's list itself, so items the
 * caller appends show after notifyDataSetChanged.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size() on it with no check.
     */
    private ArrayList<NoticeResultSchema> mNotices;

    public NoticeAdapter(Context context, ArrayList<NoticeResultSchema> notices) {
        mContext = context;
        mNotices = notices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params from the XML take effect.
        View noticeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_row, parent, false);
        return new ViewHolder(noticeView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NoticeResultSchema currentNotice = mNotices.get(position);
        holder.title.setText(currentNotice.getTitle());
        // The date is shown as the raw string the record holds, with no reformatting.
        holder.date.setText(currentNotice.getCreated_at());
        // Notice text may carry HTML markup.
        holder.text.setText(currentNotice.getContent() == null ? "" : Html.fromHtml(currentNotice.getContent()));
    }

    @Override
    public int getItemCount() {
        return mNotices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, so binding a recycled row does no view search.
         */
        TextView title, date, text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.noticeTitle);
            date = itemView.findViewById(R.id.noticeDate);
            text = itemView.findViewById(R.id.noticeText);
        }
    }
}

package com.global.skillindia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the current question, any number of which can be ticked. list holds the ticked
 * option numbers, counting from 1 as the correct answers do; Native_Quiz reads it when the user
 * moves on. A new adapter starts list from the answers given earlier to this question.
 */
public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {
    public static ArrayList<Integer> list = new ArrayList<>();
    private Context mContext;
    private int numberOfOptions;
    private List<String> options;
    private List<String> optionImages;

    public QuizAdapter(Context context, int numberOfOptions, List<String> options, List<String> optionImages, ArrayList<Integer> answers) {
        mContext = context;
        this.numberOfOptions = numberOfOptions;
        this.options = options;
        this.optionImages = optionImages;
        // A copy, so ticking options never changes the caller's saved answers.
        list = new ArrayList<>(answers);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View optionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(optionView);
        viewHolder.optionListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer optionNumber = viewHolder.getAdapterPosition() + 1;
                if (isChecked) {
                    if (!list.contains(optionNumber)) list.add(optionNumber);
                } else {
                    list.remove(optionNumber);
                }
            }
        };
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (options != null && position < options.size()) {
            holder.option.setText(options.get(position));
        } else {
            holder.option.setText("");
        }
        // Detached while the saved state is shown, so only the user's ticks change list.
        holder.option.setOnCheckedChangeListener(null);
        holder.option.setChecked(list.contains(position + 1));
        holder.option.setOnCheckedChangeListener(holder.optionListener);

        if (optionImages != null && position < optionImages.size() && optionImages.get(position) != null && !optionImages.get(position).equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .asBitmap()
                        .load(optionImages.get(position))
                        .into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return numberOfOptions;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox option;
        ImageView image;
        CompoundButton.OnCheckedChangeListener optionListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.optionCheckBox);
            image = itemView.findViewById(R.id.optionImage);
        }
    }
}

package com.global.skillindia.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.PortraitVideo;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.R;

import java.util.List;

/**
 * The lessons of one section (heading is the section's position in SectionAdapter). A tap hands
 * the lesson and its row to the activity; the tick box marks it completed or not.
 */
public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.ViewHolder> {
    /**
     * Row, within its section, of the lesson tapped last. -1 until a lesson is tapped on this
     * screen, and no row is highlighted until then.
     */
    public static int selectedPosition = -1;
    /**
     * Section and row of the lesson now playing: set by a tap, and by LessonActivity when a video
     * ends and the next lesson starts. That row is highlighted.
     */
    public static int headingssposs = 0;
    public static int poss = 0;
    /**
     * Section and row that were highlighted before the latest tap; they are redrawn without the
     * highlight.
     */
    public static int savedheading = -1;
    public static int savedPos = -1;

    private Context mContext;
    private List<LessonSchema> mLessons;
    private int heading;
    private SectionAdapter mSectionAdapter;
    private SectionAdapter.PassLessonToActivity mListener;
    private boolean markCompleted;

    public LessonAdapter(Context context, List<LessonSchema> lessons, int heading, SectionAdapter sectionAdapter,
                         SectionAdapter.PassLessonToActivity listener, boolean markCompleted) {
        mContext = context;
        mLessons = lessons;
        this.heading = heading;
        mSectionAdapter = sectionAdapter;
        mListener = listener;
        this.markCompleted = markCompleted;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View lessonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(lessonView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                savedheading = headingssposs;
                savedPos = poss;
                headingssposs = heading;
                poss = position;
                selectedPosition = position;
                if (savedheading == heading) {
                    if (savedPos >= 0 && savedPos < getItemCount()) notifyItemChanged(savedPos);
                } else if (savedheading >= 0 && savedheading < mSectionAdapter.getItemCount()) {
                    mSectionAdapter.notifyItemChanged(savedheading);
                }
                notifyItemChanged(position);
                mListener.PassLesson(mLessons.get(position), viewHolder);
            }
        });
        viewHolder.completedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mListener.ToggleLessonCompletionStatus(mLessons.get(viewHolder.getAdapterPosition()), isChecked);
                // Redraws the section's completed count.
                mSectionAdapter.notifyItemChanged(heading);
            }
        };
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LessonSchema lesson = mLessons.get(position);
        holder.title.setText(lesson.getTitle());
        holder.type.setText(lesson.getLessonType());

        holder.completed.setVisibility(markCompleted ? View.VISIBLE : View.GONE);
        holder.completed.setOnCheckedChangeListener(null);
        holder.completed.setChecked(lesson.getIsCompleted() == 1);
        holder.completed.setOnCheckedChangeListener(holder.completedListener);

        boolean playing = selectedPosition != -1 && heading == headingssposs && position == poss;
        holder.itemView.setBackgroundColor(playing ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);

        if (playing && PortraitVideo.fromportrait) {
            // Back from PortraitVideo: the lesson it played goes on here. Playing it clears
            // fromportrait, so it is handed back once.
            mListener.PassLesson(lesson, holder);
        }
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, type;
        CheckBox completed;
        CompoundButton.OnCheckedChangeListener completedListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.lessonTitle);
            type = itemView.findViewById(R.id.lessonType);
            completed = itemView.findViewById(R.id.lessonCompleted);
        }
    }
}

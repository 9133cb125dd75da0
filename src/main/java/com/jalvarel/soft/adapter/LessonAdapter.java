/*
 * Lists a business card's lessons, showing for each the course name, the licence type and the
 * price. The licence type is turned from its stored value into a readable label through
 * DictManager, which is filled by LoadDataIntentService. Each row also shows the introduction, and
 * a tap passes the lesson to the registered LessonClickListener. BaseListAdapter keeps the items
 * and calls createViewHolder and bindItem.
 */
package com.jalvarel.soft.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.FormatUtils;

import java.util.List;

/**
 * 名片课程列表Adapter
 */

public class LessonAdapter extends BaseListAdapter<Lesson, LessonAdapter.LessonViewHolder> {

    /**
     * Looked up only when a row is tapped, so setting it after binding still takes effect; null
     * ignores taps.
     */
    private LessonClickListener lessonClickListener;

    public LessonAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * The lessons are copied into the adapter's own list; null (a card without classList) just
     * empties it.
     */
    public void setLessons(List<Lesson> lessons) {
        setItems(lessons);
    }

    @Override
    protected LessonViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    protected void bindItem(final Lesson lesson, LessonViewHolder holder, int position) {
        holder.name.setText(lesson.courseName);
        // 准驾车型(需要显示字典值)
        holder.licenseType.setText(DictManager.getDictLabel("school_student_license_type", lesson.licenseType));
        // The price is first formatted by FormatUtils.formatInt and then put into the
        // lesson_price_format string resource, read through the row's own context.
        holder.price.setText(holder.itemView.getContext().getString(R.string.lesson_price_format,
                FormatUtils.formatInt(lesson.coursePrice)));
        holder.introduce.setText(lesson.courseIntroduce);
        // Reset on every bind so a reused row reports the lesson it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonClickListener != null)
                    lessonClickListener.onLessonClick(lesson);
            }
        });
    }

    /**
     * Finds the four text views once per row, so each rebind only sets text.
     */
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        TextView name, licenseType, price, introduce;
        public LessonViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_tv);
            licenseType = (TextView) itemView.findViewById(R.id.license_type_tv);
            price = (TextView) itemView.findViewById(R.id.price_tv);
            introduce = (TextView) itemView.findViewById(R.id.introduce_tv);
        }
    }

    public void setOnLessonClickListener(LessonClickListener listener) {
        this.lessonClickListener = listener;
    }

    public interface LessonClickListener {
        void onLessonClick(Lesson lesson);
    }
}

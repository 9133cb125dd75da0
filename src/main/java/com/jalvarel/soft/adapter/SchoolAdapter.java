/*
 * Renders School entries as RecyclerView rows on top of BaseListAdapter with raw generics, so
 * createViewHolder and bindItem cast to SchoolViewHolder and School before handing off to
 * inflateHolder and bindSchool. The two label prefixes are read from string resources once in the
 * constructor and put in front of the car and enrollment counts on every bind. Each bind attaches
 * a new SchoolClickHandler that captures the clickListener current at that moment, so
 * setClickListener has to be called before rows are bound; rows bound earlier keep the older,
 * possibly null, listener until they are bound again.
 */
package com.jalvarel.soft.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.School;
import com.jalvarel.soft.util.ImageLoader2;

/**
 * 学校列表Adapter
 */

public class SchoolAdapter extends BaseListAdapter {

    private final String carLabel;
    private final String enrollLabel;
    private SchoolClickListener clickListener;

    /**
     * Reads the label prefixes once from the inflater's context, so binding a row does no resource
     * lookup.
     */
    public SchoolAdapter(LayoutInflater inflater) {
        super(inflater);
        Resources res = inflater.getContext().getResources();
        carLabel = res.getString(R.string.car);
        enrollLabel = res.getString(R.string.enroll_count);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflateHolder(inflater, parent, viewType);
    }

    protected SchoolViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_school, parent, false);
        return new SchoolViewHolder(view);
    }

    @Override
    protected void bindItem(Object item, RecyclerView.ViewHolder holder, int position) {
        // The casts are unchecked because the base class is used raw; an item that is not a School
        // fails with ClassCastException when its row is bound, not when it is added.
        bindSchool((School) item, (SchoolViewHolder) holder, position);
    }

    protected void bindSchool(School s, SchoolViewHolder holder, int position) {
        holder.icon.setImageURI(ImageLoader2.resourceUri(R.drawable.icon_school_default));
        // With deptFatherName "A" and name "B" this gives "A（B）" with full-width parentheses; a
        // null field is printed as the text "null".
        String name = String.format("%s（%s）", s.deptFatherName, s.name);
        holder.name.setText(name);
        holder.label1.setText(carLabel + s.teamSchoolCarCount);
        holder.label2.setText(enrollLabel + s.teamSchoolStudentCount);
        // Holders are recycled across positions, so the handler is replaced on every bind to point
        // at this row's School rather than the one shown before.
        holder.itemView.setOnClickListener(new SchoolClickHandler(s, clickListener));
        // Only a payType of exactly 0 selects the first icon; every other value, including
        // unexpected ones, shows the second.
        if (s.payType == 0)
            holder.typeIcon.setImageResource(R.drawable.icon_school_pay_type_0);
        else
            holder.typeIcon.setImageResource(R.drawable.icon_school_pay_type_1);
    }

    /**
     * Looks up the child views once per inflated row, so binding only sets values on cached
     * references.
     */
    static class SchoolViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name, label1, label2;
        ImageView typeIcon;
        public SchoolViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            name = (TextView) itemView.findViewById(R.id.name_tv);
            label1 = (TextView) itemView.findViewById(R.id.label_tv_1);
            label2 = (TextView) itemView.findViewById(R.id.label_tv_2);
            typeIcon = (ImageView) itemView.findViewById(R.id.type_iv);
        }
    }

    static class SchoolClickHandler implements View.OnClickListener {
        private School school;
        private SchoolClickListener listener;
        public SchoolClickHandler(School school, SchoolClickListener listener) {
            this.school = school;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A null listener makes the click a no-op rather than an error.
            if (listener != null)
                listener.onSchoolClick(school);
        }
    }

    public void setClickListener(SchoolClickListener listener) {
        this.clickListener = listener;
    }

    public interface SchoolClickListener {
        void onSchoolClick(School school);
    }
}

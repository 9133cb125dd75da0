/*
 * Renders Student rows in one of two styles chosen by runtime type: OfficialStudent rows show a
 * school name, a license-type label and an audit-state icon, while other students show completion
 * and payment icons, a dial button and, only when both flags equal 2, a checkbox. One
 * StudentClickHandler per bind serves the row click, the dial click and the checkbox; it forwards
 * clicks to the StudentActionListener held at bind time and writes checkbox changes back into
 * Student.isChecked, posting the student on RxBus unless the adapter is checkable. setCheckable
 * and setActionListener only affect rows bound after the call. Because holders are recycled, both
 * styles set the visibility of every child view so nothing from a previously shown row stays
 * visible.
 */
package com.jalvarel.soft.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.ImageLoader2;

public class StudentAdapter extends BaseListAdapter {

    private StudentActionListener actionListener;
    private boolean checkable;

    public StudentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflateHolder(inflater, parent, viewType);
    }

    protected StudentViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_student, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    protected void bindItem(Object item, RecyclerView.ViewHolder holder, int position) {
        // Unchecked casts required by the raw base class; a non-Student item throws
        // ClassCastException at bind time.
        bindStudent((Student) item, (StudentViewHolder) holder, position);
    }

    protected void bindStudent(Student student, StudentViewHolder holder, int position) {
        // 头像
        holder.icon.setImageURI(ImageLoader2.resourceUri(R.drawable.icon_user_default));
        // 姓名
        holder.nameView.setText(student.studentName);
        // 电话
        holder.phoneView.setText(student.studentPhone);
        // 配置点击事件
        StudentClickHandler clickHandler = new StudentClickHandler(student, actionListener);


        // The flag is copied into the handler when the row is bound, so changing checkable later
        // has no effect on rows until they are bound again.
        if (checkable) {
            // 勾选时不发送通知
            clickHandler.silent = true;
        }
        // An OfficialStudent gets the first style even though it is also a Student; every other
        // Student falls to the second.
        if (student instanceof OfficialStudent) {
            /* 展示官方学员样式 */
            OfficialStudent os = (OfficialStudent) student;
            // 不展示复选框
            holder.checkBox.setVisibility(View.GONE);
            // 显示驾校名和车型
            holder.teamLabel.setVisibility(View.VISIBLE);
            // The previous row may have used the other style and hidden these labels, so they are
            // made visible again here.
            holder.licenseLabel.setVisibility(View.VISIBLE);
            // 不显示完善状态和是否缴费
            holder.stateIcon1.setVisibility(View.INVISIBLE);
            holder.stateIcon2.setVisibility(View.INVISIBLE);
            holder.dialIcon.setVisibility(View.INVISIBLE);
            // 显示审核状态
            holder.stateIcon3.setVisibility(View.VISIBLE);
            // auditState is compared as text, so "2" and "3" pick their icons and any other value,
            // including null, shows the default one without throwing.
            if ("2".equals(os.auditState)) {
                holder.stateIcon3.setImageResource(R.drawable.icon_student_state_3);
            }else if ("3".equals(os.auditState)) {
                holder.stateIcon3.setImageResource(R.drawable.icon_student_state_4);
            }else {
                holder.stateIcon3.setImageResource(R.drawable.icon_student_state_2);
            }
            // 驾校名和车型(需要显示字典值)
            holder.teamLabel.setText(DictManager.getSchoolName(student.teamCode));
            // Both labels go through DictManager, so what appears depends on its lookup for the
            // team code and for the car type under the given dictionary key.
            holder.licenseLabel.setText(DictManager.getDictLabel("school_student_license_type", student.carType));
        }else {
            /* 自有学员样式 */
            if (2 == student.isPay && 2 == student.isComplete) {
                // 需要先取消之前的监听事件
                holder.checkBox.setOnCheckedChangeListener(null);
                // 完善状态和是否缴费均为true，显示复选框
                holder.checkBox.setVisibility(View.VISIBLE);
                // 设置选中状态
                holder.checkBox.setChecked(student.isChecked);
                // Attaching the handler only after setChecked keeps the bind itself from calling
                // onCheckedChanged, which would otherwise overwrite isChecked or post the student
                // on RxBus.
                holder.checkBox.setOnCheckedChangeListener(clickHandler);
            }else {
                // 不显示复选框
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            // 不显示驾校名和车型
            holder.teamLabel.setVisibility(View.INVISIBLE);
            holder.licenseLabel.setVisibility(View.INVISIBLE);
            // 显示完善状态和是否缴费
            holder.stateIcon1.setVisibility(View.VISIBLE);
            holder.stateIcon2.setVisibility(View.VISIBLE);
            holder.dialIcon.setVisibility(View.VISIBLE);
            // 不显示审核状态
            holder.stateIcon3.setVisibility(View.INVISIBLE);
            // 状态图标
            if (student.isComplete == 2) {
                // 已完善
                holder.stateIcon1.setImageResource(R.drawable.icon_setup_complete);
            }else {
                // 未完善
                holder.stateIcon1.setImageResource(R.drawable.icon_setup_incomplete);
            }
            // As with isComplete, only the value 2 shows the paid icon; any other number shows the
            // unpaid one.
            if (student.isPay == 2) {
                // 已缴费
                holder.stateIcon2.setImageResource(R.drawable.icon_student_ispay_true);
            }else {
                // 未缴费
                holder.stateIcon2.setImageResource(R.drawable.icon_student_ispay_false);
            }
            // 拨号按钮
            holder.dialIcon.setOnClickListener(clickHandler);
        }
        // The row click is set in both styles, while the dial listener is only attached for the
        // second style, where the dial icon is visible.
        holder.itemView.setOnClickListener(clickHandler);
    }

    /**
     * Caches every child view once per inflated row; label_tv_1 and label_tv_2 double as the
     * school name and license-type labels.
     */
    static class StudentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView nameView, phoneView, teamLabel, licenseLabel;
        ImageView stateIcon1, stateIcon2, stateIcon3, dialIcon;
        CheckBox checkBox;
        public StudentViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            phoneView = (TextView) itemView.findViewById(R.id.phone_number_tv);
            stateIcon1 = (ImageView) itemView.findViewById(R.id.state_iv_1);
            stateIcon2 = (ImageView) itemView.findViewById(R.id.state_iv_2);
            dialIcon = (ImageView) itemView.findViewById(R.id.dial_iv);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            teamLabel = (TextView) itemView.findViewById(R.id.label_tv_1);
            licenseLabel = (TextView) itemView.findViewById(R.id.label_tv_2);
            stateIcon3 = (ImageView) itemView.findViewById(R.id.state_iv_3);
        }
    }

    /**
     * One instance per bind handles row clicks, dial clicks and checkbox changes, all for the
     * Student captured at bind time.
     */
    static class StudentClickHandler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private StudentActionListener listener;
        private Student student;
        /**
         * Set only by bindStudent when the adapter is checkable; it suppresses the RxBus post but
         * not the update of isChecked.
         */
        private boolean silent;
        public StudentClickHandler(Student student, StudentActionListener listener) {
            this.student = student;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Clicks are told apart by view id: the dial icon calls onDialClick, and the row
                // itself, or any other view, calls onStudentClick.
                if (v.getId() == R.id.dial_iv)
                    listener.onDialClick(student);
                else
                    listener.onStudentClick(student);
            }
        }

        // 选择框监听事件
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is written even when silent, and bindStudent reads it back into the
            // checkbox, so the choice survives scrolling and rebinding.
            student.isChecked = isChecked;  // 同步更新学员对象中的checked属性
            if (!silent)
                // 发送通知
                RxBus.getInstance().post(student);
        }
    }

    public void setActionListener(StudentActionListener listener) {
        this.actionListener = listener;
    }

    public interface StudentActionListener {
        void onStudentClick(Student student);
        void onDialClick(Student student);
    }


}

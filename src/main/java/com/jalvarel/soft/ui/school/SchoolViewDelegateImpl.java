/*
 * Shows a school's contract and team details for reading only. onContentSet sets the title with a
 * back button and binds every InformationView and image view. showSchool then copies the School
 * fields into them. Because showSchool writes through those fields, onContentSet must have run
 * first.
 */
package com.jalvarel.soft.ui.school;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.School;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;

/**
 * 所属学校
 */

public class SchoolViewDelegateImpl extends DefaultViewDelegate implements SchoolViewDelegate{

    private InformationView deptFatherName;
    private InformationView teamName;
    private InformationView teamType;
    private InformationView payType;
    private InformationView ensureCost;
    private InformationView contractTimeStart;
    private InformationView contractTimeEnd;
    private InformationView leader;
    private InformationView phone;
    private InformationView leaderIdCard;
    private InformationView enrollLimit;
    private InformationView address;
    private InformationView remark;

    private SimpleDraweeView idCardFrontImage;
    private SimpleDraweeView idCardBackImage;
    private SimpleDraweeView contractImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.school_settings);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // These three image views show the leader's ID card front and back and the contract. In
        // showSchool, each is loaded only when its URL is non-null.
        idCardFrontImage = (SimpleDraweeView) activity.findViewById(R.id.sdv_1);
        idCardBackImage = (SimpleDraweeView) activity.findViewById(R.id.sdv_2);
        contractImage = (SimpleDraweeView) activity.findViewById(R.id.sdv_3);

        deptFatherName = (InformationView) activity.findViewById(R.id.dept_father_name);
        teamName = (InformationView) activity.findViewById(R.id.team_name);
        teamType = (InformationView) activity.findViewById(R.id.team_type);
        payType = (InformationView) activity.findViewById(R.id.pay_type);
        ensureCost = (InformationView) activity.findViewById(R.id.ensure_cost);
        contractTimeStart = (InformationView) activity.findViewById(R.id.contract_time_start);
        contractTimeEnd = (InformationView) activity.findViewById(R.id.contract_time_end);
        leader = (InformationView) activity.findViewById(R.id.leader);
        phone = (InformationView) activity.findViewById(R.id.phone);
        leaderIdCard = (InformationView) activity.findViewById(R.id.leader_id_card);
        enrollLimit = (InformationView) activity.findViewById(R.id.enroll_limit);
        address = (InformationView) activity.findViewById(R.id.address);
        remark = (InformationView) activity.findViewById(R.id.remark);
    }

    @Override
    public void showSchool(School school) {
        deptFatherName.setValueText(school.deptFatherName);
        teamName.setValueText(school.name);
        teamType.setValueText(school.typeName);
        payType.setValueText(school.payName);
        // ensureCost and upperLimitNumber are converted with String.valueOf, so they are shown in
        // their plain string form.
        ensureCost.setValueText(String.valueOf(school.ensureCost));
        contractTimeStart.setValueText(school.contractTimeStart);
        contractTimeEnd.setValueText(school.contractTimeEnd);
        leader.setValueText(school.leader);
        phone.setValueText(school.phone);
        // Masks the ID number, keeping the first and last three characters around four asterisks.
        // "ABCDEFGHIJ" becomes "ABC****HIJ", and a 7-character "ABCDEFG" becomes "ABC****EFG". A
        // null value, or one of 6 characters or fewer, is never set, so the field keeps its layout
        // text and a short number is never shown unmasked.
        if (school.leaderIdCard != null && school.leaderIdCard.length() > 6) {
            String st = school.leaderIdCard.substring(0, 3) + "****" + school.leaderIdCard.substring(school.leaderIdCard.length() - 3);
            leaderIdCard.setValueText(st);
        }
        enrollLimit.setValueText(String.valueOf(school.upperLimitNumber));
        address.setValueText(school.address);
        remark.setValueText(school.remark);

        // A missing URL skips loading, leaving that image view at its layout default.
        if (school.idCardFrontUrl != null) {
            idCardFrontImage.setImageURI(Uri.parse(school.idCardFrontUrl));
        }
        if (school.idCardBackUrl != null) {
            idCardBackImage.setImageURI(Uri.parse(school.idCardBackUrl));
        }
        if (school.contractUrl != null) {
            contractImage.setImageURI(Uri.parse(school.contractUrl));
        }

    }

}

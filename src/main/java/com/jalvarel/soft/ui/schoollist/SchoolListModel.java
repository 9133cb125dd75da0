package com.jalvarel.soft.ui.schoollist;

import io.reactivex.Observable;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.network.bean.SchoolListResult;

import f.a.a.e_2;

public interface SchoolListModel extends Model {
    /**
     * The school list request. SchoolListActivity calls this once per refresh.
     */
    Observable<e_2<SchoolListResult>> loadSchools();
}

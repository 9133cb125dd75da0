/*
 * Builds the school-list request from the application's API service and the stored token.
 */
package com.jalvarel.soft.ui.schoollist;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.SchoolListResult;
import com.jalvarel.soft.util.AppConfigStore;

import retrofit2.adapter.rxjava2.Result;

public class SchoolListModelImpl extends DefaultModel implements SchoolListModel {

    @Override
    public Observable<Result<SchoolListResult>> loadSchools() {
        // The token is read fresh on every call, so each refresh uses whatever is stored at that
        // moment. The network call runs on the io scheduler and results arrive on the main thread,
        // so consumers may touch views directly.
        return AppApplication.getInstance().getService(TeamApiService.class).getSchoolList(new AppConfigStore().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Sends an edited student to the server. submitStudent flattens the Student's fields into a string
 * map and reads the current token. It then picks the update endpoint for an OfficialStudent and
 * the edit endpoint for any other Student. The request runs on the IO scheduler and delivers its
 * result on the main thread.
 */
package com.jalvarel.soft.ui.studentinfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.OfficialStudent;
import com.jalvarel.soft.entity.Student;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.base.DefaultModel;

import retrofit2.adapter.rxjava2.Result;

public class StudentInfoModelImpl extends DefaultModel implements StudentInfoModel {

    @Override
    public Observable<Result<BaseResult>> submitStudent(Student student) {
        // The token is read on every call, so each submit uses whatever token is stored at that
        // moment.
        String token = new AppConfigStore().getToken();
        TeamApiService apiService = AppApplication.getInstance().getService(TeamApiService.class);

        // Fields wrapped in String.valueOf become text; the others go in as they are, so a null
        // field puts a null value in the map.
        android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("id", String.valueOf(student.id));//更新资料
        params.put("teamCode", String.valueOf(student.teamCode));
        params.put("studentName", student.studentName);
        params.put("sex", student.sex);
        params.put("nation", student.nation);
        params.put("studentPhone", student.studentPhone);
        // idType and whichProduce are fixed values and are not taken from the Student.
        params.put("idType", "1");
        params.put("idcard", student.idcard);
        params.put("signupPrice", String.valueOf(student.signupPrice));
        params.put("enterType", student.enterType);
        params.put("applicationType", student.applicationType);
        params.put("carType", student.carType);
        params.put("recommender", student.recommender);
        params.put("birthday", student.birthday);
        params.put("idcardAddress", student.idcardAddress);
        params.put("idcardStartDate", String.valueOf(student.idcardStartDate));
        params.put("idcardEndDate", student.idcardEndDate);
        params.put("whichProduce", "2");
        params.put("isPay", String.valueOf(student.isPay));
        params.put("remark", student.remark);

        // The runtime type decides the endpoint: the same map goes to updateStudent for an
        // OfficialStudent and to editStudent for every other Student.
        if (student instanceof OfficialStudent) {
            // Delivering on the main thread lets the subscriber post events and call finish
            // directly.
            return apiService.updateStudent(token, params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return apiService.editStudent(token, params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}

/*
 * Declares the Retrofit endpoints of the team backend. Each endpoint is a POST whose answer is an
 * Observable of Result, so failures arrive as values for HttpResultConsumer or HttpResultFunction
 * instead of stream errors. Every call except login sends a token header and the fixed header
 * loginType: Mobile. Bodies use one of three forms: form fields, a Map written by the Retrofit
 * instance's converter, or a multipart part. Paths are relative, so the Retrofit base URL decides
 * the host.
 */
package com.jalvarel.soft.network;

import io.reactivex.Observable;

import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.CarListResult;
import com.jalvarel.soft.network.bean.CensusListResult;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.network.bean.GetEnrollInfoResult;
import com.jalvarel.soft.network.bean.GetMessageInfoResult;
import com.jalvarel.soft.network.bean.LoginResult;
import com.jalvarel.soft.network.bean.MessageListResult;
import com.jalvarel.soft.network.bean.SchoolListResult;
import com.jalvarel.soft.network.bean.StudentListResult;
import com.jalvarel.soft.network.bean.StudentSignListResult;
import com.jalvarel.soft.network.bean.UploadFileResult;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.Map;

public interface TeamApiService {

    /**
     * The only call without token or loginType headers; the returned LoginResult supplies the
     * token for the others.
     */
    @POST("app/login")
    @FormUrlEncoded
    Observable<Result<LoginResult>> login(@Field("mobile") String phoneNumber, @Field("password") String password);

    /**
     * Returns a raw ResponseBody, which is not a BaseResult, so it cannot pass through the result
     * handlers and must be parsed by the caller.
     */
    @POST("system/dict/data/appDictList")
    @Headers("loginType:Mobile")
    Observable<Result<ResponseBody>> getDictData(@Header("token") String token);

    @POST("appMessage/first/list")
    @Headers("loginType:Mobile")
    Observable<Result<MessageListResult>> getMessageList(@Header("token") String token);

    @POST("appMessage/first/getMessageInfo")
    @FormUrlEncoded
    @Headers("loginType:Mobile")
    Observable<Result<GetMessageInfoResult>> getMessageInfo(@Header("token") String token, @Field("id") String
            messageId);

    @POST("appMessage/first/updateAllRead")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> markAllMessagesRead(@Header("token") String token);

    @POST("app/team/teamCar/teamCarList")
    @Headers("loginType:Mobile")
    Observable<Result<CarListResult>> getCarList(@Header("token") String token);

    /**
     * The form field names differ from the parameter names: oldPassword goes out as "password" and
     * newPassword as "newPass".
     */
    @POST("app/team/teamUser/editPwd")
    @FormUrlEncoded
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> editPassword(@Header("token") String token, @Field("userId") long userId, @Field
            ("password") String oldPassword, @Field("newPass") String newPassword);

    @POST("app/enrollInfo/list")
    @Headers("loginType:Mobile")
    Observable<Result<EnrollInfoListResult>> getEnrollInfoList(@Header("token") String token);

    @POST("app/enrollInfo/getEnrollInfoInfo")
    @FormUrlEncoded
    @Headers("loginType:Mobile")
    Observable<Result<GetEnrollInfoResult>> getEnrollInfo(@Header("token") String token, @Field("id") String enrollInfoId);

    /**
     * The Map's keys and values are sent as given.
     */
    @POST("app/enrollInfo/edit")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> editEnrollInfo(@Header("token") String token, @Body Map<String, String> map);

    @POST("app/census/list")
    @Headers("loginType:Mobile")
    Observable<Result<CensusListResult>> getCensusList(@Header("token") String token);

    /**
     * Filter values go in the Map body.
     */
    @POST("app/team/student/studentSignList")
    @Headers("loginType:Mobile")
    Observable<Result<StudentSignListResult>> getStudentSignList(@Header("token") String token, @Body
            Map<String, String> map);

    @POST("app/classType/remove")
    @FormUrlEncoded
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> removeClassTypes(@Header("token") String token, @Field("ids") String... ids);

    @POST("system/file/upLoadFile")
    @Multipart
    @Headers("loginType:Mobile")
    Observable<Result<UploadFileResult>> uploadFile(@Header("token") String token, @Part MultipartBody.Part file);

    @POST("app/team/teamSchool/teamSchoolList")
    @Headers("loginType:Mobile")
    Observable<Result<SchoolListResult>> getSchoolList(@Header("token") String token);

    @POST("app/classType/add")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> addClassType(@Header("token") String token, @Body Map<String, String> map);

    @POST("app/team/student/updateStudent")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> updateStudent(@Header("token") String token, @Body Map<String, String> map);

    @POST("app/reply/add")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> addReply(@Header("token") String token, @Body Map<String, String> map);

    @POST("app/classType/edit")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> editClassType(@Header("token") String token, @Body Map<String, String> map);

    /**
     * The ids are sent in the same repeated-field form as removeClassTypes.
     */
    @POST("app/studenteam/signStudent")
    @FormUrlEncoded
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> signStudents(@Header("token") String token, @Field("ids") String... ids);

    @POST("app/studenteam/edit")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> editStudent(@Header("token") String token, @Body Map<String, String> map);

    @POST("app/studenteam/add")
    @Headers("loginType:Mobile")
    Observable<Result<BaseResult>> addStudent(@Header("token") String token, @Body Map<String, String> map);

    /**
     * The students come back paged, as total and rows inside StudentListResult.
     */
    @POST("app/studenteam/list")
    @Headers("loginType:Mobile")
    Observable<Result<StudentListResult>> getStudentList(@Header("token") String token, @Body Map<String, String> map);
}

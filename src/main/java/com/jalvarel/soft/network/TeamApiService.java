package com.jalvarel.soft.network;

import c.a.ab;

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

import d.af;
import d.y;

import f.c.i;
import f.c.k;
import f.c.l;
import f.c.o;
import f.c.q;

import java.util.Map;

public interface TeamApiService {

    @o(a = "app/login")
    @f.c.e_2
    ab<f.a.a.e_2<LoginResult>> login(@f.c.c_2(a = "mobile") String phoneNumber, @f.c.c_2(a = "password") String password);

    @o(a = "system/dict/data/appDictList")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<af>> getDictData(@i(a = "token") String token);

    @o(a = "appMessage/first/list")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<MessageListResult>> getMessageList(@i(a = "token") String token);

    @o(a = "appMessage/first/getMessageInfo")
    @f.c.e_2
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<GetMessageInfoResult>> getMessageInfo(@i(a = "token") String token, @f.c.c_2(a = "id") String
            messageId);

    @o(a = "appMessage/first/updateAllRead")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> markAllMessagesRead(@i(a = "token") String token);

    @o(a = "app/team/teamCar/teamCarList")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<CarListResult>> getCarList(@i(a = "token") String token);

    @o(a = "app/team/teamUser/editPwd")
    @f.c.e_2
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> editPassword(@i(a = "token") String token, @f.c.c_2(a = "userId") long userId, @f.c.c_2
            (a = "password") String oldPassword, @f.c.c_2(a = "newPass") String newPassword);

    @o(a = "app/enrollInfo/list")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<EnrollInfoListResult>> getEnrollInfoList(@i(a = "token") String token);

    @o(a = "app/enrollInfo/getEnrollInfoInfo")
    @f.c.e_2
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<GetEnrollInfoResult>> getEnrollInfo(@i(a = "token") String token, @f.c.c_2(a = "id") String userId);

    @o(a = "app/enrollInfo/edit")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> editEnrollInfo(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/census/list")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<CensusListResult>> getCensusList(@i(a = "token") String token);

    @o(a = "app/team/student/studentSignList")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<StudentSignListResult>> getStudentSignList(@i(a = "token") String token, @f.c.a_2
            Map<String, String> map);

    @o(a = "app/classType/remove")
    @f.c.e_2
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> removeClassTypes(@i(a = "token") String token, @f.c.c_2(a = "ids") String... ids);

    @o(a = "system/file/upLoadFile")
    @l
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<UploadFileResult>> uploadFile(@i(a = "token") String token, @q y.b_2 file);

    @o(a = "app/team/teamSchool/teamSchoolList")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<SchoolListResult>> getSchoolList(@i(a = "token") String token);

    @o(a = "app/classType/add")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> addClassType(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/team/student/updateStudent")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> updateStudent(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/reply/add")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> addReply(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/classType/edit")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> editClassType(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/studenteam/signStudent")
    @f.c.e_2
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> signStudents(@i(a = "token") String token, @f.c.c_2(a = "ids") String... ids);

    @o(a = "app/studenteam/edit")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> editStudent(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/studenteam/add")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<BaseResult>> addStudent(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);

    @o(a = "app/studenteam/list")
    @k(a = "loginType:Mobile")
    ab<f.a.a.e_2<StudentListResult>> getStudentList(@i(a = "token") String token, @f.c.a_2 Map<String, String> map);
}

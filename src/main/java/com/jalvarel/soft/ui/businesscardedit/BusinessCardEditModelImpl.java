/*
 * Implements the edit-screen requests by turning cards and lessons into string parameter maps or a
 * multipart file, then calling the team API service with the stored token. onCreate must run
 * before any request, since it loads the service and reads the token. Every request subscribes on
 * the io scheduler and delivers on the Android main thread. Image uploads pass through a
 * compression step first, which re-encodes large files as JPEG into the cache directory.
 */
package com.jalvarel.soft.ui.businesscardedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetEnrollInfoResult;
import com.jalvarel.soft.network.bean.UploadFileResult;
import com.jalvarel.soft.util.AppConfigStore;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.adapter.rxjava2.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class BusinessCardEditModelImpl extends DefaultModel implements BusinessCardEditModel {
    private TeamApiService api;

    /**
     * Read once in onCreate; a token changed later is not seen by this instance.
     */
    private String token;

    @Override
    public void onCreate() {
        api = AppApplication.getInstance().getService(TeamApiService.class);

        AppConfigStore configStore = new AppConfigStore();
        token = configStore.getToken();
    }

    @Override
    public Observable<Result<BaseResult>> saveCard(BusinessCard card) {
        // id, name, sex, coachAge, enrollPhone and introduce are always put. headImg and url1 to
        // url9 are added only when non-null, so unset picture slots are left out of the request.
        android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("id", String.valueOf(card.id));
        if (card.headImg != null) {
            params.put("headImg", card.headImg);
        }
        params.put("name", card.name);
        params.put("sex", String.valueOf(card.sex));
        params.put("coachAge", String.valueOf(card.coachAge));
        params.put("enrollPhone", card.enrollPhone);
        params.put("introduce", card.introduce);
        if (card.url1 != null) {
            params.put("url1", card.url1);
        }
        if (card.url2 != null) {
            params.put("url2", card.url2);
        }
        if (card.url3 != null) {
            params.put("url3", card.url3);
        }
        if (card.url4 != null) {
            params.put("url4", card.url4);
        }
        if (card.url5 != null) {
            params.put("url5", card.url5);
        }
        if (card.url6 != null) {
            params.put("url6", card.url6);
        }
        if (card.url7 != null) {
            params.put("url7", card.url7);
        }
        if (card.url8 != null) {
            params.put("url8", card.url8);
        }
        if (card.url9 != null) {
            params.put("url9", card.url9);
        }
        return api.editEnrollInfo(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<UploadFileResult>> uploadImage(String path) {
        // subscribeOn applies to the whole chain, so compression and file writing run on an io
        // thread along with the request.
        return compressImage(path)
                .flatMap(new Function<File, ObservableSource<Result<UploadFileResult>>>() {
                    @Override
                    public ObservableSource<Result<UploadFileResult>> apply(File file) throws Exception {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        // The part is sent under the form field "file" with the file's own name;
                        // for a compressed image, that name is a random UUID.
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                        return api.uploadFile(token, part);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 102400 bytes. Files at or above this size are recompressed, and compression stops once the
     * output is at or below it.
     */
    private static final long IMAGE_SIZE_LIMIT = 100 * 1024;

    /**
     * Emits exactly one file and then completes: the original when it is smaller than the limit,
     * otherwise a newly written temp JPEG. A path that does not exist has length 0, so it is
     * emitted unchanged.
     */
    private Observable<File> compressImage(String path) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                File file = new File(path);
                if (file.length() >= IMAGE_SIZE_LIMIT) {
                    // 大于一定尺寸，进行压缩
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Qualities are tried from high to low. For example, if quality 80 yields 150
                    // KB, that is over the limit, so 60 is tried; if 60 yields 90 KB, the loop
                    // stops. After quality 5 the loop ends even if the output is still above the
                    // limit.
                    int[] options = {80, 60, 40, 20, 5};
                    int i = 0;
                    do {
                        // reset discards the previous attempt, so size() measures only the current
                        // encoding.
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options[i], baos);
                        ++i;
                    } while (baos.size() > IMAGE_SIZE_LIMIT && i < options.length);
                    // 压缩好了，写到临时文件中
                    File tempFile = new File(AppApplication.getInstance().getCacheDir(), UUID.randomUUID().toString());
                    BufferedSink sink = Okio.buffer(Okio.sink(tempFile));
                    // The sink is closed in finally, so the file handle is released even if the
                    // write throws; that exception then reaches the subscriber as an error.
                    try {
                        sink.write(baos.toByteArray());
                    } finally {
                        sink.close();
                    }
                    e.onNext(tempFile);
                    e.onComplete();
                } else {
                    e.onNext(file);
                    e.onComplete();
                }
            }
        });
    }

    @Override
    public Observable<Result<BaseResult>> saveLesson(Lesson lesson) {
        android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
        // A new lesson carries no id, only the enrollId that links it to the card; updateLesson
        // sends the same fields plus id.
        params.put("enrollId", String.valueOf(lesson.enrollId));
        params.put("courseName", lesson.courseName);
        params.put("licenseType", lesson.licenseType);
        params.put("coursePrice", String.valueOf(lesson.coursePrice));
        params.put("courseIntroduce", lesson.courseIntroduce);
        return api.addClassType(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<BaseResult>> updateLesson(Lesson lesson) {
        android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("id", String.valueOf(lesson.id));
        params.put("enrollId", String.valueOf(lesson.enrollId));
        params.put("courseName", lesson.courseName);
        params.put("licenseType", lesson.licenseType);
        params.put("coursePrice", String.valueOf(lesson.coursePrice));
        params.put("courseIntroduce", lesson.courseIntroduce);
        return api.editClassType(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<BaseResult>> deleteLesson(Lesson lesson) {
        // The removal endpoint takes an array of ids; only this lesson's id is sent.
        return api.removeClassTypes(token, new String[]{String.valueOf(lesson.id)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result<GetEnrollInfoResult>> getEnrollInfo(BusinessCard businessCard) {
        // Only the card's id, as a string, identifies whose enrollment info is read.
        return api.getEnrollInfo(token, String.valueOf(businessCard.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

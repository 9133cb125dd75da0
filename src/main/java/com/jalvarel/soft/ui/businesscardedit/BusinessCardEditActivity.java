/*
 * Runs the business-card edit screen: it shows the card passed in the launching intent, then wires
 * each user event stream from the view delegate to a model call and reacts to the reply. Saving
 * the card posts it on the RxBus and closes the screen. Picking an image shows a loading state,
 * uploads the image and hands the returned URL back to the view. Adding, updating or deleting a
 * lesson reloads the enrollment info, which refreshes the class list and posts the card again. All
 * subscriptions go into one CompositeDisposable, which is created only when a card was passed and
 * is disposed in onDestroy.
 */
package com.jalvarel.soft.ui.businesscardedit;

import android.content.Intent;
import android.support.annotation.NonNull;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.jalvarel.soft.base.Model;
import com.jalvarel.soft.base.MvpActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.bean.GetEnrollInfoResult;
import com.jalvarel.soft.network.bean.UploadFileResult;
import com.jalvarel.soft.util.ResultTagger;

import retrofit2.adapter.rxjava2.Result;

public class BusinessCardEditActivity extends MvpActivity {
    /**
     * Typed reference to the delegate built in createViewDelegate, so event streams and display
     * calls need no cast.
     */
    private BusinessCardEditViewDelegate viewDelegate;

    /**
     * Typed reference to the model built in createModel, used by every request below.
     */
    private BusinessCardEditModel model;

    @Override
    protected ViewDelegate createViewDelegate() {
        viewDelegate = new BusinessCardEditViewDelegateImpl();
        return viewDelegate;
    }

    @Override
    protected Model createModel() {
        model = new BusinessCardEditModelImpl();
        return model;
    }

    /**
     * Holds every subscription made here; it stays null when the intent had no card, which is why
     * onDestroy checks for null.
     */
    private CompositeDisposable disposables;

    /**
     * Card from the intent; loadEnrollInfo replaces its classList in place, and this same object
     * is what gets posted on the RxBus.
     */
    private BusinessCard businessCard;

    @Override
    protected void onContentViewSet() {
        // Without a card under "data", nothing is shown and no event stream is subscribed, so the
        // screen stays inert.
        businessCard = getIntent().getParcelableExtra("data");
        if (businessCard != null) {
            viewDelegate.showCard(businessCard);

            disposables = new CompositeDisposable();
            // flatMap lets each emitted card start its own save request, and each reply is handled
            // as it arrives.
            Disposable saveDisposable = viewDelegate.saveCardEvents()
                    .flatMap(new Function<BusinessCard, ObservableSource<Result<BaseResult>>>() {
                        @Override
                        public ObservableSource<Result<BaseResult>> apply(BusinessCard card) throws Exception {
                            return model.saveCard(card);
                        }
                    }).subscribe(new HttpResultConsumer<BaseResult>(this) {
                        @Override
                        protected void onSuccess(BaseResult result) {
                            // 保存名片成功
                            RxBus.getInstance().post(businessCard);
                            // The card posted just above is the one held in the field, not the
                            // card the event carried; the screen closes right after.
                            finish();
                        }
                    });
            disposables.add(saveDisposable);

            // Each emitted array needs at least two entries. paths[0] is the file to upload;
            // paths[1] rides along as the result tag and comes back as tag in showPicture.
            Disposable uploadDisposable = viewDelegate.imagePickEvents()
                    .doOnNext(new Consumer<String[]>() {
                        @Override
                        public void accept(String[] paths) throws Exception {
                            // Loading is shown before compression and upload start; the success
                            // handler, both error hooks and the stream error hook all hide it
                            // again.
                            showLoading();
                        }
                    }).flatMap(new Function<String[], ObservableSource<Result<UploadFileResult>>>() {
                        @Override
                        public ObservableSource<Result<UploadFileResult>> apply(String[] paths) throws Exception {
                            return model.uploadImage(paths[0])
                                    .map(new ResultTagger(paths[1]));
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Retrofit's Result type carries request failures as values, so this
                            // hook sees errors raised elsewhere in the chain, such as while
                            // compressing the image. After loading is hidden, retry() resubscribes
                            // to imagePickEvents with no limit, so the stream does not end and
                            // later picks still upload.
                            hideLoading();
                        }
                    }).retry().subscribe(new HttpResultConsumer<UploadFileResult>(this) {
                        @Override
                        protected void onSuccess(UploadFileResult result) {
                            hideLoading();
                            // Both nested data levels are checked; if either is missing, loading
                            // is hidden but no picture is shown.
                            if (result.data != null && result.data.data != null) {
                                viewDelegate.showPicture(result.data.data.url, (String) result.getTag());
                            }
                        }

                        @Override
                        protected void handleNetworkError() {
                            // super runs first so the base handling still happens; the override
                            // only adds hiding the loading state.
                            super.handleNetworkError();
                            hideLoading();
                        }

                        @Override
                        protected void handleError(int code, String message) {
                            // Same pattern as handleNetworkError: base handling first, then
                            // loading is hidden.
                            super.handleError(code, message);
                            hideLoading();
                        }
                    });
            disposables.add(uploadDisposable);

            // Add, update and delete lesson events each send their request, and on success they
            // reload the enrollment info instead of editing the local list.
            Disposable addLessonDisposable = viewDelegate.addLessonEvents()
                    .flatMap(new Function<Lesson, ObservableSource<Result<BaseResult>>>() {
                        @Override
                        public ObservableSource<Result<BaseResult>> apply(Lesson lesson) throws Exception {
                            return model.saveLesson(lesson);
                        }
                    })
                    .subscribe(new HttpResultConsumer<BaseResult>(this) {
                        @Override
                        protected void onSuccess(BaseResult result) {
                            loadEnrollInfo();
                        }
                    });
            disposables.add(addLessonDisposable);

            Disposable updateLessonDisposable = viewDelegate.updateLessonEvents()
                    .flatMap(new Function<Lesson, ObservableSource<Result<BaseResult>>>() {
                        @Override
                        public ObservableSource<Result<BaseResult>> apply(Lesson lesson) throws Exception {
                            return model.updateLesson(lesson);
                        }
                    })
                    .subscribe(new HttpResultConsumer<BaseResult>(this) {
                        @Override
                        protected void onSuccess(BaseResult result) {
                            loadEnrollInfo();
                        }
                    });
            disposables.add(updateLessonDisposable);

            Disposable deleteLessonDisposable = viewDelegate.deleteLessonEvents()
                    .flatMap(new Function<Lesson, ObservableSource<Result<BaseResult>>>() {
                        @Override
                        public ObservableSource<Result<BaseResult>> apply(Lesson lesson) throws Exception {
                            return model.deleteLesson(lesson);
                        }
                    })
                    .subscribe(new HttpResultConsumer<BaseResult>(this) {
                        @Override
                        protected void onSuccess(BaseResult result) {
                            loadEnrollInfo();
                        }
                    });
            disposables.add(deleteLessonDisposable);
        }
    }

    /**
     * Fetches enrollment info for the current card, replaces its classList with the server's list,
     * shows that list and posts the updated card. It is called only from the lesson handlers,
     * which exist only when disposables was created, so the add at the end always has a target.
     */
    private void loadEnrollInfo() {
        Disposable enrollDisposable = model.getEnrollInfo(businessCard)
                .subscribe(new HttpResultConsumer<GetEnrollInfoResult>(this) {
                    @Override
                    protected void onSuccess(GetEnrollInfoResult result) {
                        // A reply without enrollInfo leaves the current list and the card
                        // untouched.
                        if (result.enrollInfo != null) {
                            businessCard.classList = result.enrollInfo.classList;
                            viewDelegate.showClassList(businessCard.classList);
                            RxBus.getInstance().post(businessCard);
                        }
                    }
                });
        disposables.add(enrollDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing stops delivery to every handler, so none can call finish or touch the view
            // after the activity is gone.
            disposables.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate handles activity results; the activity keeps no request codes of its own.
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the delegate sees permission results; super is not called here.
        viewDelegate.onPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Declares what the edit screen's view must provide. It displays the card, an uploaded picture and
 * the class list, and it accepts forwarded activity and permission results. It also exposes each
 * user action as an Observable that the activity subscribes to in onContentViewSet.
 */
package com.jalvarel.soft.ui.businesscardedit;

import android.content.Intent;

import io.reactivex.Observable;

import com.jalvarel.soft.base.ViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;

import java.util.List;

public interface BusinessCardEditViewDelegate extends ViewDelegate {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void showCard(BusinessCard card);

    void showPicture(String url, String tag);

    void showClassList(List<Lesson> list);

    // Callbacks
    Observable<BusinessCard> saveCardEvents();

    /**
     * Emits [file path, field to update]. The second value returns as tag in showPicture.
     */
    Observable<String[]> imagePickEvents();

    Observable<Lesson> addLessonEvents();

    Observable<Lesson> updateLessonEvents();

    Observable<Lesson> deleteLessonEvents();
}

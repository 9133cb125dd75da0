/*
 * Builds the card publish screen from a title bar, a swipe-refresh layout and a recycler list.
 * Clicking a card opens BusinessCardActivity with the card under "data". The publish button opens
 * a multi-choice dialog built from the list last passed to showCards. On confirmation, the changed
 * cards are updated in place and pushed through cardSubject, which the activity reads via
 * cardStream and sends to the server.
 */
package com.jalvarel.soft.ui.businesscardpublish;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.BusinessCardAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.ui.businesscard.BusinessCardActivity;
import com.jalvarel.soft.util.RefreshObservable;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.MultiChoiceDialog;

import java.util.List;

public class BusinessCardPublishViewDelegateImpl extends DefaultViewDelegate implements BusinessCardPublishViewDelegate {
  private SwipeRefreshLayout refreshLayout;
  private View publishButton;
  private BusinessCardAdapter cardAdapter;
  /**
   * Created with the field, so cardStream returns the same subject before and after onContentSet.
   * A PublishSubject delivers only to observers subscribed when a card is emitted.
   */
  private PublishSubject<BusinessCard> cardSubject = PublishSubject.create();
  /**
   * The list most recently passed to showCards, which may be null. The chooser dialog is built
   * from it.
   */
  private List<BusinessCard> cards;

  @Override public int getLayoutId() {
    return R.layout.activity_business_card_publish;
  }

  @Override public void onContentSet() {
    Title title = (Title) activity.findViewById(R.id.title);
    title.setMiddleText(R.string.business_card);
    title.setLeftButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        activity.finish();
      }
    });
    refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
    publishButton = activity.findViewById(R.id.publish_iv);

    RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    cardAdapter = new BusinessCardAdapter(activity.getLayoutInflater());
    recyclerView.setAdapter(cardAdapter);
    cardAdapter.setOnCardClickListener(new BusinessCardAdapter.OnCardClickListener() {
      @Override public void onCardClick(BusinessCard card) {
        Intent intent = new Intent(activity, BusinessCardActivity.class);
        intent.putExtra("data", card);
        activity.startActivity(intent);
      }
    });

    publishButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showSchoolChooser();
      }
    });
  }

  @Override public void showCards(List<BusinessCard> cards) {
    this.cards = cards;
    cardAdapter.setData(cards);
    // The button is shown only when there are two or more cards. With zero cards, one card or a
    // null list it is INVISIBLE, which still keeps its space in the layout.
    boolean enablePublishButton = cards != null && cards.size() > 1;
    if (enablePublishButton) {
      publishButton.setVisibility(View.VISIBLE);
    } else {
      publishButton.setVisibility(View.INVISIBLE);
    }
  }

  private void showSchoolChooser() {
    final List<BusinessCard> shownCards = cards;
    // This method is reached only from the publish button, which showCards makes visible only for
    // two or more cards, so cards is non-null here.
    int length = cards.size();
    String[] choices = new String[length];
    boolean[] checkedStates = new boolean[length];
    for (int i = 0; i < length; ++i) {
      BusinessCard card = cards.get(i);
      // The label uses full-width parentheses; schoolName "A" with deptName "B" gives "A（B）".
      choices[i] = String.format("%s（%s）", card.schoolName, card.deptName);
      // isShow is 2 for checked cards, 1 otherwise
      checkedStates[i] = card.isShow == 2;
    }
    MultiChoiceDialog dialog = new MultiChoiceDialog(activity, activity.getString(R.string.choose_school),
        choices, checkedStates, new MultiChoiceDialog.OnChoicesConfirmListener() {
      @Override public void onChoicesConfirmed(boolean[] checkedStates) {
        // checkedStates is indexed in the same order as the cards the choices were built from,
        // even if a refresh has replaced the list since. Only cards whose state changed are
        // updated in place and emitted, so unchanged cards cause no request.
        int length = shownCards.size();
        for (int i = 0; i < length; ++i) {
          BusinessCard card = shownCards.get(i);
          int isShow = checkedStates[i] ? 2 : 1;
          if (card.isShow != isShow) {
            card.isShow = isShow;
            // isShow is set before emitting, so the request the activity starts for this card
            // carries the new value. The activity subscribes to cardStream in onContentViewSet, so
            // each card emitted here starts its request straight away.
            cardSubject.onNext(card);
          }
        }
        // Redraws every row so the rows reflect the isShow values just changed in place.
        cardAdapter.notifyDataSetChanged();
      }
    });
    dialog.show();
  }

  @Override public Observable<BusinessCard> cardStream() {
    return cardSubject;
  }

  @Override public Observable<Object> refreshStream() {
    // A new RefreshObservable is made on each call around refreshLayout, so this must be called
    // after onContentSet has found the layout.
    return new RefreshObservable(refreshLayout);
  }

  @Override public void stopRefreshing() {
    refreshLayout.setRefreshing(false);
  }
}

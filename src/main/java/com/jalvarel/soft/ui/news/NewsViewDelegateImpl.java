/*
 * Builds the news screen's views and exposes their events as observables. onContentSet finds the
 * views and wires the adapter's click listener to a subject, so every other method relies on it
 * having run first. The messages field holds the list last shown, and both item taps and the
 * mark-all-read click change its isRead flags in place before any server reply arrives.
 */
package com.jalvarel.soft.ui.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import com.jakewharton.rxbinding2.view.RxView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.MessageAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.util.RefreshObservable;
import com.jalvarel.soft.view.Title;

import java.util.ArrayList;

public class NewsViewDelegateImpl extends DefaultViewDelegate implements NewsViewDelegate {

    private View allReadView;
    private View placeHolder;
    private SwipeRefreshLayout refreshLayout;

    private MessageAdapter adapter;

    /**
     * Null until the first showMessages call; afterwards the same list the adapter holds.
     */
    private ArrayList<Message> messages;

    /**
     * A PublishSubject only reaches current subscribers, so taps made before itemClicks is
     * subscribed are not replayed.
     */
    private PublishSubject<Message> itemClickSubject = PublishSubject.create();

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.news);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageAdapter(activity.getLayoutInflater());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(Message message) {
                // A tap on a message already read does nothing, so each message is emitted at most
                // once while it stays read locally.
                if (message.isRead != 1) {
                    message.isRead = 1;
                    adapter.updateMessage(message);

                    updatePlaceHolder();

                    itemClickSubject.onNext(message);
                }
            }
        });

        allReadView = activity.findViewById(R.id.all_read_tv);
        placeHolder = activity.findViewById(R.id.place_holder);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
    }

    @Override
    public Observable<Object> refreshes() {
        // Wraps refreshLayout, which is set only in onContentSet, so this must be called after
        // that.
        return new RefreshObservable(refreshLayout);
    }

    @Override
    public void showMessages(ArrayList<Message> messages) {
        this.messages = messages;
        // messages must not be null; an empty list shows the placeholder instead of rows.
        if (messages.isEmpty()) {
            placeHolder.setVisibility(View.VISIBLE);
        } else {
            placeHolder.setVisibility(View.GONE);
            updatePlaceHolder();
        }
        adapter.setMessages(messages);
    }

    @Override
    public Observable<Message> itemClicks() {
        return itemClickSubject;
    }

    @Override
    public Observable<Object> allReadClicks() {
        // doOnNext runs before any downstream operator, so local items are marked read before the
        // activity's server request starts.
        return RxView.clicks(allReadView)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object ignored) throws Exception {
                        // Before a list has loaded there is nothing to mark locally.
                        int size = messages == null ? 0 : messages.size();
                        // With no list loaded, size is 0 and the loop does nothing.
                        for (int i = 0; i < size; i++) {
                            messages.get(i).isRead = 1;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void updatePlaceHolder() {
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }

}

/*
 * Shows the home screen: a one-image banner, a flipper of the latest message texts with an unread
 * badge, three statistics counts, and shortcut buttons that each open another activity.
 * onViewCreated finds the views, wires the buttons and starts both network loads, and onStart runs
 * reload(), which loads again if the fragment is visible. onHiddenChanged() retries any load still
 * marked pending. loadCensus() and loadMessages() each clear their pending flag, fetch with the
 * stored token on an I/O thread, update views on the main thread, and set the flag again on an
 * error. All requests share one CompositeDisposable, which onDestroyView disposes.
 */
package com.jalvarel.soft.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.util.ImageLoader2;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.network.bean.CensusListResult;
import com.jalvarel.soft.network.bean.MessageListResult;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.businesscardpublish.BusinessCardPublishActivity;
import com.jalvarel.soft.ui.carlist.CarListActivity;
import com.jalvarel.soft.ui.explain.ExplainActivity;
import com.jalvarel.soft.ui.news.NewsActivity;
import com.jalvarel.soft.ui.schoollist.SchoolListActivity;
import com.jalvarel.soft.view.BadgeView;
import com.jalvarel.soft.view.Title;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private Title title;
    private Banner banner;
    private BadgeView messageBadge;
    private ViewFlipper viewFlipper;
    private TextView consultCountText;
    private TextView signCountText;
    private TextView monthSignCountText;
    /**
     * Holds every in-flight request from both loads, so one dispose() in onDestroyView cancels
     * them all; onViewCreated creates a new one each time the view is made.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;
    /**
     * True when the census numbers still need fetching: reload() and a failed request set it, and
     * each census load clears it as it starts.
     */
    private boolean censusPending;
    /**
     * Follows the same rule as censusPending, for the message list.
     */
    private boolean messagePending;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title = (Title) view.findViewById(R.id.title);
        title.setMiddleText(R.string.app_name);
        banner = (Banner) view.findViewById(R.id.banner);
        setupBanner();
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        messageBadge = (BadgeView) view.findViewById(R.id.badge_view);
        // One typeface is loaded from the app's assets and shared by all three statistics
        // counters.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Medium.otf");
        consultCountText = (TextView) view.findViewById(R.id.statistics_tv1);
        consultCountText.setTypeface(typeface);
        signCountText = (TextView) view.findViewById(R.id.statistics_tv2);
        signCountText.setTypeface(typeface);
        monthSignCountText = (TextView) view.findViewById(R.id.statistics_tv3);
        monthSignCountText.setTypeface(typeface);
        // Tapping the flipper and tapping the news icon both open NewsActivity.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NewsActivity.class));
            }
        });
        view.findViewById(R.id.news_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NewsActivity.class));
            }
        });
        view.findViewById(R.id.add_student_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddStudentActivity.class));
            }
        });
        view.findViewById(R.id.business_card_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BusinessCardPublishActivity.class));
            }
        });
        view.findViewById(R.id.car_settings_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CarListActivity.class));
            }
        });
        view.findViewById(R.id.school_settings_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SchoolListActivity.class));
            }
        });
        view.findViewById(R.id.statistics_notice_iv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), ExplainActivity.class));
                    }
                });
        // This must be assigned before the two loads below, because both of them call
        // subscriptions.add and would throw a NullPointerException if it were still null.
        subscriptions = new io.reactivex.disposables.CompositeDisposable();
        // These calls fetch as soon as the view is made; onStart then calls reload(), which
        // fetches again if the fragment is visible by then.
        loadCensus();
        loadMessages();
    }

    private void setupBanner() {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // The loader makes each page a Fresco SimpleDraweeView and sets its image through a URI,
        // so every banner path must be a string that ImageLoader2.resourceUri accepts.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // The banner passes a plain View, which is the SimpleDraweeView that
                // createImageView returned, so the cast to ImageView holds.
                displayImageView(context, path, (ImageView) imageView);
            }

            public void displayImageView(Context context, Object path, ImageView imageView) {
                imageView.setImageURI(ImageLoader2.resourceUri((String) path));
            }

            @Override
            public ImageView createImageView(Context context) {
                return new SimpleDraweeView(context);
            }
        });
        // The one banner entry is the drawable's resource id written as a decimal string, which
        // displayImageView passes to ImageLoader2.resourceUri.
        List<String> banners = new ArrayList<>();
        banners.add(String.valueOf(R.drawable.banner_1));
        banner.setImages(banners);
        banner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping runs only between onStart and onStop, so the message ticker is still while the
        // fragment is stopped.
        viewFlipper.startFlipping();
        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewFlipper.stopFlipping();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptions != null) {
            // A disposed CompositeDisposable also disposes anything added to it later, which is
            // why onViewCreated builds a fresh one.
            subscriptions.dispose();
        }
    }

    /**
     * Both flags are set before the isVisible() check. If isVisible() is false, nothing loads now and the flags
     * stay set for onHiddenChanged() to act on.
     */
    public void reload() {
        censusPending = true;
        messagePending = true;
        if (isVisible()) {
            loadCensus();
            loadMessages();
        }
    }

    // Loads again whatever is still pending once the fragment is shown.
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (censusPending) {
                loadCensus();
            }
            if (messagePending) {
                loadMessages();
            }
        }
    }

    private void loadCensus() {
        // The flag is cleared before the request is made, so the load is retried only if an error
        // callback sets it back.
        censusPending = false;
        // The token is read again on every call, so each load sends whatever token is stored at
        // that moment.
        final AppConfigStore store = new AppConfigStore();
        String token = store.getToken();
        io.reactivex.disposables.Disposable subscription = com.jalvarel.soft.component.AppApplication.getInstance().getService(com.jalvarel.soft.network.TeamApiService.class)
                .getCensusList(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<CensusListResult>(getActivity()) {
                    @Override
                    protected void onSuccess(CensusListResult response) {
                        consultCountText.setText(String.valueOf(response.consultCount));
                        signCountText.setText(String.valueOf(response.signCount));
                        monthSignCountText.setText(String.valueOf(response.monthSignCount));
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        // Marking census pending again lets the next reload() or onHiddenChanged() call retry
                        // it.
                        censusPending = true;
                    }

                    @Override
                    protected void handleError(int errCode, String msg) {
                        super.handleError(errCode, msg);
                        // An error result is retried the same way as a network failure.
                        censusPending = true;
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadMessages() {
        messagePending = false;
        final AppConfigStore store = new AppConfigStore();
        String token = store.getToken();
        io.reactivex.disposables.Disposable subscription = AppApplication.getInstance().getService(TeamApiService.class)
                .getMessageList(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<MessageListResult>(getActivity()) {
                    @Override
                    protected void onSuccess(MessageListResult response) {
                        // A reply with no list or no rows leaves the flipper and the badge as they
                        // were.
                        if (response.list == null || response.list.rows == null) {
                            return;
                        }
                        // Example: five rows whose isRead values are 1, 0, 1, 2, 0 give an unread
                        // count of 3, because any value other than 1 counts as unread, while only
                        // rows 0 to 2 reach the flipper.
                        int size = response.list.rows.size();
                        int unreadCount = 0;
                        for (int i = 0; i < size; i++) {
                            Message message = response.list.rows.get(i);
                            if (message.isRead != 1) {
                                unreadCount++;
                            }
                            // Only the first three messages are shown. A flipper child is created
                            // the first time its index is reached and is reused on later loads.
                            if (i < 3) {
                                // If the flipper has i or fewer children, slot i has no view yet,
                                // so a single-line TextView that is cut off at the end is built
                                // for it.
                                if (viewFlipper.getChildCount() <= i) {
                                    TextView text = new TextView(getContext());
                                    text.setText(message.content);
                                    text.setMaxLines(1);
                                    text.setEllipsize(TextUtils.TruncateAt.END);
                                    text.setTextSize(14f);
                                    text.setTextColor(
                                            android.support.v4.content.ContextCompat.getColor(getContext(), R.color.text_020433));
                                    viewFlipper.addView(text);
                                } else {
                                    ((TextView) viewFlipper.getChildAt(i)).setText(message.content);
                                }
                            }
                        }
                        // The badge shows the unread count across every row, not just the three
                        // rows in the flipper.
                        messageBadge.setMessageCount(unreadCount);
                    }

                    @Override
                    protected void handleNetworkError() {
                        super.handleNetworkError();
                        // A failed load marks the list pending, so the next reload() or
                        // onHiddenChanged() fetches it again.
                        messagePending = true;
                    }

                    @Override
                    protected void handleError(int errCode, String msg) {
                        super.handleError(errCode, msg);
                        messagePending = true;
                    }
                });
        subscriptions.add(subscription);
    }

}

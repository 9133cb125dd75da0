/*
 * Robolectric tests of NewsActivity's message list against the messages TeamApiService returns.
 * The first test checks every row's text, taps the first unread row, and checks that only that
 * message becomes read on the server. It then taps all-read and waits until no unread message
 * remains, leaving the server's messages read. The second test routes RxJava's io scheduler to a
 * TestScheduler that is never advanced, so io work never runs, and collects reported errors to
 * show that all-read at that moment raises none.
 */
package com.jalvarel.soft.ui.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Message;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static List<Message> serverMessages() {
        return AppApplication.getInstance().getService(TeamApiService.class)
                .getMessageList(new AppConfigStore().getToken()).blockingFirst().response().body().list.rows;
    }

    /**
     * Looks up a message by id in a fresh server fetch and returns true when its isRead is
     * anything but 1; an id that is not found fails the test.
     */
    private static boolean unread(long id) {
        for (Message m : serverMessages()) {
            if (m.id == id) {
                return m.isRead != 1;
            }
        }
        throw new AssertionError("no message " + id);
    }

    /** Rows as the list binds them (holders built and bound by the list's own adapter). */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Uses the adapter's view type for the position, so the holder has the layout the list
        // would use for that row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listLoadsTapMarksReadAndAllReadMarksAll() throws Exception {
        Host.login();
        List<Message> messages = serverMessages();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == messages.size());
        // tapped stays -1 until the first unread row is found; after that no other row is clicked,
        // but every row's text is still checked.
        int tapped = -1;
        for (int i = 0; i < messages.size(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            assertEquals(messages.get(i).content,
                    ((TextView) holder.itemView.findViewById(R.id.content_tv)).getText().toString());
            if (tapped < 0 && messages.get(i).isRead != 1) {
                tapped = i;
                holder.itemView.performClick();
            }
        }
        assertTrue("no unread message to tap", tapped >= 0);
        long id = messages.get(tapped).id;
        // The tap reaches the server through the app, so the check waits until the tapped message
        // reads as read.
        Host.waitUntil(() -> !unread(id));
        for (Message m : messages) {
            // only the tapped row is marked on the server
            assertEquals(m.id != id && m.isRead != 1, unread(m.id));
        }

        // All-read must clear every message, including those still unread after the single tap.
        news.findViewById(R.id.all_read_tv).performClick();
        Host.waitUntil(() -> {
            for (Message m : serverMessages()) {
                if (m.isRead != 1) {
                    return false;
                }
            }
            return true;
        });
    }

    /** "All read" tapped before the list has come back raises no error. */
    @Test
    public void allReadBeforeListLoads() throws Exception {
        Host.login();
        List<Throwable> errors = new ArrayList<>();
        // A TestScheduler runs nothing until it is advanced, and this test never advances it, so
        // io work the activity schedules stays pending.
        TestScheduler io = new TestScheduler();
        // Errors RxJava cannot deliver go to this handler, so such an error on this path ends up
        // in a list the test compares with an empty one.
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
            news.findViewById(R.id.all_read_tv).performClick();
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // reset restores the default handlers, so later tests run on the real io scheduler.
            RxJavaPlugins.reset();
        }
    }
}

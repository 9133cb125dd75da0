/*
 * Robolectric test that the scan entry on AddStudentActivity starts QRCodeActivity, and that its
 * pager shows one page per card returned by getEnrollInfoList. It waits for a card fragment with a
 * view, then checks the first card's name, school line and avatar address, and that a QR image is
 * set.
 */
package com.jalvarel.soft.ui.qrcode;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.bean.EnrollInfoListResult;
import com.jalvarel.soft.ui.addstudent.AddStudentActivity;
import com.jalvarel.soft.ui.qrcode.card.QRCodeCardFragment;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Test
    public void showsOneQrCardPerCard() throws Exception {
        Host.login();
        AddStudentActivity addStudent = Robolectric.buildActivity(AddStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddStudentActivity.class)).setup().get();
        addStudent.findViewById(R.id.add_student_scan_rl).performClick();
        // The started intent is reused to build QRCodeActivity, so the screen gets whatever extras
        // the scan entry added.
        Intent started = shadowOf(addStudent).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());

        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        EnrollInfoListResult server = AppApplication.getInstance().getService(TeamApiService.class)
                .getEnrollInfoList(new AppConfigStore().getToken()).blockingFirst().response().body();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        Host.waitUntil(() -> pager.getAdapter() != null);
        // The page count must equal the server list size; for example, three cards give an adapter
        // count of 3.
        assertEquals(server.list.size(), pager.getAdapter().getCount());

        List<QRCodeCardFragment> shown = new ArrayList<>();
        // Card fragments may appear after the adapter is set, so the condition rebuilds the list
        // of fragments that have views on every check.
        Host.waitUntil(() -> {
            shown.clear();
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof QRCodeCardFragment && f.getView() != null) {
                    shown.add((QRCodeCardFragment) f);
                }
            }
            return !shown.isEmpty();
        });
        // The first fragment with a view is compared with the first server card, which relies on
        // the fragment manager listing page 0's fragment first.
        View card = shown.get(0).getView();
        BusinessCard first = server.list.get(0);
        assertEquals(first.name, ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        // The school line is schoolName followed by deptName in full-width parentheses.
        assertEquals(first.schoolName + "（" + first.deptName + "）",
                ((TextView) card.findViewById(R.id.school_tv)).getText().toString());
        SimpleDraweeView avatar = card.findViewById(R.id.icon_sdv);
        // The avatar address is scanPhotoIp joined directly to headImg and must appear in the
        // controller's string form; that string is the failure message.
        assertTrue(avatar.getController().toString(),
                avatar.getController().toString().contains(server.scanPhotoIp + first.headImg));
        ImageView qr = card.findViewById(R.id.qr_code_iv);
        // Only the presence of the QR drawable is checked, not what it encodes.
        Host.waitUntil(() -> qr.getDrawable() != null);
    }
}

/*
 * Robolectric tests for the car list and car detail screens. setUp logs in and fetches the
 * server's car list, which serves as the expected data. openCar builds CarListActivity and waits
 * until every car has a row. It checks the chosen row's plate number, clicks the row, and builds
 * CarActivity from the intent that the click started. tab taps one of the detail screen's tabs and
 * finds that page's fragment by its ViewPager tag, and value reads one field from that page.
 */
package com.jalvarel.soft.ui.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.Car;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.ui.carlist.CarListActivity;
import com.jalvarel.soft.util.AppConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarTest {

    /**
     * Filled in setUp; its indexes are matched against adapter positions in the list screen.
     */
    private List<Car> cars;

    @Before
    public void setUp() throws Exception {
        Host.login();
        cars = AppApplication.getInstance().getService(TeamApiService.class)
                .getCarList(new AppConfigStore().getToken()).blockingFirst().response().body().list;
    }

    /** Opens the car list, checks row `index` and opens its CarActivity as the row does. */
    private static Activity openCar(List<Car> cars, int index) throws Exception {
        Activity list = Robolectric.buildActivity(CarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waiting until the row count equals the server's count ensures
        // findViewHolderForAdapterPosition(index) returns a bound holder.
        Host.waitUntil(() -> rows.getChildCount() == cars.size());
        View row = rows.findViewHolderForAdapterPosition(index).itemView;
        assertEquals(cars.get(index).plateNumber, ((TextView) row.findViewById(R.id.plate_number_tv)).getText().toString());
        row.performClick();
        // Robolectric does not launch the started activity, so CarActivity is built from the
        // recorded intent.
        return Robolectric.buildActivity(CarActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The fragment views of tab `tab`, after tapping that tab. */
    private static View tab(Activity car, int tab) {
        ((ViewGroup) car.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
        // Idling the main looper lets the tab switch and fragment creation run before the fragment
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // "android:switcher:<viewPagerId>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; the lookup yields null for a page that has not been created.
        return ((FragmentActivity) car).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
    }

    private static String value(View page, int rowId) {
        return Host.input(page, rowId).getText().toString();
    }

    /** The server's cars are listed; a row opens the car with its fields on all 4 tabs. */
    @Test
    public void listAndOpenCar() throws Exception {
        Car car = cars.get(0);
        Activity activity = openCar(cars, 0);
        View base = tab(activity, 0);
        assertEquals(car.carNumber, value(base, R.id.car_number));
        assertEquals(car.vin, value(base, R.id.vin));
        View register = tab(activity, 1);
        // The first car is expected to be rated (isRating 0), so it must show "yes".
        assertEquals(activity.getString(R.string.yes), value(register, R.id.is_rating));
        // ratingLevel indexes a four-entry label table whose entry 0 is empty, so a level of 2
        // must show the third entry.
        assertEquals(new String[]{"", "一级", "二级", "三级"}[car.ratingLevel], value(register, R.id.rating_level));
        View insurance = tab(activity, 2);
        assertEquals(car.trafficInsuranceCompanyName, value(insurance, R.id.traffic_insurance_company));
        View other = tab(activity, 3);
        // The picture is checked through the controller's string form, which must contain the
        // car's carPic.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) other.findViewById(R.id.sdv_4))
                .getController()).contains(car.carPic));
    }

    /** A car not rated (isRating != 0) shows "no" and hides the rating picture. */
    @Test
    public void unratedCar() throws Exception {
        int index = 0;
        // Finds the first car whose isRating is not 0; the server must hold at least one such car,
        // or get throws IndexOutOfBoundsException.
        while (cars.get(index).isRating == 0) {
            index++;
        }
        View register = tab(openCar(cars, index), 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no), value(register, R.id.is_rating));
        // For an unrated car, the rating picture sdv_1 is removed from the layout, not just made
        // invisible.
        assertEquals(View.GONE, register.findViewById(R.id.sdv_1).getVisibility());
    }
}

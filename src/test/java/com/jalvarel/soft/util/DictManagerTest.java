/*
 * Robolectric tests of DictManager lookups after Host logs in and loads dictionaries. Unknown
 * values, types and null give null; schools are resolved per logged-in user.
 */
package com.jalvarel.soft.util;

import android.support.v4.util.SimpleArrayMap;

import com.jalvarel.soft.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DictManagerTest {

    @Test
    public void dictionaryLookups() throws Exception {
        Host.login();
        Host.loadDicts();
        assertEquals("女", DictManager.getDictLabel("sys_user_sex", "2"));
        assertNull(DictManager.getDictLabel("sys_user_sex", "9"));
        assertNull(DictManager.getDictLabel("sys_user_sex", null));
        assertNull(DictManager.getDictLabel("no_such_type", "1"));
        assertEquals("2", DictManager.getDictValue("sys_nation_type", "回族"));
        // Lookups match whole labels only: 回 finds nothing while 回族 gives "2".
        assertNull(DictManager.getDictValue("sys_nation_type", "回"));
        assertNull(DictManager.getDictValue("no_such_type", "男"));
        // pickers list the labels in dictSort order
        SimpleArrayMap<String, String> types = DictManager.getDict("school_student_license_type");
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            labels.append(types.valueAt(i)).append(' ');
        }
        assertEquals("C1 C2 A1 B2 A2 D ", labels.toString());
    }

    @Test
    public void schoolsFollowTheLogin() throws Exception {
        Host.login();
        assertEquals(2, DictManager.getSchoolList().size());
        assertEquals("武汉顺通驾校", DictManager.getSchoolName(202));
        assertNull(DictManager.getSchoolName(999));
        assertEquals(201L, DictManager.getSchoolId("武汉安达驾校"));
        // An unknown school name gives 0, not null, because the id is a primitive long.
        assertEquals(0L, DictManager.getSchoolId("没有的驾校"));

        // Logging in as another user replaces the school list, so the first school is no longer
        // found.
        Host.login("13912345678", "abc12345");
        assertEquals(1, DictManager.getSchoolList().size());
        assertNull(DictManager.getSchoolName(201));
        assertEquals(202L, DictManager.getSchoolId("武汉顺通驾校"));
    }
}

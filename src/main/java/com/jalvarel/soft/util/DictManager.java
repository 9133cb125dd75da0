package com.jalvarel.soft.util;

import android.support.v4.util.SimpleArrayMap;

import com.jalvarel.soft.network.bean.LoginResult;

import java.util.List;

/**
 * Serves the dictionaries loaded by LoadDataIntentService (kept in memory only) and the schools
 * saved at login.
 */
public class DictManager {

    /**
     * dict type to (dict value to dict label). Replaced as a whole when a new load arrives.
     */
    private static volatile SimpleArrayMap<String, SimpleArrayMap<String, String>> dicts = new SimpleArrayMap<>();

    public static void setDicts(SimpleArrayMap<String, SimpleArrayMap<String, String>> loaded) {
        dicts = loaded;
    }

    /**
     * Value to label for the type; empty when the type is not loaded. SimpleArrayMap iterates in
     * key hash order, which for numeric codes is their ascending order.
     */
    public static SimpleArrayMap<String, String> getDict(String type) {
        SimpleArrayMap<String, String> dict = dicts.get(type);
        return dict == null ? new SimpleArrayMap<String, String>() : dict;
    }

    public static String getDictLabel(String type, String value) {
        return getDict(type).get(value);
    }

    /**
     * The value of the first entry with this label, null when there is none.
     */
    public static String getDictValue(String type, String label) {
        SimpleArrayMap<String, String> dict = getDict(type);
        for (int i = 0; i < dict.size(); i++) {
            if (label.equals(dict.valueAt(i))) {
                return dict.keyAt(i);
            }
        }
        return null;
    }

    public static List<LoginResult.School> getSchoolList() {
        return new AppConfigStore().getSchools();
    }

    public static String getSchoolName(long teamCode) {
        for (LoginResult.School school : getSchoolList()) {
            if (school.teanSchoolId == teamCode) {
                return school.schoolName;
            }
        }
        return null;
    }

    public static long getSchoolId(String schoolName) {
        for (LoginResult.School school : getSchoolList()) {
            if (schoolName.equals(school.schoolName)) {
                return school.teanSchoolId;
            }
        }
        return 0L;
    }
}

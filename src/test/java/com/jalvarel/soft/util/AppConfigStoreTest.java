/*
 * Robolectric test that a saved token is readable, also from a new store instance, only until its
 * expiry time, and that saving null clears it.
 */
package com.jalvarel.soft.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppConfigStoreTest {

    @Test
    public void tokenLastsUntilItsExpireTime() {
        AppConfigStore store = new AppConfigStore();
        long now = System.currentTimeMillis();
        store.saveToken("t", now + 60000);
        assertEquals("t", new AppConfigStore().getToken());
        // An expiry one millisecond in the past already counts as expired.
        store.saveToken("t", now - 1);
        assertNull(store.getToken());
        store.saveToken("t", now + 60000);
        store.saveToken(null, 0L);
        assertNull(store.getToken());
    }
}

package com.jalsafen.ai.guoxue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookCacheTest {
    @Rule public final TestSupport files = new TestSupport();

    private static SubscribeItem item(int id) {
        SubscribeItem item = new SubscribeItem();
        item.id = id;
        return item;
    }

    @Test
    public void readsBackByColumnIdAndKindElseNull() {
        BookCache cache = BookCache.getInstance();
        cache.bookCache(item(41), 0, "{\"study\":1}");
        cache.bookCache(item(41), 1, "{\"ask\":1}");
        cache.bookCache(item(41), 1, null); // a reply without content keeps the copy

        assertEquals("{\"study\":1}", cache.getBookCache(item(41), 0)); // another copy of the same column
        assertEquals("{\"ask\":1}", cache.getBookCache(item(41), 1));
        assertNull(cache.getBookCache(item(41), 100));
        assertNull(cache.getBookCache(item(42), 0));
    }
}

/*
 * Runs each start-up IntentService once under Robolectric, then waits with TestSupport.waitFor
 * until the GuoXueDao tables or the broadcasts recorded on the application show the result. Each
 * test covers one service: categories for a signed-in and a logged-out user, new-item counts per
 * column, upload of local subscriptions, and user info with collections. The services write to the
 * same Application that the test reads from.
 */
package com.jalsafen.ai.guoxue.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up services, each run as MainActivity starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    @Rule public final TestSupport server = new TestSupport();

    private final Application app = RuntimeEnvironment.getApplication();
    private GuoXueDao dao;

    @Before
    public void openTables() {
        // Fetched before each test from the same Application the services are built with, so the
        // test reads the rows those services store.
        dao = GuoXueDao.getInstance(app);
    }

    /**
     * Ids of the stored subscriptions, in the order querySubscribes returns them. The assertions
     * compare these id lists.
     */
    private List<Integer> rows() {
        List<Integer> ids = new ArrayList<>();
        for (SubscribeItem item : dao.querySubscribes()) ids.add(item.id);
        return ids;
    }

    private long broadcasts(String action) {
        // Robolectric records every broadcast sent on the application and the list is not cleared
        // during a test, so a second send of the same action makes this count 2.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    /**
     * Builds a bare row with only the id and the local flag set, enough for the services to work
     * on.
     */
    private static SubscribeItem item(int id, boolean local) {
        SubscribeItem item = new SubscribeItem();
        item.id = id;
        item.isLocal = local;
        return item;
    }

    @Test
    public void categoriesAreTheUsersOrTheMustReadOnes() {
        UserData.putUserId(app, 1);
        // Robolectric creates the service, but onHandleIntent is called directly on the test
        // thread with an empty Intent. The result is then polled for rather than asserted at once.
        Robolectric.buildIntentService(GetCategorySerivce.class).create().get().onHandleIntent(new Intent());
        TestSupport.waitFor(() -> broadcasts("guoxue_item_change") == 1);
        // Signed in as user 1, the stored columns are expected to be exactly 1 and 4.
        assertEquals(Arrays.asList(1, 4), rows());

        UserData.logout(app);
        Robolectric.buildIntentService(GetCategorySerivce.class).create().get().onHandleIntent(new Intent());
        // After logout the same service must store three columns, 1, 2 and 4. The broadcast count
        // reaching 2 shows that this run announced again.
        TestSupport.waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList(1, 2, 4), rows());
        assertEquals("道德经", dao.querySubscribe(2).name);
        assertEquals(2, broadcasts("guoxue_item_change"));
    }

    @Test
    public void newItemCountsAreStoredPerColumn() {
        // Columns 1 and 2 are stored first, both non-local, so the sync service has rows whose
        // study_new and ask_new it can fill in.
        dao.insertSubscribes(Arrays.asList(item(1, false), item(2, false)));
        Robolectric.buildIntentService(SynchronizationSerivce.class).create().get().onHandleIntent(new Intent());
        TestSupport.waitFor(() -> dao.querySubscribe(2).study_new == 2 && dao.querySubscribe(2).ask_new == 1);
        TestSupport.waitFor(() -> dao.querySubscribe(1).study_new == 3 && dao.querySubscribe(1).ask_new == 1);
    }

    @Test
    public void subscriptionsMadeLoggedOutAreUploaded() {
        UserData.putUserId(app, 1);
        // Column 3 is marked local and column 1 is not. The upload counts as done once
        // queryLocalSubscribes returns nothing.
        dao.insertSubscribes(Arrays.asList(item(3, true), item(1, false)));
        Robolectric.buildIntentService(UpdateSubscibeSerivce.class).create().get().onHandleIntent(new Intent());
        TestSupport.waitFor(() -> dao.queryLocalSubscribes().isEmpty());

        // the server now lists 唐诗 among user 1's columns
        dao.deleteSubscribeItems(dao.querySubscribes());
        // With the table emptied, a fresh category fetch for user 1 is expected to bring back
        // column 3 alongside 1 and 4.
        Robolectric.buildIntentService(GetCategorySerivce.class).create().get().onHandleIntent(new Intent());
        TestSupport.waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList(1, 3, 4), rows());
    }

    @Test
    public void userInfoAndCollectsAreStoredAndAnnounced() {
        UserData.putUserId(app, 1);
        Robolectric.buildIntentService(GetUserInfoSerivce.class).create().get().onHandleIntent(new Intent());
        // A single personal_state broadcast is expected, after which the user name is read back
        // from UserData.
        TestSupport.waitFor(() -> broadcasts("personal_state") == 1);
        assertEquals("读书郎", UserData.getUserName(app));
        TestSupport.waitFor(() -> dao.queryCollect(4) != null);
    }
}

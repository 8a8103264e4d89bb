/*
 * Robolectric tests for a column screen opened with a SubscribeItem under "guoxueData". open()
 * stores the activity in column, and list() reads each tab's pull-to-refresh list from it, so open
 * must come first. Rows are counted through the wrapped adapter and read with a header offset. The
 * first test stores local column rows through GuoXueDao and checks that the refresh updates only
 * the matching row. The others subscribe, ask a question through QuestionActivity, and check the
 * ask form's checks.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A column (SubscribeInformationActivity): its 学 and 问 lists, subscribing to it, asking in it. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeInformationActivityTest {
    /**
     * JUnit applies this rule around every test; only TestSupport's static helpers are used.
     */
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Set by open and read by list, so a test must open a column before it reads any list.
     */
    private SubscribeInformationActivity column;

    /**
     * Only id and name are set; every other field keeps its default.
     */
    private static SubscribeItem item(int id, String name) {
        SubscribeItem item = new SubscribeItem();
        item.id = id;
        item.name = name;
        return item;
    }

    /** Opens the column as the subscribe screens do: the item in "guoxueData". */
    private SubscribeInformationActivity open(SubscribeItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeInformationActivity.class).putExtra("guoxueData", item);
        return column = Robolectric.buildActivity(SubscribeInformationActivity.class, intent).setup().get();
    }

    private ListView list(int tab) {
        // Both tabs hold a view with the pull_refresh_list id, so the search starts inside the
        // given tab and not from the whole activity.
        return ((PullToRefreshListView) column.findViewById(tab).findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // The wrapped adapter counts data rows only, leaving out the header and footer views the
        // list adds.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String title(ListView list, int row) {
        // The header count is added, so row 0 is the first data item, which is a CategoryItem.
        return ((CategoryItem) list.getItemAtPosition(row + list.getHeaderViewsCount())).title;
    }

    @Test
    public void aColumnListsItsStudiesAndQuestions() {
        // the device's column rows, as GetCategorySerivce keeps them: 每日诵读 stored first, 论语 with 2 new studies
        SubscribeItem lunyu = item(1, "论语");
        // Setting a count of 2 lets the test see the refresh clear it.
        lunyu.study_new = 2;
        GuoXueDao.getInstance(RuntimeEnvironment.getApplication()).insertSubscribes(Arrays.asList(item(4, "每日诵读"), lunyu));

        open(lunyu);
        assertEquals("论语", ((TextView) column.findViewById(R.id.titleTV)).getText().toString());
        ListView studies = list(R.id.tab1);
        // The studies tab loads three rows after opening.
        TestSupport.waitFor(() -> rows(studies) == 3);
        assertEquals("温故而知新", title(studies, 0));
        assertEquals("学而时习之", title(studies, 2));
        // the refresh clears the count on 论语's own row, not on the first row stored
        TestSupport.waitFor(() -> GuoXueDao.getInstance(column).querySubscribe(1).study_new == 0);
        // The other row keeps its name, which shows the update did not overwrite it.
        assertEquals("每日诵读", GuoXueDao.getInstance(column).querySubscribe(4).name);

        // Position 1 is a raw list position with header views included, unlike the data index the
        // title helper takes.
        studies.performItemClick(null, 1, 1);
        Intent article = Shadows.shadowOf(column).getNextStartedActivity();
        assertEquals(InformationWithBackActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(6315, article.getIntExtra("guoxue_information", 0));

        ((TabHost) column.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView questions = list(R.id.tab2);
        // The questions tab fills only after the switch, so the test waits for its single row.
        TestSupport.waitFor(() -> rows(questions) == 1);
        assertEquals("何为“君子不器”？", title(questions, 0));
        View row = questions.getAdapter().getView(questions.getHeaderViewsCount(), null, questions);
        assertEquals(View.VISIBLE, row.findViewById(R.id.studyCategoryTV).getVisibility()); // a teacher answered
    }

    @Test
    public void subscribingToTheColumnShownHidesTheButton() {
        // Storing just a user id is enough here; no login reply is stored.
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        open(item(2, "道德经"));
        View button = column.findViewById(R.id.titleRightBTN);
        assertEquals("订阅", ((TextView) button).getText().toString());
        button.performClick();
        // The button hides only after the subscribe request succeeds, so the test waits for it.
        TestSupport.waitFor(() -> button.getVisibility() == View.GONE);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // The stored row for column 2 is not marked local after subscribing.
        assertFalse(GuoXueDao.getInstance(column).querySubscribe(2).isLocal);
    }

    @Test
    public void askingInAColumn() {
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        open(item(2, "道德经"));
        ((TabHost) column.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        column.findViewById(R.id.askBTN).performClick();
        Intent intent = Shadows.shadowOf(column).getNextStartedActivity();
        assertEquals(4101, intent.getIntExtra("activityType", 0));
        // The controller is kept so the same screen can be torn down after it finishes.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        QuestionActivity ask = controller.get();
        ((EditText) ask.findViewById(R.id.articleNameET)).setText("何为道？");
        ((EditText) ask.findViewById(R.id.articleBreifET)).setText("道可道，非常道，该怎么理解？");
        ask.findViewById(R.id.titleRightBTN).performClick();
        TestSupport.waitFor(ask::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Teardown after a successful send runs the same path that would keep a draft, so the next
        // instance shows whether one was left.
        controller.pause().stop().destroy();
        ask = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        assertEquals("", ((EditText) ask.findViewById(R.id.articleNameET)).getText().toString()); // no stale draft
    }

    @Test
    public void theAskFormChecksItsFieldsAndShowsARefusal() {
        // No user id is stored in this test, so the form is sent as a guest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("activityType", 4101).putExtra("guoxueData", item(2, "道德经"));
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        View send = ask.findViewById(R.id.titleRightBTN);
        send.performClick();
        // Empty title and description are refused before anything is sent.
        assertEquals("请填写问题的标题和描述", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.articleNameET)).setText("何为道？");
        ((EditText) ask.findViewById(R.id.articleBreifET)).setText("太短了");
        send.performClick();
        // The description "太短了" has 3 characters, below the 8 required, so it is refused too.
        assertEquals("问题描述不能少于8个字", ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.articleBreifET)).setText("道可道，非常道，该怎么理解？");
        send.performClick(); // a guest: the server refuses, the form stays
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes from the server's reply, and the form stays open.
        assertFalse(ask.isFinishing());
    }
}

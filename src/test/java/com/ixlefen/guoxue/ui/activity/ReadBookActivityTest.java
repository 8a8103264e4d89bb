package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.reader.view.PageWidget;
import com.ixlefen.guoxue.db.BookDao;
import com.jalsafen.ai.guoxue.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14-22: the reader. A page on screen is what PageWidget draws: the factory's current lines,
 * laid out from the chapter text the server sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    static String page() {
        return String.join("", ABookFactory.getInstance().getTexts());
    }

    static ActivityController<ReadBookActivity> start(Intent intent) {
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        ReadBookActivity reader = controller.get();
        TestSupport.waitFor(() -> reader.mBookProxy.getLocalBook() != null
                && ABookFactory.getInstance().getBook() == reader.mBookProxy.getLocalBook() && !page().isEmpty());
        return controller;
    }

    /** "Read now" on the book's detail, then the reader it starts, once the first page shows. */
    static ReadBookActivity read(String bookId) {
        BookDetailActivity detail = BookDetailActivityTest.open(bookId);
        detail.findViewById(R.id.read_now_btn).performClick();
        return start(shadowOf(detail).getNextStartedActivity()).get();
    }

    static PageWidget widget(Activity reader) {
        return (PageWidget) reader.findViewById(R.id.page_widget);
    }

    static void touch(Activity reader, int action, int x, int y) {
        widget(reader).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap on the page (320 x 470): the middle opens the menu, the sides turn back or forward. */
    static void tap(Activity reader, int x, int y) {
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static void next(Activity reader, String pageStart) {
        tap(reader, 300, 400);
        TestSupport.waitFor(() -> page().startsWith(pageStart));
    }

    static View menu(Activity reader) {
        tap(reader, 160, 235);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A click in the menu, which drops one that comes within 500 ms of the last. */
    static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tab(View strip, String title) {
        ArrayList<View> found = new ArrayList<>();
        strip.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOnlineBookOpensAtItsFirstChapterAndTurnsPagesInEveryFlipStyle() {
        ReadBookActivity reader = read("1");
        assertTrue(page().startsWith("子曰：“学而时习之"));
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        String[][] turns = {{"不忠乎？", "子曰：“学而时习之"}, {"子曰：“为政以德", "不忠乎？"}, {"”子曰：“学而不思", "子曰：“为政以德"}};
        int[] styles = {R.id.flip_slide, R.id.flip_drag, R.id.flip_simulate};
        for (int i = 0; i < styles.length; i++) {
            int k = i;
            View menu = menu(reader);
            click(menu.findViewById(R.id.reader_set_ib));
            click(menu.findViewById(styles[k]));
            assertTrue(menu.findViewById(styles[k]).isSelected());
            click(menu);
            // forward (drawn halfway through the turn), back, forward again
            touch(reader, MotionEvent.ACTION_DOWN, 300, 400);
            touch(reader, MotionEvent.ACTION_UP, 300, 400);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            widget(reader).draw(new Canvas(screen));
            TestSupport.waitFor(() -> page().startsWith(turns[k][0]));
            tap(reader, 20, 400);
            TestSupport.waitFor(() -> page().startsWith(turns[k][1]));
            next(reader, turns[k][0]);
        }
        // the curl by a drag from the right edge to the left
        touch(reader, MotionEvent.ACTION_DOWN, 310, 450);
        for (int x = 290; x >= 50; x -= 60) {
            touch(reader, MotionEvent.ACTION_MOVE, x, 420);
            widget(reader).draw(new Canvas(screen));
        }
        touch(reader, MotionEvent.ACTION_UP, 50, 420);
        TestSupport.waitFor(() -> page().startsWith("孔子谓季氏"));
        assertEquals("八佾第三", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }

    @Test
    public void aTapInTheMiddleOpensTheMenuAndBackClosesIt() {
        ReadBookActivity reader = read("1");
        View menu = menu(reader);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("目录", ((TextView) menu.findViewById(R.id.catalogue_ib)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.comments).getVisibility());
        assertTrue(reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void theMenuMarksAPageAndUnmarksIt() {
        ReadBookActivity reader = read("1");
        next(reader, "不忠乎？");
        View menu = menu(reader);
        click(menu.findViewById(R.id.mark));
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        assertTrue(widget(reader).getBookMark());
        LocalBook book = reader.mBookProxy.getLocalBook();
        assertEquals(1, BookDao.getInstance().queryBookMarks(book).size());
        assertTrue(book.mBookMarks.get(0).mIntro.startsWith("不忠乎？"));

        click(menu.findViewById(R.id.mark));
        assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
        assertFalse(widget(reader).getBookMark());
        assertEquals(0, BookDao.getInstance().queryBookMarks(book).size());
    }

    /** The menu's catalogue: the drawer with the chapters and bookmarks tabs. */
    static View catalogue(ReadBookActivity reader) {
        click(menu(reader).findViewById(R.id.catalogue_ib));
        View drawer = reader.findViewById(R.id.drawer_container);
        TestSupport.waitFor(() -> drawer.findViewById(R.id.list_view) != null
                && ((ListView) drawer.findViewById(R.id.list_view)).getAdapter() != null);
        return drawer;
    }

    @Test
    public void theCatalogueListsTheChaptersAndJumpsToOne() {
        ReadBookActivity reader = read("1");
        ListView chapters = (ListView) catalogue(reader).findViewById(R.id.list_view);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("八佾第三", ((TextView) chapters.getAdapter().getView(2, null, chapters)).getText().toString());
        shadowOf(chapters).performItemClick(2);
        TestSupport.waitFor(() -> page().startsWith("孔子谓季氏"));
        assertEquals("八佾第三", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }

    @Test
    public void aSavedBookmarkIsListedAndJumpedTo() {
        ReadBookActivity reader = read("1");
        next(reader, "不忠乎？");
        click(menu(reader).findViewById(R.id.mark));
        next(reader, "子曰：“为政以德");

        View drawer = catalogue(reader);
        tab(drawer.findViewById(R.id.sliding_tab), "书签");
        ListView marks = (ListView) ((ViewGroup) drawer.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.list_view);
        View row = marks.getAdapter().getView(0, null, marks);
        assertEquals("学而第一", ((TextView) row.findViewById(R.id.chapter_name_tv)).getText().toString());
        shadowOf(marks).performItemClick(0);
        TestSupport.waitFor(() -> page().startsWith("不忠乎？"));
        assertEquals("学而第一", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }
}

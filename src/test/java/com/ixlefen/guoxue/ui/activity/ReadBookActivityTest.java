/*
 * Robolectric tests of the reader, run with native graphics so PageWidget can draw into real
 * bitmaps. A reader is started from the intent that the book detail's read-now button records, or
 * from a VIEW intent on a TXT file written into the app's files dir. start waits until the proxy's
 * LocalBook is the one ABookFactory holds and a page has text. Pages are read back through page(),
 * the factory's current lines joined, so each turn is checked by what the new page starts with.
 * Taps at fixed points of the 320 x 470 widget turn pages or open the popup menu, whose buttons
 * drive bookmarks, the catalogue drawer, progress and settings.
 */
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
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader. A page on screen is what PageWidget draws: the factory's current lines,
 * laid out from the chapter text the server sent, or from a local TXT file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    static String page() {
        // Lines are joined with no separator, so a startsWith check can run across a line break;
        // for the same reason, the TXT tests compare pages with the file text after stripping its
        // newlines.
        return String.join("", ABookFactory.getInstance().getTexts());
    }

    static ActivityController<ReadBookActivity> start(Intent intent) {
        ActivityController<ReadBookActivity> controller = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        ReadBookActivity reader = controller.get();
        // Three parts to the wait: the proxy has its LocalBook, the factory singleton holds that
        // same book and not one from an earlier reader, and a page has been laid out.
        TestSupport.waitFor(() -> reader.mBookProxy.getLocalBook() != null
                && ABookFactory.getInstance().getBook() == reader.mBookProxy.getLocalBook() && !page().isEmpty());
        return controller;
    }

    /** "Read now" on the book's detail: the reader it starts. */
    static Intent readIntent(String bookId) {
        // Going through the detail screen means the reader gets the LocalBook that screen builds,
        // whose mBookSerial must equal the id asked for.
        BookDetailActivity detail = BookDetailActivityTest.open(bookId);
        detail.findViewById(R.id.read_now_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(bookId, ((LocalBook) intent.getSerializableExtra(ReadBookActivity.KEY_BOOK)).mBookSerial);
        return intent;
    }

    /** The reader from "read now", once its first page shows. */
    static ReadBookActivity read(String bookId) {
        return start(readIntent(bookId)).get();
    }

    static PageWidget widget(Activity reader) {
        return (PageWidget) reader.findViewById(R.id.page_widget);
    }

    static void touch(Activity reader, int action, int x, int y) {
        // MotionEvent.obtain takes down time 0, the current event time, the action, x, y and meta
        // state 0; the event goes straight to the widget, not through the window.
        widget(reader).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap on the page (320 x 470): the middle opens the menu, the sides turn back or forward. */
    static void tap(Activity reader, int x, int y) {
        // Down and up at one spot make a tap with no movement; 600 ms of looper time lets the turn
        // animation and any delayed work finish before the caller checks.
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static void next(Activity reader, String pageStart) {
        // The point 300,400 lies near the right edge of the 320-wide page and turns forward; the
        // tests use 20,400 near the left edge to turn back.
        tap(reader, 300, 400);
        TestSupport.waitFor(() -> page().startsWith(pageStart));
    }

    static View menu(Activity reader) {
        // 160,235 is the centre of 320 x 470; the menu shows as a popup window, taken as the
        // latest one the application's shadow has recorded.
        tap(reader, 160, 235);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A click in the menu, which drops one that comes within 500 ms of the last. */
    static void click(View view) {
        try {
            // Thread.sleep waits in real time rather than looper time, and 510 ms clears the 500
            // ms window with 10 ms to spare.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of clicking inside the window.
            throw new AssertionError(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anOnlineBookOpensAtItsFirstChapterAndTurnsPagesInEveryFlipStyle() {
        // Book 1 is read online, starting at its first chapter's first page.
        ReadBookActivity reader = read("1");
        assertTrue(page().startsWith("子曰：“学而时习之"));
        // The bitmap matches the 320 x 470 page the taps assume, and only gives draw a canvas to
        // paint on.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Each pair holds what the page starts with after a forward turn and then after a turn
        // back. A style starts one page on from where the previous one began: the first style goes
        // to the second page and back, and the second goes from the second page to the third and
        // back.
        String[][] turns = {{"不忠乎？", "子曰：“学而时习之"}, {"子曰：“为政以德", "不忠乎？"}, {"”子曰：“学而不思", "子曰：“为政以德"}};
        int[] styles = {R.id.flip_slide, R.id.flip_drag, R.id.flip_simulate};
        for (int i = 0; i < styles.length; i++) {
            int k = i;
            View menu = menu(reader);
            // The settings panel is opened first, since the flip-style buttons are on it.
            click(menu.findViewById(R.id.reader_set_ib));
            click(menu.findViewById(styles[k]));
            assertTrue(menu.findViewById(styles[k]).isSelected());
            // Clicking the menu's own content view closes it before the turns are made.
            click(menu);
            // forward (drawn halfway through the turn), back, forward again
            touch(reader, MotionEvent.ACTION_DOWN, 300, 400);
            touch(reader, MotionEvent.ACTION_UP, 300, 400);
            // Only 250 ms pass before the draw, so the canvas is painted while the turn is still
            // under way; the wait after it lets the turn finish.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            widget(reader).draw(new Canvas(screen));
            TestSupport.waitFor(() -> page().startsWith(turns[k][0]));
            tap(reader, 20, 400);
            TestSupport.waitFor(() -> page().startsWith(turns[k][1]));
            // next turns forward once more and waits, so the following style starts one page
            // further on than this one did.
            next(reader, turns[k][0]);
        }
        // the curl by a drag from the right edge to the left
        touch(reader, MotionEvent.ACTION_DOWN, 310, 450);
        for (int x = 290; x >= 50; x -= 60) {
            touch(reader, MotionEvent.ACTION_MOVE, x, 420);
            widget(reader).draw(new Canvas(screen));
        }
        touch(reader, MotionEvent.ACTION_UP, 50, 420);
        // The page before the drag is the second chapter's last one checked, and the drag lands on
        // the third chapter's first page, so its chapter name is checked too.
        TestSupport.waitFor(() -> page().startsWith("孔子谓季氏"));
        assertEquals("八佾第三", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the first chapter on one page
    public void aTurnMadeBeforeTheNextChapterIsPrefetchedShowsThatChapter() throws Exception {
        // 360dp x 640dp at xhdpi is 720 x 1280 pixels, so a touch at 700,1000 falls near the right
        // edge and turns forward.
        ReadBookActivity reader = read("2");
        assertTrue(page().startsWith("道可道"));
        // the prefetch's reply waits on the main looper while the turn, not finding the chapter stored, asks again
        Thread.sleep(500);
        // The down and up are sent without idling the looper, so the turn is handled while the
        // prefetch reply is still queued.
        touch(reader, MotionEvent.ACTION_DOWN, 700, 1000);
        touch(reader, MotionEvent.ACTION_UP, 700, 1000);
        // The first chapter fits on one page, so a single turn must bring up the second chapter.
        TestSupport.waitFor(() -> page().startsWith("天下皆知美之为美"));
        assertEquals("第二章", chapter());
        // The chapter that follows the one named second is named the eighth, so the turn follows
        // the book's own order of chapters.
        tap(reader, 700, 1000);
        TestSupport.waitFor(() -> page().startsWith("上善若水"));
        assertEquals("第八章", chapter());
    }

    @Test
    public void aTapInTheMiddleOpensTheMenuAndBackClosesIt() {
        ReadBookActivity reader = read("1");
        View menu = menu(reader);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("目录", ((TextView) menu.findViewById(R.id.catalogue_ib)).getText().toString());
        // The comments entry in the menu is visible for this online book.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.comments).getVisibility());
        // Back while the menu shows only closes the popup: onKeyUp returns true and the reader
        // does not finish.
        assertTrue(reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void theMenuMarksAPageAndUnmarksIt() {
        ReadBookActivity reader = read("1");
        // The mark is made on the second page, so its intro must start with that page's text
        // rather than the first page's.
        next(reader, "不忠乎？");
        View menu = menu(reader);
        click(menu.findViewById(R.id.mark));
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        // Adding the mark sets the widget's bookmark flag and leaves exactly one row in BookDao
        // for this book.
        assertTrue(widget(reader).getBookMark());
        LocalBook book = reader.mBookProxy.getLocalBook();
        assertEquals(1, BookDao.getInstance().queryBookMarks(book).size());
        assertTrue(book.mBookMarks.get(0).mIntro.startsWith("不忠乎？"));

        // A second click on the same page removes the mark instead of adding another.
        click(menu.findViewById(R.id.mark));
        assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
        assertFalse(widget(reader).getBookMark());
        assertEquals(0, BookDao.getInstance().queryBookMarks(book).size());
    }

    /** The menu's catalogue: the drawer with the chapters and bookmarks tabs. */
    static View catalogue(ReadBookActivity reader) {
        // The catalogue opens in a drawer inside the reader; its chapter list is waited for
        // because it fills after the click.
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
        // Book 1 has three chapters, and the view for the third row is itself the TextView holding
        // the chapter name.
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("八佾第三", ((TextView) chapters.getAdapter().getView(2, null, chapters)).getText().toString());
        // Clicking row 2 jumps to the third chapter's first page.
        shadowOf(chapters).performItemClick(2);
        TestSupport.waitFor(() -> page().startsWith("孔子谓季氏"));
        assertEquals("八佾第三", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }

    /** The catalogue's bookmarks tab: its list, beside the "no bookmarks" image. */
    static ListView bookmarks(ReadBookActivity reader) {
        // The drawer is waited on through no_book_mark_img, which exists before the bookmarks tab
        // is chosen.
        click(menu(reader).findViewById(R.id.catalogue_ib));
        View drawer = reader.findViewById(R.id.drawer_container);
        TestSupport.waitFor(() -> drawer.findViewById(R.id.no_book_mark_img) != null);
        BookDetailActivityTest.tab(drawer.findViewById(R.id.sliding_tab), "书签");
        // The lookup starts from the image's parent because the drawer also holds the chapters'
        // list_view, and a lookup from the drawer could find that one.
        return (ListView) ((View) drawer.findViewById(R.id.no_book_mark_img).getParent()).findViewById(R.id.list_view);
    }

    @Test
    public void aSavedBookmarkIsListedAndJumpedTo() {
        ReadBookActivity reader = read("1");
        // The mark is set on the second page and the reader then moves one page on, so jumping to
        // the mark has to go back.
        next(reader, "不忠乎？");
        click(menu(reader).findViewById(R.id.mark));
        next(reader, "子曰：“为政以德");

        ListView marks = bookmarks(reader);
        View row = marks.getAdapter().getView(0, null, marks);
        assertEquals("学而第一", ((TextView) row.findViewById(R.id.chapter_name_tv)).getText().toString());
        // Row 0 is the only mark; clicking it must bring back the marked page in its own chapter.
        shadowOf(marks).performItemClick(0);
        TestSupport.waitFor(() -> page().startsWith("不忠乎？"));
        assertEquals("学而第一", ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName);
    }

    /** A finger drawn along a seek bar to the given fraction of it. */
    static void drag(SeekBar bar, float fraction) {
        // x is the left padding plus the given fraction of the track between the paddings. For
        // example, a 220-pixel bar with 10 pixels of padding on each side has a 200-pixel track,
        // so 0.5 gives 10 + 100 = 110. y is the bar's middle.
        int x = bar.getPaddingLeft() + (int) ((bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction);
        int y = bar.getHeight() / 2;
        // All three events are sent at one point, so the thumb goes straight to it.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void progressMovesByChapterAndWithinOne() {
        ReadBookActivity reader = read("1");
        View menu = menu(reader);
        // On the first chapter's first page, the progress text reads 0.0%.
        click(menu.findViewById(R.id.progress_ib));
        assertEquals("0.0%", ((TextView) menu.findViewById(R.id.progress_text)).getText().toString());
        // progress_add and progress_minus each step a whole chapter: add goes to the second
        // chapter's start, and minus returns to the first chapter's start.
        click(menu.findViewById(R.id.progress_add));
        TestSupport.waitFor(() -> page().startsWith("子曰：“为政以德"));
        click(menu.findViewById(R.id.progress_minus));
        TestSupport.waitFor(() -> page().startsWith("子曰：“学而时习之"));

        // half way through the chapter's text
        drag((SeekBar) menu.findViewById(R.id.progress_bar), 0.5f);
        // The percent text follows the drag at once, but the page is laid out later, so only the
        // page is waited for.
        assertEquals("50.0%", ((TextView) menu.findViewById(R.id.progress_text)).getText().toString());
        TestSupport.waitFor(() -> page().startsWith("好犯上者，鲜矣。"));
        // and back to the chapter's start
        drag((SeekBar) menu.findViewById(R.id.progress_bar), 0f);
        TestSupport.waitFor(() -> page().startsWith("子曰：“学而时习之"));
        // Dragging to 0 sets mMarkPos to 0, the chapter's first character.
        assertEquals(0, ABookFactory.getInstance().getBook().mReaderingInfo.mMarkPos);
    }

    @Test
    public void readerSettingsChangeThePageAndAreKept() {
        ActivityController<ReadBookActivity> controller = start(readIntent("1"));
        ReadBookActivity reader = controller.get();
        // The first line's length is how many characters fit across the page, so a larger font
        // must fit fewer.
        int lineLength = ABookFactory.getInstance().getTexts().get(0).length();
        View menu = menu(reader);
        click(menu.findViewById(R.id.reader_set_ib));
        click(menu.findViewById(R.id.font_add));
        assertTrue(ABookFactory.getInstance().getTexts().get(0).length() < lineLength);
        // After the relayout the page still starts at the same text.
        assertTrue(page().startsWith("子曰：“学而时习之"));

        // Clicking system_brightness turns it off so the drag sets the window's own brightness;
        // the 0.02 tolerance covers rounding the drag point to whole pixels.
        click(menu.findViewById(R.id.system_brightness));
        drag((SeekBar) menu.findViewById(R.id.brightness), 0.5f);
        assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.02f);
        click(menu.findViewById(R.id.theme3));
        click(menu.findViewById(R.id.flip_drag));
        click(menu);
        // the settings panel took the bottom bar's place: night mode is on the menu opened again
        View night = menu(reader).findViewById(R.id.reader_mode_ib);
        // Selecting night mode marks the button as selected.
        click(night);
        assertTrue(night.isSelected());

        // pause() makes the reader write its settings to the reader_set preferences; every default
        // passed in differs from the value expected, so a missing key fails.
        controller.pause();
        SharedPreferences prefs = reader.getSharedPreferences("reader_set", 0);
        // The preferences hold font size 2, theme3 as 2, flip_drag as 1 and night mode as 1.
        assertEquals(2, prefs.getInt("fontsize", -1));
        assertFalse(prefs.getBoolean("system_brightness", true));
        assertEquals(0.5f, prefs.getFloat("brightness", -1), 0.02f);
        assertEquals(2, prefs.getInt("theme", -1));
        assertEquals(1, prefs.getInt("flipway", -1));
        assertEquals(1, prefs.getInt("readmode", -1));
    }

    /** Back pressed on the reader, and the dialog it raises. */
    static Dialog leave(ReadBookActivity reader) {
        // onKeyUp is called directly with a back key-up event rather than going through dispatch.
        reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void leavingABookNotOnTheShelfAsksToAddItLoggingInFirst() {
        // Book 2 is not on the shelf and no user is stored, so OK in the leave dialog starts the
        // login for a result with code 0.
        ActivityController<ReadBookActivity> controller = start(readIntent("2"));
        ReadBookActivity reader = controller.get();
        Dialog ask = leave(reader);
        assertEquals("喜欢这本书就加入书架吧", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.alert_ok).performClick();
        ShadowActivity.IntentForResult login = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);

        // As on the detail screen, the user id is stored before the result is delivered.
        UserData.putUserId(reader, 1);
        shadowOf(reader).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Back raises the dialog again; this time OK adds the book, toasts and finishes the
        // reader.
        leave(reader).findViewById(R.id.alert_ok).performClick();
        TestSupport.waitFor(reader::isFinishing);
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertNotNull(BookDao.getInstance().queryBook("2"));

        // the pause saves the book built from server data into its new row: read last, it tops the shelf
        LocalBook readBefore = new LocalBook();
        readBefore.mBookSerial = "1";
        // Book 1 is inserted with read time "1" so there is an earlier-read book that book 2 must
        // come ahead of after the pause.
        readBefore.mReaderingInfo.mReadTime = "1";
        BookDao.getInstance().insertBook(readBefore);
        controller.pause();
        assertEquals("2", BookDao.getInstance().queryBooks().get(0).mBookSerial);
    }

    @Test
    public void leavingABookOnTheShelfOrDecliningJustCloses() {
        // With a user stored, book 1 counts as on the shelf, so back finishes the reader at once
        // with no dialog.
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        ReadBookActivity onShelf = read("1");
        onShelf.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(onShelf.isFinishing());

        ReadBookActivity other = read("2");
        // Cancel in the leave dialog closes the reader and adds no row for book 2.
        leave(other).findViewById(R.id.alert_cancel).performClick();
        assertTrue(other.isFinishing());
        assertNull(BookDao.getInstance().queryBook("2"));
    }

    static String chapter() {
        return ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName;
    }

    /** The page shows its own chapter's text: the chapter's title (its lines begin with it), or the file's opening. */
    static void pageOfItsChapter() {
        // For a numbered chapter, substring(4) drops the ordinal and the space (第一章 plus a space
        // is four characters), leaving the title that starts each of its body lines. Before the
        // first chapter, the file's opening line is looked for instead. The failure message shows
        // the chapter and the page.
        assertTrue(chapter() + ": " + page(), page().contains(chapter().startsWith("第") ? chapter().substring(4) : "左传选读"));
    }

    @Test
    public void aTxtFileHandedToTheAppIsReadAcrossChaptersWithBookmarkAndChapterJumps() throws Exception {
        // The file holds a title line and three chapters, each a heading and twelve body lines
        // that begin with the chapter's title, written as UTF-8 into the app's files dir.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "左传选.txt");
        StringBuilder text = new StringBuilder("左传选读\n");
        for (String chapter : new String[] {"第一章 郑伯克段于鄢", "第二章 曹刿论战", "第三章 烛之武退秦师"}) {
            text.append(chapter).append('\n');
            for (int i = 0; i < 12; i++) {
                text.append(chapter.substring(4)).append("：初，郑武公娶于申，曰武姜，生庄公及共叔段。\n");
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        // A VIEW intent for a file URI with type text/plain must resolve to ReadBookActivity, so
        // the reader receives TXT files handed to the app.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        assertEquals(ReadBookActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ReadBookActivity reader = start(view).get();
        String first = page();
        // Joined lines run together the title line, the first heading and the start of the first
        // body line.
        assertTrue(first.startsWith("左传选读第一章 郑伯克段于鄢郑伯克段于鄢：初"));
        // the first page draws below the big title: half a page of lines, and the second page follows on
        assertTrue(ABookFactory.getInstance().getTexts().size() <= ABookFactory.getInstance().getReadFormate().mLineCount / 2);
        // Back on the file's first page stays there
        tap(reader, 20, 400);
        // Turning back on the first page shows a toast and leaves the page unchanged.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(first, page());
        tap(reader, 300, 400);
        // The second page must carry straight on from the first, with nothing skipped or repeated.
        assertTrue(text.toString().replace("\n", "").startsWith(first + page()));

        // The loop makes at most 20 forward taps until the third chapter comes up, checking each
        // page against its chapter; the bound keeps the loop from running on if that chapter never
        // shows.
        for (int i = 0; i < 20 && !chapter().startsWith("第三章"); i++) {
            tap(reader, 300, 400);
            pageOfItsChapter();
        }
        // One more tap, still inside the third chapter, reaches the page that gets the mark.
        tap(reader, 300, 400);
        assertEquals("第三章 烛之武退秦师", chapter());
        click(menu(reader).findViewById(R.id.mark));
        String marked = page();
        // The loop goes back to the file's start with at most 20 taps, again checking that each
        // page belongs to its chapter.
        for (int i = 0; i < 20 && !page().startsWith("左传选读"); i++) {
            tap(reader, 20, 400);
            pageOfItsChapter();
        }
        assertTrue(page().startsWith("左传选读"));
        // a local book asks nothing of the server (a refused request would toast)
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());

        // Row 0 is the only mark, the one just made; the jump must restore exactly the marked
        // page.
        shadowOf(bookmarks(reader)).performItemClick(0);
        TestSupport.waitFor(() -> page().equals(marked));
        assertEquals("第三章 烛之武退秦师", chapter());
        View menu = menu(reader);
        click(menu.findViewById(R.id.progress_ib));
        // Chapter steps in a local file land on the heading line, followed by the chapter's first
        // body line.
        click(menu.findViewById(R.id.progress_minus));
        assertTrue(page().startsWith("第二章 曹刿论战曹刿论战：初"));
        assertEquals("第二章 曹刿论战", chapter());
        click(menu.findViewById(R.id.progress_add));
        assertTrue(page().startsWith("第三章 烛之武退秦师烛之武退秦师：初"));
        assertEquals("第三章 烛之武退秦师", chapter());
        // Here a drag to 0 goes back to the file's opening line.
        drag((SeekBar) menu.findViewById(R.id.progress_bar), 0f);
        assertTrue(page().startsWith("左传选读"));
    }

    @Test
    public void anAsciiTxtFileLongerThanTheReadBufferIsReadWhole() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        StringBuilder text = new StringBuilder();
        // Lines are appended until the text reaches at least 10,000 characters, all ASCII, so the
        // file's byte count equals its character count.
        for (int i = 0; text.length() < 10000; i++) {
            text.append("Line ").append(i).append(" of a plain ASCII file.\n");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("US-ASCII"));
        }
        ReadBookActivity reader = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain")).get();
        String first = page();
        // The first page must hold over 30 characters and match the file's start; on failure the
        // message shows the page.
        assertTrue(first, first.length() > 30 && text.toString().replace("\n", "").startsWith(first));
        tap(reader, 300, 400);
        assertTrue(text.toString().replace("\n", "").startsWith(first + page()));
        // mBookWords must equal the full character count, newlines included, so the whole file has
        // to be counted.
        assertEquals(text.length(), reader.mBookProxy.getLocalBook().mBookWords);
    }

    @Test
    public void pagingBackInALongTxtFileCrossesTheStartOfItsLoadedPart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "长篇.txt");
        StringBuilder text = new StringBuilder("第一章 上\n");
        // The first chapter runs past 100,050 characters before the second heading, which is
        // followed by 100 short lines.
        for (int i = 0; text.length() < 100050; i++) {
            text.append("上篇第").append(i).append("段，学而时习之，不亦说乎。\n");
        }
        text.append("第二章 下\n");
        for (int i = 0; i < 100; i++) {
            text.append("下篇第").append(i).append("段，有朋自远方来。\n");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        ReadBookActivity reader = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain")).get();
        View menu = menu(reader);
        click(menu.findViewById(R.id.progress_ib));
        // progress_add jumps to the second chapter, far into the file.
        click(menu.findViewById(R.id.progress_add));
        assertEquals("第二章 下", chapter());
        Set<String> seen = new HashSet<>();
        seen.add(page());
        // Three back taps from the second chapter's start must each show a first-chapter page.
        // seen.add returns false on a page already seen, so back has to keep moving and never
        // settle on one page.
        for (int i = 0; i < 3; i++) {
            tap(reader, 20, 400);
            assertTrue(page(), page().startsWith("上篇第") && seen.add(page()));
        }
    }
}

/*
 * Runs the full-screen reader: it takes a LocalBook from the launching intent, or builds a
 * plain-text one from a VIEW intent's data path, then sets up the page widget, text format and
 * settings menu, and starts a worker thread that hands the book to a web or local proxy. The proxy
 * reports progress through mHandler message codes, which show or hide the wait dialog, show the
 * first page and prefetch the next chapter. Page-turn commands from the widget arrive in
 * onCmdHandle and move the shared ABookFactory singleton between chapters; web chapters are read
 * back from the database cache. Replies for chapter prefetch, collecting the book and book detail
 * all return through callback. Leaving offers to add an uncollected book to the shelf, and onPause
 * saves the reading position.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Toast;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.BookCache;
import com.ixlefen.guoxue.book.BookFormat;
import com.ixlefen.guoxue.book.BookProxy;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalBookProxy;
import com.ixlefen.guoxue.book.LocalChapter;
import com.ixlefen.guoxue.book.WebBookProxy;
import com.ixlefen.guoxue.book.formates.ReadFormat;
import com.ixlefen.guoxue.book.reader.BatteryBroadcast;
import com.ixlefen.guoxue.book.reader.OnCmdListener;
import com.ixlefen.guoxue.book.reader.ReadSetPopWindow;
import com.ixlefen.guoxue.book.reader.ReaderAttribute;
import com.ixlefen.guoxue.book.reader.ReaderConfig;
import com.ixlefen.guoxue.book.reader.ReaderSet;
import com.ixlefen.guoxue.book.reader.view.PageWidget;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.ChapterContentParam;
import com.ixlefen.guoxue.model.param.CollectBookParam;
import com.ixlefen.guoxue.model.param.QueryBookDetailParam;
import com.ixlefen.guoxue.model.vo.ChapterContentVo;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.QueryBookDetailVo;
import com.ixlefen.guoxue.ui.fragment.bookshelf.CatalogueMainFragment;
import com.ixlefen.guoxue.ui.view.GAlertDialog;

public class ReadBookActivity extends BaseActivity implements View.OnClickListener, OnCmdListener, Runnable,
        CommonCallback, DrawerLayout.DrawerListener {

    /**
     * Intent extra holding the serialized LocalBook; when it is absent, onCreate needs the intent
     * to carry a data Uri instead.
     */
    public static final String KEY_BOOK = "key_book";

    /**
     * The book passed in at start; loadChapter and cacheNextPage read its chapter list and reading
     * info, while onPause saves the proxy's getLocalBook instead.
     */
    private LocalBook mBook;

    /**
     * Chosen by format in initData; it runs on the worker thread and reports back only by posting
     * message codes to mHandler.
     */
    public BookProxy mBookProxy;
    private PageWidget mPageWidget;
    /**
     * Settings menu opened by tap command 0; message 0 clears its loadChapter flag.
     */
    protected ReadSetPopWindow mReadSetPopWindow;

    /**
     * Registered in onResume and unregistered in onPause, so battery updates arrive only while the
     * activity is in the foreground.
     */
    private BatteryBroadcast mBatteryBroadcast;
    private IntentFilter mFilter;

    private DrawerLayout mDrawerLayout;
    private FrameLayout drawerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBook = (LocalBook) getIntent().getSerializableExtra(KEY_BOOK);
        if (mBook == null) {
            // A text file handed over by a VIEW intent; its path also keys its bookmarks.
            mBook = new LocalBook();
            mBook.mBookPath = getIntent().getData().getPath();
            mBook.mBookName = getIntent().getData().getLastPathSegment();
            mBook.mBookSerial = mBook.mBookPath;
            mBook.mBookFormat = BookFormat.FORMATE_VALUE_TXT;
        }
        // Order matters: initWidget must find mPageWidget before initPageWidget configures it, and
        // initData needs mBook's format to pick the proxy.
        setContentView(R.layout.activity_read_book);
        initWidget();
        initPageWidget();
        initData();
    }

    private void initData() {
        // 6 为网络书籍格式
        if (mBook.mBookFormat == 6) {
            mBookProxy = new WebBookProxy(this, mHandler);
        } else {
            mBookProxy = new LocalBookProxy(this, mHandler);
        }
        // achieveBook runs off the UI thread; its progress and results come back only as mHandler
        // messages, which are handled on the thread that created the handler.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // 这里开启线程去控制读书的流程
        mBookProxy.achieveBook(mBook);
    }

    private void test() {
        mBook = new LocalBook();
        mBook.mBookPath = "/sdcard/nsz.txt";
        mBook.mBookPath = "/sdcard/test.sbn2";
        ABookFactory.getInstance().setBook(mBook);
        ABookFactory.getInstance().generatedCatalog("");
        ABookFactory.getInstance().openBook();
        ABookFactory.getInstance().openChapter();
        mPageWidget.onFirst();
    }

    @Override
    public void initWidget() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContainer = (FrameLayout) findViewById(R.id.drawer_container);
        mPageWidget = (PageWidget) findViewById(R.id.page_widget);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The drawer stays locked closed so swipes turn pages; showCatalogue unlocks it and
        // onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerListener(this);
        mPageWidget.setOnSingleTapUpListener(this);
        // The widget gets the full screen size in pixels plus density, not the reduced text area
        // that initPageWidget computes.
        mPageWidget.init(metric.widthPixels, metric.heightPixels, metric.density);

        // 电量广播配置
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mBatteryBroadcast = new BatteryBroadcast();

        // The menu is given the page widget so that changes made in the menu can act on the page
        // directly.
        mReadSetPopWindow = new ReadSetPopWindow(this, mPageWidget);
    }

    public void showCatalogue() {
        // The catalogue fragment is found by tag and added only on the first call; refresh is
        // called on both new and reused fragments.
        CatalogueMainFragment fragment = (CatalogueMainFragment) getSupportFragmentManager()
                .findFragmentByTag("CatalogueMainFragment");
        if (getSupportFragmentManager().findFragmentByTag("CatalogueMainFragment") == null) {
            fragment = CatalogueMainFragment.newInstance(mBook);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.drawer_container, fragment, "CatalogueMainFragment").commit();
        }
        fragment.refresh();
        mDrawerLayout.openDrawer(drawerContainer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The menu is dismissed so the drawer is not covered by it.
        mReadSetPopWindow.dimss();
    }

    public void closeCatalogue() {
        mDrawerLayout.closeDrawer(drawerContainer);
    }

    void initPageWidget() {
        // density 获取屏幕密度的因子 width 获取屏幕宽 height 获取屏幕高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ReadFormat format = new ReadFormat();
        format.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        format.mPaint.setTextAlign(Paint.Align.LEFT);
        format.mPaint.setTextSize((Integer)ReaderSet.getInstance().getmFontSize().mValue);
        format.mSpace = 0;
        // The text area is the screen minus 40dp across and 50dp down; at density 3.0, a 1080×1920
        // screen gives 1080 − 120 = 960 by 1920 − 150 = 1770 pixels.
        format.mPageW = metric.widthPixels - (int) (40.0F * metric.density);
        format.mPageH = metric.heightPixels - (int) (50.0F * metric.density);

        // setUp runs before the format is handed to the factory, which then uses it for all later
        // chapter layout.
        format.setUp();
        ABookFactory.getInstance().setReadFormate(format);
        mPageWidget.setReaderTextSize(this, (Integer)ReaderSet.getInstance().getmFontSize().mValue);
        // The flip way comes from mValue2, while the font size above comes from mValue.
        mPageWidget.setFlipWay((Integer)ReaderSet.getInstance().getFlipWay().mValue2);

        ReaderAttribute mode;
        // In normal mode the background follows the chosen theme; in any other mode the mode
        // attribute itself sets the background.
        if (ReaderSet.getInstance().getReadMode().mKey == ReaderConfig.NORMAL_MODE) {
            mode = ReaderSet.getInstance().getTheme();
        } else {
            mode = ReaderSet.getInstance().getReadMode();
        }
        mPageWidget.setReaderBg(mode);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("阅读页");
        MobclickAgent.onResume(this);
        // 重新配置亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // −1.0f is the window's "no override" value, so the system brightness applies; otherwise
        // the reader's own brightness is set.
        if (!ReaderSet.getInstance().getSystemBrightness()) {
            lp.screenBrightness = ReaderSet.getInstance().getBrightness();
        } else {
            lp.screenBrightness = -1.0f;
        }
        getWindow().setAttributes(lp);
        // Paired with the unregisterReceiver call at the end of onPause.
        registerReceiver(mBatteryBroadcast, mFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("阅读页");
        MobclickAgent.onPause(this);
        // Reader settings are committed on every pause, even when no chapter has been opened yet.
        ReaderSet.getInstance().commitReaderSet(this);

        // 程序在后台运行时更新数据库
        LocalBook book = mBookProxy.getLocalBook();
        // 章节为空说明都没开始阅读
        if (book != null && book.mReaderingInfo != null && book.mReaderingInfo.mChapter != null) {
            // Read time is stored as epoch milliseconds in string form.
            mBookProxy.getLocalBook().mReaderingInfo.mReadTime = String.valueOf(System.currentTimeMillis());
            // 更新阅读阅读章节
            ACLog.e("onPause---chapterId:" + book.mReaderingInfo.mTempChapterSerial);
            // updateBook matches the row by _id, so a book built from server data takes its stored row's id
            LocalBook stored = BookDao.getInstance().queryBook(book.mBookSerial);
            if (stored != null) {
                book.mBookId = stored.mBookId;
            }
            // The proxy's book is saved, not mBook, since the proxy holds the live reading info.
            BookDao.getInstance().updateBook(mBookProxy.getLocalBook());
        }
        unregisterReceiver(mBatteryBroadcast);
    }

    /**
     * handler 消息处理
     */
    private Handler mHandler = new Handler() {

        // Codes 1–4 show a progress dialog with a loading message; 17–19 dismiss it after a
        // chapter load and then show a page; 0 only dismisses it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 17:
                ACLog.w("-------->>>MSG_FINISH_CHAPTER");
                dismissWaitDialog();
                // Shows the first page of the newly opened chapter, then prefetches the chapter
                // after it.
                mPageWidget.onFirst();
                cacheNextPage();
                break;

            case 18:
                ACLog.w("-------->>>MSG_FINISH_NEXT_CHAPTER");
                dismissWaitDialog();

                // After the next chapter loads, the page moves forward and the following chapter
                // is prefetched.
                mPageWidget.startPageDown2();
                cacheNextPage();// 缓存下一页
                break;

            case 19:
                ACLog.w("-------->>>MSG_FINISH_PREVIOUS_CHAPTER");
                dismissWaitDialog();

                // Moving back to the previous chapter does not start any prefetch.
                mPageWidget.startPageUp2();
                break;
            case 1:
                ACLog.w("-------->>>MSG_LOADING_BOOKINFO");
                showProgress(R.string.msg_loading_bookinfo);
                break;
            case 2:
                ACLog.w("-------->>>MSG_LOADING_CHAPTER");
                showProgress(R.string.msg_loading_chapter);
                break;

            case 3:
                ACLog.w("-------->>>MSG_LOADING_NEXT_CHAPTER");
                showProgress(R.string.msg_loading_next_chapter);
                break;

            case 4:
                ACLog.w("-------->>>MSG_LOADING_PREVIOUS_CHPATER");
                showProgress(R.string.msg_loading_previous_chapter);
                break;
            // 取消加载提示
            case 0:
                // Clears the menu's loadChapter flag so the menu knows the jump has finished.
                mReadSetPopWindow.loadChapter = false;
                dismissWaitDialog();
                break;
            default:
                break;
            }
        }

    };

    /**
     * 跳转章节
     * 
     * @param percent 跳转位置在全书中的百分比
     */
    public void loadChapter(float percent) {
        // Converts a whole-book percent into a chapter and an offset (mark) inside it, relocates
        // the factory there and flips the page, with loading messages around the work.
        mHandler.sendEmptyMessage(2);
        ACLog.e("loadChapter--percent:" + percent);
        LocalBook book = ABookFactory.getInstance().getBook();
        // 获取跳转的章节位置
        int mark = 0;
        if (book.mBookFormat == 6) {
            // 读取网络分章节的章节 (通读数据不用再去加载章节了，直接在这里做跳转)
            LocalChapter chapter = book.mReaderingInfo.mChapter;
            // For web books the percent applies within the current chapter only: length 5000 at
            // 0.4 gives mark 2000.
            mark = (int) (chapter.mChapterLength * percent);
        } else {
            // With 10 chapters, 0.37 picks index 3; a percent of 1.0 would give 10, which is
            // clamped to the last index, 9.
            int currentChapter = (int) (book.mChapters.size() * percent);
            if (currentChapter > mBook.mChapters.size() - 1) {
                // 收到理论是不可能的事情的，只是为了避免万一handler延时
                currentChapter = mBook.mChapters.size() - 1;
            }
            LocalChapter chapter = mBook.mChapters.get(currentChapter);
            book.mReaderingInfo.mChapter = chapter;

            if (mBook.mBookFormat == 2) {
                // 直接计算跳转位置
                mark = (int) (mBook.mBookWords * percent);
            } else {
                // 大章mark需要到chapterList集合中去取章节，然后确定它的位置
                float floatIncrement = (float) 1 / (float) mBook.mChapters.size();
                // 当前章节的字节数乘以余的章节百分比
                mark = (int) (chapter.mChapterLength * (percent - currentChapter
                        * floatIncrement) / floatIncrement);
            }
        }
        // Both branches relocate the same way; comparing with the current mark only decides
        // whether the page flips backward or forward.
        if (mark < book.mReaderingInfo.mMarkPos) {
            ABookFactory.getInstance().relocation(book.mReaderingInfo.mChapter, mark);
            mPageWidget.startPageUp2();
        } else {
            ABookFactory.getInstance().relocation(book.mReaderingInfo.mChapter, mark);
            mPageWidget.startPageDown2();
        }
        mHandler.sendEmptyMessage(0);
    }

    private void cacheNextPage() {
        // Nothing is prefetched before a chapter has been opened.
        if (mBook.mReaderingInfo.mChapter == null) {
            return;
        }
        String nextChapterSerial = mBook.mReaderingInfo.mChapter.mNextChapterSerial; // 当前章节的后一章chapterId
        LocalChapter dbChapter = BookDao.getInstance().queryChapter(mBook, nextChapterSerial);
        // The fetch is skipped when the next chapter is already in the memory cache or the
        // database, or when its serial is null, empty or "0".
        if (mBook.mChapterCache.containsKey(nextChapterSerial) || dbChapter != null
                || nextChapterSerial == null || nextChapterSerial.equals("") || nextChapterSerial.equals("0")) {
            return;
        }
        ChapterContentParam param = new ChapterContentParam();
        param.setB_id(mBook.mBookSerial);
        param.setC_id(nextChapterSerial);
        // The reply arrives in callback under CHAPTER_CONTENT.
        new RequestCommand(this, this).chapterContent(null, param);
    }

    @Override
    public void callback(int command, boolean success, Object result) {
        if (command == RequestConstant.CHAPTER_CONTENT) {
            if (success) {
                ChapterContentVo vo = (ChapterContentVo) result;
                if (vo != null && vo.getChapter() != null && vo.getChapterContent() != null) {
                    // A chapter already in the database is skipped, so a late reply does not store
                    // the same chapter twice.
                    LocalChapter dbChapter = BookDao.getInstance().queryChapter(mBook,
                            vo.getChapter().getCurrentId());
                    if (dbChapter != null) {
                        return;
                    } else {
                        LocalChapter chapter = new LocalChapter();
                        // 封装一下
                        chapter.mChapterSerial = vo.getChapter().getCurrentId();
                        chapter.mChapterBooKSerial = mBook.mBookSerial;
                        chapter.mChapterContent = vo.getChapterContent().getInfo();
                        chapter.mChapterLength = vo.getChapter().getSize();
                        chapter.mChapterName = vo.getChapter().getTitle();
                        chapter.mPreviousChapterSerial = vo.getChapter().getPreviousId();
                        chapter.mNextChapterSerial = vo.getChapter().getNextId();
                        // 用静态的工具类去缓存好文件
                        BookCache.getInstance().bookCache(BookDao.getInstance(), mBook, chapter,
                                vo.getChapterContent().getInfo());
                    }
                }
            }
        } else if (command == RequestConstant.COLLECT_BOOK) {
            dismissWaitDialog();
            if (success) {
                CommonVo vo = (CommonVo) result;
                if (vo != null) {
                    Toast.showToast(this, vo.getMsg());
                    // State 1 means the server accepted the request: the book is marked collected,
                    // saved locally, and the reader closes.
                    if (vo.getState() == 1) {
                        // 收藏成功
                        mBookProxy.getLocalBook().mBookLocallState = 1;
                        BookDao.getInstance().insertBook(mBookProxy.getLocalBook());
                        finish();
                    }
                }
            }
        } else if (command == RequestConstant.QUERY_BOOK_DETAIL) {
            dismissWaitDialog();
            if (success) {
                QueryBookDetailVo mQueryBookDetailVo = (QueryBookDetailVo) result;
                if (mQueryBookDetailVo != null && mQueryBookDetailVo.getBook() != null) {
                    // Marking the book collected here makes back() leave without asking to add it
                    // to the shelf.
                    if (mQueryBookDetailVo.getBook().getIsCollect() == 1) {
                        // 用户已经收藏
                        mBookProxy.getLocalBook().mBookLocallState = 1;
                    }
                }
            }
        }

    }

    @Override
    public void onCmdHandle(int command) {
        // Commands from the page widget: 0 opens the menu, 16 and 17 show boundary toasts, 18 and
        // 19 open a cached previous or next chapter, 20 and 21 fetch one from the network, and 24
        // goes to the previous chapter and shows it from its start.
        switch (command) {
        case 0:
            // 显示菜单
            mReadSetPopWindow.showPop(mBook);
            break;
        case 16:
            // 这个页回退到了章节的开始
            ToastManager.showText(this, R.string.msg_is_first_page);
            break;
        case 17:
            // 这个页前进到了章节的结尾
            ToastManager.showText(this, R.string.msg_is_last_page);
            break;
        case 18:
            ACLog.e("~~~~~~~~~~~~~~~OnCmdListener.PAGE_START");
            // 载入上一章
            ABookFactory.getInstance().openPreviousChapter();
            // For web books the factory's chapter is replaced with the full database row before it
            // is opened.
            if (ABookFactory.getInstance().getBook().mBookFormat == 6) {
                LocalChapter chapter = mBookProxy.getLocalBook().mReaderingInfo.mChapter;
                chapter = BookDao.getInstance().queryChapter(mBook, chapter.mChapterSerial);
                mBookProxy.getLocalBook().mReaderingInfo.mChapter = chapter;
            }
            ABookFactory.getInstance().openChapter();
            // Going back shows the last page of the previous chapter rather than its first.
            mPageWidget.previousChapterLastPage();
            break;

        case 20:
            ACLog.e("~~~~~~~~~~~~~~~OnCmdListener.PAGE_START_NO_CACHE");
            // 这里是网络章节请求
            mBookProxy.achievePreviousBookContent();
            break;
        case 19:

            ACLog.e("~~~~~~~~~~~~~~~OnCmdListener.PAGE_END");
            if (ABookFactory.getInstance().getBook().mBookFormat == 6) {
                ABookFactory.getInstance().openNextChapter();
                LocalChapter chapter = mBookProxy.getLocalBook().mReaderingInfo.mChapter;
                chapter = BookDao.getInstance().queryChapter(mBook, chapter.mChapterSerial);
                // With no cached row the command just returns, leaving the current page in place.
                if (chapter == null) {
                    ACLog.e("           OnCmdListener.PAGE_END----未找到本地缓存LocalChapter");
                    return;
                }
                ACLog.e("           OnCmdListener.PAGE_END---c:" + chapter.toString());
                mBookProxy.getLocalBook().mReaderingInfo.mChapter = chapter;
                ABookFactory.getInstance().openChapter();

                // 载入成功
                mPageWidget.nextPage();
                mPageWidget.reFreshPage();
                cacheNextPage();// 缓存下一章
            } else {
                // Local books are opened directly, with the loading dialog shown and then
                // dismissed through messages 2 and 0.
                mHandler.sendEmptyMessage(2);
                ABookFactory.getInstance().openNextChapter();

                ABookFactory.getInstance().openChapter();

                mPageWidget.onFirst();

                mHandler.sendEmptyMessage(0);
            }
            break;

        case 21:
            ACLog.e("~~~~~~~~~~~~~~~OnCmdListener.PAGE_END_NO_CACHE");
            // 这里是网络章节请求
            mBookProxy.achieveNextBookContent();
            break;

        case 24:
            if (ABookFactory.getInstance().getBook().mBookFormat == 6) {
                // 从本地缓存取上一章
                ABookFactory.getInstance().openPreviousChapter();
                LocalChapter chapter = mBookProxy.getLocalBook().mReaderingInfo.mChapter;
                chapter = BookDao.getInstance().queryChapter(mBook, chapter.mChapterSerial);
                mBookProxy.getLocalBook().mReaderingInfo.mChapter = chapter;
                // The prefetch runs before the chapter is opened, using the database row just set.
                cacheNextPage();// 缓存下一页
                ABookFactory.getInstance().openChapter();

                mPageWidget.nextPage();
                mPageWidget.reFreshPage();
            } else {
                mHandler.sendEmptyMessage(2);
                ABookFactory.getInstance().openPreviousChapter();

                LocalChapter chapter = mBookProxy.getLocalBook().mReaderingInfo.mChapter;
                mBookProxy.getLocalBook().mReaderingInfo.mChapter = chapter;
                mBookProxy.getLocalBook().mReaderingInfo.mChapterIndex = chapter.mChapterIndex;
                mBookProxy.getLocalBook().mReaderingInfo.mChapterSerial = chapter.mChapterSerial;
                // The mark is set to the chapter's begin position and the factory relocated there,
                // so the previous chapter is shown from its start.
                mBookProxy.getLocalBook().mReaderingInfo.mMarkPos = chapter.mChapterBeginPos;
                ABookFactory.getInstance().relocation(chapter, chapter.mChapterBeginPos);
                // 载入成功
                mPageWidget.startPageDown2();

                mHandler.sendEmptyMessage(0);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the menu if it is showing, otherwise goes through back(); the key is
        // consumed, and any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobclickAgent.onEvent(this, "reader_bottom_back");
            if (!mReadSetPopWindow.isShow()) {
                back();
            } else {
                mReadSetPopWindow.dimss();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void back() {
        // 弹出对画框提示收藏
        BookDao.getInstance().queryBook(mBookProxy.getLocalBook().mBookSerial);
        // State 0 means not collected: a dialog asks whether to add the book, and its buttons are
        // handled in onClick because this activity is passed as the listener.
        if (mBookProxy.getLocalBook().mBookLocallState == 0) {
            // 本地未收藏
            GAlertDialog ga = new GAlertDialog(this);
            ga.show(0, R.string.str_ask_addbookshlef, R.string.g_alert_btn_ok,
                    R.string.g_alert_btn_cancel, this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.alert_ok:// 加入书架
            // Collecting requires login; when not logged in, this handler does nothing more.
            if (isLogin()) {
                // The book serial is sent as the server's book id; the reply is handled in
                // callback under COLLECT_BOOK.
                addBook(mBookProxy.getLocalBook().mBookSerial);
            }

            break;
        case R.id.alert_cancel:// 不加入书架，直接退出
            finish();
            break;
        default:
            break;
        }
    }

    private void addBook(String mBookId) {
        CollectBookParam param = new CollectBookParam();
        param.setB_id(mBookId);
        param.setAction(0);// 0表示收藏
        new RequestCommand(this, this).collectBook(param);
        // The wait dialog is dismissed when the COLLECT_BOOK reply reaches callback.
        showWaitDialog();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The drawer is locked again so the next swipe turns a page instead of opening the
        // catalogue.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK refreshes the book detail, which may mark the book
        // collected before back() checks it.
        if (resultCode == RESULT_OK && requestCode == 0) {
            getBookDetail();
        }
    }

    private void getBookDetail() {
        ACLog.e("BookDetailActivity----getData");
        QueryBookDetailParam param = new QueryBookDetailParam();
        param.setB_id(mBookProxy.getLocalBook().mBookSerial);
        param.setNo(1);
        param.setNumber(2);
        // The reply is handled in callback under QUERY_BOOK_DETAIL.
        new RequestCommand(this, this).queryBookDetail(param);
    }
}

package com.ixlefen.guoxue.controller;

import static org.junit.Assert.assertEquals;

import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.model.param.QueryBookDetailParam;
import com.ixlefen.guoxue.model.vo.QueryBookDetailVo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book half's stack: RequestCommand over ACPostRequest, the params and JsonParser against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestCommandTest {
    @Rule public final TestSupport server = new TestSupport();

    /** Each callback: {success, object}. */
    private final List<Object[]> results = new ArrayList<>();

    /** Asks from a thread that ends at once, as InitDataService does. */
    private Object[] queryBookDetail(String bookId) throws InterruptedException {
        QueryBookDetailParam param = new QueryBookDetailParam();
        param.setB_id(bookId);
        param.setNo(1);
        param.setNumber(5);
        Thread caller = new Thread(() -> new RequestCommand(RuntimeEnvironment.getApplication(),
                (id, success, object) -> results.add(new Object[] {success, object})).queryBookDetail(param));
        caller.start();
        caller.join();
        TestSupport.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void bookDetailIsParsedIntoItsVo() throws Exception {
        Object[] result = queryBookDetail("1");
        assertEquals(true, result[0]);
        QueryBookDetailVo vo = (QueryBookDetailVo) result[1];
        assertEquals("论语", vo.getBook().getName());
        assertEquals("101", vo.getFirstChapter().getCurrentId());
        assertEquals(1, vo.getTotal());
        assertEquals(5, vo.getMsgs().get(0).getStarLevel());
        assertEquals("王明远", vo.getMsgs().get(0).getAuthor().getName());
    }

    @Test
    public void aRefusalReachesTheCallbackAsAFailure() throws Exception {
        Object[] result = queryBookDetail("999");
        assertEquals(false, result[0]);
        assertEquals("书籍不存在", result[1]);
    }
}

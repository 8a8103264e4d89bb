/*
 * Builds and sends the app's server requests. Each public builder forms an endpoint URL from the
 * ROOT constant it gets through GuoXueConstant.Http, then fills a string parameter map. It hands
 * both to getRequest, postRequest or postRequestWithBundle, which wrap them in a GetHttpRequest or
 * PostHttpRequest with a ResponseHandler holding the caller's listeners, then pass that to the
 * HttpEngine. Every builder except the six account calls at the top, getHtml and getTest appends
 * "<channel>/<userId>" from ClientData and UserData to the path, and many also sign the body with
 * token(). One shared instance comes from getInstance, and init must run on it before requests are
 * built so that mApp and the engine configuration are in place. uploadIcon does not use the
 * engine: it opens its own HttpURLConnection on a new thread and reports back through an Android
 * Handler.
 */
package com.jalsafen.ai.guoxue.http.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueBaseApp;
import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.data.PicData;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.GetHttpRequest;
import com.jalsafen.ai.guoxue.http.core.Handleable;
import com.jalsafen.ai.guoxue.http.core.HttpConfiguration;
import com.jalsafen.ai.guoxue.http.core.HttpEngine;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.HttpRequestConfiguration;
import com.jalsafen.ai.guoxue.http.core.PostHttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.core.ResponseHandler;
import com.jalsafen.ai.guoxue.http.core.StateListeners;
import com.jalsafen.ai.guoxue.http.core.StringHandleable;
import com.jalsafen.ai.guoxue.util.ACBitmapUtil;
import com.jalsafen.ai.guoxue.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebHttpService implements GuoXueConstant.Http {

    /**
     * Shared instance, created on first use by getInstance; because the constructor is public,
     * instances made with new are separate from this one.
     */
    private static WebHttpService mWebHttpEngine;
    /**
     * Runs the GET and POST requests built by getRequest, postRequest and postRequestWithBundle.
     * It is created in the constructor but only configured when init runs.
     */
    private HttpEngine mHttpEngine;
    /**
     * Passed to UserData.getUserId for URL paths and for token(). It stays null until init is
     * called.
     */
    private GuoXueBaseApp mApp;
    /**
     * Appended after the user id and an underscore before hashing in token(), so every md5_token
     * sent depends on this value.
     */
    public static final String MD5_KEY_APP = "YOUR_MD5_KEY_APP";

    /**
     * Returns the shared instance and creates it on the first call. A freshly created instance
     * still needs init before its engine and mApp are set.
     */
    public static WebHttpService getInstance() {
        if (mWebHttpEngine == null) {
            mWebHttpEngine = new WebHttpService();
        }
        return mWebHttpEngine;
    }

    public WebHttpService() {
        mHttpEngine = new HttpEngine();
    }

    /**
     * Stores the app and configures the engine from a configuration built for the debug flag. Call
     * it once before any request builder, since each builder reads mApp for the user id.
     */
    public void init(GuoXueBaseApp app, boolean isDebug) {
        mApp = app;
        HttpConfiguration httpConfiguration = new HttpConfiguration.Builder().build(isDebug);
        mHttpEngine.init(httpConfiguration);
    }

    /**
     * Returns the engine's configuration as an HttpRequestConfiguration, so callers can read it
     * without reaching the engine.
     */
    public HttpRequestConfiguration getHttpRequestConfiguration() {
        return mHttpEngine.getConfiguration();
    }

    /**
     * @param channel    第三方帐号所在网站
     * @param channelid  第三方帐号唯一标识
     * @param name       用户名称
     * @param icon_url   用户头像地址
     * @param reponseDataListeners
     * @return
     */
    public HttpRequest getVerifyOhterLoad(String channel, String channelid, String name, String icon_url, ReponseDataListeners reponseDataListeners) {
        // The six account calls (this one, getVerifyNumber, getEidtpwdkey, eidtpwd, register,
        // login) post to paths with no channel or user id and send no md5_token. Here the
        // third-party identity and profile fields travel only in the body, and UserInfoHandler
        // parses the reply.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/otherload");
        Map<String, String> p = new HashMap<String, String>();
        p.put("channel", channel);
        p.put("channelid", channelid);
        p.put("name", name);
        p.put("icon_url", icon_url);
        return postRequest(5, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * Posts only the phone number and parses the reply with MsgHandler. It shares request id 1
     * with getEidtpwdkey, so that id alone does not tell the two apart.
     */
    public HttpRequest getVerifyNumber(String phone, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/getkeycode");
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        return postRequest(1, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);
    }


    /**
     * Same body and handler as getVerifyNumber; only the path differs, so the server endpoint
     * alone decides what the code is for.
     */
    public HttpRequest getEidtpwdkey(String phone, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/geteidtpwdkey");
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        return postRequest(1, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);
    }

    /**
     * @param name       昵称
     * @param info       个人简介
     * @param icon_url   头像地址
     * @param reponseDataListeners
     * @return
     */
    public HttpRequest edit(String name, String info, String icon_url, ReponseDataListeners reponseDataListeners) {
        // The path ends in "<channel>/<userId>", and the body repeats the same user id as u_id
        // next to the signed md5_token.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/eidtuser/");
        sbuf.append(ClientData.getInstance().getUMChannel());
        sbuf.append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("u_id", UserData.getUserId(mApp) + "");

        // A null argument is left out of the body, not sent empty. For example, edit(null, "hi",
        // null, l) posts only md5_token, u_id and info, so the server sees only the fields being
        // changed.
        if (name != null) {
            p.put("name", name);
        }

        if (info != null) {
            p.put("info", info);
        }

        if (icon_url != null) {
            p.put("icon_url", icon_url);
        }

        return postRequest(4, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * @param push_time  int 推送时间
     * @param pa         Boolean 是否推送，不推为false，推是true
     * @param pb         Boolean 是否推送，不推为false，推是true
     * @param pc         Boolean 是否推送，不推为false，推是true
     * @param pd         Boolean 是否推送，不推为false，推是true
     * @param reponseDataListeners
     * @return
     */
    public HttpRequest edit_pushset(int push_time, boolean pa, boolean pb, boolean pc, boolean pd, ReponseDataListeners reponseDataListeners) {
        // Posts to the same user/eidtuser path as edit, but sends no u_id and carries only the
        // push settings. Its id is 37 where edit uses 4.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/eidtuser/");
        sbuf.append(ClientData.getInstance().getUMChannel());
        sbuf.append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("push_time", String.valueOf(push_time));
        // Each boolean goes as "1" or "0": pa=true and pb=false post pa=1 and pb=0. push_time is
        // sent as its decimal text.
        p.put("pa", String.valueOf(pa ? 1 : 0));
        p.put("pb", String.valueOf(pb ? 1 : 0));
        p.put("pc", String.valueOf(pc ? 1 : 0));
        p.put("pd", String.valueOf(pd ? 1 : 0));


        return postRequest(37, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * The new password goes under the key newpwd here, while register and login use pwd. The keys
     * must match what each endpoint reads.
     */
    public HttpRequest eidtpwd(String phone, String keycode, String pwd, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/eidtpwd");
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        p.put("keycode", keycode);
        p.put("newpwd", pwd);
        return postRequest(3, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * Posts phone, verification code and password with id 2; the reply is parsed as user info, the
     * same as login.
     */
    public HttpRequest register(String phone, String keycode, String pwd, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/register");
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        p.put("keycode", keycode);
        p.put("pwd", pwd);
        return postRequest(2, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * 登录
     */
    public HttpRequest login(String phone, String pwd, ReponseDataListeners reponseDataListeners) {
        // Shares request id 4 and UserInfoHandler with edit and info, so replies to all three are
        // parsed as the same user-info shape.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/load");
        Map<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        p.put("pwd", pwd);
        return postRequest(4, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    /**
     * 用户信息
     */
    public HttpRequest info(ReponseDataListeners reponseDataListeners) {
        // The body holds only md5_token; the user is identified by the path and by the token, both
        // built from mApp.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/info/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        return postRequest(4, sbuf.toString(), p, new UserInfoHandler(), reponseDataListeners);
    }


    public HttpRequest unsubscribe(SubscribeItem item ,ReponseDataListeners reponseDataListeners) {
        // Only the item's id goes to the server, as c_id. The whole SubscribeItem rides along
        // inside the request's Bundle through postRequestWithBundle, so it is still there when the
        // reply arrives. The request id is 8.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/unread/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("c_id", String.valueOf(item.id));
        return postRequestWithBundle(8, sbuf.toString(), p, item, new MsgHandler(), reponseDataListeners);
    }


    /**
     * Mirror of unsubscribe with the category/read/ path and request id 9.
     */
    public HttpRequest subscribe(SubscribeItem item,ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/read/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("c_id", String.valueOf(item.id));
        return postRequestWithBundle(9, sbuf.toString(), p, item , new MsgHandler(), reponseDataListeners);
    }


    /**
     * Sends no md5_token. It reuses request id 9 from subscribe but parses with NumHandler, and it
     * attaches the item to the request's Bundle the same way.
     */
    public HttpRequest catergoryNum(SubscribeItem item, int cw_type, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/catergoryNum/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("c_id", String.valueOf(item.id));
        // A cw_type of 0 sends study_lastupdate as time; any other value, such as 1, sends
        // ask_lastupdate instead.
        if (cw_type == 0) {
            p.put("time", String.valueOf(item.study_lastupdate));
        }else {
            p.put("time", String.valueOf(item.ask_lastupdate));
        }
        p.put("cw_type", String.valueOf(cw_type));
        return postRequestWithBundle(9, sbuf.toString(), p, item, new NumHandler(), reponseDataListeners);
    }



    /**
     * Unsigned paged list: no and number are sent as decimal text, and AuthorListHandler parses
     * the reply with id 16.
     */
    public HttpRequest user_teachers(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/teachers/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(16, sbuf.toString(), p, new AuthorListHandler(), reponseDataListeners);
    }


    /**
     * Same shape as user_teachers with the user/hotusers/ path and id 17.
     */
    public HttpRequest user_hotusers(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/hotusers/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(17, sbuf.toString(), p, new AuthorListHandler(), reponseDataListeners);
    }


    public HttpRequest word_authorWords(int a_id, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/authorWords/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("a_id", String.valueOf(a_id));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        // Here type "0" selects author words parsed by AuthorWordsHandler. word_authorquestion
        // posts to the same path with type "1" and QuestionListHandler, so the type value and the
        // handler must change together.
        p.put("type", "0");
        return postRequest(18, sbuf.toString(), p, new AuthorWordsHandler(), reponseDataListeners);
    }

    public HttpRequest word_authorquestion(int a_id, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/authorWords/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("a_id", String.valueOf(a_id));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        // Same endpoint and id 18 as word_authorWords; only the type value and the handler differ.
        p.put("type", "1");
        return postRequest(18, sbuf.toString(), p, new QuestionListHandler(), reponseDataListeners);
    }


    /**
     * Token-signed version of the paged author list, with request id 22.
     */
    public HttpRequest user_attentionlist(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/attentionlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(22, sbuf.toString(), p, new AuthorListHandler(), reponseDataListeners);
    }


    /**
     * Request id 33 is also used by user_questionlist, both comment lists, modify and modify_ask.
     * Code that handles replies cannot rely on the id alone to know which endpoint answered.
     */
    public HttpRequest user_messagelist(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("msg/pushlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(33, sbuf.toString(), p, new MessageListHandler(), reponseDataListeners);
    }

    /**
     * Same word/selfWords path as word_selfWords, but with type "1" and QuestionListHandler; both
     * calls send state "2".
     */
    public HttpRequest user_questionlist(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/selfWords/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        p.put("type", "1");
        p.put("state", "2");

        return postRequest(33, sbuf.toString(), p, new QuestionListHandler(), reponseDataListeners);
    }


    /**
     * Unsigned; w_id chooses the word whose comments are listed, and CommentListHandler parses
     * them.
     */
    public HttpRequest msg_commentlist(int w_id, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("msg/list/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("w_id", String.valueOf(w_id));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(33, sbuf.toString(), p, new CommentListHandler(), reponseDataListeners);
    }


    /**
     * Signed listing of the caller's own comments through the msg/sleflist/ path, using the same
     * handler as msg_commentlist.
     */
    public HttpRequest user_commentlist(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("msg/sleflist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(33, sbuf.toString(), p, new CommentListHandler(), reponseDataListeners);
    }

    /**
     * Signed listing of the caller's own words with type "0" and state "2", parsed by WordsHandler
     * with id 19.
     */
    public HttpRequest word_selfWords(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/selfWords/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        p.put("state", "2");
        p.put("type", "0");
        return postRequest(19, sbuf.toString(), p, new WordsHandler(), reponseDataListeners);
    }


    public HttpRequest msg_talk(int w_id, int m_id, String msg, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("msg/talk/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("w_id", String.valueOf(w_id));
        // An m_id of 0 leaves the key out, and any nonzero id is sent. Pass 0 when there is no
        // target message.
        if (m_id != 0) {
            p.put("m_id", String.valueOf(m_id));
        }
        // String.valueOf turns a null msg into the four-letter text "null" rather than dropping
        // the key.
        p.put("msg", String.valueOf(msg));
        return postRequest(19, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }

    /**
     * Signed; only the message id is posted, and MsgHandler parses the reply.
     */
    public HttpRequest msg_praise(int m_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("msg/goodtalk/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("m_id", String.valueOf(m_id));
        return postRequest(19, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }


    public HttpRequest user_attention(int u_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/attention/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        // The followed user's id goes under at_u_id, while the path carries the caller's own id
        // from mApp.
        p.put("at_u_id", String.valueOf(u_id));
        return postRequest(20, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }


    /**
     * Looks up another user by at_u_id with a signed body, parsed by AuthorHandler with id 34.
     */
    public HttpRequest user_authorinfo(int u_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/authorinfo/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("at_u_id", String.valueOf(u_id));
        return postRequest(34, sbuf.toString(), p, new AuthorHandler(), reponseDataListeners);
    }

    /**
     * Counterpart of user_attention with the user/unattention/ path and id 21.
     */
    public HttpRequest user_unattention(int u_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("user/unattention/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("at_u_id", String.valueOf(u_id));
        return postRequest(21, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }


    /**
     * This overload asks for the list of the user ou_id and sends no md5_token. The two-int
     * overload below is signed and sends no ou_id.
     */
    public HttpRequest user_collectlist(int ou_id, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/collectionlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("ou_id", String.valueOf(ou_id));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(23, sbuf.toString(), p, new WordsHandler(), reponseDataListeners);

    }

    /**
     * Signed overload for the caller's own collection. It has the same path, handler and id 23 as
     * the ou_id overload.
     */
    public HttpRequest user_collectlist(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/collectionlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(23, sbuf.toString(), p, new WordsHandler(), reponseDataListeners);

    }


    /**
     * Signed; posts the word id as w_id, and MsgHandler parses the reply.
     */
    public HttpRequest user_collect(int w_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/collection/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("w_id", String.valueOf(w_id));
        return postRequest(24, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);
    }

    /**
     * Counterpart of user_collect with the word/uncollection/ path and id 25.
     */
    public HttpRequest user_uncollect(int w_id, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/uncollection/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("w_id", String.valueOf(w_id));
        return postRequest(25, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);
    }


    /**
     * Rewrites an existing word by w_id through word/saveWord/. The body matches modify_ask key
     * for key.
     */
    public HttpRequest modify(int w_id, String title, String content, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/saveWord/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("title", title);
        p.put("content", content);
        p.put("w_id", String.valueOf(w_id));
        return postRequest(33, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }

    /**
     * Publishes through word/saveWordByZM/ with w_type "0" and no category. publish_ask uses
     * word/saveWord/ with w_type "1" and a c_id.
     */
    public HttpRequest publish(String title, String content, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/saveWordByZM/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("title", title);
        p.put("content", content);
        p.put("w_type", "0");
        return postRequest(6, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);
    }

    /**
     * Same path, parameters, handler and id as modify.
     */
    public HttpRequest modify_ask(int w_id, String title, String content, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/saveWord/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("title", title);
        p.put("content", content);
        p.put("w_id", String.valueOf(w_id));
        return postRequest(33, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }

    /**
     * Creates a question in category c_id. Without w_id in the body, this posts the same keys
     * modify sends, minus w_id, plus w_type and c_id.
     */
    public HttpRequest publish_ask(int c_id, String title, String content, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/saveWord/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("title", title);
        p.put("content", content);
        p.put("w_type", "1");
        p.put("c_id", String.valueOf(c_id));
        return postRequest(6, sbuf.toString(), p, new MsgHandler(), reponseDataListeners);

    }


    /**
     * Unsigned paged list of categories under f_id, parsed by SubscribeListHandler.
     */
    public HttpRequest category_catergoryList(int f_id, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/catergoryList/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("f_id", String.valueOf(f_id));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(7, sbuf.toString(), p, new SubscribeListHandler(), reponseDataListeners);
    }


    /**
     * Posts the search key as given, with no trimming or check for an empty key, along with the
     * paging values.
     */
    public HttpRequest word_serach(String key, int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/serach/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("key", key);
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(7, sbuf.toString(), p, new SearchHandler(), reponseDataListeners);
    }




    /**
     * Sends the fixed values no=1 and number=50 instead of caller-supplied ones, so every call
     * asks for the same slice.
     */
    public HttpRequest category_readlist(ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/readlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("md5_token", token());
        p.put("no", "1");
        p.put("number", "50");
        return postRequest(7, sbuf.toString(), p, new SubscribeListHandler(), reponseDataListeners);
    }

    /**
     * The map stays empty, so the loop in postRequest adds no body parameters and only the path
     * identifies the request.
     */
    public HttpRequest category_mustreadlist(ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/mustreadlist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        return postRequest(7, sbuf.toString(), p, new SubscribeListHandler(), reponseDataListeners);
    }


    /**
     * Takes StateListeners and passes them through the private postRequest overload, so the caller
     * gets state callbacks as well as data.
     */
    public HttpRequest category_list(int c_id, int cw_type, int no, int number, StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/list/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("c_id", String.valueOf(c_id));
        p.put("cw_type", String.valueOf(cw_type));
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(7, sbuf.toString(), p, new CategoryListHandler(), stateListeners, reponseDataListeners);
    }


    /**
     * Uses the category/fristRecomend/ path but the same CategoryFirstHandler as category_frist,
     * so both replies must share one shape.
     */
    public HttpRequest category_firstRecomend(int no, int number, StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/fristRecomend/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(7, sbuf.toString(), p, new CategoryFirstHandler(), stateListeners, reponseDataListeners);
    }


    /**
     * Same parameters and handler as category_firstRecomend with the category/frist/ path.
     */
    public HttpRequest category_frist(int no, int number, StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/frist/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(7, sbuf.toString(), p, new CategoryFirstHandler(), stateListeners, reponseDataListeners);
    }

    /**
     * Paged list through category/listbySD/ with state listeners and SongDuListHandler.
     */
    public HttpRequest category_listbySD(int no, int number, StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/listbySD/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(32, sbuf.toString(), p, new SongDuListHandler(), stateListeners, reponseDataListeners);
    }


    /**
     * Same path shape as category_listbySD with ZhengmingListHandler, but no state listeners.
     */
    public HttpRequest category_listbyZM(int no, int number, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("category/listbyZM/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp));
        Map<String, String> p = new HashMap<String, String>();
        p.put("no", String.valueOf(no));
        p.put("number", String.valueOf(number));
        return postRequest(32, sbuf.toString(), p, new ZhengmingListHandler(), reponseDataListeners);
    }


    /**
     * Sent as a GET, so the word id travels only as the last path segment
     * ("<channel>/<userId>/<word>"). State listeners are passed as null.
     */
    public HttpRequest word_info(int word, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ROOT);
        sbuf.append("word/info/");
        sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
        sbuf.append(UserData.getUserId(mApp)).append("/");
        sbuf.append(word);
        Map<String, String> p = new HashMap<String, String>();
        p.put("word", String.valueOf(word));
        return getRequest(35, sbuf.toString(), new WordInfoHandler(), null, reponseDataListeners);
    }


    /**
     * Uses the URL exactly as given without ROOT. StringHandleable returns the body as text, and
     * the request id is 0.
     */
    public HttpRequest getHtml(String url, StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(url);
        return getRequest(0, sbuf.toString(), new StringHandleable(), stateListeners, reponseDataListeners);
    }


    /**
     * Same as getHtml but with a fixed address built in.
     */
    public HttpRequest getTest(StateListeners stateListeners, ReponseDataListeners reponseDataListeners) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("http://www.163.com");

        return getRequest(0, sbuf.toString(), new StringHandleable(), stateListeners, reponseDataListeners);
    }


    /**
     * Wraps the caller's listeners in a new ResponseHandler, builds a GetHttpRequest for the URL
     * and hands it to the engine. The request is returned so the caller keeps a reference to what
     * was sent.
     */
    public HttpRequest getRequest(int reqId, String url, Handleable handleable,
                                  StateListeners stateListeners,
                                  ReponseDataListeners reponseDataListeners) {
        ResponseHandler handler = new ResponseHandler();

        handler.setStateListeners(stateListeners);
        handler.setReponseDataListeners(reponseDataListeners);
        GetHttpRequest getHttpRequest = new GetHttpRequest(reqId, handleable, handler,
                url.toString());

        mHttpEngine.doRequest(getHttpRequest);
        return getHttpRequest;
    }


    /**
     * Public entry used by most builders; it forwards with null StateListeners, so only data
     * callbacks are set.
     */
    public HttpRequest postRequest(int reqId, String url, Map<String, String> p ,Handleable handleable,
                                   ReponseDataListeners reponseDataListeners) {
        return postRequest(reqId, url, p, handleable, null, reponseDataListeners);
    }

    /**
     * Each call gets its own ResponseHandler, so listeners from one request never leak into
     * another.
     */
    private HttpRequest postRequest(int reqId, String url, Map<String, String> p, Handleable handleable,
                                    StateListeners stateListeners,
                                    ReponseDataListeners reponseDataListeners) {
        ResponseHandler handler = new ResponseHandler();
        handler.setStateListeners(stateListeners);
        handler.setReponseDataListeners(reponseDataListeners);
        PostHttpRequest httpRequest = new PostHttpRequest(reqId, handleable, handler,
                url.toString());
        // HashMap iteration order is unspecified, so the body parameters may go out in a different
        // order from the put calls above.
        Iterator<String> it = p.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            httpRequest.putPostContentParam(key, p.get(key));
        }
        mHttpEngine.doRequest(httpRequest);
        return httpRequest;
    }

    /**
     * Like postRequest, but it also attaches a Bundle to the request and never sets state
     * listeners on the handler.
     */
    public HttpRequest postRequestWithBundle(int reqId, String url, Map<String, String> p,Serializable serializable ,Handleable handleable,
                                   ReponseDataListeners reponseDataListeners) {
        ResponseHandler handler = new ResponseHandler();
        handler.setReponseDataListeners(reponseDataListeners);
        PostHttpRequest httpRequest = new PostHttpRequest(reqId, handleable, handler,
                url.toString());
        Bundle b = new Bundle();
        // Anything that reads the object back from the request's Bundle must use the key
        // "subscribe".
        b.putSerializable("subscribe", serializable);
        httpRequest.setBundle(b);
        Iterator<String> it = p.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            httpRequest.putPostContentParam(key, p.get(key));
        }
        mHttpEngine.doRequest(httpRequest);
        return httpRequest;
    }


    // MD5 of "<userId>_<app key>", sent as md5_token
    public String token() {
        // Recomputed on every call from the current user id. For example, user 42 hashes "42_"
        // followed by MD5_KEY_APP, so the token changes whenever the stored user changes.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UserData.getUserId(mApp));
        stringBuffer.append("_");
        stringBuffer.append(MD5_KEY_APP);
        return MD5.change(stringBuffer.toString());

    }


    /**
     * Uploads a new avatar outside the engine. The body is a Java-serialized PicData over a raw
     * HttpURLConnection on a new thread, and the result comes back through a Handler.
     */
    public void uploadIcon(final Bitmap bitmap, final ReponseDataListeners reponseDataListeners) {
        // The no-argument Handler constructor binds to the Looper of the calling thread. So
        // uploadIcon must be called from a thread with a Looper, and the listener callbacks run
        // there, not on the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // A what of 1 means the upload succeeded and obj holds the parsed reply. Any other
                // value is an HTTP status code or -1 for an I/O failure, and it is passed through
                // as the error code.
                if (msg.what == 1) {
                    reponseDataListeners.onSuccessResult(null, 0, 200, msg.obj);
                } else {
                    reponseDataListeners.onErrorResult(null, 0, msg.what, null);
                }
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                StringBuffer sbuf = new StringBuffer();
                sbuf.append(ROOT);
                sbuf.append("user/eidtusericon/");
                sbuf.append(ClientData.getInstance().getUMChannel()).append("/");
                sbuf.append(UserData.getUserId(mApp));
                PicData picData = new PicData();
                picData.setMd5_token(token());
                // The file name is the current time in milliseconds followed by "gx.jpg", giving
                // "<millis>gx.jpg", so names differ between uploads made in different
                // milliseconds.
                picData.setIconname(System.currentTimeMillis() + "gx.jpg");
                // The bitmap is turned into Base64 text by ACBitmapUtil before being stored in
                // PicData, so the object carries only strings.
                String photo = ACBitmapUtil.bitmapToBase64(bitmap);
                picData.setIcon(photo);
                try {
                    URL u = new URL(sbuf.toString());
                    urlConn = (HttpURLConnection) u.openConnection();

                    urlConn.setDoOutput(true);
                    urlConn.setDoInput(true);
                    urlConn.setUseCaches(false);
                    // The content type states a serialized Java object. ObjectOutputStream throws
                    // NotSerializableException, an IOException, if PicData cannot be serialized;
                    // that lands in the catch block and reports -1.
                    urlConn.setRequestProperty("Content-type",
                            "application/x-java-serialized-object");
                    urlConn.setRequestMethod("POST");
                    urlConn.connect();
                    OutputStream outStrm = urlConn.getOutputStream();

                    ObjectOutputStream oos = new ObjectOutputStream(outStrm);
                    oos.writeObject(picData);
                    oos.flush();
                    // Closing the object stream ends the request body before getResponseCode reads
                    // the reply.
                    oos.close();
                    UserInfoHandler h = new UserInfoHandler();
                    // Only 200 counts as success; any other status, such as 201, takes the error
                    // branch with its own code.
                    if (urlConn.getResponseCode() == 200) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        InputStream inStrm = urlConn.getInputStream();
                        try {
                            writeData(inStrm, outputStream);
                        } finally {
                            inStrm.close();
                        }
                        byte[] date = outputStream.toByteArray();
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = 1;
                        // The body is decoded with the platform default charset and parsed by
                        // UserInfoHandler with request id 0. The result becomes the success
                        // payload.
                        msg.obj = h.handle(0, new String(date));
                        msg.sendToTarget();
                    } else {
                        android.os.Message msg = handler.obtainMessage();
                        // The status becomes what. A 404 reply, for example, reaches
                        // onErrorResult(null, 0, 404, null).
                        msg.what = urlConn.getResponseCode();
                        msg.sendToTarget();
                    }
                    urlConn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }

                    android.os.Message msg = new android.os.Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }


    /**
     * Copies everything from instream to outstream and flushes, but closes neither stream;
     * uploadIcon closes the input itself in a finally block.
     */
    protected static void writeData(InputStream instream, OutputStream outstream) throws IOException {
        long read = 0;
        try {
            byte[] tmp = new byte[2048];
            int l;
            // read may return fewer bytes than the buffer holds, so only l bytes are written each
            // time. A 5000-byte body needs at least three reads, such as 2048, 2048 and 904, and
            // the loop stops when read returns -1.
            while ((l = instream.read(tmp)) != -1) {
                outstream.write(tmp, 0, l);
                read += l;
            }

            outstream.flush();
        } catch (Exception ex) {
            // Any exception while copying is rethrown as a new IOException whose message is the
            // fixed prefix plus the original message, so callers only need to catch IOException.
            throw new IOException("ACHttpWorker Request Error!" + ex.getLocalizedMessage());
        }
    }

}

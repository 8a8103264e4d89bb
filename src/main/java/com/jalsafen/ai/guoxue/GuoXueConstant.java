/*
 * Collects the app's shared constants: the database name, message codes, intent keys, request and
 * activity-type codes, server roots with HTTP command codes, and font-size labels. Only server
 * reads runtime state; the Http roots call it when that interface is initialized.
 */
package com.jalsafen.ai.guoxue;

public final class GuoXueConstant {

	public static final String DATABASE_NAME = "guoxue_db.db";

	/**
	 * The one place that reads the setting guoxue.server (e.g. http://127.0.0.1:41234): when it is
	 * set, it replaces the scheme, host and port of the given address, whose path stays.
	 */
	public static String server(String url) {
		String server = System.getProperty("guoxue.server");
		if (server == null || server.length() == 0)
			return url;
		// Starts at the first slash after the scheme separator, so the path /LOREAPP/ is appended
		// to the setting value. An address with no slash after the host becomes the setting alone.
		// Without "://", indexOf gives -1 and the search starts at index 2.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path < 0 ? server : server + url.substring(path);
	}

	public static final class HandlerWhat {
		public static final int GET_REQUEST = 0x3003;
		public static final int GET_LIST = 0x3002;
		public static final int COUNT_CANCEL = 0x3002;
		public static final int COUNT_FINISH = 0x3002;
		public static final int LOGIN_CANCEL = 0x2003;
		public static final int LOGIN_ERROR = 0x2002;
		public static final int LOGIN_SUCCESS = 0x2001;
		public static final int COUNT_DOWN = 0x3001;
	}

	public static final class KeyName {
		public static final String WEB_TITLE = "web_title";
		public static final String WEB_URL = "web_url";
		public static final String KEY = "key";
		public static final String TITLE = "title";
		public static final String AUTHOR = "author";
		public static final String ASK = "ask";
		public static final String SUBSCRIBE = "subscribe";
		public static final String GUOXUE_INFORMATION = "guoxue_information";
		public static final String GUOXUEDATA = "guoxueData";
		public static final String WORD = "word";
		public static final String WORD_ID = "word_id";
		public static final String TYPE = "type";
		public static final String DESC = "desc";
	}

	public static final class ActivityRequest {
		public static final int REQ_MODIFYHEAD = 0x1101;
		public static final int REQ_MODIFYNAME = 0x1102;
		public static final int REQ_MODIFYBRIEF = 0x1103;
		public static final int REQ_REGISTER = 0x1104;
		public static final int REQ_FORGET = 0x1105;
	}

	public static final class ActivityType {
		public static final String KEY = "activityType";
		public static final int REGISTER = 0x1001;
		public static final int FORGET = 0x1002;
		public static final int ARITCLE = 0x1003;
		public static final int QUESTION = 0x1004;
		public static final int ASK = 0x1005;
		public static final int ASK_MODIFY = 0x1006;
		public static final int PUBLISH = 0x1007;
		public static final int PUBLIST_MODIFY = 0x1008;
	}

	/**
	 * These fields are constants fixed when the interface is first loaded. guoxue.server must
	 * therefore be set before any code touches Http; later changes have no effect. The article and
	 * question share roots resolve to the same shared/ path.
	 */
	public interface Http {
		String ROOT = server("http://api.server.example:18089/LOREAPP/");
		String WEB_ROOT = server("http://share.server.example/");
		String WEB_ARTICLE_ROOT = WEB_ROOT + "article/";
		String WEB_QUESTION_ROOT = WEB_ROOT + "question/";
		String WEB_SHARE_ARTICLE_ROOT = WEB_ROOT + "shared/";
		String WEB_SHARE_QUESTION_ROOT = WEB_ROOT + "shared/";
		String WEB_SHARE_ROOT = WEB_ROOT;
		String WEB_SONG_ROOT = WEB_ROOT + "song/";

		int CMD_TEST = 0x0001;
		int HTTP_GET_VERIFY = 0x01;
		int HTTP_REGISTER = 0x02;
		int HTTP_LOGIN = 0x04;
		int HTTP_FORGETPASSWORD = 0x03;
		int HTTP_INFO = 0x04;// 文章知识
		int HTTP_EDIT = 0x04;
		int HTTP_OTHERLOAD = 0x05;
		int HTTP_PUBLISH = 0x06;
		int HTTP_SUBSCRIBE_LIST = 0x07;
		int HTTP_UNSUBSCRIBE = 0x08;
		int HTTP_SUBSCRIBE = 0x09;
		int HTTP_USER_TEACHER = 0x10;
		int HTTP_USER_HOTS = 0x11;
		// 我写的
		int HTTP_WORD_AUTHORWORDS = 0x12;
		// 我加的
		int HTTP_WORD_SELFWORDS = 0x13;

		// 我的关注
		int HTTP_USER_ATTENTION = 0x14;
		int HTTP_USER_UNATTENTION = 0x15;
		// 我的关注列表
		int HTTP_USER_ATTENTIONLIST = 0x16;
		// 我的收藏列表
		int HTTP_USER_COLLECTLIST = 0x17;
		// 我的收藏
		int HTTP_USER_COLLECT = 0x18;
		int HTTP_USER_UNCOLLECT = 0x19;
		int HTTP_MODIFY = 0x21;
		int HTTP_USER_MESSAGELIST = 0x21;
		int HTTP_USERINFO = 0x22;
		int HTTP_WORDINFO = 0x23;
		int HTTP_SONGDULIST = 0x24;
		int HTTP_CATEGORY_LISYBYZM = 0x20;
		int HTTP_CATEGORY_LISYBYSD = 0x20;
		int HTTP_PUSHSET = 0x25;
	}

	public static final class FontSize {
		public static final String SMALL = "small";
		public static final String MID = "mid";
		public static final String BIG = "big";

		/**
		 * Maps 2 to big and 1 to mid. Every other value, including 0 and negatives, gives small.
		 */
		public static String change(int fontSize) {
			if (fontSize == 2)
				return BIG;
			else if (fontSize == 1)
				return MID;
			return SMALL;
		}
	}
}

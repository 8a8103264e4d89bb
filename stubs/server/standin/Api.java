/*
 * Part of the backend stand-in (see BackendServer): the in-memory state seeded from data.json and
 * every /LOREAPP/<group>/<action>/<channel>/<uid>[/<id>] call of both client stacks
 * (WebHttpService and RequestCommand), answered with the reply shapes their parsers read.
 */
package standin;

import com.jalsafen.ai.guoxue.data.PicData;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * All state lives in plain maps and lists read from data.json. reset, call and image are
 * synchronized on the instance, so each request's Call runs while nothing else touches the shared
 * collections. reset must run before call or image, because they read the fields it fills.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class Api {
	/** The three keys the app's md5_token is made with (WebHttpService, RequestConstant, JavaScriptInterface). */
	static final String[] KEYS = {"YOUR_MD5_KEY_APP", "MD5_KEY_PLACEHOLDER", "YOUR_TOKEN_SALT"};
	static final String SONG_DU = "每日诵读";
	static final ObjectMapper JSON = new ObjectMapper();

	// Prefix for relative image names in img. While it is empty, image URLs stay host-relative,
	// like /LOREAPP/static/x.png.
	String base = "";
	Map<String, Object> data;
	// These are the very lists held inside data, so records added by newUser, saveWord or talk
	// change data too and last until the next reset.
	List<Map<String, Object>> users, categories, words, comments, messages, books, sets;
	/** Relations as "a:b" in the order they were made: follower:author, user:category, user:word, user:comment, user:book, user:set. */
	Set<String> follows, subs, collects, praises, shelf, setShelf;
	// Maps a search term to its score. The seed words are scored by their order, so the first seed
	// starts highest.
	Map<String, Integer> hot;
	// Maps a phone to the last SMS code issued for it. A later request overwrites the code, and
	// register and editPassword remove it once used.
	Map<String, String> codes;
	// Uploaded avatars and generated placeholder PNGs, keyed by file name.
	Map<String, byte[]> images;
	// How far hotWords has rotated. It grows by the batch size on every call.
	int hotOffset;
	final Random random = new Random();

	synchronized void reset() {
		try (InputStream in = Api.class.getResourceAsStream("data.json")) {
			data = JSON.readValue(in, Map.class);
		} catch (IOException e) {
			// Only an IOException from the read is wrapped here. The resource is looked up next to
			// the Api class on the classpath.
			throw new IllegalStateException("standin/data.json", e);
		}
		users = list("users");
		categories = list("categories");
		words = list("words");
		comments = list("comments");
		messages = list("messages");
		books = list("books");
		sets = list("booksets");
		follows = pairs("follows");
		subs = pairs("subscriptions");
		collects = pairs("collections");
		praises = pairs("praises");
		shelf = pairs("shelf");
		setShelf = pairs("setshelf");
		hot = new LinkedHashMap<>();
		List<String> seed = (List<String>) data.get("hotwords");
		// Three seeds a, b, c get scores 3, 2, 1, so the file's order is the initial ranking.
		for (int k = 0; k < seed.size(); k++) hot.put(seed.get(k), seed.size() - k);
		codes = new HashMap<>();
		images = new HashMap<>();
		// Codes, uploads and the hot-word rotation are cleared as well, so a reset discards
		// everything made since the last one.
		hotOffset = 0;
	}

	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.get(key);
	}

	// Turns [[a, b], ...] into "a:b" keys. The LinkedHashSet keeps the file order and drops
	// duplicates, and targets relies on that order to list the newest first.
	private Set<String> pairs(String key) {
		Set<String> set = new LinkedHashSet<>();
		for (List<Integer> p : (List<List<Integer>>) data.get(key)) set.add(p.get(0) + ":" + p.get(1));
		return set;
	}

	// A Refused thrown by me() anywhere inside Call unwinds to here, and its prepared reply is
	// returned as an ordinary answer. Other exceptions propagate. A null result means the path
	// matched no case.
	synchronized Map<String, Object> call(String path, int uid, String id, Map<String, String> form, byte[] body) throws Exception {
		try {
			return new Call(uid, id, form).run(path, body);
		} catch (Refused r) {
			return r.reply;
		}
	}

	/** A stored upload, or a small solid placeholder PNG whose colour follows the name. */
	synchronized byte[] image(String name) throws IOException {
		// Each missing name is drawn once and then cached, so repeated requests return the same
		// bytes.
		byte[] png = images.get(name);
		if (png == null) {
			BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			// The hue comes from the low 8 bits of the name's hash, so names differ in colour. For
			// example, low bits of 128 give a hue of about 0.5.
			Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
			for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) im.setRGB(x, y, c.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			images.put(name, png = out.toByteArray());
		}
		return png;
	}

	// ---- helpers on the seeded records (plain maps from data.json) ----

	static Map<String, Object> obj(Object... kv) {
		// Arguments alternate key and value. The LinkedHashMap keeps them in the listed order, so
		// replies serialize in that order. An odd count throws ArrayIndexOutOfBoundsException.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static int i(Map<String, Object> m, String k) {
		Object v = m.get(k);
		// A number is truncated by intValue, null and "" become 0, and any other string is parsed,
		// so "12" gives 12 and a non-numeric string throws NumberFormatException.
		return v instanceof Number ? ((Number) v).intValue() : v == null || "".equals(v) ? 0 : Integer.parseInt(v.toString());
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		// A missing key reads as "", so callers can compare and concatenate without null checks.
		return v == null ? "" : v.toString();
	}

	static Map<String, Object> byId(List<Map<String, Object>> list, int id) {
		// Linear scan that returns the first record whose id matches, or null.
		for (Map<String, Object> m : list) if (i(m, "id") == id) return m;
		return null;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		// An empty value never matches. Without this check, a blank form field would find the
		// first record whose key is missing, because s returns "" for it.
		for (Map<String, Object> m : list) if (!value.isEmpty() && value.equals(s(m, key))) return m;
		return null;
	}

	// One past the largest id: an empty list gives 1, and ids 3 and 7 give 8.
	static int nextId(List<Map<String, Object>> list) {
		int max = 0;
		for (Map<String, Object> m : list) max = Math.max(max, i(m, "id"));
		return max + 1;
	}

	/** The b's of the relation entries "a:b", newest first. */
	static List<Integer> targets(Set<String> rel, int a) {
		List<Integer> out = new ArrayList<>();
		// The "a:" prefix keeps uid 1 from matching "12:5". Inserting at index 0 reverses the set
		// order, so with {"1:4", "2:3", "1:9"} and a = 1 the result is [9, 4].
		for (String k : rel) if (k.startsWith(a + ":")) out.add(0, Integer.parseInt(k.substring(k.indexOf(':') + 1)));
		return out;
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// BigInteger drops leading zeros, so %032x pads the digest back to 32 hex digits.
		return String.format("%032x", new BigInteger(1, d));
	}

	static boolean tokenOk(int uid, String token) throws Exception {
		// A token is accepted when it equals md5(uid + "_" + key) for any of the three keys,
		// ignoring case. For uid 5, each candidate hashes "5_" followed by a key.
		for (String key : KEYS) if (md5(uid + "_" + key).equalsIgnoreCase(token)) return true;
		return false;
	}

	static String now() {
		// Minute precision, the same pattern that millis parses for long dates.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}

	/** "2015-03-15" -> "2015年3月15日", the form SongDuFragment and Firstadapter cut up. */
	static String retime(String date) {
		// Only the first ten characters are used and parseInt strips leading zeros, so "2016-01-09
		// 07:30" gives 2016年1月9日. A string shorter than ten characters throws.
		String[] p = date.substring(0, 10).split("-");
		return Integer.parseInt(p[0]) + "年" + Integer.parseInt(p[1]) + "月" + Integer.parseInt(p[2]) + "日";
	}

	static long millis(String date) {
		try {
			// Strings longer than ten characters are parsed with minutes, others as days. An
			// unparseable date gives 0, which is earlier than any real time.
			return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	String img(String name) {
		// Empty names stay empty and names starting with http are kept as they are. Everything
		// else is served under /LOREAPP/static/ on base.
		return name.isEmpty() || name.startsWith("http") ? name : base + "/LOREAPP/static/" + name;
	}

	String name(Map<String, Object> user) {
		return user == null ? "" : s(user, "name");
	}

	Map<String, Object> user(int id) {
		return byId(users, id);
	}

	int songDuId() {
		// Found by name, not id, and -1 when no category carries that name.
		Map<String, Object> c = find(categories, "name", SONG_DU);
		return c == null ? -1 : i(c, "id");
	}

	String desc(Map<String, Object> w) {
		String text = s(w, "content").replace('\n', ' ');
		// Newlines become spaces, and anything past 60 characters is cut and ends in an ellipsis.
		return text.length() > 60 ? text.substring(0, 60) + "…" : text;
	}

	String categoryName(Map<String, Object> w) {
		Map<String, Object> c = byId(categories, i(w, "c_id"));
		// Words with zm 1 take their label from data's debate record instead of their category.
		return i(w, "zm") == 1 ? s((Map) data.get("debate"), "name") : c == null ? "" : s(c, "name");
	}

	int talkNumber(Map<String, Object> w) {
		int n = 0;
		// Counts comments by w_id. Book comments carry no w_id, so i reads 0 for them.
		for (Map<String, Object> c : comments) if (i(c, "w_id") == i(w, "id")) n++;
		return n;
	}

	/** 1 when a teacher wrote the word or answered in it. */
	int teacher(Map<String, Object> w) {
		// The word's own author counts first. Otherwise any commenter of type 1 on this word makes
		// it 1.
		Map<String, Object> a = user(i(w, "a_id"));
		if (a != null && i(a, "type") == 1) return 1;
		for (Map<String, Object> c : comments) {
			Map<String, Object> u = user(i(c, "u_id"));
			if (i(c, "w_id") == i(w, "id") && u != null && i(u, "type") == 1) return 1;
		}
		return 0;
	}

	/** Words matching the filter, newest first. */
	List<Map<String, Object>> words(Predicate<Map<String, Object>> filter) {
		// Sorts by the date string and then by id, with the whole chain reversed. yyyy-MM-dd text
		// sorts like dates, and on a shared date the higher id comes first.
		return words.stream().filter(filter)
				.sorted(Comparator.comparing((Map<String, Object> w) -> s(w, "date")).thenComparing(w -> i(w, "id")).reversed())
				.collect(Collectors.toList());
	}

	boolean matches(String key, String... texts) {
		// An empty key matches nothing, so a blank search returns no results instead of
		// everything.
		if (key.isEmpty()) return false;
		for (String t : texts) if (t.contains(key)) return true;
		return false;
	}

	static class Refused extends RuntimeException {
		final Map<String, Object> reply;

		Refused(Map<String, Object> reply) {
			// Suppression and the stack trace are turned off: the exception only carries a reply
			// out of the Call.
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	/** One request: the path's user id, the id after it (word/info) and the form fields. */
	class Call {
		final int uid;
		final String id;
		final Map<String, String> f;
		/** Whether the request carried a valid md5_token for uid. */
		boolean signed;

		Call(int uid, String id, Map<String, String> form) {
			this.uid = uid;
			this.id = id;
			this.f = form;
		}

		String f(String key) {
			String v = f.get(key);
			// A missing field and the literal text "null" both read as "". Other values are
			// trimmed.
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		/**
		 * A missing or non-numeric field gives def.
		 */
		int n(String key, int def) {
			try {
				return Integer.parseInt(f(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Map<String, Object> ok() {
			return obj("datastate", 1);
		}

		/**
		 * fail sets datastate 0. done keeps datastate 1 and reports the outcome in state instead.
		 */
		Map<String, Object> fail(String msg) {
			return obj("datastate", 0, "msg", msg);
		}

		Map<String, Object> done(int state, String msg) {
			return obj("datastate", 1, "state", state, "msg", msg);
		}

		/** The calling user; actions refuse guests and unsigned calls with state 0. */
		Map<String, Object> me() {
			Map<String, Object> u = user(uid);
			// A valid token alone is not enough: the path's uid must also name an existing user.
			if (!signed || u == null) throw new Refused(done(0, "请先登录"));
			return u;
		}

		/** One page of the list: no (<=1 is the first page, echoed as served), number, total = all items. */
		<T> Map<String, Object> page(String key, List<T> all, Function<T, Object> item) {
			// A number of 0 or less, or a non-numeric one, becomes 20, and no below 1 becomes 1.
			// With 45 items, number 20 and no 3, from is 40 and items 40 to 44 are returned. Past
			// the end the list is empty but total stays 45.
			int number = n("number", 20) > 0 ? n("number", 20) : 20;
			int no = Math.max(1, n("no", 1));
			int from = Math.min(all.size(), (no - 1) * number);
			Map<String, Object> r = obj("datastate", 1, "no", no, "total", all.size());
			r.put(key, all.subList(from, Math.min(all.size(), from + number)).stream().map(item).collect(Collectors.toList()));
			return r;
		}

		Map<String, Object> run(String path, byte[] body) throws Exception {
			// Only a call that carries md5_token is checked. A wrong token rejects the whole call
			// before dispatch, and a missing one leaves signed false, so me() refuses.
			if (f.containsKey("md5_token")) {
				if (!tokenOk(uid, f.get("md5_token"))) return fail("md5_token 校验失败");
				signed = true;
			}
			switch (path) {
			// users
			case "user/load": return login();
			case "user/otherload": return otherLoad();
			case "user/getkeycode": return keycode(false);
			case "user/geteidtpwdkey": return keycode(true);
			case "user/register": return register();
			case "user/eidtpwd": return editPassword();
			case "user/info": return userReply(me(), "ok");
			case "user/eidtuser": return editUser();
			case "user/eidtusericon": return editIcon(body);
			// authors and follows
			case "user/teachers": return page("users", users.stream().filter(u -> i(u, "type") == 1).collect(Collectors.toList()), this::author);
			case "user/hotusers": return page("users", hotAuthors(), this::author);
			case "user/authorinfo": return authorInfo();
			case "user/attention": return attention(true);
			case "user/unattention": return attention(false);
			// The authors the caller follows, newest follow first. Ids with no user record are
			// dropped.
			case "user/attentionlist": return page("users", existing(users, targets(follows, uid)), this::author);
			// categories and subscriptions
			case "category/catergoryList": return page("catergorys", categories.stream().filter(c -> i(c, "f_id") == n("f_id", 1))
					.sorted(Comparator.comparing(c -> i(c, "seq"))).collect(Collectors.toList()), this::category);
			case "category/readlist": return page("catergorys", existing(categories, targets(subs, uid)).stream()
					.sorted(Comparator.comparing(c -> i(c, "seq"))).collect(Collectors.toList()), this::category);
			case "category/mustreadlist": return page("catergorys", categories.stream().filter(c -> i(c, "must") == 1).collect(Collectors.toList()), this::category);
			case "category/read": return subscribe(true);
			case "category/unread": return subscribe(false);
			case "category/catergoryNum": return newCount();
			case "category/list": return categoryWords();
			case "category/frist": return first(true);
			case "category/fristRecomend": return first(false);
			case "category/listbySD": return songDu();
			case "category/listbyZM": return debate();
			case "category/readwordlist": return page("articles", subscribedArticles(), this::article);
			// words
			case "word/saveWord": return saveWord(false);
			case "word/saveWordByZM": return saveWord(true);
			case "word/collection": return collect(true);
			case "word/uncollection": return collect(false);
			// With ou_id present this lists that user's collection. Otherwise it lists the
			// caller's own.
			case "word/collectionlist": return page("words", existing(words, targets(collects, f.containsKey("ou_id") ? n("ou_id", 0) : uid)), this::word);
			case "word/authorWords": return authorWords();
			case "word/selfWords": return page("words", words(w -> i(w, "a_id") == uid && i(w, "type") == n("type", 0)), this::word);
			case "word/serach": return search();
			case "word/info": return wordInfo();
			// comments and messages
			case "msg/list": return page("msgs", newest(comments, c -> i(c, "w_id") == n("w_id", 0)), c -> comment(c, false));
			case "msg/sleflist": return page("msgs", newest(comments, c -> i(c, "u_id") == uid), c -> comment(c, false));
			case "msg/talk": return talk();
			case "msg/goodtalk": return praise();
			case "msg/pushlist": return page("msgs", newest(messages, m -> i(m, "to") == uid), this::message);
			// books and chapters
			case "bookV2/collect": return toggle(shelf, books, "b_id", "书籍", "已加入书架", "已移出书架");
			// An aimu_id above 0 shows that user's shelf. Otherwise the caller's own shelf is
			// shown.
			case "bookV2/collectlist": return page("books", existing(books, targets(shelf, n("aimu_id", 0) > 0 ? n("aimu_id", 0) : uid)), this::book);
			case "bookV2/info": return bookInfo();
			case "bookV2/talk": return bookTalk();
			case "chapterV2/info": return chapters();
			case "chapterV2/chaptertxt": return chapterText();
			// book sets and the book pages
			case "setV2/collect": return toggle(setShelf, sets, "bl_id", "书单", "已收藏书单", "已取消收藏书单");
			case "setV2/collectlist": return page("list", existing(sets, targets(setShelf, n("aimu_id", 0) > 0 ? n("aimu_id", 0) : uid)), this::bookSet);
			case "setV2/listinfo": return setInfo();
			case "setV2/fristpage": return firstPage();
			case "setV2/categorypage": return page("books", books.stream().filter(b -> s(b, "category").equals(f("pagename"))).collect(Collectors.toList()), this::book);
			case "setV2/listpage": return setPage();
			// search
			case "V2Search/hotword": return hotWords();
			case "V2Search/wordall": return wordAll();
			case "V2Search/search": return searchV2();
			default: return null;
			}
		}

		// ---- reply items ----

		Map<String, Object> author(Map<String, Object> u) {
			return obj("id", i(u, "id"), "rank", s(u, "rank"), "name", s(u, "name"), "icon_url", img(s(u, "icon")),
					"info", s(u, "info"), "type", i(u, "type"), "lv", s(u, "lv"));
		}

		Map<String, Object> category(Map<String, Object> c) {
			return obj("id", i(c, "id"), "name", s(c, "name"), "icon_url", img(s(c, "icon")), "readtime", i(c, "readtime"),
					"type", i(c, "type"), "w_desc", s(c, "w_desc"), "seq", i(c, "seq"));
		}

		/** A word with exactly the keys of the book half's ArticleItem. */
		Map<String, Object> article(Map<String, Object> w) {
			String a = name(user(i(w, "a_id")));
			// The author name is "" when the author record is missing. One icon fills both
			// icon_url and smallicon_url.
			return obj("id", i(w, "id"), "title", s(w, "title"), "createtime", s(w, "date"), "icon_url", img(s(w, "icon")),
					"w_from", a, "w_property", i(w, "w_property"), "type", i(w, "type"), "isteacher", teacher(w),
					"talknumber", talkNumber(w), "publishtime", s(w, "date"), "smallicon_url", img(s(w, "icon")), "tag", s(w, "tag"),
					"readtime", i(w, "readtime"), "a_name", a, "desc", desc(w), "c_name", categoryName(w));
		}

		/** A word for the GuoXue half's lists: the article keys plus date and author links. */
		Map<String, Object> word(Map<String, Object> w) {
			// Builds on the article map and adds the date forms and the author's id and avatar.
			Map<String, Object> m = article(w);
			Map<String, Object> a = user(i(w, "a_id"));
			m.put("retime", retime(s(w, "date")));
			m.put("chinadate", s(w, "chinadate"));
			m.put("a_id", i(w, "a_id"));
			m.put("a_url", a == null ? "" : img(s(a, "icon")));
			return m;
		}

		Map<String, Object> comment(Map<String, Object> c, boolean bookVo) {
			Map<String, Object> u = user(i(c, "u_id"));
			// Word comments get a word summary, while book comments get the book and their
			// star_level. bookVo leaves out the praise count and m_can, which says whether the
			// caller praised it.
			Map<String, Object> r = obj("id", i(c, "id"), "msg", s(c, "msg"), "createtime", s(c, "date"),
					"author", obj("id", i(u, "id"), "name", s(u, "name"), "icon_url", img(s(u, "icon")), "lv", s(u, "lv")));
			Map<String, Object> w = byId(words, i(c, "w_id"));
			if (w != null) r.put("word", obj("id", i(w, "id"), "talknumber", talkNumber(w), "title", s(w, "title"), "type", i(w, "type")));
			Map<String, Object> b = byId(books, i(c, "b_id"));
			if (b != null) {
				r.put("book", book(b));
				r.put("star_level", i(c, "star_level"));
			}
			if (!bookVo) {
				r.put("c_num", i(c, "c_num"));
				r.put("m_can", praises.contains(uid + ":" + i(c, "id")) ? 1 : 0);
			}
			return r;
		}

		Map<String, Object> message(Map<String, Object> m) {
			// Type 5 (a follow) refers to a user through u_id. Every other type refers to a word
			// through w_id.
			return obj("createtime", s(m, "date"), "type", i(m, "type"), i(m, "type") == 5 ? "u_id" : "w_id",
					i(m, i(m, "type") == 5 ? "u_id" : "w_id"), "msg", s(m, "msg"), "title", s(m, "title"));
		}

		Map<String, Object> book(Map<String, Object> b) {
			int id = i(b, "id"), stars = 0, rated = 0, collected = 0;
			// Stars are averaged over the book's comments and rounded, so 4 and 5 give 5. With no
			// rated comment, the seeded star_level is used.
			for (Map<String, Object> c : comments) if (i(c, "b_id") == id) { stars += i(c, "star_level"); rated++; }
			// Counts shelf entries ending in ":id". The count and readtime are sent as strings.
			for (String k : shelf) if (k.endsWith(":" + id)) collected++;
			return obj("id", id, "name", s(b, "name"), "image", img(s(b, "image")),
					"star_level", rated > 0 ? Math.round((float) stars / rated) : i(b, "star_level"), "desc", s(b, "desc"),
					"author", s(b, "author"), "readtime", String.valueOf(i(b, "readtime")), "collctetime", String.valueOf(collected),
					"iscollcte", shelf.contains(uid + ":" + id) ? 1 : 0);
		}

		List<Map<String, Object>> chapterList(Map<String, Object> b) {
			return (List<Map<String, Object>>) b.get("chapters");
		}

		String chapterId(Map<String, Object> b, int k) {
			// Book 7 at index 2 gives "703". Ids stay distinct only while a book has at most 100
			// chapters.
			return String.valueOf(i(b, "id") * 100 + k + 1);
		}

		/** Chapter k of the book; its id is book id * 100 + k + 1, and "0" marks no neighbour. */
		Map<String, Object> chapter(Map<String, Object> b, int k) {
			int last = chapterList(b).size() - 1;
			// The first chapter's lastid and the last chapter's nextid are "0".
			return obj("id", chapterId(b, k), "lastid", k > 0 ? chapterId(b, k - 1) : "0", "nextid", k < last ? chapterId(b, k + 1) : "0",
					"title", s(chapterList(b).get(k), "title"), "size", s(chapterList(b).get(k), "text").length());
		}

		Map<String, Object> bookSet(Map<String, Object> s) {
			return obj("id", i(s, "id"), "name", s(s, "name"), "image", img(s(s, "image")), "icon", img(s(s, "icon")),
					"desc", s(s, "desc"), "time", s(s, "time"));
		}

		List<Map<String, Object>> existing(List<Map<String, Object>> list, List<Integer> ids) {
			// Keeps the order of ids and drops ids that have no record.
			return ids.stream().map(id -> byId(list, id)).filter(m -> m != null).collect(Collectors.toList());
		}

		List<Map<String, Object>> newest(List<Map<String, Object>> list, Predicate<Map<String, Object>> filter) {
			List<Map<String, Object>> out = list.stream().filter(filter).collect(Collectors.toList());
			// Records are only ever appended, so reversing the list order gives the newest first.
			Collections.reverse(out);
			return out;
		}

		// ---- users ----

		Map<String, Object> userReply(Map<String, Object> u, String msg) {
			int id = i(u, "id");
			// anum counts the authors this user follows and cnum the words they collected. lnum
			// and qnum count their articles (type 0) and questions (type 1), and tnum their
			// comments.
			Map<String, Object> info = obj("id", id, "name", s(u, "name"), "rank", s(u, "rank"), "state", 1, "info", s(u, "info"),
					"lv", s(u, "lv"), "score", i(u, "score"), "icon_url", img(s(u, "icon")),
					"anum", targets(follows, id).size(), "cnum", targets(collects, id).size(),
					"lnum", words(w -> i(w, "a_id") == id && i(w, "type") == 0).size(),
					"qnum", words(w -> i(w, "a_id") == id && i(w, "type") == 1).size(),
					"tnum", newest(comments, c -> i(c, "u_id") == id).size(),
					"push_time", i(u, "push_time"), "pa", i(u, "pa"), "pb", i(u, "pb"), "pc", i(u, "pc"), "pd", i(u, "pd"));
			Map<String, Object> r = done(1, msg);
			r.put("user", info);
			return r;
		}

		Map<String, Object> newUser(String name) {
			// New users start at Lv1 with score 0, the default avatar, push_time 21 and every push
			// flag on.
			Map<String, Object> u = obj("id", nextId(users), "name", name, "rank", "书生", "lv", "Lv1", "type", 0, "score", 0,
					"info", "", "icon", "avatar.png", "push_time", 21, "pa", 1, "pb", 1, "pc", 1, "pd", 1);
			users.add(u);
			return u;
		}

		Map<String, Object> login() {
			Map<String, Object> u = find(users, "phone", f("phone"));
			// A phone lookup that fails or a password mismatch gives the same state 0 reply. An
			// empty phone never finds a user.
			if (u == null || !s(u, "pwd").equals(f("pwd"))) return done(0, "手机号或密码错误");
			return userReply(u, "登录成功");
		}

		/** QQ / Sina sign-in: the user of (channel, channelid), made on first sight. */
		Map<String, Object> otherLoad() {
			// An empty channelid is refused before the lookup, so blank ids cannot match each
			// other.
			if (f("channelid").isEmpty()) return done(0, "第三方帐号无效");
			Map<String, Object> u = users.stream()
					.filter(x -> s(x, "channel").equals(f("channel")) && s(x, "channelid").equals(f("channelid"))).findFirst().orElse(null);
			if (u == null) {
				// A user is created only on the first sign-in for this channel and channelid pair.
				// Later sign-ins reuse the same record, and the name and icon given then are
				// ignored.
				u = newUser(f("name"));
				u.put("channel", f("channel"));
				u.put("channelid", f("channelid"));
				u.put("icon", f("icon_url"));
			}
			return userReply(u, "登录成功");
		}

		/** No SMS can be sent: the code is logged and handed back in msg and keycode. */
		Map<String, Object> keycode(boolean forReset) {
			String phone = f("phone");
			// Eleven digits starting with 1.
			if (!phone.matches("1\\d{10}")) return done(0, "手机号格式不正确");
			boolean known = find(users, "phone", phone) != null;
			// Registration needs an unknown phone and a reset needs a known one.
			if (known != forReset) return done(0, known ? "该手机号已注册" : "该手机号未注册");
			// Zero-padded to six digits, so 4271 becomes "004271".
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[standin] SMS code for " + phone + ": " + code);
			Map<String, Object> r = done(1, "验证码已发送：" + code);
			r.put("keycode", code);
			return r;
		}

		boolean codeOk() {
			// An empty code never passes, even when the phone has no stored code.
			return !f("keycode").isEmpty() && f("keycode").equals(codes.get(f("phone")));
		}

		Map<String, Object> register() {
			String phone = f("phone");
			if (find(users, "phone", phone) != null) return done(0, "该手机号已注册");
			if (!codeOk()) return done(0, "验证码错误");
			if (f("pwd").isEmpty()) return done(0, "请输入密码");
			// Removed so that the same code cannot register or reset twice.
			codes.remove(phone);
			// Codes are stored only for eleven-digit phones, so substring(7) gives the last four
			// digits.
			Map<String, Object> u = newUser("书友" + phone.substring(7));
			u.put("phone", phone);
			u.put("pwd", f("pwd"));
			return userReply(u, "注册成功");
		}

		Map<String, Object> editPassword() {
			Map<String, Object> u = find(users, "phone", f("phone"));
			if (u == null) return done(0, "该手机号未注册");
			if (!codeOk()) return done(0, "验证码错误");
			if (f("newpwd").isEmpty()) return done(0, "请输入新密码");
			codes.remove(f("phone"));
			u.put("pwd", f("newpwd"));
			return userReply(u, "密码已修改");
		}

		/** Profile (name, info, icon_url) and push settings; a field left out keeps its value. */
		Map<String, Object> editUser() {
			Map<String, Object> u = me();
			// A name that is present but blank is refused. A name that is absent keeps its value.
			if (f.containsKey("name") && f("name").isEmpty()) return done(0, "昵称不能为空");
			for (String k : new String[] {"name", "info"}) if (f.containsKey(k)) u.put(k, f(k));
			if (f.containsKey("icon_url")) u.put("icon", f("icon_url"));
			// A push setting that is not numeric is stored as 0.
			for (String k : new String[] {"push_time", "pa", "pb", "pc", "pd"}) if (f.containsKey(k)) u.put(k, n(k, 0));
			return userReply(u, "修改成功");
		}

		/** The body is a Java-serialized PicData (WebHttpService.ii); only PicData and Strings are let in. */
		Map<String, Object> editIcon(byte[] body) throws Exception {
			PicData pic;
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body))) {
				// Caps depth at 2 and references at 16, and admits the PicData class while
				// rejecting every other class. A rejected stream raises an IOException and gets
				// the fail reply.
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("maxdepth=2;maxrefs=16;" + PicData.class.getName() + ";!*"));
				pic = (PicData) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				return fail("头像数据无效");
			}
			if (pic.getIcon() == null) return fail("头像数据无效");
			// The token sits inside the body, not in form fields, so it is checked here and signed
			// is set before me().
			if (pic.getMd5_token() == null || !tokenOk(uid, pic.getMd5_token())) return fail("md5_token 校验失败");
			signed = true;
			Map<String, Object> u = me();
			// The URL-safe '-' and '_' are mapped back to '+' and '/', and the MIME decoder skips
			// line breaks.
			byte[] picture = Base64.getMimeDecoder().decode(pic.getIcon().replace('-', '+').replace('_', '/'));
			// The uid prefix keeps users' files apart, and characters other than word characters
			// and dots are stripped, so "my pic!.jpg" for uid 5 becomes "5_mypic.jpg". With no
			// name, the current millis are used.
			String file = uid + "_" + (pic.getIconname() == null ? System.currentTimeMillis() + ".jpg" : pic.getIconname().replaceAll("[^\\w.]", ""));
			images.put(file, picture);
			u.put("icon", file);
			return userReply(u, "头像已更新");
		}

		// ---- authors ----

		/** Authors with words, most followed first. */
		List<Map<String, Object>> hotAuthors() {
			// Only users who wrote a word qualify. Negating the follower count sorts descending,
			// and the stable sort keeps list order on ties.
			return users.stream().filter(u -> words.stream().anyMatch(w -> i(w, "a_id") == i(u, "id")))
					.sorted(Comparator.comparing(u -> -follows.stream().filter(k -> k.endsWith(":" + i(u, "id"))).count()))
					.collect(Collectors.toList());
		}

		Map<String, Object> authorInfo() {
			Map<String, Object> a = user(n("at_u_id", 0));
			if (a == null) return fail("作者不存在");
			Map<String, Object> r = author(a);
			// Sent as the string "1" or "0", not a number.
			r.put("isAttention", follows.contains(uid + ":" + i(a, "id")) ? "1" : "0");
			return obj("datastate", 1, "author", r);
		}

		Map<String, Object> attention(boolean on) {
			Map<String, Object> me = me();
			Map<String, Object> a = user(n("at_u_id", 0));
			if (a == null) return done(0, "作者不存在");
			// Both maps come from users by id, so comparing identity is enough to spot a
			// self-follow.
			if (a == me) return done(0, "不能关注自己");
			String key = uid + ":" + i(a, "id");
			if (!on) {
				follows.remove(key);
				return done(1, "已取消关注");
			}
			// add returns false for an existing follow, so following again sends no second
			// message.
			if (follows.add(key)) notify(i(a, "id"), 5, uid, name(me) + " 关注了你", name(me));
			return done(1, "关注成功");
		}

		Map<String, Object> authorWords() {
			int a = n("a_id", 0);
			Map<String, Object> r = page("words", words(w -> i(w, "a_id") == a && i(w, "type") == n("type", 0)), this::word);
			// The author header is added only when the a_id names a user.
			if (user(a) != null) r.put("user", author(user(a)));
			return r;
		}

		// ---- categories ----

		Map<String, Object> subscribe(boolean on) {
			// Called only for its refusal of guests and unsigned calls.
			me();
			Map<String, Object> c = byId(categories, n("c_id", 0));
			if (c == null) return done(0, "栏目不存在");
			String key = uid + ":" + i(c, "id");
			if (!on) {
				subs.remove(key);
				return done(1, "已取消订阅");
			}
			// Only a new subscription raises the category's readtime.
			if (subs.add(key)) c.put("readtime", i(c, "readtime") + 1);
			return done(1, "订阅成功");
		}

		/** How many words of the kind (cw_type) the category got after time (ms). */
		Map<String, Object> newCount() {
			int c = n("c_id", 0), type = n("cw_type", 0);
			long time;
			try {
				// The time is in milliseconds. A missing or bad value becomes 0, so every matching
				// word counts.
				time = Long.parseLong(f("time"));
			} catch (NumberFormatException e) {
				time = 0;
			}
			// Copied into an effectively final local so that the lambda can read it.
			long since = time;
			return obj("datastate", 1, "num", words(w -> i(w, "c_id") == c && i(w, "type") == type && millis(s(w, "date")) > since).size(), "c_id", c);
		}

		Map<String, Object> header(Map<String, Object> c) {
			return obj("name", s(c, "name"), "type", s(c, "type"), "w_desc", s(c, "w_desc"));
		}

		Map<String, Object> categoryWords() {
			Map<String, Object> c = byId(categories, n("c_id", 0));
			if (c == null) return fail("栏目不存在");
			Map<String, Object> r = page("words", words(w -> i(w, "c_id") == i(c, "id") && i(w, "type") == n("cw_type", 0)), this::word);
			r.put("catergory", header(c));
			return r;
		}

		/** The knowledge home: recommended words (paged), and on the first call banners, song-du days and authors. */
		Map<String, Object> first(boolean whole) {
			// Recommendations leave out the daily recitation category and debate words.
			int song = songDuId();
			Map<String, Object> r = page("catergorylist", words(w -> i(w, "c_id") != song && i(w, "zm") == 0), this::word);
			if (whole) {
				// Banners are built only when whole is true. Without an icon, a banner uses
				// banner<id>.png, under the key spelled iamge_url.
				r.put("bannerlist", words(w -> i(w, "banner") == 1).stream().map(w -> obj("id", i(w, "id"), "title", s(w, "title"),
						"desc", desc(w), "retime", retime(s(w, "date")), "iamge_url", img(s(w, "icon").isEmpty() ? "banner" + i(w, "id") + ".png" : s(w, "icon")),
						"type", i(w, "type"), "talknumber", talkNumber(w))).collect(Collectors.toList()));
				r.put("sdlist", words(w -> i(w, "c_id") == song).stream().map(this::songItem).collect(Collectors.toList()));
				// Up to eight of the most followed authors.
				r.put("authorlist", hotAuthors().stream().limit(8).map(this::author).collect(Collectors.toList()));
			}
			return r;
		}

		Map<String, Object> songItem(Map<String, Object> w) {
			return obj("id", i(w, "id"), "title", s(w, "title"), "desc", desc(w), "talknumber", talkNumber(w),
					"retime", retime(s(w, "date")), "chinadate", s(w, "chinadate"));
		}

		Map<String, Object> songDu() {
			Map<String, Object> c = byId(categories, songDuId());
			if (c == null) return fail("栏目不存在");
			Map<String, Object> r = page("words", words(w -> i(w, "c_id") == i(c, "id")), this::songItem);
			r.put("catergory", header(c));
			return r;
		}

		Map<String, Object> debate() {
			Map<String, Object> r = page("words", words(w -> i(w, "zm") == 1), this::word);
			// The header comes from data's debate record, since debate words have no category.
			r.put("catergory", header((Map<String, Object>) data.get("debate")));
			return r;
		}

		/** Articles of the categories the user subscribes to, newest first. */
		List<Map<String, Object>> subscribedArticles() {
			List<Integer> mine = targets(subs, uid);
			// Only articles (type 0) from categories the caller subscribes to.
			return words(w -> mine.contains(i(w, "c_id")) && i(w, "type") == 0);
		}

		// ---- words ----

		/** New article or question (w_type, c_id; debate = saveWordByZM), or an update of one's own (w_id). */
		Map<String, Object> saveWord(boolean debate) {
			me();
			if (f("title").isEmpty() || f("content").isEmpty()) return done(0, "标题和内容不能为空");
			// With w_id present, this edits the title and content only. The category and the
			// debate flag are ignored.
			if (f.containsKey("w_id")) {
				Map<String, Object> w = byId(words, n("w_id", 0));
				if (w == null) return done(0, "文章不存在");
				if (i(w, "a_id") != uid) return done(0, "只能修改自己的文章");
				w.put("title", f("title"));
				w.put("content", f("content"));
				return done(1, "修改成功");
			}
			if (!debate && byId(categories, n("c_id", 0)) == null) return done(0, "栏目不存在");
			// Debate words get c_id 0 and zm 1. w_type defaults to 0, an article.
			Map<String, Object> w = obj("id", nextId(words), "c_id", debate ? 0 : n("c_id", 0), "a_id", uid, "type", n("w_type", 0),
					"zm", debate ? 1 : 0, "title", f("title"), "date", now(), "readtime", 0, "content", f("content"));
			// The tag is the category name, or the debate name for debate words.
			w.put("tag", categoryName(w));
			words.add(w);
			return done(1, "发布成功");
		}

		Map<String, Object> collect(boolean on) {
			me();
			Map<String, Object> w = byId(words, n("w_id", 0));
			if (w == null) return done(0, "文章不存在");
			if (!on) {
				collects.remove(uid + ":" + i(w, "id"));
				return done(1, "已取消收藏");
			}
			// A set add, so collecting twice changes nothing and still reports success.
			collects.add(uid + ":" + i(w, "id"));
			return done(1, "收藏成功");
		}

		/** Words whose title, tag, text or author hold the key, and on the first page the authors whose name does. */
		Map<String, Object> search() {
			String key = f("key");
			Map<String, Object> r = page("words", words(w -> matches(key, s(w, "title"), s(w, "tag"), s(w, "content"), name(user(i(w, "a_id"))))), this::word);
			// Authors are added only when the echoed page number is 1.
			if (i(r, "no") == 1)
				r.put("users", users.stream().filter(u -> matches(key, s(u, "name"))).map(this::author).collect(Collectors.toList()));
			return r;
		}

		Map<String, Object> wordInfo() {
			// The id from the path wins over the word field. A non-numeric path id throws out of
			// call.
			Map<String, Object> w = byId(words, id != null ? Integer.parseInt(id) : n("word", 0));
			if (w == null) return fail("文章不存在");
			return obj("datastate", 1, "word", obj("mp3_url", s(w, "mp3"), "a_name", name(user(i(w, "a_id"))), "desc", desc(w),
					"tag", s(w, "tag"), "talknumber", talkNumber(w), "id", i(w, "id"), "createtime", s(w, "date"), "title", s(w, "title"),
					"publishtime", s(w, "date"), "info1", s(w, "content"), "info2", s(w, "chinadate"), "readtime", i(w, "readtime"),
					"isteacher", teacher(w)));
		}

		// ---- comments and messages ----

		void notify(int to, int type, int ref, String msg, String title) {
			// No message goes to the actor themself or to an unknown user.
			if (to == uid || user(to) == null) return;
			messages.add(obj("id", nextId(messages), "to", to, "type", type, type == 5 ? "u_id" : "w_id", ref,
					"msg", msg, "title", title, "date", now()));
		}

		/** A comment on a word (m_id: the comment replied to); the author of the word or comment is told. */
		Map<String, Object> talk() {
			Map<String, Object> me = me();
			Map<String, Object> w = byId(words, n("w_id", 0));
			if (w == null) return done(0, "文章不存在");
			if (f("msg").isEmpty()) return done(0, "评论内容不能为空");
			// Without a valid m_id the parent is null and the comment is top-level.
			Map<String, Object> parent = byId(comments, n("m_id", 0));
			int wid = i(w, "id");
			comments.add(obj("id", nextId(comments), "w_id", wid, "u_id", uid, "m_id", parent == null ? 0 : i(parent, "id"),
					"msg", f("msg"), "date", now(), "c_num", 0));
			// Replies notify the parent comment's author with type 2. Otherwise the word's author
			// gets type 1 for an article or type 3 for a question.
			if (parent != null) notify(i(parent, "u_id"), 2, wid, name(me) + " 回复了你的评论", s(w, "title"));
			else if (i(w, "type") == 0) notify(i(w, "a_id"), 1, wid, name(me) + " 评论了你的文章", s(w, "title"));
			else notify(i(w, "a_id"), 3, wid, name(me) + " 回答了你的问题", s(w, "title"));
			return done(1, "评论成功");
		}

		Map<String, Object> praise() {
			Map<String, Object> me = me();
			Map<String, Object> c = byId(comments, n("m_id", 0));
			if (c == null) return done(0, "评论不存在");
			// A second praise by the same user is refused, so c_num rises once per user.
			if (!praises.add(uid + ":" + i(c, "id"))) return done(0, "已经赞过了");
			c.put("c_num", i(c, "c_num") + 1);
			Map<String, Object> w = byId(words, i(c, "w_id"));
			// The comment's author is told with type 2 on an article and type 4 on a question.
			if (w != null) notify(i(c, "u_id"), i(w, "type") == 0 ? 2 : 4, i(w, "id"), name(me) + " 赞了你的评论", s(w, "title"));
			return done(1, "点赞成功");
		}

		// ---- books ----

		/** Shelf add (action 0) or remove (action 1) of a book or a book set. */
		Map<String, Object> toggle(Set<String> rel, List<Map<String, Object>> list, String key, String what, String added, String removed) {
			me();
			Map<String, Object> item = byId(list, n(key, 0));
			if (item == null) return done(0, what + "不存在");
			// Action 1 removes. Any other value, including a missing one, adds.
			if (n("action", 0) == 1) {
				rel.remove(uid + ":" + i(item, "id"));
				return done(1, removed);
			}
			rel.add(uid + ":" + i(item, "id"));
			return done(1, added);
		}

		/** The book, its first chapter and a page of its comments (newest first). */
		Map<String, Object> bookInfo() {
			Map<String, Object> b = byId(books, n("b_id", 0));
			if (b == null) return fail("书籍不存在");
			// A page of the book's comments, newest first, in the book form.
			Map<String, Object> r = page("msgs", newest(comments, c -> i(c, "b_id") == i(b, "id")), c -> comment(c, true));
			r.put("book", book(b));
			r.put("firstChapter", chapter(b, 0));
			return r;
		}

		Map<String, Object> bookTalk() {
			me();
			Map<String, Object> b = byId(books, n("b_id", 0));
			if (b == null) return done(0, "书籍不存在");
			if (f("msg").isEmpty()) return done(0, "评论内容不能为空");
			// star_level defaults to 0. With no w_id, this comment never counts toward a word.
			comments.add(obj("id", nextId(comments), "b_id", i(b, "id"), "u_id", uid, "star_level", n("star_level", 0),
					"msg", f("msg"), "date", now()));
			return done(1, "评论成功");
		}

		Map<String, Object> chapters() {
			Map<String, Object> b = byId(books, n("b_id", 0));
			if (b == null) return fail("书籍不存在");
			// Pages over chapter indexes, so number and no work as for any list.
			return page("chapters", IntStream.range(0, chapterList(b).size()).boxed().collect(Collectors.toList()), k -> chapter(b, k));
		}

		Map<String, Object> chapterText() {
			Map<String, Object> b = byId(books, n("b_id", 0));
			// Turns the chapter id back into an index: c_id 703 for book 7 gives 2. A missing book
			// gives -1, and the || then stops before chapterList is read.
			int k = b == null ? -1 : n("c_id", 0) - i(b, "id") * 100 - 1;
			if (k < 0 || k >= chapterList(b).size()) return fail("章节不存在");
			// Reading the first chapter counts as one read of the book.
			if (k == 0) b.put("readtime", i(b, "readtime") + 1);
			return obj("datastate", 1, "chapter", chapter(b, k), "chapterContent", obj("info", s(chapterList(b).get(k), "text")));
		}

		List<Map<String, Object>> hotSets() {
			return sets.stream().filter(s -> i(s, "hot") == 1).collect(Collectors.toList());
		}

		/** One set with a page of its books and whether the caller keeps it (iscollcte). */
		Map<String, Object> setInfo() {
			Map<String, Object> set = byId(sets, n("bl_id", 0));
			if (set == null) return fail("书单不存在");
			// The set's own list of book ids, with unknown ids dropped.
			Map<String, Object> r = page("books", existing(books, (List<Integer>) set.get("books")), this::book);
			r.put("bookset", bookSet(set));
			r.put("iscollcte", setShelf.contains(uid + ":" + i(set, "id")) ? 1 : 0);
			return r;
		}

		/** The bookstore home: hot sets, books by reads, the ad, recent articles, recent book comments. */
		Map<String, Object> firstPage() {
			// Books are sorted by readtime, highest first. At most five articles and five book
			// comments are included, and songDuId is looked up again for each word.
			return obj("datastate", 1,
					"booklists", obj("blset", hotSets().stream().map(this::bookSet).collect(Collectors.toList())),
					"books", books.stream().sorted(Comparator.comparing(b -> -i(b, "readtime"))).map(this::book).collect(Collectors.toList()),
					"adv", obj("image", img(s((Map) data.get("ad"), "image"))),
					"words", obj("words", words(w -> i(w, "type") == 0 && i(w, "c_id") != songDuId()).stream().limit(5).map(this::article).collect(Collectors.toList())),
					"msgs", newest(comments, c -> i(c, "b_id") > 0).stream().limit(5).map(c -> comment(c, true)).collect(Collectors.toList()));
		}

		Map<String, Object> setPage() {
			// All sets are paged, while hot sets are sent whole each time.
			Map<String, Object> r = page("allSets", sets, this::bookSet);
			r.put("hotSets", obj("blset", hotSets().stream().map(this::bookSet).collect(Collectors.toList())));
			return r;
		}

		// ---- search ----

		/** Hot words, most searched first, six at a time; each call gives the next batch. */
		Map<String, Object> hotWords() {
			// Ranks by score, highest first. The stable sort over the LinkedHashMap keeps
			// insertion order on ties.
			List<String> ranked = hot.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
					.map(Map.Entry::getKey).collect(Collectors.toList());
			// With 8 words and offset 6, start is 6 and the batch is words 6, 7, 0, 1, 2, 3. An
			// empty map gives size 0 and start 0, which avoids a modulo by zero.
			int size = Math.min(6, ranked.size()), start = ranked.isEmpty() ? 0 : hotOffset % ranked.size();
			hotOffset += size;
			return obj("datastate", 1, "words", IntStream.range(0, size).mapToObj(k -> obj("word", ranked.get((start + k) % ranked.size())))
					.collect(Collectors.toList()));
		}

		/** Up to ten known names (hot words, books, authors, categories, titles) holding the typed text. */
		Map<String, Object> wordAll() {
			String key = f("word");
			// Candidates come in this order: hot words, book names, book authors, categories,
			// titles. Duplicates are removed before the first ten are taken.
			List<String> names = Stream.of(hot.keySet().stream(), books.stream().map(b -> s(b, "name")), books.stream().map(b -> s(b, "author")),
					categories.stream().map(c -> s(c, "name")), words.stream().map(w -> s(w, "title")))
					.flatMap(x -> x).filter(t -> matches(key, t)).distinct().limit(10).collect(Collectors.toList());
			return obj("datastate", 1, "words", names);
		}

		/** s_type 0 articles, 1 books, 2 categories; a first-page search counts toward the hot words. */
		Map<String, Object> searchV2() {
			String key = f("word");
			// Only first-page searches count, so paging through results does not inflate a term. A
			// new term enters with 1.
			if (!key.isEmpty() && n("no", 1) <= 1) hot.merge(key, 1, Integer::sum);
			switch (n("s_type", 0)) {
			// Books match on name, author or description.
			case 1: return page("books", books.stream().filter(b -> matches(key, s(b, "name"), s(b, "author"), s(b, "desc")))
					.collect(Collectors.toList()), this::book);
			// Categories match on name or w_desc.
			case 2: return page("catergorys", categories.stream().filter(c -> matches(key, s(c, "name"), s(c, "w_desc")))
					.collect(Collectors.toList()), this::category);
			// Any other s_type searches articles (type 0) by title, tag or content.
			default: return page("words", words(w -> i(w, "type") == 0 && matches(key, s(w, "title"), s(w, "tag"), s(w, "content"))), this::article);
			}
		}
	}
}

/*
 * Part of the backend stand-in (see BackendServer): the web pages the app's WebViews load, as plain
 * HTML from the stand-in's data. Each page talks to the app's JavaScript bridge MIDDLE_WARE
 * (web/JavaScriptInterface): it sends WEB_SYSTEM_READY and GET_CLIENT_CONFIG once loaded, offers
 * SHOW_AUTHOR_INFO_PAGE, REPLAY_COMMENT_BY_ID and SHOW_COMMENTS, and shows the comment the app hands
 * back with CREATE_COMMENT_ITEM.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.Api.i;
import static standin.Api.obj;
import static standin.Api.s;

@SuppressWarnings("unchecked")
class Pages {
	/**
	 * The body starts as "mid"; the bridge sets the body class to configs.font_size, so only
	 * "small", "mid" or "big" give a styled size.
	 */
	private static final String STYLE = "body{font-family:sans-serif;margin:12px;color:#333;background:#fdfaf3}"
			+ ".small{font-size:14px}.mid{font-size:17px}.big{font-size:20px}h2{color:#6b3e1a}a{color:#8b4513;text-decoration:underline}"
			+ ".meta{color:#888;font-size:13px}.c{border-top:1px solid #e5dccb;padding:8px 0}.c img{width:24px;height:24px;vertical-align:middle}";
	/**
	 * send does nothing when MIDDLE_WARE is absent, so pages also open in a plain browser;
	 * addComment puts the new comment first, matching the newest-first list, and does nothing on
	 * pages without #comments.
	 */
	private static final String BRIDGE = "function send(c,o){if(window.MIDDLE_WARE)MIDDLE_WARE.sendMsgToExternal(c,JSON.stringify(o||{}));}"
			+ "function receiveMsgFromExternal(c,d){var o=JSON.parse(d);"
			+ "if(c=='GET_CLIENT_CONFIG'&&o.configs)document.body.className=o.configs.font_size;"
			+ "else if(c=='CREATE_COMMENT_ITEM')addComment(o);}"
			+ "function addComment(o){var l=document.getElementById('comments');if(!l)return;var d=document.createElement('div');d.className='c';"
			+ "var i=document.createElement('img');i.src=o.icon;var b=document.createElement('b');b.textContent=' '+o.name;"
			+ "var p=document.createElement('p');p.textContent=o.msg;d.appendChild(i);d.appendChild(b);d.appendChild(p);l.insertBefore(d,l.firstChild);}"
			+ "window.onload=function(){send('GET_CLIENT_CONFIG');send('WEB_SYSTEM_READY');};";

	/** The page for a path (any host), or null. */
	static String render(Api api, String path) throws Exception {
		// Slashes at both ends are trimmed first: "/article/1/7/42/" gives article, 1, 7, 42, and
		// the middle two parts are never read.
		String[] p = path.replaceAll("^/+|/+$", "").split("/");
		String last = p[p.length - 1];
		if (p.length == 4 && p[0].matches("article|question|shared|song") && last.matches("\\d+")) {
			Map<String, Object> w = Api.byId(api.words, Integer.parseInt(last));
			return w == null ? null : word(api, w, p[0]);
		}
		Map<String, Map<String, Object>> pages = (Map<String, Map<String, Object>>) api.data.get("pages");
		// A missing name, or "" for the path "/", gives null and so a 404.
		Map<String, Object> page = pages.get(last.replaceAll("\\.html$", ""));
		if (page == null) return null;
		StringBuilder body = new StringBuilder("<h2>" + esc(s(page, "title")) + "</h2>");
		for (Object line : (List<?>) page.get("body")) body.append("<p>").append(esc(line.toString())).append("</p>");
		return html(s(page, "title"), body.toString(), "");
	}

	/** An article, question, share or song-du page: the word, its author and its latest comments; a view counts as a read. */
	private static String word(Api api, Map<String, Object> w, String kind) throws Exception {
		// The count rises before it is printed, so a word at 0 shows 1 on its first view.
		w.put("readtime", i(w, "readtime") + 1);
		Map<String, Object> a = api.user(i(w, "a_id"));
		// Any nonzero type counts as a question and switches the labels to answers.
		boolean question = i(w, "type") != 0, song = "song".equals(kind);
		StringBuilder b = new StringBuilder("<h2>" + esc(s(w, "title")) + "</h2><p class=\"meta\">");
		if (a != null) b.append("<a onclick=\"send('SHOW_AUTHOR_INFO_PAGE',{a_id:").append(i(a, "id")).append("})\">")
				.append(esc(s(a, "name"))).append("</a> · ");
		b.append(esc(song ? Api.retime(s(w, "date")) + " " + s(w, "chinadate") : s(w, "date"))).append(" · 阅读 ").append(i(w, "readtime")).append("</p>");
		for (String para : s(w, "content").split("\n")) b.append("<p>").append(esc(para)).append("</p>");
		List<Map<String, Object>> all = new ArrayList<>();
		// Inserting at the front reverses the stored order, so the last stored comments come
		// first: with seven, the heading shows 7 and the five newest are listed.
		for (Map<String, Object> c : api.comments) if (i(c, "w_id") == i(w, "id")) all.add(0, c);
		List<Map<String, Object>> shown = all.stream().limit(5).collect(Collectors.toList());
		b.append("<h3>").append(question ? "回答" : "评论").append("（").append(all.size()).append("）</h3><div id=\"comments\">");
		List<Object> targets = new ArrayList<>();
		for (Map<String, Object> c : shown) {
			Map<String, Object> u = api.user(i(c, "u_id"));
			b.append("<div class=\"c\"><img src=\"").append(esc(api.img(s(u, "icon")))).append("\"> <b>").append(esc(s(u, "name")))
					.append("</b><p>").append(esc(s(c, "msg"))).append("</p><span class=\"meta\">").append(esc(s(c, "date")))
					.append(" · 赞 ").append(i(c, "c_num")).append("</span>");
			// The index is taken before the add below, so the nth link sends R[n], that comment's
			// id and name; shared pages get no link, but R is still filled.
			if (!"shared".equals(kind)) b.append(" <a onclick=\"send('REPLAY_COMMENT_BY_ID',R[").append(targets.size()).append("])\">回复</a>");
			b.append("</div>");
			targets.add(obj("id", i(c, "id"), "name", s(u, "name")));
		}
		b.append("</div><p><a onclick=\"send('SHOW_COMMENTS',{w_id:").append(i(w, "id")).append("})\">查看全部").append(question ? "回答" : "评论").append("</a></p>");
		// Writing "</" as "<\/" keeps a name holding "</script>" from ending the script early;
		// JSON reads both alike.
		return html(s(w, "title"), b.toString(), "var R=" + Api.JSON.writeValueAsString(targets).replace("</", "<\\/") + ";");
	}

	private static String html(String title, String body, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>" + STYLE + "</style></head><body class=\"mid\">" + body
				+ "<script>" + script + BRIDGE + "</script></body></html>";
	}

	static String esc(String text) {
		// "&" goes first so the entities added after it are not escaped twice; single quotes are
		// left as they are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

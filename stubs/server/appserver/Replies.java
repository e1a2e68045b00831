// Stand-in for the app's server, which cannot be had: its replies. The kind of reply is picked by
// words of the question only and filled from data.json (classpath resource /appserver/data.json,
// else the file stubs/server/appserver/data.json); taught pairs are kept in memory.
package appserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the kind of reply by keyword tests in a fixed order: teaching, help, taught answers,
 * flight numbers, tickets, weather, the other cards, then a callback or a chat line. Ticket rows
 * and chat lines come from data.json and hashes of the question or cities, so they repeat for the
 * same question; weather, flight status and alarms also follow the clock.
 */
final class Replies {
	private static final Pattern FLIGHT_NO = Pattern.compile("(?<![A-Za-z])([A-Za-z]{2})(\\d{3,4})(?!\\d)");
	private static final int PAGE_SIZE = 10;
	private final AppServer server;
	private final JSONObject data;
	private final JSONArray cities;
	private final Map<String, String> taught = new ConcurrentHashMap<>();

	Replies(AppServer server) throws Exception {
		this.server = server;
		InputStream in = Replies.class.getResourceAsStream("/appserver/data.json");
		try (InputStream s = in != null ? in : new FileInputStream("stubs/server/appserver/data.json")) {
			data = new JSONObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
		}
		cities = data.getJSONArray("cities");
	}

	private static boolean has(String text, String words) {
		for (String w : words.split("\\|"))
			if (text.contains(w))
				return true;
		return false;
	}

	private static String norm(String s) {
		return s.replaceAll("[\\s，。？！、,.?!]", "");
	}

	private static double num(String s, double otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String hm(int minutes) {
		return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
	}

	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String reply(Object... kv) throws Exception {
		return obj(kv).toString();
	}

	private String pick(String q) throws Exception {
		JSONArray a = data.getJSONArray("chat");
		return String.format(a.getString(Math.abs(q.hashCode()) % a.length()), q);
	}

	/** Copies of data rows: values starting with "/" become URLs on this server, "addr" gets the city. */
	private JSONArray rows(String key, String b, String city) throws Exception {
		JSONArray src = data.getJSONArray(key), out = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			JSONObject r = new JSONObject(src.getJSONObject(i).toString());
			for (Iterator<String> k = r.keys(); k.hasNext();) {
				String n = k.next();
				if (r.getString(n).startsWith("/"))
					r.put(n, b + r.getString(n));
			}
			r.put("copy_message", r.optString("title", r.optString("name")));
			out.put(r.has("addr") ? r.put("addr", city + r.getString("addr")) : r);
		}
		return out;
	}

	/** Data cities named in the text, in the order they occur. */
	private List<JSONObject> citiesIn(String text) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < cities.length(); i++)
			if (text.contains(cities.getJSONObject(i).getString("name")))
				found.add(cities.getJSONObject(i));
		found.sort(Comparator.comparingInt(c -> text.indexOf(c.optString("name"))));
		return found;
	}

	private JSONObject nearest(double x, double y) throws Exception {
		JSONObject best = cities.getJSONObject(0);
		for (int i = 1; i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			best = Math.hypot(c.getDouble("x") - x, c.getDouble("y") - y) < Math.hypot(best.getDouble("x") - x, best.getDouble("y") - y) ? c : best;
		}
		return best;
	}

	/** The asker's city: crane requests carry city= and x=, y=; otherwise the default city. */
	private JSONObject here(Map<String, String> q) throws Exception {
		List<JSONObject> named = citiesIn(q.getOrDefault("city", ""));
		double x = num(q.get("x"), 0), y = num(q.get("y"), 0);
		return !named.isEmpty() ? named.get(0) : x != 0 || y != 0 ? nearest(x, y) : citiesIn(data.getString("defaultCity")).get(0);
	}

	/** Reply to TalkToSomoBot?...input=...: JSON text for a card or command, else plain text. */
	String chat(Map<String, String> q) throws Exception {
		String input = q.getOrDefault("input", "").trim(), b = server.base() + "/jellyfish";
		int bar = input.indexOf("||");
		if (bar >= 0) {
			String question = norm(input.substring(0, bar)), answer = input.substring(bar + 2).trim();
			if (question.isEmpty() || answer.isEmpty())
				return "问题和答案都不能为空。";
			// Questions are stored with spaces and punctuation removed, so a pair taught as
			// "你好？||嗨" answers a later "你好".
			taught.put(question, answer);
			return "好的，我记住了：问“" + question + "”，答“" + answer + "”。";
		}
		if (norm(input).equals("帮助"))
			return reply("action", "command", "title", "帮助", "param", "您可以问我天气、火车、航班、新闻、电影、附近美食、彩票、音乐，也可以让我提醒、打电话。",
					"help_value", data.getJSONArray("help"));
		if (taught.containsKey(norm(input)))
			return taught.get(norm(input));
		if (input.isEmpty())
			return "请说出您的问题。";
		List<JSONObject> named = citiesIn(input);
		JSONObject here = here(q), city = named.isEmpty() ? here : named.get(0);
		String cityName = city.getString("name");
		Matcher no = FLIGHT_NO.matcher(input);
		if (no.find())
			return flight(no.group(1).toUpperCase() + no.group(2), route(named, here));
		boolean byAir = has(input, "航班|飞机|机票");
		if (byAir || has(input, "火车|列车|高铁|动车"))
			return tickets(byAir, route(named, here), (int) num(q.get("page"), 1), q.get("sort"), b);
		if (has(input, "天气|气温|下雨"))
			return weather(city, b);
		if (has(input, "新闻"))
			return reply("action", "news_list", "title", "新闻", "param", rows("news", b, ""));
		if (has(input, "电影|影院"))
			return reply("action", "movie_list", "title", "电影", "param", rows("movies", b, ""));
		if (has(input, "附近|美食|餐厅|饭店"))
			return reply("action", "life_list", "title", cityName + "附近", "param", rows("life", b, cityName));
		if (has(input, "彩票|双色球|大乐透|开奖"))
			return reply("action", "lorrery_list", "title", "彩票开奖", "param", data.getJSONArray("lottery"));
		if (has(input, "提醒|闹钟|叫醒"))
			return alarm(input);
		String name = input.replaceAll("请|帮我|给我|一下|打个?电话给?|拨打|呼叫|发个?短信给?|短信|查找|查一下|联系人|的?电话号码|号码|打开|启动|[，。？！,.?!\\s]", "")
				.replaceAll("^给", "");
		if (has(input, "短信"))
			return reply("action", "sms", "name", name, "param", "给" + name + "发短信");
		if (has(input, "打电话|拨打|呼叫"))
			return reply("action", "dial", "name", name, "param", "正在查找" + name + "的电话");
		if (has(input, "联系人|号码"))
			return reply("action", "find_contact", "name", name, "param", "正在查找联系人" + name);
		if (has(input, "音乐|歌|播放")) {
			JSONArray all = rows("songs", b, ""), list = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (input.contains(all.getJSONObject(i).getString("title")) || input.contains(all.getJSONObject(i).getString("singer")))
					list.put(all.getJSONObject(i));
			list = list.length() > 0 ? list : all;
			return reply("action", "music", "param", "为您播放" + list.getJSONObject(0).getString("title"), "musics", list);
		}
		if (has(input, "打开|启动"))
			return reply("action", "app", "name", name, "param", "正在打开" + name);
		String enc = URLEncoder.encode(input, StandardCharsets.UTF_8);
		if (has(input, "股票|股价"))
			return reply("action", "stock", "title", input, "param", "<b>" + input + "</b>：涨幅" + input.length() % 5 + ".2%。<a href=\"/jellyfish/page/stock?q="
					+ enc + "\">查看详情</a>");
		if (has(input, "网址|链接|官网|网站"))
			return reply("action", "link", "title", input, "content", "为您找到“" + input + "”的相关网页，点击查看详情。", "href", b + "/page/link?q=" + enc);
		if (has(input, "百科|详细|介绍"))
			return String.format(data.getString("long"), input, input);
		if ("crane".equals(q.get("type")))
			return reply("action", "crane", "title", input, "param",
					"【" + here.getString("name") + "，经度" + q.get("x") + "，纬度" + q.get("y") + "】" + pick(input));
		// Callbacks are followed by the app only outside crane mode (ServiceHandler, what == 20).
		String fetch = null;
		for (Iterator<String> keys = data.getJSONObject("fetch").keys(); keys.hasNext();) {
			String key = keys.next();
			fetch = input.contains(key) ? key : fetch;
		}
		// Time and place words win over fetch keys, and when several fetch keys occur in the
		// question, the last one the key iterator yields is used.
		String type = has(input, "几点|时间|日期|星期几") ? "time" : has(input, "在哪|位置|哪里") ? "geo" : fetch != null ? "fetch" : null;
		if (type == null)
			return pick(input);
		return reply("action", "callback", "processor", type, "type", type, "input", input, "cb_url", b + "/Callback",
				"url", fetch == null ? JSONObject.NULL : b + "/page/fetch?q=" + URLEncoder.encode(fetch, StandardCharsets.UTF_8));
	}

	/** The first two cities named; else from the asker's city to the one named, or to another data city. */
	private JSONObject[] route(List<JSONObject> named, JSONObject here) throws Exception {
		if (named.size() < 2)
			for (int i = 0; named.size() < 2; i++)
				if (named.isEmpty() || !named.contains(here))
					named.add(0, here);
				else if (!named.contains(cities.getJSONObject(i)))
					named.add(cities.getJSONObject(i));
		return new JSONObject[] { named.get(0), named.get(1) };
	}

	/** One page of train or flight rows sorted by "time" or "price" (default: flights by price, trains by time). */
	private String tickets(boolean byAir, JSONObject[] route, int page, String sort, String b) throws Exception {
		JSONObject t = data.getJSONObject(byAir ? "flights" : "trains");
		JSONArray kinds = t.getJSONArray("kinds");
		String place = byAir ? "airport" : "station", from = route[0].getString("name"), to = route[1].getString("name");
		int n = t.getInt("count"), seed = Math.abs((from + to).hashCode());
		List<JSONObject> rows = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			JSONObject kind = kinds.getJSONObject(k % kinds.length());
			int dep = 360 + k * (byAir ? 60 : 45) + seed % 20, price = kind.getInt("price") + ((k * 37 + seed) % 9 - 4) * (byAir ? 30 : 10);
			String number = byAir ? kind.getString("code") + (1000 + seed % 800 + k * 13) : kind.getString("type") + (100 + seed % 50 + k * 7);
			rows.add(obj("no", number, "time", hm(dep) + "-" + hm(dep + kind.getInt("minutes")),
					byAir ? "airport" : "stations", route[0].getString(place) + "-" + route[1].getString(place), "price", "¥" + price,
					"linkmore", b + "/page/" + (byAir ? "flight" : "train") + "?no=" + number));
		}
		// An explicit sort wins; with none or an unknown one, flights go by price and trains by
		// time.
		boolean byPrice = "price".equals(sort) || !"time".equals(sort) && byAir;
		Comparator<JSONObject> byTime = Comparator.comparing(r -> r.optString("time"));
		rows.sort(byPrice ? Comparator.<JSONObject>comparingInt(r -> Integer.parseInt(r.optString("price").substring(1))).thenComparing(byTime) : byTime);
		// With count 25 there are 3 pages: page 0 shows page 1, and page 4 reports now_page 3 with
		// no rows.
		int pages = (n + PAGE_SIZE - 1) / PAGE_SIZE, now = Math.max(1, Math.min(page, pages));
		List<JSONObject> shown = page > pages ? List.of() : rows.subList((now - 1) * PAGE_SIZE, Math.min(n, now * PAGE_SIZE));
		return reply("action", byAir ? "flight_list" : "train_list", "title", from + "-" + to, "page", pages, "now_page", now,
				"sort", byPrice ? "price" : "time", "param", new JSONArray(shown));
	}

	private String flight(String number, JSONObject[] route) throws Exception {
		int dep = 420 + Integer.parseInt(number.substring(2)) % 12 * 60, arr = dep + 135;
		boolean gone = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 >= dep;
		return reply("action", "flight", "title", number + " " + route[0].getString("name") + "-" + route[1].getString("name"), "status", gone ? "已起飞" : "计划",
				"time_up", hm(dep), "time_down", hm(arr), "actualtime_up", gone ? hm(dep) : "--", "actualtime_down", "--",
				"airport_up", route[0].getString("airport"), "airport_down", route[1].getString("airport"), "param", number + "航班");
	}

	private String weather(JSONObject city, String b) throws Exception {
		Calendar cal = Calendar.getInstance();
		String name = city.getString("name");
		JSONArray kinds = data.getJSONArray("weathers");
		int day = cal.get(Calendar.DAY_OF_YEAR) + name.hashCode() % 7 + 7;
		JSONObject p = obj("city", name, "week", "星期" + "日一二三四五六".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1),
				"date_y", new SimpleDateFormat("yyyy年M月d日").format(cal.getTime()));
		for (int i = 1; i <= 6; i++) {
			int kind = (day + i) % kinds.length();
			String img = b + "/img/weather" + kind + ".png?cacheTime=3600000";
			p.put("weather" + i, kinds.getString(kind)).put("img" + (2 * i - 1), img).put("img" + 2 * i, img)
					.put("temp" + i, (city.getInt("hi") + (day + i) % 5 - 2) + "℃~" + (city.getInt("lo") + (day + 2 * i) % 3 - 1) + "℃");
		}
		return reply("action", "weather", "title", name + "天气", "weather_title", name + " 今天" + p.getString("weather1") + "，" + p.getString("temp1"), "param", p);
	}

	/** "N分钟后" / "N小时后", or [明天|后天][下午|晚上]H点[M|半]; otherwise in an hour. */
	private String alarm(String input) throws Exception {
		Calendar c = Calendar.getInstance();
		Matcher rel = Pattern.compile("(\\d+)(分钟|小时)后").matcher(input), at = Pattern.compile("(\\d{1,2})[点:：](\\d{1,2}|半)?").matcher(input);
		if (rel.find()) {
			c.add(rel.group(2).equals("分钟") ? Calendar.MINUTE : Calendar.HOUR_OF_DAY, Integer.parseInt(rel.group(1)));
		} else if (at.find()) {
			long before = c.getTimeInMillis();
			int h = Integer.parseInt(at.group(1));
			c.set(Calendar.HOUR_OF_DAY, h + (h < 12 && has(input, "下午|晚上") ? 12 : 0));
			c.set(Calendar.MINUTE, at.group(2) == null ? 0 : at.group(2).equals("半") ? 30 : Integer.parseInt(at.group(2)));
			// A time already past today moves to tomorrow: at 15:00 "3点" sets 03:00, which is
			// earlier than now, so the day becomes tomorrow. "明天" and "后天" add one or two days
			// whatever the hour.
			c.add(Calendar.DAY_OF_MONTH, input.contains("后天") ? 2 : input.contains("明天") || c.getTimeInMillis() < before ? 1 : 0);
		} else {
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		c.set(Calendar.SECOND, 0);
		String text = input.replaceAll("\\d+(分钟|小时)后|明天|后天|今天|上午|下午|晚上|早上|\\d{1,2}[点:：](\\d{1,2}分?|半)?|提醒我|提醒|闹钟|叫醒我?|[，。,.]", "");
		return reply("action", "alarmclock", "param", text.isBlank() ? input : text.trim(), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
	}

	/** Follow-ups of a callback reply: GET ...&type=time|geo, or POST type=fetch with the fetched content. */
	String callback(Map<String, String> q) throws Exception {
		String type = q.getOrDefault("type", ""), x = q.get("x"), y = q.get("y");
		if (type.equals("time")) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy年M月d日 EEEE HH:mm", Locale.CHINA);
			f.setTimeZone(TimeZone.getTimeZone(q.getOrDefault("timezone", "Asia/Shanghai")));
			return "现在是" + f.format(new Date((long) num(q.get("longmillis"), System.currentTimeMillis()))) + "。";
		}
		if (type.equals("geo"))
			return "您现在在" + nearest(num(x, 0), num(y, 0)).getString("name") + "附近（经度" + x + "，纬度" + y + "）。";
		String content = q.getOrDefault("content", "").replaceAll("<[^>]*>", "").trim();
		if (type.equals("fetch"))
			return content.isEmpty() || content.equals("null") ? "没有取到网页内容。" : "为您查到：" + content;
		return "不认识的回调：" + type;
	}

	/** Pages behind links and list rows, and the text behind fetch URLs. */
	String page(String name, Map<String, String> q) throws Exception {
		String body = name.equals("fetch") ? data.getJSONObject("fetch").optString(q.getOrDefault("q", ""), "没有内容")
				: name + " " + q.toString().replace("&", "&amp;").replace("<", "&lt;");
		return "<html><head><meta charset=\"utf-8\"></head><body><p>" + body + "</p></body></html>";
	}
}

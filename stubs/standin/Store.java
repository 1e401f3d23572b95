// Stand-in for the game server's data: plain in-memory maps, filled from seed.txt (and music.txt)
// beside this file. Not the real server; only what the app's calls need.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class Store {

	public static class User {
		public int id;
		public boolean guest;
		public String deviceId = "", login = "", password = "";
		public String nickname = "", avatar = "", signature = "", title = "";
		public int avatarStatus = -1, msgPermission = 1, gold, remain, lastDay;
		public int[] lastRank = new int[2]; // all-time, weekly
		public String token = "";
		public Map<Integer, Integer> props = new LinkedHashMap<Integer, Integer>();
		public List<Gift> gifts = new ArrayList<Gift>();
		public List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
		public List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		public List<int[]> clocks = new ArrayList<int[]>(); // {time, gold_change}
		public Map<Integer, int[]> ach = new HashMap<Integer, int[]>(); // id -> {status, count}
		public int newSkull, newOrang, newFlower, newDiscussion;

		public int prop(int pid) {
			Integer n = props.get(pid);
			return n == null ? 0 : n;
		}

		public void addProp(int pid, int n) {
			props.put(pid, prop(pid) + n);
		}
	}

	public static class Question {
		public int id, author, type, correct, timeLimit = 30, status = 1, postTime, speed, achievementId;
		public String letter = "A", question = "", image1 = "", image2 = "", audio1 = "", parameter = "",
				explanation = "", reject = "";
		public List<String> answers = new ArrayList<String>(), explImages = new ArrayList<String>();
		public Map<Integer, List<Integer>> givers = new HashMap<Integer, List<Integer>>(); // 30001..3 -> user ids
	}

	public static class Answer {
		public int id, check, qid, bet, time, goldChange, achievementId;
		public User user;
		public String letter = "";
		public Integer result; // null until ANSWER
	}

	public static class Discussion {
		public int id, qid, userId, replyUserId, time;
		public String replyNick = "", content = "";
	}

	public static class Message {
		public int id, from, to, time, stampPid, price;
		public String content = "";
		public boolean read;
	}

	public static class Good {
		public int id, type, pid, gold, stock = 999;
		public boolean once;
		public String name = "", introduce = "", cover = "";
	}

	public static class Gift {
		public int id, pid, stock, achievementId;
		public String name = "", introduce = "", cover = "";
	}

	public static class Achievement {
		public int id, type, target = 1;
		public String name = "", content = "", parameter = "";
		public List<String[]> awards = new ArrayList<String[]>(); // {property_id, quantity, name, cover}
	}

	public static class Sticker {
		public int id, width, height;
		public List<String> images = new ArrayList<String>();
		public List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
	}

	public final Map<String, String> settings = new HashMap<String, String>();
	public final Map<String, String> guestSeed = new HashMap<String, String>();
	public final Map<String, String> newUserSeed = new HashMap<String, String>();
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<String, User> guests = new HashMap<String, User>();
	public final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
	public final Map<Integer, Answer> answers = new LinkedHashMap<Integer, Answer>();
	public final Map<Integer, Discussion> discussions = new LinkedHashMap<Integer, Discussion>();
	public final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
	public final Map<Integer, Good> goods = new LinkedHashMap<Integer, Good>();
	public final Map<Integer, Achievement> achievements = new LinkedHashMap<Integer, Achievement>();
	public final Map<Integer, Sticker> stickers = new LinkedHashMap<Integer, Sticker>();
	public final List<String[]> topics = new ArrayList<String[]>(); // {image, link}
	public final List<int[]> reports = new ArrayList<int[]>(); // {question, user}
	public final List<Map<String, String>> songs = new ArrayList<Map<String, String>>();
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	public final Random random = new Random();
	private int nextId = 1000;

	public int newId() {
		return ++nextId;
	}

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static int today() {
		long ms = System.currentTimeMillis();
		return (int) ((ms + TimeZone.getDefault().getOffset(ms)) / 86400000L);
	}

	public String setting(String key, String def) {
		String v = settings.get(key);
		return v == null ? def : v;
	}

	public int setting(String key, int def) {
		return toInt(settings.get(key), def);
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- people ----

	public User userByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	public User userByLogin(String login) {
		for (User u : users.values()) {
			if (u.login.length() > 0 && u.login.equalsIgnoreCase(login)) {
				return u;
			}
		}
		return null;
	}

	/** A new member with the "newuser" seed values. */
	public User newUser() {
		User u = new User();
		u.id = newId();
		fill(u, newUserSeed);
		users.put(u.id, u);
		return u;
	}

	public User guest(String deviceId) {
		User g = guests.get(deviceId);
		if (g == null) {
			g = new User();
			g.id = -newId();
			g.guest = true;
			g.deviceId = deviceId;
			fill(g, guestSeed);
			guests.put(deviceId, g);
		}
		return g;
	}

	public String newToken(User u) {
		u.token = md5(u.id + ":" + System.nanoTime() + ":" + random.nextInt());
		return u.token;
	}

	private void fill(User u, Map<String, String> f) {
		u.gold = toInt(f.get("gold"), 0);
		u.remain = toInt(f.get("remain_times"), 0);
		u.lastDay = today();
		for (String p : list(f.get("props"))) {
			String[] kv = p.split(":");
			u.addProp(toInt(kv[0], 0), kv.length > 1 ? toInt(kv[1], 1) : 1);
		}
	}

	// ---- seed ----

	/** Seed lines: kind|key=value|key=value ... ; lists inside a value are separated by ";". */
	public void load(InputStream seed, InputStream music) throws IOException {
		for (Map<String, String> f : parse(seed)) {
			String kind = f.get("");
			if (kind.equals("setting")) {
				settings.putAll(f);
			} else if (kind.equals("guest")) {
				guestSeed.putAll(f);
			} else if (kind.equals("newuser")) {
				newUserSeed.putAll(f);
			} else if (kind.equals("user")) {
				User u = new User();
				u.id = toInt(f.get("id"), 0);
				fill(u, f);
				u.login = str(f, "login_name");
				u.password = f.containsKey("password") ? md5(f.get("password")) : "";
				u.nickname = str(f, "nickname");
				u.avatar = str(f, "avatar");
				u.avatarStatus = u.avatar.length() > 0 ? 0 : -1;
				u.signature = str(f, "signature");
				u.title = str(f, "title");
				users.put(u.id, u);
			} else if (kind.equals("topic")) {
				topics.add(new String[] { str(f, "image"), str(f, "link") });
			} else if (kind.equals("question")) {
				Question q = new Question();
				q.id = toInt(f.get("id"), 0);
				q.author = toInt(f.get("author"), 0);
				q.type = toInt(f.get("type"), 101);
				q.letter = f.containsKey("letter") ? f.get("letter") : "A";
				q.question = str(f, "question");
				q.image1 = str(f, "image1");
				q.image2 = str(f, "image2");
				q.audio1 = str(f, "audio1");
				q.parameter = str(f, "parameter");
				q.explanation = str(f, "explanation");
				q.answers = list(f.get("answers"));
				q.explImages = list(f.get("explanation_images"));
				q.correct = toInt(f.get("correct_count"), q.answers.isEmpty() ? 0 : 1);
				q.timeLimit = toInt(f.get("time_limit"), 30);
				q.postTime = now() - 86400;
				questions.put(q.id, q);
			} else if (kind.equals("good")) {
				Good g = new Good();
				g.id = toInt(f.get("id"), 0);
				g.type = toInt(f.get("type"), 1);
				g.pid = toInt(f.get("property_id"), 0);
				g.gold = toInt(f.get("gold"), 0);
				g.stock = toInt(f.get("stock"), 999);
				g.once = "true".equals(f.get("once"));
				g.name = str(f, "name");
				g.introduce = str(f, "introduce");
				g.cover = str(f, "cover");
				goods.put(g.id, g);
			} else if (kind.equals("achievement")) {
				Achievement a = new Achievement();
				a.id = toInt(f.get("id"), 0);
				a.type = toInt(f.get("type"), 0);
				a.target = toInt(f.get("target"), 1);
				a.name = str(f, "name");
				a.content = str(f, "content");
				a.parameter = str(f, "parameter");
				for (String aw : list(f.get("awards"))) {
					String[] p = (aw + ":::").split(":", -1);
					a.awards.add(new String[] { p[0], p[1], p[2], p[3] });
				}
				achievements.put(a.id, a);
			} else if (kind.equals("sticker")) {
				Sticker s = new Sticker();
				s.id = toInt(f.get("id"), 0);
				s.width = toInt(f.get("width"), 640);
				s.height = toInt(f.get("height"), 640);
				s.images = list(f.get("images"));
				stickers.put(s.id, s);
			} else if (kind.equals("param")) {
				// Sticker layer for ParametersBean: alpha/size float, the flags boolean, image names
				// and default_text strings, all else int.
				Sticker s = stickers.get(toInt(f.get("sticker"), 0));
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, String> e : f.entrySet()) {
					String k = e.getKey(), v = e.getValue();
					if (k.equals("") || k.equals("sticker")) {
						continue;
					}
					if (k.equals("alpha") || k.equals("size")) {
						p.put(k, Double.valueOf(v));
					} else if (k.equals("change_color") || k.equals("bold") || k.equals("italic")
							|| k.equals("underline")) {
						p.put(k, Boolean.valueOf(v));
					} else if (k.equals("image") || k.equals("default_image") || k.equals("default_text")) {
						p.put(k, v);
					} else {
						p.put(k, toInt(v, 0));
					}
				}
				s.params.add(p);
			}
		}
		if (music != null) {
			for (Map<String, String> f : parse(music)) {
				songs.add(f);
			}
		}
	}

	static String str(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v;
	}

	static List<String> list(String v) {
		List<String> l = new ArrayList<String>();
		if (v != null) {
			for (String s : v.split(";")) {
				if (s.trim().length() > 0) {
					l.add(s.trim());
				}
			}
		}
		return l;
	}

	static List<Map<String, String>> parse(InputStream in) throws IOException {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("", parts[0].trim());
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
				}
			}
			out.add(f);
		}
		r.close();
		return out;
	}

	/** seed.txt / music.txt: -Dstandin.dir, else the class path (standin/...), else stubs/standin/. */
	public static InputStream open(String name) throws IOException {
		String dir = System.getProperty("standin.dir");
		if (dir != null) {
			return new FileInputStream(new File(dir, name));
		}
		InputStream in = Store.class.getResourceAsStream(name);
		if (in != null) {
			return in;
		}
		return new FileInputStream(new File("stubs/standin", name));
	}

	public void initIds() {
		for (Integer k : users.keySet()) {
			nextId = Math.max(nextId, k);
		}
		for (Integer k : questions.keySet()) {
			nextId = Math.max(nextId, k);
		}
		for (Integer k : goods.keySet()) {
			nextId = Math.max(nextId, k);
		}
	}
}

// Stand-in for the school backend, which can't be had: the /IVY/ APIs the app calls, state in memory, seeded from seed.json.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * School backend stand-in on com.sun.net.httpserver. Routes /IVY/&lt;api&gt; (GET or POST, query and form merged),
 * /IVY/static/user_agreement.html, /IVY/newsDetail?news_id= (HTML) and /IVY/upload/&lt;file&gt;. Every API answers HTTP 200 with
 * {"error_code":"0","msg":"ok","data":...} or {"error_code":"1","msg":"...","data":null}.
 * sendCode's code goes out by SMS, not in the answer: the stand-in prints it (when run from the command line) and keeps
 * the last one per mobile for tests (sms); lastRequest keeps each API's last request line, as an access log would.
 * Run: java stubs/server/SchoolServer.java [port [seed.json]] (from the project folder).
 */
public class SchoolServer {
	static final int DEFAULT_PORT = 8090;
	static final long CODE_TTL = 10 * 60 * 1000L;
	static boolean verbose;
	static final Map<String, String> sms = new ConcurrentHashMap<>(), lastRequests = new ConcurrentHashMap<>();

	/** The last code sent by SMS to the mobile (what its phone shows). */
	public static String sms(String mobile) {
		return sms.get(mobile);
	}

	/** The last request line (method and URI) of the API. */
	public static String lastRequest(String api) {
		return lastRequests.get(api);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) seeded from stubs/server/seed.json (or -Dschool.seed). */
	public static HttpServer start(int port) throws IOException {
		return start(port, Paths.get(System.getProperty("school.seed", "stubs/server/seed.json")));
	}

	@SuppressWarnings("unchecked")
	public static HttpServer start(int port, Path seed) throws IOException {
		// Nothing is ever written back, so registrations, links, uploads, groups and codes last
		// only until a restart, which reseeds everything from the file.
		State st = new State((Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
		// The server binds to the loopback address only, so no other machine can reach it, the way
		// a phone on the network could reach a deployed backend.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", ex -> serve(ex, st));
		s.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		verbose = true;
		HttpServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
		System.out.println("School backend stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/IVY/");
	}

	/** A business failure: answered with error_code "1" and this message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	// ---------------------------------------------------------------- HTTP

	static void serve(HttpExchange ex, State st) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			String base = "http://" + host + "/IVY/";
			if (path.equals("/IVY/static/user_agreement.html")) {
				send(ex, 200, "text/html; charset=utf-8", st.agreement.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/IVY/upload/")) {
				byte[] b;
				synchronized (st) {
					b = st.files.get(path.substring("/IVY/upload/".length()));
				}
				if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			if (path.equals("/IVY/newsDetail")) { // a page for NewsDetailActivity's WebView
				String html;
				synchronized (st) {
					html = st.newsPage(new Req(p, base));
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String api = path.startsWith("/IVY/") ? path.substring(5) : path.substring(1);
			if (api.endsWith("/")) api = api.substring(0, api.length() - 1);
			lastRequests.put(api, ex.getRequestMethod() + " " + ex.getRequestURI());
			Map<String, Object> env;
			synchronized (st) {
				try {
					env = obj("error_code", "0", "msg", "ok", "data", st.call(api, new Req(p, base)));
				} catch (Fail f) {
					env = obj("error_code", "1", "msg", f.getMessage(), "data", null);
				} catch (RuntimeException e) {
					e.printStackTrace();
					env = obj("error_code", "1", "msg", "服务器内部错误", "data", null);
				}
			}
			if (verbose) System.out.println(ex.getRequestMethod() + " /IVY/" + api + " -> " + env.get("msg"));
			send(ex, 200, "application/json; charset=utf-8", Json.write(env).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** Adds the pairs of an x-www-form-urlencoded text (UTF-8) to p; later values win. */
	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	/** The request's parameters and the absolute base URL (from the Host header). */
	record Req(Map<String, String> p, String base) {
		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

		boolean has(String k) { return !s(k).isEmpty(); }

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A picture name of the state as an absolute URL, "" for none. */
		String url(String name) { return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : base + "upload/" + name; }
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---------------------------------------------------------------- state

	static final class Area {
		final int id, parent, pparent;
		final String name;
		Area(Map<String, Object> m) { id = n(m, "id"); name = t(m, "name"); parent = n(m, "parent"); pparent = n(m, "pparent"); }
	}

	static final class School {
		final int id, areaId;
		final String name, pic;
		School(Map<String, Object> m) { id = n(m, "id"); name = t(m, "name"); areaId = n(m, "area_id"); pic = t(m, "pic"); }
	}

	static final class Clazz {
		final int id, schoolId;
		final String grade, name, groupId;
		Clazz(Map<String, Object> m) { id = n(m, "id"); schoolId = n(m, "school_id"); grade = t(m, "grade"); name = t(m, "name"); groupId = t(m, "group_id"); }
		String full() { return grade + name; }
	}

	static final class Student {
		final int id, classId, gender;
		final String no, name;
		String avatar;
		Student(Map<String, Object> m) { id = n(m, "id"); no = t(m, "no"); name = t(m, "name"); gender = n(m, "gender"); classId = n(m, "class_id"); avatar = t(m, "avatar"); }
	}

	static final class User {
		final int id;
		int schoolId;
		final String mobile, imPassword;
		String password, avatar;
		User(int id, String mobile, String password, String imPassword, String avatar) { this.id = id; this.mobile = mobile; this.password = password; this.imPassword = imPassword; this.avatar = avatar; }
	}

	static final class Teacher {
		final int userId, schoolId;
		final String name, title;
		final List<Integer> classIds = new ArrayList<>();
		Teacher(Map<String, Object> m) { userId = n(m, "user_id"); name = t(m, "name"); title = t(m, "title"); schoolId = n(m, "school_id"); for (Object o : (List<?>) m.get("class_ids")) classIds.add(num(o)); }
	}

	static final class Link {
		final int userId, studentId;
		String relationship;
		Link(int userId, int studentId, String relationship) { this.userId = userId; this.studentId = studentId; this.relationship = relationship; }
	}

	static final class News {
		final int id, schoolId, type;
		final String title, content, thumb, created;
		News(Map<String, Object> m) { id = n(m, "id"); schoolId = n(m, "school_id"); type = n(m, "type"); title = t(m, "title"); content = t(m, "content"); thumb = t(m, "thumb"); created = t(m, "created"); }
	}

	static final class Fav {
		final int id, userId, type;
		final String content, sendName, avatar, created;
		Fav(Map<String, Object> m) { id = n(m, "id"); userId = n(m, "user_id"); type = n(m, "type"); content = t(m, "content"); sendName = t(m, "send_name"); avatar = t(m, "avatar"); created = t(m, "created"); }
	}

	static final class Group {
		String id, name, desc;
		int ownerId;
		/** {userId, studentId}; one entry per user (the IM identity is "sy"+userId). */
		final List<int[]> members = new ArrayList<>();
	}

	/** A verification code sent to a mobile, and when. */
	record Code(int code, long time) {}

	/** All data; every access holds the State's monitor. */
	static final class State {
		final Map<String, Object> config;
		final String agreement;
		final Map<Integer, Area> areas = new LinkedHashMap<>();
		final Map<Integer, School> schools = new LinkedHashMap<>();
		final Map<Integer, Clazz> classes = new LinkedHashMap<>();
		final Map<Integer, Student> students = new LinkedHashMap<>();
		final Map<Integer, User> users = new LinkedHashMap<>();
		final Map<Integer, Teacher> teachers = new LinkedHashMap<>();
		final List<Link> links = new ArrayList<>();
		final Map<Integer, News> news = new LinkedHashMap<>();
		final Map<Integer, Fav> favs = new LinkedHashMap<>();
		final Map<String, Group> groups = new LinkedHashMap<>();
		final Map<String, Code> codes = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Set<String> follows = new HashSet<>();
		/** Contact data version, and the version each user last fetched with contactList (for listUpdate). */
		int change = 1;
		final Map<Integer, Integer> seen = new HashMap<>();
		final Random rnd = new Random();
		int nextUser = 1, nextFile = 1;
		long nextGroup = 143000001L;

		@SuppressWarnings("unchecked")
		State(Map<String, Object> seed) {
			config = (Map<String, Object>) seed.get("config");
			agreement = str(seed.get("agreement_html"));
			Map<String, Object> pics = (Map<String, Object>) seed.get("pictures");
			if (pics != null) for (Map.Entry<String, Object> e : pics.entrySet()) files.put(e.getKey(), png(Integer.parseInt(str(e.getValue()), 16)));
			for (Map<String, Object> m : rows(seed, "areas")) areas.put(n(m, "id"), new Area(m));
			for (Map<String, Object> m : rows(seed, "schools")) schools.put(n(m, "id"), new School(m));
			for (Map<String, Object> m : rows(seed, "classes")) classes.put(n(m, "id"), new Clazz(m));
			for (Map<String, Object> m : rows(seed, "students")) students.put(n(m, "id"), new Student(m));
			for (Map<String, Object> m : rows(seed, "users"))
				addUser(new User(n(m, "id"), t(m, "mobile"), t(m, "password"), t(m, "im_password"), t(m, "avatar")));
			for (Map<String, Object> m : rows(seed, "teachers")) teachers.put(n(m, "user_id"), new Teacher(m));
			for (Map<String, Object> m : rows(seed, "guardians")) links.add(new Link(n(m, "user_id"), n(m, "student_id"), t(m, "relationship")));
			for (Map<String, Object> m : rows(seed, "news")) news.put(n(m, "id"), new News(m));
			for (Map<String, Object> m : rows(seed, "favourites")) favs.put(n(m, "id"), new Fav(m));
		}

		// ------------------------------------------------ helpers on the state

		User addUser(User u) {
			users.put(u.id, u);
			nextUser = Math.max(nextUser, u.id + 1);
			return u;
		}

		User userByMobile(String mobile) {
			return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
		}

		Link findLink(int userId, int studentId) {
			return links.stream().filter(l -> l.userId == userId && l.studentId == studentId).findFirst().orElse(null);
		}

		static <T> T must(T v, String msg) {
			if (v == null || v instanceof String && ((String) v).isEmpty()) throw new Fail(msg);
			return v;
		}

		User user(Req r, String key) { return must(users.get(r.i(key, 0)), "用户不存在"); }

		Student student(Req r, String key) { return must(students.get(r.i(key, 0)), "未找到该学生"); }

		Group group(Req r, String key) { return must(groups.get(r.s(key)), "群组不存在"); }

		String password(Req r, String key) { return must(r.s(key), "密码不能为空"); }

		String relationship(Req r) { return must(r.s("relationship"), "请选择您的身份"); }

		/** 2 teacher, 1 guardian, 3 visitor. */
		int role(User u) {
			if (teachers.containsKey(u.id)) return 2;
			for (Link l : links) if (l.userId == u.id) return 1;
			return 3;
		}

		String mobile(Req r) {
			String m = r.s("mobile");
			if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
			return m;
		}

		void checkCode(String mobile, String code) {
			Code c = codes.get(mobile);
			if (c == null || !String.valueOf(c.code()).equals(code)) throw new Fail("验证码错误");
			if (System.currentTimeMillis() - c.time() > CODE_TTL) throw new Fail("验证码已过期，请重新获取");
		}

		boolean isUnder(int areaId, int target) {
			for (Area a = areas.get(areaId); a != null; a = a.parent == 0 ? null : areas.get(a.parent))
				if (a.id == target) return true;
			return false;
		}

		// ------------------------------------------------ JSON rows

		Map<String, Object> areaRow(Area a) { return obj("f_id", a.id, "f_name", a.name, "f_parent_id", a.parent, "f_parent_parent_id", a.pparent); }

		Map<String, Object> schoolRow(School s) { return obj("f_id", s.id, "f_name", s.name); }

		Map<String, Object> teacherRow(Req r, Teacher t) {
			User u = users.get(t.userId);
			return obj("f_user_id", t.userId, "f_teacher_name", t.name, "f_teacher_title", t.title,
					"f_avatar", r.url(u.avatar), "f_mobile", u.mobile);
		}

		Map<String, Object> classRow(Req r, Clazz c) {
			List<Object> studs = new ArrayList<>(), tids = new ArrayList<>();
			for (Student s : students.values()) {
				if (s.classId != c.id) continue;
				List<Object> gs = new ArrayList<>();
				for (Link l : links) {
					if (l.studentId != s.id) continue;
					User g = users.get(l.userId);
					gs.add(obj("user_id", g.id, "mobile", g.mobile, "avatar", r.url(g.avatar), "relationship", l.relationship));
				}
				studs.add(obj("student_id", s.id, "name", s.name, "avatar", r.url(s.avatar), "guardiant", gs));
			}
			for (Teacher t : teachers.values()) if (t.classIds.contains(c.id)) tids.add(obj("user_id", t.userId));
			return obj("class_id", c.id, "class_name", c.full(), "groupid", c.groupId, "class_students", studs, "class_teachers", tids);
		}

		Map<String, Object> newsRow(Req r, News n) {
			return obj("f_id", n.id, "f_title", n.title, "f_content", n.content, "f_thumb", r.url(n.thumb), "f_created", n.created);
		}

		Map<String, Object> memberRow(Req r, int userId, int studentId) {
			User u = users.get(userId);
			Student s = students.get(studentId);
			String avatar = s != null ? s.avatar : u != null ? u.avatar : "";
			Teacher t = teachers.get(userId);
			Link l = findLink(userId, studentId);
			String name = s != null ? s.name + "的" + (l != null ? l.relationship : "家长") : t != null ? t.name : u != null ? u.mobile : "";
			return obj("f_user_id", "" + userId, "f_student_id", "" + studentId, "avatar", r.url(avatar), "name", name);
		}

		/** Adds the members of guardianId_studentId (JSON array of {guardianId, studentId}) or of group_member ([12,13]). */
		int addMembers(Group g, Req r) {
			Object arr;
			try {
				arr = r.has("guardianId_studentId") ? Json.parse(r.s("guardianId_studentId"))
						: r.has("group_member") ? Json.parse(r.s("group_member")) : new ArrayList<>();
			} catch (RuntimeException e) {
				throw new Fail("成员数据格式错误");
			}
			if (!(arr instanceof List)) throw new Fail("成员数据格式错误");
			int added = 0;
			for (Object o : (List<?>) arr) {
				int uid, sid = 0;
				if (o instanceof Map) {
					uid = num(((Map<?, ?>) o).get("guardianId"));
					sid = num(((Map<?, ?>) o).get("studentId"));
				} else uid = num(o);
				if (!users.containsKey(uid) || memberIndex(g, uid) >= 0) continue;
				g.members.add(new int[]{uid, sid});
				added++;
			}
			return added;
		}

		int memberIndex(Group g, int uid) {
			for (int i = 0; i < g.members.size(); i++) if (g.members.get(i)[0] == uid) return i;
			return -1;
		}

		/** A stored picture from the Base64 text (line breaks ignored; '+' turned to space by a raw form is restored). */
		String storePicture(String prefix, String thumb) {
			byte[] b;
			try {
				b = Base64.getMimeDecoder().decode(thumb.replaceAll("[\\r\\n\\t]", "").replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				b = new byte[0];
			}
			if (b.length == 0) throw new Fail("图片上传失败，请重试");
			String name = prefix + "_" + (nextFile++) + ".jpg";
			files.put(name, b);
			change++;
			return name;
		}

		// ------------------------------------------------ the APIs

		Object call(String api, Req r) {
			switch (api) {
			case "login": {
				User u = userByMobile(r.s("mobile"));
				if (u == null || !u.password.equals(r.s("password"))) throw new Fail("手机号或密码错误");
				return login(r, u);
			}
			case "sendCode": {
				String m = mobile(r);
				User u = userByMobile(m);
				if ("reset".equals(r.s("type"))) {
					if (u == null) throw new Fail("该手机号未注册");
				} else if (u != null) throw new Fail("该手机号已注册");
				Code c = new Code(100000 + rnd.nextInt(900000), System.currentTimeMillis());
				codes.put(m, c);
				sms.put(m, "" + c.code());
				if (verbose) System.out.println("SMS to " + m + ": " + c.code());
				return obj("result", "1");
			}
			case "verifyCode":
				checkCode(r.s("mobile"), r.s("code"));
				return obj("result", "1");
			case "Searchstudent": {
				Student s = null;
				for (Student x : students.values()) if (x.no.equals(r.s("student_id"))) s = x;
				if (s == null) throw new Fail("未找到该学生");
				Clazz c = classes.get(s.classId);
				School sc = schools.get(c.schoolId);
				return obj("list", obj("f_id", s.id, "f_name", s.name, "f_gender", s.gender, "grade_name", c.grade,
						"class_name", c.name, "school_name", sc.name, "f_school_id", sc.id));
			}
			case "register": {
				String m = mobile(r);
				if (userByMobile(m) != null) throw new Fail("该手机号已注册");
				String pw = password(r, "password");
				Student s = null;
				String rel = "";
				if (r.i("role", 1) != 3) {
					s = student(r, "student_id");
					rel = relationship(r);
				}
				User u = addUser(new User(nextUser, m, pw, Integer.toHexString(0x10000000 + rnd.nextInt(0x70000000)), ""));
				u.schoolId = s != null ? classes.get(s.classId).schoolId : r.i("school_id", 0);
				if (s != null) links.add(new Link(u.id, s.id, rel));
				change++;
				return obj("f_id", "" + u.id, "result", "注册成功");
			}
			case "addchild": {
				User u = user(r, "user_id");
				Student s = student(r, "student_id");
				String rel = relationship(r);
				if (findLink(u.id, s.id) != null) throw new Fail("您已关注过该学生");
				links.add(new Link(u.id, s.id, rel));
				change++;
				return obj("result", "1");
			}
			case "changeIdentity": {
				User u = user(r, "user_id");
				Student s = student(r, "student_id");
				Link l = findLink(u.id, s.id);
				if (l == null) throw new Fail("您未关注该学生");
				l.relationship = relationship(r);
				change++;
				return obj("result", "1");
			}
			case "renewPassword": {
				String m = r.s("mobile");
				User u = userByMobile(m);
				if (u == null) throw new Fail("该手机号未注册");
				checkCode(m, r.s("code"));
				u.password = password(r, "password");
				codes.remove(m);
				return obj("result", "1");
			}
			case "resetPassword": {
				User u = user(r, "id");
				if (!u.password.equals(r.s("old_password"))) throw new Fail("原密码错误");
				u.password = password(r, "password");
				return obj("result", "修改成功");
			}
			case "userHeader": {
				User u = user(r, "user_id");
				u.avatar = storePicture("u" + u.id, r.s("thumb"));
				return obj("thumb", r.url(u.avatar), "result", "上传成功");
			}
			case "studentHeader": {
				Student s = student(r, "student_id");
				s.avatar = storePicture("s" + s.id, r.s("thumb"));
				return obj("thumb", r.url(s.avatar), "result", "上传成功");
			}
			case "AreaSearch": {
				List<Object> rows = new ArrayList<>();
				if (!r.has("area_id")) {
					for (Area a : areas.values()) if (a.parent == 0) rows.add(areaRow(a));
					return obj("area", obj("area", rows));
				}
				Area top = areas.get(r.i("area_id", -1));
				if (top == null) throw new Fail("未找到该地区");
				List<Object> grand = new ArrayList<>();
				Set<Integer> kids = new HashSet<>();
				for (Area a : areas.values()) if (a.parent == top.id) { rows.add(areaRow(a)); kids.add(a.id); }
				for (Area a : areas.values()) if (kids.contains(a.parent)) grand.add(areaRow(a));
				return obj("area", obj("child_area", rows, "grand_child_area", grand));
			}
			case "SchoolSearch": {
				List<Object> rows = new ArrayList<>();
				int area = r.i("area_id", -1);
				for (School s : schools.values()) if (isUnder(s.areaId, area)) rows.add(schoolRow(s));
				return obj("school", rows);
			}
			case "Searchschool": {
				List<Object> rows = new ArrayList<>();
				for (School s : schools.values()) if (s.name.contains(r.s("name"))) rows.add(schoolRow(s));
				return obj("list", rows);
			}
			case "FocuseSchool": {
				User u = user(r, "user_id");
				if (!schools.containsKey(r.i("school_id", -1))) throw new Fail("未找到该学校");
				follows.add(u.id + ":" + r.i("school_id", -1));
				return obj("result", "关注成功");
			}
			case "contactList": {
				User u = r.i("role", 0) == 3 ? null : user(r, "user_id"); // a tourist has no account: no contacts
				int role = r.has("role") ? r.i("role", 3) : role(u);
				List<Object> cls = new ArrayList<>(), tl = new ArrayList<>();
				Teacher t = teachers.get(r.i("user_id", 0));
				if (role == 2 && t != null) {
					for (int cid : t.classIds) cls.add(classRow(r, classes.get(cid)));
					for (Teacher o : teachers.values()) if (o.schoolId == t.schoolId && o.userId != u.id) tl.add(teacherRow(r, o));
				} else if (role == 1) {
					Student s = students.get(r.i("student_id", 0));
					if (s != null) for (Teacher o : teachers.values()) if (o.classIds.contains(s.classId)) tl.add(teacherRow(r, o));
				}
				seen.put(r.i("user_id", 0), change);
				return obj("class", cls, "teacherlist", tl);
			}
			case "listUpdate": {
				int id = r.i("user_id", 0);
				if (id != 0) user(r, "user_id"); // 0: a tourist (no account, no contacts)
				Integer v = seen.get(id);
				return obj("update", v != null && v == change ? 0 : 1);
			}
			case "splash":
				return obj("expires_in", num(config.get("expires_in")));
			case "newsList": {
				int type = r.i("type", 1), page = Math.max(1, r.i("current_page", 1)), rows = r.i("rows_of_page", 6);
				if (rows <= 0) rows = 6;
				List<News> all = new ArrayList<>();
				for (News n : news.values())
					if (type == 2 ? n.type == 2 : n.type == type && n.schoolId == r.i("school_id", -1)) all.add(n);
				all.sort(Comparator.comparing((News n) -> n.created).thenComparingInt(n -> n.id).reversed());
				List<Object> list = new ArrayList<>();
				for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) list.add(newsRow(r, all.get(i)));
				Map<String, Object> out = obj("list", list);
				if (list.isEmpty()) out.put("20000", "暂无内容");
				return out;
			}
			case "getFav": {
				User u = user(r, "user_id");
				int rows = r.i("rows_of_page", 10), page = Math.max(1, r.i("current_page", 1));
				if (rows <= 0) rows = 10;
				List<Fav> mine = new ArrayList<>();
				for (Fav f : favs.values()) if (f.userId == u.id) mine.add(f);
				mine.sort(Comparator.comparingInt((Fav f) -> f.id).reversed());
				List<Object> list = new ArrayList<>();
				for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
					Fav f = mine.get(i);
					list.add(obj("store_id", "" + f.id, "created", f.created, "send_name", f.sendName, "avatar", r.url(f.avatar),
							"type", "" + f.type, "content", f.type == 1 ? f.content : r.url(f.content)));
				}
				return obj("total", "" + (mine.size() + rows - 1) / rows, "contents", list);
			}
			case "unfav":
				if (favs.remove(r.i("store_id", -1)) == null) throw new Fail("该收藏不存在");
				return obj("result", "1");
			case "buildTemporarySession": {
				User u = user(r, "user_id");
				if (!r.has("groupname")) throw new Fail("群名称不能为空");
				Group g = new Group();
				g.id = "" + (nextGroup++);
				g.name = r.s("groupname");
				g.desc = r.s("desc");
				g.ownerId = u.id;
				g.members.add(new int[]{u.id, r.i("student_id", 0)});
				addMembers(g, r);
				groups.put(g.id, g);
				return obj("f_groupid", g.id, "result", "创建成功");
			}
			case "updateTemporarySession": {
				Group g = group(r, "session_id");
				if (!r.has("groupname")) throw new Fail("群名称不能为空");
				g.name = r.s("groupname");
				return obj("result", "1");
			}
			case "InGroup": {
				Group g = group(r, "groupid");
				return obj("result", "1", "added", addMembers(g, r));
			}
			case "DeleteGroup": {
				Group g = group(r, "groupid");
				int uid = r.i("user_id", -1);
				if (uid == g.ownerId) groups.remove(g.id);
				else if (memberIndex(g, uid) >= 0) g.members.remove(memberIndex(g, uid));
				else throw new Fail("该用户不在群内");
				return obj("result", "1");
			}
			case "TemporarySession": { // a temporary group's name and members (EMGroupService.saveGroupConversation)
				Group g = group(r, "session_id");
				List<Object> rows = new ArrayList<>();
				for (int[] m : g.members) rows.add(memberRow(r, m[0], m[1]));
				return obj("groupname", g.name, "session", rows);
			}
			case "chatGroup": { // the chat server's copy of a group the backend made, for the chat stand-in
				Group g = groups.get(r.s("groupid"));
				if (g != null) return obj("groupname", g.name, "owner", "sy" + g.ownerId);
				for (Clazz c : classes.values()) if (c.groupId.equals(r.s("groupid"))) return obj("groupname", c.full(), "owner", "admin");
				throw new Fail("群组不存在");
			}
			case "aboutUs":
				return obj("version", str(config.get("version")));
			case "getVersion":
				return obj("version", str(config.get("version")), "area_version", str(config.get("area_version")),
						"info", str(config.get("info")), "url", r.base + str(config.get("apk")));
			default:
				throw new Fail("接口不存在");
			}
		}

		String newsPage(Req r) {
			News n = news.get(r.i("news_id", -1));
			String body = n == null ? "<p>该资讯不存在</p>" : "<h3>" + esc(n.title) + "</h3><p style=\"color:#888\">" + n.created + "</p>"
					+ (n.thumb.isEmpty() ? "" : "<img style=\"max-width:100%\" src=\"" + r.url(n.thumb) + "\">") + "<p>" + esc(n.content) + "</p>";
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
					+ "<title>资讯详情</title></head><body>" + body + "</body></html>";
		}

		static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

		Map<String, Object> login(Req r, User u) {
			List<Object> tl = new ArrayList<>(), gl = new ArrayList<>();
			Teacher t = teachers.get(u.id);
			if (t != null) {
				School s = schools.get(t.schoolId);
				List<Object> sess = new ArrayList<>();
				for (int cid : t.classIds) {
					Clazz c = classes.get(cid);
					sess.add(obj("f_groupid", c.groupId, "class_id", "" + c.id, "session_name", c.full()));
				}
				tl.add(obj("f_teacher_name", t.name, "f_school_id", "" + t.schoolId,
						"f_class_id", t.classIds.isEmpty() ? "" : "" + t.classIds.get(0), "f_teacher_title", t.title,
						"school_name", s.name, "school_pic", r.url(s.pic), "session", sess));
			}
			for (Link l : links) {
				if (l.userId != u.id) continue;
				Student st = students.get(l.studentId);
				Clazz c = classes.get(st.classId);
				School s = schools.get(c.schoolId);
				List<Object> rel = new ArrayList<>();
				for (Link o : links) {
					if (o.studentId != st.id || o.userId == u.id) continue;
					User g = users.get(o.userId);
					rel.add(obj("f_id", "" + g.id, "f_mobile", g.mobile, "f_avatar", r.url(g.avatar), "f_relationship", o.relationship));
				}
				gl.add(obj("f_relationship", l.relationship,
						"studentinfo", obj("f_studentid", "" + st.id, "f_name", st.name, "f_avatar", r.url(st.avatar),
								"session", c.groupId, "session_name", c.full(), "school_id", "" + s.id,
								"class_info", c.full(), "school_pic", r.url(s.pic)),
						"relate_guardian", rel));
			}
			School vs = schools.get(u.schoolId); // a visitor: an account named 游客 of the school registered with (the app takes role 3 from f_role)
			if (role(u) == 3) tl.add(obj("f_teacher_name", "游客", "f_school_id", "" + u.schoolId, "f_class_id", "", "f_teacher_title", "",
					"school_name", vs == null ? "" : vs.name, "school_pic", vs == null ? "" : r.url(vs.pic)));
			return obj("user", obj("f_id", "" + u.id, "f_password", u.imPassword, "f_role", role(u), "f_mobile", u.mobile,
					"f_avatar", r.url(u.avatar)), "t_userinfo", tl, "g_userinfo", gl);
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Map<String, Object> seed, String key) {
		Object v = seed.get(key);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}

	static int num(Object o) {
		if (o instanceof Number) return ((Number) o).intValue();
		try { return o == null ? 0 : Integer.parseInt(o.toString().trim()); } catch (NumberFormatException e) { return 0; }
	}

	static String str(Object o) { return o == null ? "" : o.toString(); }

	static int n(Map<String, Object> m, String k) { return num(m.get(k)); }

	static String t(Map<String, Object> m, String k) { return str(m.get(k)); }

	/** A 64x64 PNG of one colour (placeholder pictures of the seed). */
	static byte[] png(int rgb) {
		int w = 64, h = 64, k = 0;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int n = d.deflate(z);
		d.end();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(o, "IDAT", java.util.Arrays.copyOf(z, n));
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		o.writeBytes(t);
		o.writeBytes(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- JSON

	/** A small JSON reader (objects → LinkedHashMap, arrays → ArrayList, integers → Integer/Long) and writer. */
	static final class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		static Object parse(String text) {
			Json j = new Json(text.startsWith("\uFEFF") ? text.substring(1) : text);
			Object v = j.value();
			j.ws();
			if (j.i < j.s.length()) throw j.err();
			return v;
		}

		IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + i); }

		void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

		boolean eat(char c) {
			ws();
			boolean ok = i < s.length() && s.charAt(i) == c;
			if (ok) i++;
			return ok;
		}

		void expect(char c) { if (!eat(c)) throw err(); }

		Object value() {
			ws();
			if (i >= s.length()) throw err();
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				if (eat('}')) return m;
				do {
					ws();
					String k = string();
					expect(':');
					m.put(k, value());
				} while (eat(','));
				expect('}');
				return m;
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<>();
				if (eat(']')) return l;
				do l.add(value()); while (eat(','));
				expect(']');
				return l;
			}
			if (c == '"') return string();
			for (String w : new String[]{"true", "false", "null"}) {
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(st, i);
			if (n.isEmpty()) throw err();
			if (n.matches("-?\\d+")) {
				long l = Long.parseLong(n);
				return l == (int) l ? (Object) (int) l : (Object) l;
			}
			return Double.parseDouble(n);
		}

		String string() {
			if (i >= s.length() || s.charAt(i) != '"') throw err();
			i++;
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw err();
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c != '\\') {
					b.append(c);
					continue;
				}
				char e = s.charAt(i++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
				}
			}
		}

		static String write(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

		static void write(StringBuilder b, Object v) {
			if (v == null) b.append("null");
			else if (v instanceof Number || v instanceof Boolean) b.append(v);
			else if (v instanceof Map) {
				b.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					if (b.charAt(b.length() - 1) != '{') b.append(',');
					quote(b, String.valueOf(e.getKey()));
					write(b.append(':'), e.getValue());
				}
				b.append('}');
			} else if (v instanceof Collection) {
				b.append('[');
				for (Object o : (Collection<?>) v) write(b.charAt(b.length() - 1) != '[' ? b.append(',') : b, o);
				b.append(']');
			} else quote(b, v.toString());
		}

		static void quote(StringBuilder b, String s) {
			b.append('"');
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
			}
			b.append('"');
		}
	}
}

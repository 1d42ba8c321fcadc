// Stand-in for a school's academic-affairs site (ZhengFang's JW system), which can't be had:
// a small HTTP site on loopback with the pages JW_ZHENG_FANG_U_P fetches (login page, login,
// student's main page, timetable), rendered in GB2312 from the students in students.txt.
package standin.jw;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SchoolSite {
	public static final String DATA = "stubs/standin/jw/students.txt";
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final String DAYS = "一二三四五六日";

	private static class Student {
		String password, name;
		List<String[]> courses = new ArrayList<String[]>(); // name teacher room day firstClass classes weeks
	}

	private final HttpServer http;
	private final Map<String, Student> students = new HashMap<String, Student>();
	private final Map<String, String> sessions = new HashMap<String, String>(); // session id -> 学号 logged in, or ""
	private final String viewState;

	private SchoolSite(HttpServer http) throws IOException {
		this.http = http;
		byte[] state = new byte[36];
		new SecureRandom().nextBytes(state);
		// The view state is a set of random bytes fixed for as long as the site runs, unlike
		// ASP.NET, where __VIEWSTATE encodes the serialized state of the page.
		viewState = Base64.getEncoder().encodeToString(state); // 48 characters
		Student student = null;
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (line.startsWith("#") || f[0].isEmpty()) {
				continue;
			} else if (f.length == 3) {
				student = new Student();
				student.password = f[1];
				student.name = f[2];
				students.put(f[0], student);
			} else {
				student.courses.add(f);
			}
		}
		http.createContext("/", this::handle);
	}

	public static SchoolSite start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		SchoolSite site = new SchoolSite(http);
		http.start();
		return site;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceAll(".*ASP.NET_SessionId=([^;]*).*", "$1");
		if (session == null || !sessions.containsKey(session)) {
			// Session ids here are UUIDs that are kept until the site stops, unlike ASP.NET, which
			// issues 24-character ids that expire after a period without requests.
			session = UUID.randomUUID().toString();
			sessions.put(session, "");
			ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
		}
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		String xh = sessions.get(session);
		if (path.equals("/default2.aspx") && ex.getRequestMethod().equals("POST")) {
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			Student s = students.get(f.get("TextBox1"));
			if (viewState.equals(f.get("__VIEWSTATE")) && s != null && s.password.equals(f.get("TextBox2"))
					&& "学生".equals(f.get("RadioButtonList1"))) {
				sessions.put(session, f.get("TextBox1"));
				ex.getResponseHeaders().add("Location", "xs_main.aspx?xh=" + f.get("TextBox1"));
				send(ex, 302, "");
			} else {
				send(ex, 200, loginPage("<script language='javascript' defer>alert('用户名或密码不正确！！');</script>"));
			}
		} else if (path.equals("/default2.aspx")) {
			send(ex, 200, loginPage(""));
		} else if ((path.equals("/xs_main.aspx") || path.equals("/xskbcx.aspx")) && !xh.isEmpty() && xh.equals(query.get("xh"))) {
			Student s = students.get(xh);
			send(ex, 200, path.equals("/xs_main.aspx") ? "<html><head><title>正方教务管理系统</title></head><body>\n<span id=\"xhxm\">"
					+ xh + " " + s.name + "同学</span>\n<a href=\"xskbcx.aspx?xh=" + xh + "&xm=" + s.name
					+ "&gnmkdm=N121603\">学生个人课表</a>\n</body></html>\n" : timetable(s));
		} else if (path.equals("/xs_main.aspx") || path.equals("/xskbcx.aspx")) {
			send(ex, 200, loginPage(""));
		} else {
			send(ex, 404, "");
		}
	}

	private String loginPage(String alert) {
		return "<html><head><title>欢迎使用正方教务管理系统</title></head><body>\n"
				+ "<form name=\"Form1\" method=\"post\" action=\"default2.aspx\" id=\"Form1\">\n"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" value=\"" + viewState + "\" />\n"
				+ "<input name=\"TextBox1\" type=\"text\" id=\"TextBox1\" />\n"
				+ "<input name=\"TextBox2\" type=\"password\" id=\"TextBox2\" />\n"
				+ "<input type=\"radio\" name=\"RadioButtonList1\" value=\"学生\" checked=\"checked\" />学生\n"
				+ "<input type=\"submit\" name=\"Button1\" value=\"\" />\n</form>\n" + alert + "\n</body></html>\n";
	}

	/** The week grid: a row per class (第1节..第12节), a column per day; a course spans its classes. */
	private static String timetable(Student s) {
		StringBuilder page = new StringBuilder("<html><head><title>学生个人课表</title></head><body>\n<table id=\"Table1\">\n<tr>\n<td>时间</td>");
		for (int d = 0; d < 7; d++)
			page.append("<td>星期").append(DAYS.charAt(d)).append("</td>");
		for (int c = 1; c <= 12; c++) {
			page.append("\n</tr>\n<tr>\n<td>第").append(c).append("节</td>");
			for (int d = 1; d <= 7; d++) {
				String cell = "<td>&nbsp;</td>";
				for (String[] course : s.courses) {
					int first = Integer.parseInt(course[4]), n = Integer.parseInt(course[5]);
					if (Integer.parseInt(course[3]) != d || c < first || c >= first + n)
						continue;
					StringBuilder classes = new StringBuilder();
					for (int i = first; i < first + n; i++)
						classes.append(i == first ? "" : ",").append(i);
					cell = c > first ? "" : "<td align=\"Center\" rowspan=\"" + n + "\">" + course[0] + "<br>周" + DAYS.charAt(d - 1)
							+ "第" + classes + "节{第" + course[6] + "周}<br>" + course[1] + "<br>" + course[2] + "</td>";
				}
				page.append(cell);
			}
		}
		return page.append("\n</tr>\n</table>\n<table id=\"DataGrid1\">\n<tr>\n<td>编号</td><td>课程名称</td>\n</tr>\n</table>\n</body></html>\n").toString();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			f.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), GB2312));
		}
		return f;
	}

	private static void send(HttpExchange ex, int status, String page) throws IOException {
		byte[] body = page.getBytes(GB2312);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=gb2312");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		SchoolSite s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8184);
		System.out.println("School site stand-in at http://127.0.0.1:" + s.getPort() + "/default2.aspx");
	}
}

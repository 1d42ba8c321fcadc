/*
 * Logs a student into a school's academic web system, scrapes the timetable page and turns its
 * cells into Course objects. get() drives the flow: the school's host comes from Configuration,
 * and checkUser() fetches the login page, posts the form and reads the student's id and name into
 * m_xh and m_xm. getCourses() then requests the timetable with those values, and decodeAll()
 * parses each cell through decodeOne(). Every request goes through one DefaultHttpClient, so the
 * session cookies from login carry over, and getCourses() relies on checkUser() having run first.
 */
package com.garvador.server.jw;

import com.garvador.java.OTSCourseTable.OTSCourse.Course;
import com.garvador.java.OTSCourseTable.OTSCourse.Course.InclassInfo;
import com.garvador.server.Configuration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class JW_ZHENG_FANG_U_P {
	private String m_School = "";
	private String m_UserName = "";
	private String m_Password = "";
	private String m_xh = "";
	private String m_xm = "";
	private String m_URL = "";
	
	/**
	 * The same client is used for the login page, the login post and the timetable request, so the
	 * cookies set during login reach the timetable request.
	 */
	private DefaultHttpClient mHttpClient = new DefaultHttpClient();
	
	
	public JW_ZHENG_FANG_U_P(String school, String userName, String password) {
		m_School = school;
		m_UserName = userName;
		m_Password = password;
		// Null when the school has no entry in Configuration, which makes get() return null before
		// any request is sent.
		m_URL = getURL(m_School);
		
		// Browser-compatible cookie handling keeps the server's session cookies across the GET,
		// POST and GET that follow.
		mHttpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	}
	
	protected String loadLoginPage() {
		String temp = "";
		try {
			// An IOException is printed and leaves temp empty, which checkUser() reports as -1.
			temp = HttpUtil.getUrl("http://" + m_URL + "/default2.aspx?d=", mHttpClient, "");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return temp;
	}
	
	public ArrayList<Course> get() {
		ArrayList<Course> list = null;
		// Short-circuit order means checkUser(), and so any network traffic, runs only when host,
		// user name and password are all non-empty; any login result other than 1 gives null.
		if(m_URL == null || m_URL.isEmpty() ||
				m_UserName == null || m_UserName.isEmpty() ||
				m_Password == null || m_Password.isEmpty() ||
				checkUser() != 1) {
			return list;
		}
		
		ArrayList<String> courses = getCourses();
		// A failed fetch and an empty cell list both give null; a non-empty list can still decode
		// to an empty result if no cell parses.
		if(courses == null || courses.isEmpty()) {
			return list;
		}
		
		list = decodeAll(courses);
		
		return list;
	}
	
	protected String getURL(String school) {
		return Configuration.instance().getURL(school);
	}
	
	
	/**
	 * @return:
	 * 1: ok
	 * 0: login not confirmed
	 * -1:Cannot access to server
	 * -2:Error page returned
	 */
	protected int checkUser() {
		int i = 0;
		String __VIEWSTATE = "";
		
		String temp = loadLoginPage();
		if(temp == null || temp.isEmpty()) {
			return -1;
		}
		StringTokenizer tokenizer = new StringTokenizer(temp);
		while(tokenizer.hasMoreTokens()) {
			String valueToken = tokenizer.nextToken();
			
			// Checks each whitespace-separated token for a value attribute whose extracted text is
			// 48 characters long. The last such token wins, and if none matches an empty
			// __VIEWSTATE is posted.
			if(StringUtil.isValue(valueToken, "value")) {
				if(StringUtil.getValue(valueToken, "value", "\"", 7).length() == 48) {
					__VIEWSTATE = StringUtil.getValue(valueToken, "value", "\"", 7);
				}
			}
		}
		
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("__VIEWSTATE", __VIEWSTATE));
		nameValuePairs.add(new BasicNameValuePair("TextBox1", m_UserName));
		nameValuePairs.add(new BasicNameValuePair("TextBox2", m_Password));
		nameValuePairs.add(new BasicNameValuePair("RadioButtonList1", "%D1%A7%C9%FA"));
		nameValuePairs.add(new BasicNameValuePair("Button1", null));
		nameValuePairs.add(new BasicNameValuePair("lbLanguage", null));
		
		String info = "";
		try {
			info = HttpUtil.postUrl("http://" + m_URL + "/default2.aspx", nameValuePairs, mHttpClient, "");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("Info:" + info);
		if(info == null || info.isEmpty()) {
			return -1;
		}
		
		tokenizer = new StringTokenizer(info);
		while(tokenizer.hasMoreTokens()) {
			String valueToken = tokenizer.nextToken();
			
			// Markers are tested in this order for each token. A defer token ends the scan
			// returning i, which is still 0 here, so login counts as unconfirmed even if the id
			// was already read.
			if(StringUtil.isValue(valueToken, "defer") == true) {
				return i;
			} else if(StringUtil.isValue(valueToken, "<title>ERROR") == true) {
				return -2;
			} else if(StringUtil.isValue(valueToken, "id=\"xhxm") == true) {
				m_xh = StringUtil.getValue(valueToken, "id=\"xhxm", "<", 10);
				m_xm = StringUtil.getValue(tokenizer.nextToken().toString(), "", "同", 0);
			}
		}
		System.out.println(m_xh);
		System.out.println(m_xm);
		// Login is confirmed only when the scan filled both the id and the name.
		if (m_xh != null && !m_xh.isEmpty() && m_xm != null
				&& !m_xm.isEmpty()) {
			i = 1;
		}
		return i;
	}
	
	protected ArrayList<String> getCourses() {
		String url;
		
		try {
			url = HttpUtil.getUrl("http://" + m_URL + "/xskbcx.aspx?xh="+ m_xh +"&xm="+ m_xm +"&gnmkdm=N121603", mHttpClient, "http://" + m_URL + "/xs_main.aspx?xh=" + m_xh);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		// Putting each </td> on its own line keeps every match within one line, because . does not
		// cross line breaks, so a match ends at that line's </td> instead of a later one.
		String temp = url.replaceAll("</td>", "</td>\n");
		Pattern p = Pattern.compile("(?<=>).*(?=</td>)");
		Matcher m = p.matcher(temp);
		ArrayList<String> courses = new ArrayList<String>();
		// The loop stops at the first cell reading 编号, so nothing after it is collected; it also
		// stops when no cells remain.
		while(m.find() && m.group().toString().equals("编号") == false) {
			// Drops &nbsp;, empty cells, the time-of-day labels, 时间, and any cell starting with 星
			// or 第. The empty test must come before the substring(0, 1) checks, which would throw
			// on an empty string.
			if(m.group().toString().equals("&nbsp;") == false
					&& m.group().toString().equals("") == false
					&& m.group().toString().equals("早晨") == false
					&& m.group().toString().equals("上午") == false
					&& m.group().toString().equals("下午") == false
					&& m.group().toString().equals("晚上") == false
					&& m.group().toString().substring(0, 1).equals("星") == false
					&& m.group().toString().equals("时间") == false
					&& m.group().toString().substring(0, 1).equals("第") == false) 
			{
					courses.add(m.group());
			}
		}
		
		return courses;
	}
	
	/**
	 * Returns 0 for 周一 through 6 for 周日; text with no weekday also yields 0, the same as Monday.
	 */
	protected int decodeWeek(String weekText) {
		String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		
		for(int i = 0; i < weeks.length; i++) {
			if(weekText.contains(weeks[i])) {
				return i;
			}
		}
		
		return 0;
	}
	
	protected int decodeWhichClass(String text) {
		int number = 0;
		// Strips the first and last characters, so 第1,2节 becomes 1,2. With several periods, the
		// last number divided by their count, minus one, gives the slot: 第1,2节 gives 2/2-1 = 0 and
		// 第3,4节 gives 4/2-1 = 1. A single 第3节 gives 3-1 = 2.
		String[] classes = text.substring(1, text.length() - 1).split(",");
		if (classes.length > 1) {
			int len = classes.length;
			number = Integer.parseInt(classes[classes.length - 1]) / len - 1;
		} else if (classes.length > 0) {
			number = Integer.parseInt(classes[0]) - 1;
		}
		return number;
	}
	
	protected boolean decodeTotalWeek(String text, InclassInfo info) {
		// 第1-16周 trims to 1-16, giving weeks 1 to 16; both numbers must be present or parseInt
		// throws.
		String[] ws = text.substring(1, text.length() - 1).split("-");
		info.course_week_from = Integer.parseInt(ws[0]);
		info.course_week_to = Integer.parseInt(ws[1]);
		return true;
	}
	
	protected Course decodeOne(String s) {
		Course c = null;
		if (s == null || s.isEmpty())
			return c;

		// cell parts: name<br>time<br>teacher<br>position
		String[] tmp = s.split("<br>");
		// A cell needs at least four <br>-separated parts; shorter cells yield null, which
		// decodeAll() skips, and parts beyond the fourth are ignored.
		if(tmp == null || tmp.length < 4) {
			return c;
		}
		
		c = new Course();
		c.course_name = tmp[0];
		c.course_teacher = tmp[2];
		c.course_credit = 0;
		c.course_category = 0;
		
		InclassInfo info = new InclassInfo();
		c.inclassInfos = new ArrayList<InclassInfo>();
		info.course_position = tmp[3];
		
		{// week index
			// Only a weekday at the very start of the time part counts; otherwise index 0 is used.
			Pattern week = Pattern.compile("^周[一二三四五六日]");	
			Matcher m = week.matcher(tmp[1]);
			if (m.find()) {
				String str = m.group();
				info.course_week_index = decodeWeek(str);
			} else {
				info.course_week_index = 0;
			}
		}
		
		{// day index
			Pattern c_p = Pattern.compile("第.*节");
			Matcher m = c_p.matcher(tmp[1]);
			if (m.find()) {
				String str = m.group();
				info.course_day_index = decodeWhichClass(str);
			} else {
				info.course_day_index = 0;
			}
		}
		
		{// week from to
			// Without a 第N-M周 range the course is taken to run from week 0 to week 20.
			Pattern pp = Pattern.compile("第[0123456789]*-[0123456789]*周");
			Matcher m = pp.matcher(tmp[1]);
			if (m.find()) {
				String str = m.group();
				decodeTotalWeek(str, info);
			} else {
				info.course_week_from = 0;
				info.course_week_to = 20;
			}
		}
		
		c.inclassInfos.add(info);
		return c;
	}
	
	protected ArrayList<Course> decodeAll(ArrayList<String> rawCourses) {
		ArrayList<Course> c = new ArrayList<Course>();
		for(String str : rawCourses) {
			Course cc = decodeOne(str);
			if (cc != null) {
				c.add(cc);
			}
		}
		
		return c;
	}
}

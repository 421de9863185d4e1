// Stub of the teaching portal: session cookie, random captcha, login, main page, score, CET, exam
// and timetable pages, rendered from stubs/data/portal.tsv the way EduPortalClient reads them.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PortalStub extends StubServer {
	private static final List<String> PAGES = Arrays.asList("/xs_main.aspx", "/xscj_gc.aspx", "/xsdjkscx.aspx",
			"/xskscx.aspx", "/xskbcx.aspx");
	private static final String[] DAY_PARTS = { "上午", "", "", "", "下午", "", "", "晚上" };
	private static final int[] DAY_PART_ROWS = { 4, 0, 0, 0, 3, 0, 0, 5 };
	private final List<String[]> data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Random random = new Random();
	/** The captcha last handed out, as printed. */
	public volatile String lastCaptcha;

	static final class Session {
		String captcha, student;
	}

	public PortalStub() throws IOException {
		data = rows("portal.tsv");
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Session session = session(exchange);
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (path.equals("/") || path.equals("/default2.aspx")) {
			if (post) {
				login(exchange, session, form(exchange));
			} else {
				page(exchange, "");
			}
		} else if (path.equals("/CheckCode.aspx")) {
			captcha(exchange, session);
		} else if (!PAGES.contains(path)) {
			reply(exchange, 404, "text/html", new byte[0]);
		} else if (session.student == null) {
			redirect(exchange, "zdy.htm");
		} else if (path.equals("/xs_main.aspx")) {
			page(exchange, "<span id=\"xhxm\">" + record("student", session.student)[3]
					+ "同学</span><a href=\"logout.aspx\">退出</a>");
		} else if (path.equals("/xscj_gc.aspx")) {
			page(exchange, post ? scores(session.student, form(exchange)) : "<span id=\"Label1\">学习成绩查询</span>");
		} else if (path.equals("/xsdjkscx.aspx")) {
			page(exchange, grid("DataGrid1", "cet", session.student, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
		} else if (path.equals("/xskscx.aspx")) {
			page(exchange, grid("DataGrid1", "exam", session.student, 2, 3, -1, 4, 5, 6, 7, 8));
		} else {
			page(exchange, timetable(session.student));
		}
	}

	private Session session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String id = cookie == null ? null : cookie.replaceAll(".*ASP.NET_SessionId=([^;]*).*", "$1");
		if (id == null || !sessions.containsKey(id)) {
			id = Long.toHexString(random.nextLong());
			sessions.put(id, new Session());
			exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + id + "; path=/");
		}
		return sessions.get(id);
	}

	private void page(HttpExchange exchange, String body) throws IOException {
		String html = "<html><body><form><input type=\"hidden\" name=\"__VIEWSTATE\" value=\"dDw"
				+ Integer.toHexString(random.nextInt()) + "\" />" + body + "</form></body></html>";
		reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A new four-character code for this session, printed, and drawn in dark text into a plain PNG. */
	private void captcha(HttpExchange exchange, Session session) throws IOException {
		String code = Integer.toString(46656 + random.nextInt(1632960), 36);
		session.captcha = code;
		lastCaptcha = code;
		System.out.println("[portal stub] captcha: " + code);
		BufferedImage image = new BufferedImage(72, 27, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0xE0E0E0));
		graphics.fillRect(0, 0, 72, 27);
		graphics.setColor(new Color(0x212121));
		graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		graphics.drawString(code, 12, 21);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		reply(exchange, 200, "image/png", png.toByteArray());
	}

	/** A wrong captcha focuses TextBox2 and a wrong number or password txtUserName, as the portal does. */
	private void login(HttpExchange exchange, Session session, Map<String, String> form) throws IOException {
		String[] student = record("student", form.get("txtUserName"));
		if (session.captcha == null || !session.captcha.equalsIgnoreCase(form.get("txtSecretCode"))) {
			page(exchange, "<script>alert('验证码不正确！！');document.getElementById('TextBox2').focus();</script>");
		} else if (student == null || !student[2].equals(form.get("TextBox2"))) {
			page(exchange, "<script>alert('用户名或密码不正确！！');document.getElementById('txtUserName').focus();</script>");
		} else {
			session.student = student[1];
			redirect(exchange, "xs_main.aspx?xh=" + student[1]);
		}
	}

	private String[] record(String kind, String number) {
		for (String[] row : data) {
			if (row[0].equals(kind) && row[1].equals(number)) {
				return row;
			}
		}
		return null;
	}

	private List<String[]> records(String kind, String number) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : data) {
			if (row[0].equals(kind) && (number == null || row[1].equals(number))) {
				found.add(row);
			}
		}
		return found;
	}

	/** A table of the student's records of a kind, a header row first; column -1 is the student's name. */
	private String grid(String id, String kind, String number, int... columns) {
		StringBuilder html = new StringBuilder("<table id=\"" + id + "\"><tr>");
		for (int i = 0; i < columns.length; i++) {
			html.append("<td>").append(i).append("</td>");
		}
		html.append("</tr>");
		for (String[] row : records(kind, number)) {
			html.append("<tr>");
			for (int column : columns) {
				html.append("<td>").append(column < 0 ? record("student", number)[3] : esc(row[column])).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	/** Button1 one term, Button5 one school year, otherwise all; the summary is of the rows shown. */
	private String scores(String number, Map<String, String> form) {
		StringBuilder rows = new StringBuilder("<table id=\"Datagrid1\"><tr><td>学年</td><td>学期</td>"
				+ "<td>课程代码</td><td>课程名称</td><td>课程性质</td><td>课程归属</td><td>学分</td><td>绩点</td>"
				+ "<td>平时成绩</td><td>期中成绩</td><td>期末成绩</td><td>实验成绩</td><td>成绩</td><td>辅修标记</td>"
				+ "<td>补考成绩</td><td>重修成绩</td><td>开课学院</td></tr>");
		double credits = 0, creditPoints = 0;
		for (String[] row : records("score", number)) {
			boolean yearMatches = row[2].equals(form.get("ddlXN"));
			if (form.containsKey("Button1") ? yearMatches && row[3].equals(form.get("ddlXQ"))
					: !form.containsKey("Button5") || yearMatches) {
				String[] cells = { row[2], row[3], row[4], row[5], row[6], "", row[7], row[8], row[9], "", row[10],
						"", row[11], "0", "", "", row[12] };
				rows.append("<tr><td>").append(String.join("</td><td>", cells)).append("</td></tr>");
				credits += Double.parseDouble(row[7]);
				creditPoints += Double.parseDouble(row[7]) * Double.parseDouble(row[8]);
			}
		}
		return rows.append("</table><span id=\"zyzrs\">").append(record("student", number)[4])
				.append("</span><span id=\"pjxfjd\">")
				.append(String.format("%.2f", credits == 0 ? 0 : creditPoints / credits))
				.append("</span><span id=\"xfjdzh\">").append(String.format("%.2f", creditPoints))
				.append("</span>").toString();
	}

	/**
	 * Table2 with the term and student, Table1 with a header row, a row the parse skips and twelve
	 * period rows (periods 1, 5 and 8 lead with a part-of-day cell), DBGrid with switched classes.
	 */
	private String timetable(String number) {
		String[] term = records("term", null).get(0);
		String[] student = record("student", number);
		StringBuilder html = new StringBuilder("<table id=\"Table2\"><tr><td>学年：<select id=\"xnd\">"
				+ "<option value=\"2024-2025\">2024-2025</option><option selected=\"selected\" value=\"" + term[1]
				+ "\">" + term[1] + "</option></select>学期：<select id=\"xqd\"><option selected=\"selected\" value=\""
				+ term[2] + "\">" + term[2] + "</option></select></td></tr><tr><td><span id=\"Label5\">学号："
				+ number + "</span><span id=\"Label6\">姓名：" + student[3] + "</span></td></tr></table>");
		html.append("<table id=\"Table1\"><tr><td>时间</td><td></td>");
		for (String day : new String[] { "一", "二", "三", "四", "五", "六", "日" }) {
			html.append("<td>星期").append(day).append("</td>");
		}
		html.append("</tr><tr><td colspan=\"2\">早晨</td><td colspan=\"7\"></td></tr>");
		List<String[]> courses = records("course", number);
		for (int period = 1; period <= 12; period++) {
			html.append("<tr>");
			if (period <= 8 && DAY_PART_ROWS[period - 1] > 0) {
				html.append("<td rowspan=\"").append(DAY_PART_ROWS[period - 1]).append("\">")
						.append(DAY_PARTS[period - 1]).append("</td>");
			}
			html.append("<td>第").append(period).append("节</td>");
			for (int day = 1; day <= 7; day++) {
				html.append(cell(courses, day, period));
			}
			html.append("</tr>");
		}
		html.append("</table>");
		return html.append(grid("DBGrid", "switch", number, 2, 3, 4, 5, 6)).toString();
	}

	/** The day's cell at a period: a course starting there, nothing where one runs on, else an empty cell. */
	private static String cell(List<String[]> courses, int day, int period) {
		for (String[] course : courses) {
			int first = Integer.parseInt(course[3]), periods = Integer.parseInt(course[4]);
			if (Integer.parseInt(course[2]) == day && period >= first && period < first + periods) {
				return period > first ? "" : "<td align=\"Center\"" + (periods > 1 ? " rowspan=\"" + periods + "\"" : "")
						+ ">" + course[5] + "</td>";
			}
		}
		return "<td>&nbsp;</td>";
	}
}

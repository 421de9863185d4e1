// Stub of the app's own server (index.php/teachmanage_c/…): countTeachmanage answers from what it
// has stored; insertScore, insertCurriculum and insertSwitchCourse store the posted rows and answer "ok".
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServerStub extends StubServer {
	private static final Pattern STUDENT = Pattern.compile("\"stu_no\":\"([^\"]*)\"");
	/** Per upload (insertScore, insertCurriculum, insertSwitchCourse), the student number of each stored row. */
	public final Map<String, List<String>> stored = new ConcurrentHashMap<String, List<String>>();

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		String answer;
		if (!path.startsWith("/index.php/teachmanage_c/")) {
			reply(exchange, 404, "text/html", new byte[0]);
			return;
		} else if (call.equals("countTeachmanage")) {
			String student = form(exchange).get("stu_no");
			answer = "{\"is_exist_score\":\"" + count("insertScore", student) + "\",\"is_exist_switch\":\""
					+ count("insertSwitchCourse", student) + "\"}";
		} else {
			Matcher rows = STUDENT.matcher(new String(body(exchange), StandardCharsets.UTF_8));
			List<String> students = stored.computeIfAbsent(call, key -> new CopyOnWriteArrayList<String>());
			while (rows.find()) {
				students.add(rows.group(1));
			}
			answer = "ok";
		}
		reply(exchange, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private int count(String upload, String student) {
		return Collections.frequency(stored.getOrDefault(upload, Collections.<String>emptyList()), student);
	}
}

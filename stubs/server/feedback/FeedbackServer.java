/*
 * Stand-in for the feedback server that WebActivity uploads bug images to (it
 * can't be had here). It takes POST /auto/super/feedback_img as multipart/form-data,
 * stores the file in the folder it is given and answers with its name and size.
 */
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackServer {

	public final HttpServer server;
	/** the form fields of the last upload */
	public volatile Map<String, String> fields;
	private final File folder;

	public FeedbackServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/auto/super/feedback_img", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new FeedbackServer(Integer.parseInt(args[0]), new File(args[1]));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
			answer(exchange, 400, "需要 multipart/form-data 的 POST");
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> received = new HashMap<String, String>();
		String file = null;
		int size = 0;
		for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (start < 0 || !name.find()) {
				continue;
			}
			byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (name.group(3) != null) {
				file = new File(name.group(3)).getName();
				size = content.length;
				folder.mkdirs();
				Files.write(new File(folder, file).toPath(), content);
			} else {
				received.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
		fields = received;
		answer(exchange, file == null ? 400 : 200, file == null ? "没有收到文件" : "已收到 " + file + " (" + size + " 字节)");
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

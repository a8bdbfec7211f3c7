// Stand-in for the news site at MyConstants.Config.baseurl: a small working server on 127.0.0.1
// (the JDK's HttpServer). News items come from a caller or from a JSON file (news.json beside this
// folder); comments and likes are kept in memory. Run alone: main([news file], [port]).
package newssite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class NewsSite {
	private static final int PAGE = 20;
	private final Gson gson = new Gson();
	// each with id, guidtitle, title, thumb, description, comments, zansum, views; url is filled in
	public final List<Map<String, String>> news;
	// each with id, commentid, content, creat_at; newest first
	public final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	// written as it is into the update check's answer {"vercode": …}
	public String vercode = "1";
	private HttpServer server;
	private String base;

	public NewsSite(List<Map<String, String>> news) {
		this.news = news;
	}

	public static void main(String[] args) throws IOException {
		String file = args.length > 0 ? args[0] : "stubs/site/news.json";
		NewsSite site = new NewsSite(readNews(file));
		System.out.println("news site at " + site.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
	}

	public static List<Map<String, String>> readNews(String file) throws IOException {
		return new Gson().fromJson(Files.readString(Paths.get(file)), new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	// Starts on 127.0.0.1 (port 0: any free port) and returns the base url, ending in "/".
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath(), a = q.getOrDefault("a", "");
		String type = "application/json; charset=utf-8";
		Object answer = null;
		byte[] body = null;
		synchronized (this) {
			Map<String, String> item = find(q.get("id"));
			String commentid = "content_" + q.get("catid") + "-" + q.get("id") + "-1";
			if (path.equals("/apkupdate/versionCode.html")) {
				body = ("{\"vercode\": " + vercode + "}").getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/apkupdate/jingdu.apk")) {
				type = "application/vnd.android.package-archive";
				body = "a new version of the app".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path.hashCode());
			} else if (a.equals("lists")) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (Map<String, String> n : page(news, q)) {
					Map<String, String> row = new LinkedHashMap<String, String>(n);
					row.put("url", base + "index.php?m=content&c=index&a=show&catid=" + q.get("catid") + "&id=" + n.get("id"));
					if (!row.getOrDefault("thumb", "").isEmpty() && !row.get("thumb").startsWith("http")) {
						row.put("thumb", base + row.get("thumb"));
					}
					list.add(row);
				}
				answer = list;
			} else if (a.equals("show") && item != null) {
				type = "text/html; charset=utf-8";
				body = ("<html><body><h2>" + item.get("title") + "</h2><div id=\"content\"><p>" + item.get("description") + "</p><img src=\"" + base
						+ "img/" + item.get("id") + "-1.png\"/><img src=\"" + base + "img/" + item.get("id") + "-2.png\"/></div></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else if (a.equals("getcommentsum")) {
				answer = Map.of("commentsum", of(commentid).size());
			} else if (a.equals("getpl")) {
				answer = page(of(q.get("commentid")), q);
			} else if (a.equals("apppost")) {
				// the app sends the content JSON-escaped
				String content = gson.fromJson("\"" + q.getOrDefault("content", "") + "\"", String.class);
				String id = "0";
				if (!content.strip().isEmpty()) {
					id = String.valueOf(comments.size() + 1);
					comments.add(0, new LinkedHashMap<String, String>(Map.of("id", id, "commentid", q.get("commentid"), "content", content, "creat_at",
							new SimpleDateFormat("MM-dd HH:mm").format(new Date()))));
				}
				answer = Map.of("id", id);
			} else if (a.equals("dianzan")) {
				if (item != null) {
					item.put("zansum", String.valueOf(Integer.parseInt(item.getOrDefault("zansum", "0")) + 1));
				}
				answer = Map.of("msg", item != null ? "succeed" : "noid");
			}
		}
		if (answer != null) {
			body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private Map<String, String> find(String id) {
		for (Map<String, String> n : news) {
			if (n.get("id").equals(id)) {
				return n;
			}
		}
		return null;
	}

	private List<Map<String, String>> of(String commentid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : comments) {
			if (c.get("commentid").equals(commentid)) {
				list.add(c);
			}
		}
		return list;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> q) {
		int from = Math.min(all.size(), (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	// a 200×150 image in one colour
	private static byte[] png(int seed) throws IOException {
		BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(seed));
		g.fillRect(0, 0, 200, 150);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

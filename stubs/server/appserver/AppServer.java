// Stand-in for the app's server, which cannot be had. A loopback HTTP server (JDK httpserver)
// that answers what the app asks: chat and teaching (Replies), Collect, version.json, and the
// bytes of apk, mp3 and image URLs. Every URL it hands out points back at itself.
package appserver;

import com.quanenia.chat.ChatRowBuilder;
import com.quanenia.common.AppInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.*;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final List<String> requests = new ArrayList<>();
	private final Replies replies;
	private volatile int verCode = 1;
	private volatile String verName = "1.0";

	private AppServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "appserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		replies = new Replies(this);
	}

	public static AppServer start() {
		try {
			AppServer server = new AppServer();
			server.http.start();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException("app server stand-in did not start", e);
		}
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Points the app's server settings at this stand-in. */
	public void pointApp() {
		String b = base();
		AppInfo.chatUrl = b + "/jellyfish/TalkToSomoBot?";
		AppInfo.apkDownloadUrl = b + "/jellyfish/apk/";
		AppInfo.collectUrl = b + "/jellyfish/Collect?";
		ChatRowBuilder.hrefBase = b + "/jellyfish";
	}

	/** Every request so far: "METHOD path?query", query decoded, plus " body" for POST. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public void setVersion(int verCode, String verName) {
		this.verCode = verCode;
		this.verName = verName;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = "POST".equals(ex.getRequestMethod())
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
		synchronized (requests) {
			requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + decode(query))
					+ (body == null ? "" : " " + decode(body)));
		}
		Map<String, String> q = params(query);
		q.putAll(params(body));
		String json = "application/json; charset=utf-8", text = "text/plain; charset=utf-8";
		try {
			if (path.endsWith("/version.json")) {
				JSONObject v = new JSONObject().put("verCode", verCode).put("verName", verName).put("apkname", "assistant.apk");
				send(ex, 200, new JSONArray().put(v).toString(), json);
			} else if (path.startsWith("/jellyfish/apk/")) {
				send(ex, apk(), "application/vnd.android.package-archive");
			} else if (path.startsWith("/jellyfish/music/")) {
				send(ex, mp3(), "audio/mpeg");
			} else if (path.startsWith("/jellyfish/img/")) {
				send(ex, png(path), "image/png");
			} else if (path.startsWith("/jellyfish/page/")) {
				send(ex, 200, replies.page(path.substring(16), q), "text/html; charset=utf-8");
			} else if (path.equals("/jellyfish/Collect")) {
				send(ex, 200, "", text);
			} else if (path.equals("/jellyfish/Callback")) {
				send(ex, 200, replies.callback(q), text);
			} else if (path.equals("/jellyfish/TalkToSomoBot")) {
				send(ex, 200, replies.chat(q), text);
			} else {
				send(ex, 404, "not found: " + path, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "stand-in error: " + e, text);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		return map;
	}

	private static void send(HttpExchange ex, int code, String s, String type) throws IOException {
		send(ex, code, s.getBytes(StandardCharsets.UTF_8), type);
	}

	/** Always with a Content-Length header (DownloadThread reads it); empty bodies get length 0. */
	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Files: the whole body, or 206 for "Range: bytes=a-b" as DownloadThread sends when resuming. */
	private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-\\d*")) {
			send(ex, 200, data, type);
			return;
		}
		String[] p = range.substring(6).split("-", -1);
		int from = Math.min(data.length, Integer.parseInt(p[0]));
		int to = p[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(p[1]));
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		// Example: a 1000-byte file with "Range: bytes=400-" gives from 400, to 999, header "bytes
		// 400-999/1000" and 600 bytes; a start past the end gives from 1000 and an empty 206 body.
		send(ex, 206, Arrays.copyOfRange(data, from, Math.max(from, to + 1)), type);
	}

	/** A small zip standing in for the update apk. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Stand-in apk from the app server stand-in.\n".repeat(500).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** About one second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
	static byte[] mp3() {
		byte[] b = new byte[417 * 40];
		for (int i = 0; i < b.length; i += 417)
			System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x44 }, 0, b, i, 4);
		return b;
	}

	/** A 24x24 RGB PNG of one colour taken from the path. */
	static byte[] png(String seed) throws IOException {
		int size = 24, rgb = 0x204080 | seed.hashCode() & 0x7F7F7F;
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			for (int i = 0; i < size * (1 + 3 * size); i++)
				d.write(i % (1 + 3 * size) == 0 ? 0 : rgb >> 8 * (2 - (i % (1 + 3 * size) - 1) % 3) & 255);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

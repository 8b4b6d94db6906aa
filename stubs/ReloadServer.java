/*
 * 스텁: 웹 애플리케이션의 reload 페이지(http://localhost/test/reload.jsp)를 대신하는 작은 서버.
 * path의 클래스 파일을 읽어 새 클래스 로더에 name으로 정의하고, 그 결과(클래스와 크기) 또는 오류를 답한다.
 * 사용법: java stubs/ReloadServer.java [port]
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class ReloadServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/test/reload.jsp", exchange -> {
			Map<String, String> params = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String answer;
			try {
				byte[] bytes = Files.readAllBytes(Paths.get(params.get("path")));
				Class<?> c = new ClassLoader(ReloadServer.class.getClassLoader()) {
					Class<?> load(String name) {
						return defineClass(name, bytes, 0, bytes.length);
					}
				}.load(params.get("name"));
				answer = "reloaded " + c.getName() + " (" + bytes.length + " bytes)";
			} catch (Throwable e) {
				answer = "reload failed: " + e;
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("reload server on port " + port);
	}
}

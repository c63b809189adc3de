// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: the HTTP/SOAP server.
package com.cynevan.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs on 127.0.0.1 and is made the JVM's HTTP proxy, so the app's requests to its fixed addresses
 * (http://203.0.113.10/xfpws/XF_PS.asmx, http://192.168.0.10/XFPhoneService/) arrive here. SOAP calls are
 * dispatched by method and type code to the registered operations; other paths go to handlers added by onPath.
 * Requests are served one at a time.
 */
public class StandInServer {
	private static final Map<String, String> TYPE_KEYS = Map.of("GetSysTime", "oType", "UserCommonOperate", "oType",
			"OrderBussiness", "bType", "PicUpload", "upType", "PicDownload", "downType", "SearchInterface", "searchType");

	private final HttpServer http;
	private final State state = new State();
	private final Map<String, Operation> operations = new HashMap<>();
	private final TreeMap<String, HttpHandler> paths = new TreeMap<>();

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		CoreOps.register(this);
		StartOps.register(this);
		UserOps.register(this);
		AddressOps.register(this);
		HelpOps.register(this);
		UploadOps.register(this);
		PicOps.register(this);
		OrderOps.register(this);
	}

	/** Starts a server on a free port and points the JVM's http proxy at it. */
	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer();
			s.http.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	/** Registers the operation for a SOAP method and the type code its request carries (oType, bType...). */
	public void on(String soapMethod, int typeCode, Operation op) {
		operations.put(soapMethod + "/" + typeCode, op);
	}

	/**
	 * Plain HTTP under a path prefix (the longest matching prefix wins). The request URI the handler sees is
	 * the absolute one of a proxy request: use getRequestURI().getPath().
	 */
	public void onPath(String pathPrefix, HttpHandler handler) {
		paths.put(pathPrefix, handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String prefix = null;
			for (String p : paths.keySet()) if (path.startsWith(p)) prefix = p; // sorted: the last match is the longest
			if (prefix != null) {
				paths.get(prefix).handle(ex);
			} else if ("POST".equals(ex.getRequestMethod())
					&& (path.equals("/xfpws/XF_PS.asmx") || path.startsWith("/XFPhoneService/"))) {
				soap(ex);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		String method = null;
		String jsonStr = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
			NodeList body = doc.getElementsByTagNameNS("*", "Body");
			Element call = body.getLength() == 0 ? null : firstElement(body.item(0));
			if (call != null) {
				method = call.getLocalName();
				NodeList p = call.getElementsByTagNameNS("*", "jsonStr");
				if (p.getLength() > 0) jsonStr = p.item(0).getTextContent();
			}
		} catch (Exception e) {
			// an unreadable body: fall back to the SOAPAction header
		}
		if (method == null) {
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			if (action != null) method = action.replace("\"", "").replaceAll(".*/", "");
		}
		JSONObject answer = answer(method, jsonStr);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ answer.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The JSON answer for one SOAP call; always has "Result" as "<digit>:<text>". */
	private JSONObject answer(String method, String jsonStr) {
		try {
			JSONObject request = new JSONObject(jsonStr == null || jsonStr.isEmpty() ? "{}" : jsonStr);
			String key = TYPE_KEYS.get(method);
			Operation op = null;
			String code = key == null ? null : request.optString(key, null);
			try {
				if (code != null) op = operations.get(method + "/" + Integer.parseInt(code.trim()));
			} catch (NumberFormatException e) {
				// not a number: unsupported
			}
			if (op == null) return State.result("0:不支持的操作 " + method + (key == null ? "" : " " + key + "=" + code));
			JSONObject answer;
			synchronized (state) {
				answer = op.handle(request, state);
			}
			if (answer == null || !answer.optString("Result").matches("(?s)\\d:.+"))
				throw new IllegalStateException("no Result in the answer of " + method + " " + key + "=" + code);
			return answer;
		} catch (Exception e) {
			String m = e.getMessage();
			return State.result("0:" + (m == null || m.isEmpty() ? e.getClass().getSimpleName() : m));
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		return null;
	}
}

// Stand-in for the game maker's ad-config server, which can't be had here: a small HTTP server on
// this machine. It reads ad_init_url, money_recheck_url and app_secret from the app's strings.xml,
// checks each request's sign the way WebUtil.formatAdUrl makes it, and answers from the data files
// beside this one (ad_init.json, money_recheck.json); it also serves h5.html, the page of the H5 ad.
// Run from the project's root: it is started by the tests, or by hand with
// java -cp target/classes adserver.AdConfigServer
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AdConfigServer {
    private static final String DIR = "stubs/adserver/";
    private static final String STRINGS = "src/main/res/values/strings.xml";
    private static HttpServer server;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts serving once; a server already on the port (another run's) is left to answer. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Map<String, String> strings = readStrings();
        URI initUrl = URI.create(strings.get("ad_init_url"));
        URI recheckUrl = URI.create(strings.get("money_recheck_url"));
        String secret = strings.get("app_secret");
        try {
            server = HttpServer.create(new InetSocketAddress(initUrl.getHost(), initUrl.getPort()), 0);
        } catch (BindException e) {
            log("port " + initUrl.getPort() + " is in use: the server there answers");
            return;
        }
        server.createContext(initUrl.getPath(), exchange -> answerSigned(exchange, secret, "ad_init.json"));
        server.createContext(recheckUrl.getPath(), exchange -> answerSigned(exchange, secret, "money_recheck.json"));
        server.createContext("/h5", exchange -> reply(exchange, "text/html", read("h5.html")));
        server.start();
        log("serving on " + server.getAddress());
    }

    private static void answerSigned(HttpExchange exchange, String secret, String file) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        log(exchange.getRequestURI().getPath() + "?" + query);
        boolean signed = sign(query, secret);
        String body = signed ? read(file) : "{\"err_code\":1,\"err_msg\":\"sign error\"}";
        log("answer: " + body);
        reply(exchange, "application/json", body);
    }

    /** True when the query's sign is the md5 of its other pairs, sorted, decoded, with the secret. */
    static boolean sign(String query, String secret) {
        if (query == null) {
            return false;
        }
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String sign = params.remove("sign");
        StringJoiner signed = new StringJoiner("&");
        params.forEach((key, value) -> signed.add(key + "=" + value));
        String text = URLDecoder.decode(signed.toString(), StandardCharsets.UTF_8) + "&app_secret=" + secret;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String file) throws IOException {
        return Files.readString(Path.of(DIR, file)).trim();
    }

    private static Map<String, String> readStrings() throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(STRINGS)).getElementsByTagName("string");
        Map<String, String> strings = new TreeMap<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            strings.put(element.getAttribute("name"), element.getTextContent().trim());
        }
        return strings;
    }

    private static void log(String message) {
        System.out.println("AdConfigServer: " + message);
    }
}

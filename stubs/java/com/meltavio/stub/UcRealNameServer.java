/*
 * keytool writes a fresh key to a temp file, which is loaded and then deleted. That one key both
 * serves TLS and is trusted by the returned context, and it is valid for two days.
 */
package com.meltavio.stub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for UC's real-name server, part of UC's sign-in service. The JVM's hosts file
 * (stubs/hosts, -Djdk.net.hosts.file) maps its host name to this machine, where it answers over
 * TLS on port 443 with a key made at start by the JDK's keytool; start() returns the SSLContext
 * that trusts it. A session id is not verified unless a test marked it verified; a query without one
 * gets an error.
 */
public class UcRealNameServer {
    private static final String HOST = "sdknc.9game.cn";
    private static HttpsServer server;
    private static SSLContext sslContext;

    public static final Set<String> verified = ConcurrentHashMap.newKeySet();
    //最近一次收到的请求
    public static volatile JSONObject lastRequest;

    public static synchronized SSLContext start() throws Exception {
        if (server != null) {
            return sslContext;
        }
        char[] password = "stubpass".toCharArray();
        File store = File.createTempFile("realname", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-alias", "server", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "stubpass", "-keypass", "stubpass").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/ng/cp/account.getRealNameStatus", exchange -> {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                lastRequest = request;
                String sid = request.getJSONObject("data").optString("sid");
                // Every reply that carries data reports isMinor as false.
                JSONObject reply = sid.isEmpty() ? new JSONObject().put("state", new JSONObject().put("code", 10).put("msg", "no sid"))
                        : new JSONObject().put("data", new JSONObject().put("realNameStatus", verified.contains(sid)).put("isMinor", false));
                byte[] answer = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (Exception e) {
                // A body that is not JSON with a data object gets 400 with no body.
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
            }
        });
        server.start();
        return sslContext;
    }
}

/*
 * Stand-in for the answering service of the health chat (whose host the code does not name): a
 * small HTTP server on loopback that answers every question. It speaks what
 * torvimex.chat.AiDoctorClient sends: POST /v1/chat/ask {"question", "history"} answered with
 * {"answer", "suggestions"}. The answer is markdown that repeats the question and counts the turns.
 * Own code, on the JDK's com.sun.net.httpserver; point the client at url().
 */
package aidoctor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AiDoctorStubServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> questions = Collections.synchronizedList(new ArrayList<>());

    private AiDoctorStubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on a free loopback port. */
    public static AiDoctorStubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AiDoctorStubServer stub = new AiDoctorStubServer(server);
        server.createContext("/v1/chat/ask", stub::answer);
        server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The questions asked so far, in order. */
    public List<String> questions() {
        return new ArrayList<>(questions);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String question = request.getString("question");
            JSONArray history = request.optJSONArray("history");
            questions.add(question);
            int turn = (history == null ? 0 : history.length()) / 2 + 1;
            reply = new JSONObject()
                    .put("answer", "**" + question + "**\n\n> " + turn)
                    .put("suggestions", new JSONArray())
                    .toString();
            status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        } catch (JSONException e) {
            status = 400;
            reply = "{}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

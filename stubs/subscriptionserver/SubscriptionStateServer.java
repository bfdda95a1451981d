/*
 * Stand-in for the subscription-state server the app asks whether a purchase is still paid (its
 * real address is a placeholder; BillingSettings.subscriptionStateUrl points the app here). It
 * serves on loopback and answers from its own records only: a request is "paid" when its body
 * carries a purchase token the records hold, and unpaid otherwise.
 */
package subscriptionserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscriptionStateServer implements AutoCloseable {
    private final ServerSocket socket;
    private final Set<String> paidTokens = ConcurrentHashMap.newKeySet();
    private final Thread thread;

    public SubscriptionStateServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "subscription-state-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to set as BillingSettings.subscriptionStateUrl. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/api/v4/user/subscription/info";
    }

    /** Records a purchase token as paid. */
    public void addPaidToken(String token) {
        paidTokens.add(token);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException ignored) {
                // closed, or a client that went away: wait for the next one
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String head = readHead(in);
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        // The app sends its purchase in the servers' transport encoding (Base64 of the JSON) as
        // one of the form's values; the reply goes back in the same encoding.
        StringBuilder request = new StringBuilder();
        for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
            String value = URLDecoder.decode(field.substring(field.indexOf('=') + 1), StandardCharsets.UTF_8.name());
            request.append(value).append('\n');
            try {
                request.append(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)).append('\n');
            } catch (IllegalArgumentException notEncoded) {
                // a plain field (package name, version)
            }
        }
        boolean paid = false;
        for (String token : paidTokens) {
            if (request.indexOf(token) >= 0) paid = true;
        }
        String json = "{\"code\":200,\"data\":{\"status\":1,\"state\":" + (paid ? 1 : 0) + "}}";
        byte[] out = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}

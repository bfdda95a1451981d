/*
 * Stand-in for the resource host the achievement packs come from (its real address is a
 * placeholder; AchResSettings.baseUrl points the app here). It serves on loopback, under the same
 * paths as the host, the config it is given (GET .../achievement/ach_res_config) and the pack it
 * is given for each version (GET .../achievement/ach_res<version>.zip); anything else is 404.
 */
package achresserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AchResStubServer implements AutoCloseable {
    private static final String PREFIX = "/appself/stepcounter.steptracker.pedometer.calorie/achievement/";

    private final ServerSocket socket;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public AchResStubServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "ach-res-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to set as AchResSettings.baseUrl (the folder that holds config and packs). */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + PREFIX;
    }

    /** The config text the server hands out. */
    public void setConfig(String config) {
        files.put("ach_res_config", config.getBytes(StandardCharsets.UTF_8));
    }

    /** The pack (a zip) the server hands out for one version. */
    public void setPack(int version, byte[] zip) {
        files.put("ach_res" + version + ".zip", zip);
    }

    /** How many requests the server has answered. */
    public int requestCount() {
        return requests.get();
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
        String[] request = head.split("\r\n", 2)[0].split(" ");
        String path = request.length > 1 ? request[1] : "";
        requests.incrementAndGet();
        byte[] body = path.startsWith(PREFIX) ? files.get(path.substring(PREFIX.length())) : null;
        OutputStream os = client.getOutputStream();
        if (body == null) {
            os.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
        } else {
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(body);
        }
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

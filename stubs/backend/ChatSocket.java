// Stands in for the chat socket of the app's servers: a TCP server whose text frames are
// "code#mode#payload", one per line (mode 1: payload AES-encrypted as the app's SocketRequestPacket does).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames the app sends: 1001 {token} on connecting (the connection is then the token's guide's, and
 * the guide's offline messages go out on it as 1803), 1003 chat message {id, from, to, msg, type, fromhead, fromname} (the
 * connection is then the guide {@code from}'s; answered 1003 {id, to, status}), 2001 customer
 * service (answered 2002 {startTitle, uid}; {@link #endService} sends 2003 {overTitle, uid}), 1011
 * logout (the connection is no guide's any more). Frames sent to the app are plain (mode 0).
 */
class ChatSocket {

    /** The key of the app's SocketRequestPacket for mode 1 frames. */
    static final String FRAME_KEY = "YOUR_16_CHAR_KEY";
    static final String SERVICE_ID = "100";

    /** One app connection. */
    private final class Connection implements Runnable {
        final Socket socket;
        final Writer out;
        String guideId = null;
        boolean serviceOpen = false;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean write(int code, JsonObject payload) {
            try {
                out.write(code + "#0#" + (payload == null ? "" : payload.toString()) + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    frame(this, line);
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                close();
                synchronized (ChatSocket.this) {
                    connections.remove(this);
                }
            }
        }
    }

    private final HomeChat chat;
    private final ServerSocket server;
    private final List<Connection> connections = new ArrayList<Connection>();

    ChatSocket(HomeChat chat) {
        this.chat = chat;
        try {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        } catch (IOException e) {
            throw new IllegalStateException("chat socket cannot listen", e);
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "chat-socket");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (this) {
            for (Connection c : connections) {
                c.close();
            }
            connections.clear();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Connection c = new Connection(s);
                synchronized (this) {
                    connections.add(c);
                }
                Thread t = new Thread(c, "chat-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    /** Sends to the guide's connections; false when the guide is on none. */
    boolean push(String guideId, int code, JsonObject payload) {
        List<Connection> targets = new ArrayList<Connection>();
        synchronized (this) {
            for (Connection c : connections) {
                if (guideId.equals(c.guideId)) {
                    targets.add(c);
                }
            }
        }
        boolean sent = false;
        for (Connection c : targets) {
            sent |= c.write(code, payload);
        }
        return sent;
    }

    /** Ends the open customer services (of the guide when not empty); returns how many. */
    int endService(String guideId) {
        List<Connection> targets = new ArrayList<Connection>();
        synchronized (this) {
            for (Connection c : connections) {
                if (c.serviceOpen && (guideId.isEmpty() || guideId.equals(c.guideId))) {
                    c.serviceOpen = false;
                    targets.add(c);
                }
            }
        }
        JsonObject end = new JsonObject();
        end.addProperty("overTitle", "本次客服服务已结束，感谢您的咨询");
        end.addProperty("uid", SERVICE_ID);
        for (Connection c : targets) {
            c.write(2003, end);
        }
        return targets.size();
    }

    private void frame(Connection c, String line) {
        String[] parts = line.trim().split("#", 3);
        if (parts.length < 3) {
            return;
        }
        int code;
        try {
            code = Integer.parseInt(parts[0].trim());
        } catch (NumberFormatException e) {
            return;
        }
        String payload = parts[2];
        if ("1".equals(parts[1].trim()) && !payload.isEmpty()) {
            try {
                payload = GuideBackend.decrypt(FRAME_KEY, payload);
            } catch (Exception e) {
                return;
            }
        }
        JsonObject body = GuideBackend.parse(payload);
        switch (code) {
            case 1001: {
                Accounts.Session s = chat.b.accounts().session(GuideBackend.str(body, "token"));
                if (s != null) {
                    synchronized (this) {
                        c.guideId = String.valueOf(s.user.id);
                    }
                    chat.pushOffline(s.user.id);
                }
                break;
            }
            case 1003:
                chatMessage(c, body);
                break;
            case 2001: {
                synchronized (this) {
                    c.serviceOpen = true;
                }
                JsonObject start = new JsonObject();
                start.addProperty("startTitle", "客服已接入，请问有什么可以帮您？");
                start.addProperty("uid", SERVICE_ID);
                c.write(2002, start);
                break;
            }
            case 1011:
                synchronized (this) {
                    c.guideId = null;
                    c.serviceOpen = false;
                }
                break;
            default:
                break;
        }
    }

    private void chatMessage(Connection c, JsonObject body) {
        String from = GuideBackend.str(body, "from");
        JsonElement id = body.get("id");
        if (from.isEmpty() || GuideBackend.str(body, "to").isEmpty() || id == null || !id.isJsonPrimitive()) {
            return;
        }
        synchronized (this) {
            c.guideId = from;
        }
        c.write(1003, chat.guideSent(body));
    }

    /** Test helper: is the guide known on a connection. */
    synchronized boolean online(String guideId) {
        for (Connection c : connections) {
            if (guideId.equals(c.guideId)) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the game's server (a game server is not rebuilt here). It lets the client run on this
// machine: it listens on 127.0.0.1:5360, takes one URL-encoded ClientRequest line per connection and
// answers one URL-encoded ServerResponse token, built with the client's own classes. Each command
// does the plain operation on the in-memory World (see World.java); command groups register their
// handlers in the constructor below.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.socket.Command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class GameServer {

    public static final int PORT = 5360;

    /** One command's work on the world; account is null for commands sent without a session. */
    public interface Handler {
        ServerResponse handle(ClientRequest request, Account account);
    }

    private static GameServer running;

    private final World world;
    private final Map<Command, Handler> handlers = new EnumMap<Command, Handler>(Command.class);
    private final EnumSet<Command> withoutSession = EnumSet.noneOf(Command.class);
    private ServerSocket serverSocket;

    public GameServer(World world) {
        this.world = world;
        AccountCommands.register(this);
        FeedCommands.register(this);
        TrainCommands.register(this);
        StoreCommands.register(this);
        MatchCommands.register(this);
        FriendCommands.register(this);
        TeamCommands.register(this);
    }

    /** Starts the server once per process on the default seed; later calls return the same one. */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            GameServer server = new GameServer(World.load());
            server.listen();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Game server stand-in listening on 127.0.0.1:" + PORT);
    }

    public World world() {
        return world;
    }

    public void on(Command command, Handler handler) {
        handlers.put(command, handler);
    }

    /** Registers a handler for a command that is answered without a session id. */
    public void onWithoutSession(Command command, Handler handler) {
        withoutSession.add(command);
        handlers.put(command, handler);
    }

    private void listen() throws IOException {
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setReuseAddress(true);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "game-server-request");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "game-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            String reply = answer(URLDecoder.decode(line, "UTF-8"));
            OutputStream out = s.getOutputStream();
            out.write((URLEncoder.encode(reply, "UTF-8") + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client gave up; nothing to answer
        }
    }

    /** Answers one request JSON with one response JSON. */
    public String answer(String requestJson) {
        ClientRequest request = ClientRequest.fromJson(requestJson);
        ServerResponse response;
        synchronized (world) {
            Handler handler = request.getCommand() == null ? null : handlers.get(request.getCommand());
            if (handler == null) {
                response = new ServerResponse(ResponseMessage.UNKNOWN_OR_EMPTY_COMMAND);
            } else if (world.isUnderConstruction() && request.getCommand() != Command.IS_SERVER_AVAILABLE) {
                response = new ServerResponse(ResponseMessage.UNDER_CONSTRUCTION);
            } else if (world.serverMessage != null && request.getCommand() != Command.GET_SERVER_MSG
                    && request.getCommand() != Command.IS_SERVER_AVAILABLE) {
                response = new ServerResponse(ResponseMessage.SERVER_MESSAGE, world.serverMessage.toJson());
            } else {
                Account account = world.accountOfSession(request.getSessionId());
                if (account == null && !withoutSession.contains(request.getCommand())) {
                    response = new ServerResponse(ResponseMessage.INVALID_SESSION_ID);
                } else {
                    response = handler.handle(request, account);
                }
            }
        }
        return response.toJson();
    }

    /** The reply with the UpdatedValue codes that make the client refresh its local data. */
    public static ServerResponse withUpdates(ServerResponse response, Integer... updates) {
        response.setUpdates(new ArrayList<Integer>(Arrays.asList(updates)));
        return response;
    }

    /** A reply whose data's fields are also at the top level, for the client code that parses the whole reply. */
    public static class RawResponse extends ServerResponse {
        public RawResponse(String data) {
            super(ResponseMessage.OK, data);
        }

        @Override
        public String toJson() {
            JsonObject envelope = new Gson().toJsonTree(this, ServerResponse.class).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : new Gson().fromJson(getData(), JsonObject.class).entrySet()) {
                envelope.add(e.getKey(), e.getValue());
            }
            return envelope.toString();
        }
    }
}

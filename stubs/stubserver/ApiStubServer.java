package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;

/** A stand-in for the app's API server: serves GET /apks and /stickers on 127.0.0.1 from a JSON data file. */
public class ApiStubServer {
    private final int port;
    private final File dataFile;
    private HttpServer server;

    public ApiStubServer(int port, File dataFile) {
        this.port = port;
        this.dataFile = dataFile;
    }

    /** Starts serving on 127.0.0.1; returns the port it listens on (the given one, or a free one for 0). */
    public int start() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        JsonObject data;
        try {
            data = new Gson().fromJson(reader, JsonObject.class);
        } finally {
            reader.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve(data, "apks");
        serve(data, "stickers");
        server.start();
        return server.getAddress().getPort();
    }

    private void serve(JsonObject data, String name) throws IOException {
        final byte[] body = data.get(name).toString().getBytes("UTF-8");
        server.createContext("/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** By hand: java stubserver.ApiStubServer PORT DATA_FILE (PORT 0 = a free one). */
    public static void main(String[] args) throws IOException {
        int port = new ApiStubServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("API stub server on http://127.0.0.1:" + port + "/");
    }
}

package stubserver;

import java.io.File;
import java.io.IOException;

public class ApiStubServer {
    public ApiStubServer(int port, File dataFile) {
    }

    /** Starts serving on 127.0.0.1; returns the port it listens on (the given one, or a free one for 0). */
    public int start() throws IOException {
        return 0;
    }

    public void stop() {
    }
}

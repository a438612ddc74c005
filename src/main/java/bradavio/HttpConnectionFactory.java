package bradavio;

import java.io.IOException;
import java.net.Socket;

public interface HttpConnectionFactory<T extends HttpConnection> {

    /**
     * Creates an HttpConnection over the specified socket.
     *
     * @param socket the {@link Socket} for which the {@link HttpConnection} is to be created.
     * @return the newly created {@link HttpConnection}.
     */
    T createConnection(Socket socket) throws IOException;

}

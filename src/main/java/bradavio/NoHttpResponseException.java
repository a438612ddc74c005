package bradavio;

import java.io.IOException;

public class NoHttpResponseException extends IOException {

    private static final long serialVersionUID = -7658940387386078766L;

    /**
     * Creates a new NoHttpResponseException with the specified detail message.
     *
     * @param message the exception detail message
     */
    public NoHttpResponseException(String message) {
        super(message);
    }

}

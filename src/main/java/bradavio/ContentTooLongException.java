package bradavio;

import java.io.IOException;

public class ContentTooLongException extends IOException {

    private static final long serialVersionUID = -924287689552495383L;

    /**
     * Creates a ContentTooLongException with the specified detail message.
     *
     * @param message The exception detail message
     */
    public ContentTooLongException(final String message) {
        super(message);
    }

}

package bradavio;

import java.io.IOException;

public class MalformedChunkCodingException extends IOException {

    public MalformedChunkCodingException(String message) {
        super(message);
    }
}

package bradavio;

public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }
}

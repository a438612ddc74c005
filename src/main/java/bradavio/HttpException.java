package bradavio;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}

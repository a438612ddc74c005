package bradavio;

public interface HttpConnection {
}

package bradavio;

public interface HttpRequest {
}

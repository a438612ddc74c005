package bradavio;

public interface HttpEntityEnclosingRequest extends HttpRequest {
}

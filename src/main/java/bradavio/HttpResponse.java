package bradavio;

public interface HttpResponse {
}

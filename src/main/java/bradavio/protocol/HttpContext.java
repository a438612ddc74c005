package bradavio.protocol;

public interface HttpContext {
}

package bradavio;

public interface HeaderElement {
}

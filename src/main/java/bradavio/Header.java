package bradavio;

public interface Header {
    String getName();
    String getValue();
    HeaderElement[] getElements() throws ParseException;
}

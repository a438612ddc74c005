package bradavio;

import bradavio.protocol.HttpContext;

import java.io.IOException;

public interface HttpRequestInterceptor {

    /**
     * Processes a request.
     *
     * @param request the request to process
     * @param context    the context for the processing
     *
     * @throws HttpException in case of an protocol error
     * @throws IOException in case of an I/O error
     */
    void process(HttpRequest request, HttpContext context)
            throws HttpException, IOException;

}

package bradavio;

import bradavio.protocol.HttpContext;

import java.io.IOException;

public interface HttpResponseInterceptor {

    /**
     * Processes a response.
     *
     * @param response the response to postprocess
     * @param context    the context for the postprocessing
     *
     * @throws HttpException in case of an protocol error
     * @throws IOException in case of an I/O error
     */
    void process(HttpResponse response, HttpContext context)
            throws HttpException, IOException;

}

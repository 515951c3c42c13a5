/*
 * Plain data holder for one HTTP exchange, with public mutable fields that HttpClient and ApiError
 * fill in, and a toString whose layout other code parses.
 */
package unnamed;

/**
 * The outcome of one HTTP exchange: status, body and, when the request failed before an answer,
 * the exception.
 */
public class HttpResponse {

    /**
     * HttpClient sets both statusCode and code to the HTTP status; 0 means no answer arrived.
     */
    public int statusCode;
    public int code;
    public boolean success;
    public boolean isError;
    public String body;
    public String data;
    public String message;
    public String errorMsg;
    public String details;
    public Throwable error;

    public HttpResponse() {
    }

    public HttpResponse(String body) {
        this.body = body;
    }

    /**
     * AppApplication.RequestErrorListener reads "statusCode:<n>," and "data:<…>," from this text.
     */
    @Override
    public String toString() {
        // Changing the field order or separators here changes what error listeners can parse.
        return getClass().getSimpleName() + "{statusCode:" + statusCode + ", data:" + data
                + ", message:" + message + ", errorMsg:" + errorMsg + ", body:" + body
                + ", error:" + error + "}";
    }
}

/*
 * Carries either a parsed HTTP answer or a caught exception in the same type, so callers check
 * isError and success instead of catching exceptions.
 */
package unnamed;

/**
 * The response handed to the loaders' callbacks, whether the request succeeded or not.
 */
public class ApiError extends HttpResponse {

    public ApiError() {
    }

    public ApiError(String body) {
        super(body);
    }

    /**
     * Wraps an exception thrown while building, sending or parsing a request.
     */
    public static ApiError fromException(Throwable e) {
        ApiError apiError = new ApiError();
        // Marks a failure that produced no answer; statusCode stays 0 because nothing sets it
        // here.
        apiError.isError = true;
        apiError.error = e;
        apiError.message = e.getMessage();
        return apiError;
    }
}

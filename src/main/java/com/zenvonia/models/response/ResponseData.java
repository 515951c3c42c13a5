/*
 * Carries one request's outcome: body text, status code, error message, client exception and a
 * no-connection flag.
 */
package com.zenvonia.models.response;

public class ResponseData {
    public String data;
    public int statusCode;
    public String errorMsg;
    public Throwable clientError;
    public boolean noConnection;

    public ResponseData() {
    }

    public ResponseData(String data) {
        this.data = data;
    }

    /**
     * Copies the throwable's message into errorMsg and leaves data null and statusCode 0. A null
     * argument throws NullPointerException.
     */
    public static ResponseData clientError(Throwable clientError) {
        ResponseData responseData = new ResponseData();
        responseData.errorMsg = clientError.getMessage();
        responseData.clientError = clientError;
        return responseData;
    }

    @Override
    public String toString() {
        return "ResponseData{statusCode:" + statusCode + ",data:" + data + ",errorMsg:\"" + errorMsg + "\",clientError:\"" + clientError + "\"}";
    }
}

// Stand-in for Fast Android Networking's error (a library not served here): a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}

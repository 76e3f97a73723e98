/*
 * Checked failure of a post: an HTTP status of 400 or more with no cause, or the IOException that
 * stopped the request.
 */
package rpc;

public class RpcException extends Exception {
    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}

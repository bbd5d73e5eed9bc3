package anetwork.channel;

/**
 * A network response: the HTTP status code, or a negative code when no answer came, and the body.
 */
public interface Response {

    /**
     * Check for a negative code before reading it as an HTTP status.
     */
    int getStatusCode();

    byte[] getBytedata();
}

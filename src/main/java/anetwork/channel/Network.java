package anetwork.channel;

/**
 * A network engine: sends a request and waits for its response.
 */
public interface Network {

    /** Blocking; context is passed on to the engine and may be null. */
    Response syncSend(Request request, Object context);
}

package unnamed;

/**
 * The public key object of the protocol stack, handed back by ISslCallback.getPublicKey().
 */
public class SslPublicKey {
}

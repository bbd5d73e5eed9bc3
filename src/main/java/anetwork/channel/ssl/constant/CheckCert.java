/*
 * Two certificate check outcomes, each carrying an int code: 0 for usable, -1 for not usable.
 */
package anetwork.channel.ssl.constant;

public enum CheckCert {

    USEABLE(0),
    NOT_USEABLE(-1);

    private int code;
    
    private CheckCert(int code) {
        this.code = code;
    }
    
    public int intValue() {
        return code;
    }
}

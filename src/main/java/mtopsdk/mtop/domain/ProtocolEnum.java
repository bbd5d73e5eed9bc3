package mtopsdk.mtop.domain;

/**
 * URL scheme prefixes.
 */
public enum ProtocolEnum {
    HTTP("http://"),
    HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}

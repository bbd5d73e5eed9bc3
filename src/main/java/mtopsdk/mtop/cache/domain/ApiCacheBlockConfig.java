package mtopsdk.mtop.cache.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An API-cache block as the config center lists it: its version and the CDN address of its detail.
 */
public class ApiCacheBlockConfig implements IMTOPDataObject {

    public long v;

    public String url;
}

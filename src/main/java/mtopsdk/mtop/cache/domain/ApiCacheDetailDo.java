package mtopsdk.mtop.cache.domain;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An API-cache block's detail as the CDN serves it (JSON).
 */
public class ApiCacheDetailDo implements IMTOPDataObject {

    public String blockName;

    /** The block's APIs ("apiName:version") and the cache rule of each. */
    public Map<String, String> cacheBlock;
}

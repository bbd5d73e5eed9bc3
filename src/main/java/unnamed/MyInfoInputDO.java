/*
 * Request for the user's own info. Only userId goes into the data JSON, because MtopInstance
 * leaves out the final fields.
 */
package unnamed;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * "我的信息" request.
 */
public class MyInfoInputDO implements IMTOPDataObject {
    /**
     * Read by reflection to build the URL path, here gateway/mtop.newjob.user.getmyinfo/1.0/.
     */
    public final String API_NAME = "mtop.newjob.user.getmyinfo";
    public final String VERSION = "1.0";
    public final boolean NEED_ECODE = false;
    public final boolean NEED_SESSION = true;
    public String userId;
}

/*
 * Parameter object for a request to the API named in API_NAME, version 1.0, with the ecode and
 * session flags both false. groups and atoken are set by the constructor, while receipt and
 * appVersion are public fields that stay null until a caller assigns them.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class ConfigDetailInputDO implements IMTOPDataObject {
    public final String API_NAME = "mtop.auks.mc.synconfig";
    public String appVersion;
    public String atoken;
    public String groups;
    public String receipt;
    public final boolean NEED_ECODE = false;
    public final boolean NEED_SESSION = false;
    public final String VERSION = "1.0";

    public ConfigDetailInputDO(String groups, String atoken) {
        this.groups = groups;
        this.atoken = atoken;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder sb = new StringBuilder("ConfigDetailInputDO{");
        // Writes the literal values rather than reading the final fields; the output stays correct
        // only while those literals match the field initializers.
        sb.append("API_NAME='").append("mtop.auks.mc.synconfig").append('\'');
        sb.append(", VERSION='").append("1.0").append('\'');
        sb.append(", NEED_ECODE='").append(false).append('\'');
        sb.append(", NEED_SESSION='").append(false).append('\'');
        sb.append(", groups='").append(this.groups).append('\'');
        sb.append(", atoken='").append(this.atoken).append('\'');
        sb.append(", receipt='").append(this.receipt).append('\'');
        sb.append(", appVersion='").append(this.appVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

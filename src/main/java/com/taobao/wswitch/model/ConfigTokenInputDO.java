/*
 * Parameter object for a request to the API named in API_NAME, version 1.0, with the ecode and
 * session flags false. Its only mutable field is appVersion, and toString prints the constants and
 * that field.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class ConfigTokenInputDO implements IMTOPDataObject {
    /**
     * Starts as an empty string rather than null, unlike ConfigDetailInputDO.appVersion, so this
     * field always has a value unless a caller sets it to null.
     */
    public String appVersion = "";
    public final String API_NAME = "mtop.auks.mc.register";
    public final boolean NEED_ECODE = false;
    public final boolean NEED_SESSION = false;
    public final String VERSION = "1.0";

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder sb = new StringBuilder("ConfigTokenInputDO{");
        sb.append("API_NAME='").append("mtop.auks.mc.register").append('\'');
        sb.append(", VERSION='").append("1.0").append('\'');
        sb.append(", NEED_ECODE='").append(false).append('\'');
        sb.append(", NEED_SESSION='").append(false).append('\'');
        sb.append(", appVersion='").append(this.appVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Plain public-field holder for one configuration entry whose data is a single string, with id,
 * name, refer, version, status and an optional syncPeriod; toString lists every field.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class ConfigFile implements IMTOPDataObject {
    public String data;
    public Long id;
    public String name;
    public String refer;
    public int status;
    /**
     * Boxed, so it can be null when no period was supplied; toString then prints the text null.
     */
    public Long syncPeriod;
    public long version;

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigFile [");
        builder.append(" id").append(this.id);
        builder.append(", name=").append(this.name);
        builder.append(", data=").append(this.data);
        builder.append(", refer=").append(this.refer);
        builder.append(", version=").append(this.version);
        builder.append(", status=").append(this.status);
        builder.append(", syncPeriod=").append(this.syncPeriod);
        builder.append("]");
        return builder.toString();
    }
}

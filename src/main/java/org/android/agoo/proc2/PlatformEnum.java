/*
 * Maps CPU platforms to short architecture names, where ARM and ARMV7 both give "arm".
 */
package org.android.agoo.proc2;

import pnf.this_.object.does.not.Exist;

public enum PlatformEnum {
    ARM("arm"),
    ARMV7("arm"),
    MIPS("mips"),
    X86("x86");

    private String pt;

    PlatformEnum(String pt) {
        this.pt = pt;
    }

    public String getPt() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.pt;
    }
}

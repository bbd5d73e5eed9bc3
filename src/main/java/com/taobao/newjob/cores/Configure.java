/*
 * Serializable holder for a list of module configuration entries.
 */
package com.taobao.newjob.cores;

import java.io.Serializable;
import java.util.ArrayList;

public class Configure implements Serializable {

    public ArrayList<ConfigMo> modules;
}

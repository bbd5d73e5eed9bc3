/*
 * Stand-in for the Umeng update SDK's update description, as the update server sends it in JSON,
 * e.g. {"versionCode":2}.
 */
package com.umeng.update;

public class UpdateResponse {

    public int versionCode;
}

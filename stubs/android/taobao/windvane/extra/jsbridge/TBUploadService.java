/*
 * Stand-in for the photo upload service of the camera JS API, whose upload server can't be had:
 * a plain class that WVInitializer registers; it uploads nothing.
 */
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}

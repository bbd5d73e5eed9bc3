/*
 * Decides whether a page may call a JSAPI method, using the apis list in the manifest of the
 * package app that serves the URL. A URL with no manifest, or whose app is not available, is
 * allowed. An apis value of "*" allows every call. Otherwise a call is allowed only when one
 * comma-separated entry equals "module.method" exactly.
 */
package android.taobao.windvane.packageapp.auth;

import android.taobao.windvane.jsbridge.WVJSAPIAuthCheck;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.taobao.windvane.packageapp.zipapp.data.ManifestInfo;

/**
 * [url plugin]JSAPI权限检验
 */
public class WVUrlPermissionProcessor implements WVJSAPIAuthCheck {

	@Override
    public boolean apiAuthCheck(String url, String moduleName, String moduleMethod, String cacheValue) {
        boolean accessPermited = true;
        ManifestInfo manifestInfo = WVPackageAppRuntime.getManifestInfoByUrl(url, null);
        if (manifestInfo != null && WVPackageAppRuntime.isAvailable(url,null)) {
            String apis = manifestInfo.apis.trim();
            if (!"*".equals(apis)) {
            	//非全选处理
                String[] apisvalue = apis.split(",");
                accessPermited = false;
                boolean ok = false;
                for (String s : apisvalue) {
                	//取出与当前的模块名.方法一致则放行
                    if (s.equals(String.format("%s.%s", moduleName, moduleMethod))) {
                        ok = true;
                        break;
                    }
                }
                if (ok) {
                    accessPermited = true;
                }
            }
        }
        return accessPermited;
    }
}

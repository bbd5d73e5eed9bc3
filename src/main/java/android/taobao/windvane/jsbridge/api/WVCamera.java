package android.taobao.windvane.jsbridge.api;

/**
 * Camera JS API: keeps the upload service class that its photos are handed to.
 */
public class WVCamera {

    /**
     * volatile and null until registered; a later registration replaces it.
     */
    private static volatile Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }

    public static Class<?> getUploadService() {
        return sUploadService;
    }
}

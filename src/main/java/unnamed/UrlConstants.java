/*
 * Holds the customer service page address used by the app's own pages.
 */
package unnamed;

public class UrlConstants {

    public static final String CLOUD_CUSTOMER_SERVICE_URL = "https://www.shop.example/service";
}

package unnamed;

/**
 * Builds page addresses by adding a path to one base address, such as "/income".
 */
public class UrlProvider {

    private static final String BASE_URL = "https://www.shop.example";

    public static String getIncomeUrl() {
        return BASE_URL + "/income";
    }

    public static String getAboutUsUrl() {
        return BASE_URL + "/about";
    }
}

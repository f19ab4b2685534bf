/* Stand-in for RxHttp's RxHttp entry point (not served): form POST requests over one shared
 * OkHttpClient, relative to a base URL. */
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String baseUrl = "";

    /**
     * Prefix for every relative request URL, e.g. "http://127.0.0.1:18080/".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    /**
     * A form POST to url (relative to the base URL unless it starts with http:// or https://).
     */
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    static OkHttpClient client() {
        return CLIENT;
    }

    static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = baseUrl;
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }
}

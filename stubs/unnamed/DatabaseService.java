// Stand-in for the Firebase realtime database service (Firebase is not served here): one service
// per database URL.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class DatabaseService {

    public static final Map<String, DatabaseService> services = new HashMap<>();

    public String url;
    /** The URL the clients read from; set by start(). */
    public String config;

    public static synchronized DatabaseService get(AppInstance app, String url) {
        DatabaseService service = services.get(url);
        if (service == null) {
            service = new DatabaseService();
            service.url = url;
            services.put(url, service);
        }
        return service;
    }

    public void start() {
        config = url;
    }
}

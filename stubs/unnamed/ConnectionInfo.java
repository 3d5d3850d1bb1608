// Stand-in for the Firebase query spec that an event registration listens to (Firebase is not
// served here).
package unnamed;

public class ConnectionInfo {

    public String path;
    public String query;

    public ConnectionInfo(String path, String query) {
        this.path = path;
        this.query = query;
    }
}

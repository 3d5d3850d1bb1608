// Stand-in for a Firebase database reference (Firebase is not served here).
package unnamed;

public class DatabaseNode {

    public DatabaseClient repo;
    public String path;
    /** Query part of the node's URL; empty for the whole node. */
    public String query;

    public DatabaseNode(DatabaseClient repo, String path, String query) {
        this.repo = repo;
        this.path = path;
        this.query = query;
    }
}

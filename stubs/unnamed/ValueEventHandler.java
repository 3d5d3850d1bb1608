// Stand-in for the Firebase value event registration (Firebase is not served here): it hands a
// read node's children, or the failed read, to its listener.
package unnamed;

import org.json.JSONObject;

public class ValueEventHandler {

    public interface Listener {
        void onDataChange(JSONObject node);

        void onCancelled(Exception error);
    }

    public DatabaseClient repo;
    public Listener listener;
    public ConnectionInfo info;

    public ValueEventHandler(DatabaseClient repo, Listener listener, ConnectionInfo info) {
        this.repo = repo;
        this.listener = listener;
        this.info = info;
    }

    public void deliver(JSONObject node, Exception error) {
        if (node != null) {
            listener.onDataChange(node);
        } else {
            listener.onCancelled(error);
        }
    }
}

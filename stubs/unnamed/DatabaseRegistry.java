// Stand-in for the Firebase registry that keeps event registrations alive (Firebase is not served
// here).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DatabaseRegistry {

    public static final DatabaseRegistry instance = new DatabaseRegistry();

    public final List<ValueEventHandler> handlers = new ArrayList<>();

    public synchronized void register(ValueEventHandler handler) {
        handlers.add(handler);
    }
}

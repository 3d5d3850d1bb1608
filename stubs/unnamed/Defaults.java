// Stand-in for the Firebase database's default run loop (Firebase is not served here): reads run
// on background threads.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Defaults {
    public static final Executor executor = Executors.newCachedThreadPool();
}

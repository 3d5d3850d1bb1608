// Stand-in for the Firebase realtime database client (Firebase is not served here): a value
// listener reads the node once as JSON from <url>/<path>.json on the executor and gets it on the
// main thread; a read that fails is a cancelled read.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executor;

public class DatabaseClient {

    public String url;
    public Executor executor;

    public DatabaseClient(String url, Executor executor) {
        this.url = url;
        this.executor = executor;
    }

    public DatabaseNode getReference(String path) {
        return new DatabaseNode(this, path, "");
    }

    public void addValueListener(final ReferenceListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            public void run() {
                JSONObject node = null;
                Exception error = null;
                try (InputStream in = new URL(url + "/" + listener.node.path + ".json" + listener.node.query).openStream()) {
                    node = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    error = e;
                }
                final JSONObject readNode = node;
                final Exception readError = error;
                main.post(new Runnable() {
                    public void run() {
                        listener.handler.deliver(readNode, readError);
                    }
                });
            }
        });
    }
}

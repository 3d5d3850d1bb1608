// Stand-in for the Firebase app instance (Firebase is not served here). The real SDK sets up the
// default instance at app start; here MyApplication.onCreate calls initialize.
package unnamed;

import android.content.Context;

import man.suits.traditional.formal.photoeditor.R;

public class AppInstance {

    public static AppInstance defaultInstance;

    public Context context;
    public Options options;

    public static class Options {
        /** Root URL of the database; a node is read from <databaseUrl>/<path>.json. */
        public String databaseUrl;
    }

    public static void initialize(Context context) {
        defaultInstance = new AppInstance();
        defaultInstance.context = context.getApplicationContext();
    }

    public static AppInstance getDefault() {
        return defaultInstance;
    }

    /** Reads the options from the string resource database_url the first time. */
    public void ensureInitialized() {
        if (options == null) {
            options = new Options();
            options.databaseUrl = context.getString(R.string.database_url);
        }
    }
}

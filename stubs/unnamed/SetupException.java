// Stand-in for the Firebase exception thrown when no default app exists (Firebase is not served here).
package unnamed;

public class SetupException extends IllegalStateException {
    public SetupException(String message) {
        super(message);
    }
}

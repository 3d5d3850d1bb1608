// Stand-in for the Firebase listener that ties a registration to its reference (Firebase is not
// served here).
package unnamed;

public class ReferenceListener {

    public DatabaseNode node;
    public ValueEventHandler handler;

    public ReferenceListener(DatabaseNode node, ValueEventHandler handler) {
        this.node = node;
        this.handler = handler;
    }
}

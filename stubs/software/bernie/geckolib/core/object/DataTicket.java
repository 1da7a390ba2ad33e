// Small working replacement for GeckoLib's DataTicket: a typed key for animation state data.
package software.bernie.geckolib.core.object;

public final class DataTicket<D> {
    private final String id;

    public DataTicket(String id) { this.id = id; }

    @Override
    public String toString() { return "DataTicket[" + id + "]"; }
}

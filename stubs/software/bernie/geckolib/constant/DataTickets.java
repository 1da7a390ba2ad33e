// Small working replacement for GeckoLib's DataTickets: the tick of the frame being animated.
package software.bernie.geckolib.constant;

import software.bernie.geckolib.core.object.DataTicket;

public final class DataTickets {
    private DataTickets() {}

    public static final DataTicket<Double> TICK = new DataTicket<>("tick");
}

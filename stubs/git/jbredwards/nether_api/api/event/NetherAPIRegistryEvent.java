// Stand-in for Nether API's NetherAPIRegistryEvent: Nether is posted on EVENT_BUS with the Nether registry.
package git.jbredwards.nether_api.api.event;

import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import net.minecraftforge.fml.common.eventhandler.Event;

public class NetherAPIRegistryEvent extends Event {
    public final NetherAPIRegistry registry;

    public NetherAPIRegistryEvent(NetherAPIRegistry registry) {
        this.registry = registry;
    }

    public static class Nether extends NetherAPIRegistryEvent {
        public Nether(NetherAPIRegistry registry) {
            super(registry);
        }
    }
}

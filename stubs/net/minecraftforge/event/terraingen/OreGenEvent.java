// Stand-in for Forge's OreGenEvent: GenerateMinable is posted on ORE_GEN_BUS before an ore is generated.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class OreGenEvent extends Event {
    private final World world;

    public OreGenEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public static class GenerateMinable extends OreGenEvent {
        /**
         * Forge lists each ore type, where this stub has only QUARTZ.
         */
        public enum EventType {
            QUARTZ
        }

        private final EventType type;

        public GenerateMinable(World world, EventType type) {
            super(world);
            this.type = type;
        }

        public EventType getType() {
            return type;
        }
    }
}

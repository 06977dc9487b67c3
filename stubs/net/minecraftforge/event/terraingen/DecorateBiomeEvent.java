// Stand-in for Forge's DecorateBiomeEvent: Decorate is posted on TERRAIN_GEN_BUS before a decoration is placed.
package net.minecraftforge.event.terraingen;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's event also carries the Random for the decoration, which this stub leaves out.
 */
public class DecorateBiomeEvent extends Event {
    private final World world;
    private final BlockPos pos;

    public DecorateBiomeEvent(World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class Decorate extends DecorateBiomeEvent {
        /**
         * Forge lists many decoration types, where this stub has only SHROOM.
         */
        public enum EventType {
            SHROOM
        }

        private final EventType type;

        public Decorate(World world, BlockPos pos, EventType type) {
            super(world, pos);
            this.type = type;
        }

        public EventType getType() {
            return type;
        }
    }
}

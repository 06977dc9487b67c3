// Stand-in for Forge's PopulateChunkEvent: Populate is posted on TERRAIN_GEN_BUS before a feature, Post on EVENT_BUS after population.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's event also carries the Random and whether a village was generated, where this stub keeps
 * only the world and chunk coordinates.
 */
public class PopulateChunkEvent extends Event {
    private final World world;
    private final int chunkX;
    private final int chunkZ;

    public PopulateChunkEvent(World world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public World getWorld() {
        return world;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public static class Populate extends PopulateChunkEvent {
        public enum EventType {
            NETHER_LAVA,
            FIRE,
            GLOWSTONE,
            NETHER_MAGMA,
            NETHER_LAVA2
        }

        private final EventType type;

        public Populate(World world, int chunkX, int chunkZ, EventType type) {
            super(world, chunkX, chunkZ);
            this.type = type;
        }

        public EventType getType() {
            return type;
        }
    }

    public static class Post extends PopulateChunkEvent {
        public Post(World world, int chunkX, int chunkZ) {
            super(world, chunkX, chunkZ);
        }
    }
}

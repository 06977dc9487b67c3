// Stand-in for Forge's LivingSpawnEvent: CheckSpawn is posted before a mob spawns; DENY stops it.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class LivingSpawnEvent extends Event {
    private final EntityLiving entity;
    private final World world;

    public LivingSpawnEvent(EntityLiving entity, World world) {
        this.entity = entity;
        this.world = world;
    }

    public EntityLiving getEntity() {
        return entity;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Forge's CheckSpawn also carries the spawn coordinates, where this stub keeps only the
     * spawner flag.
     */
    public static class CheckSpawn extends LivingSpawnEvent {
        private final boolean spawner;

        public CheckSpawn(EntityLiving entity, World world, boolean spawner) {
            super(entity, world);
            this.spawner = spawner;
        }

        public boolean isSpawner() {
            return spawner;
        }
    }
}

/*
 * Posts Forge CheckSpawn events for single entities and reads the result the limiter leaves on
 * them. DEFAULT means it let the spawn through, and DENY means it blocked it. checkSpawn sets the
 * world's total time first, so tests control the tick that decides whether a cached monster count
 * is reused. addMonsters appends monsters to field_72996_f, and adding them there changes later
 * results.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The cap is 3 monsters: 70 x 0.05.
 */
class MobLimiterTest extends ModTestBase {
    @BeforeEach
    void start() {
        // With this multiplier, two monsters still allow a spawn and three deny it.
        NetherIslandsConfig.mobSpawning.maxMobCountMultiplier = 0.05;
        startMod();
    }

    /**
     * Static so that ChunkGuardsTest can reuse it against its own world.
     */
    static Event.Result checkSpawn(World world, long tick, EnumCreatureType type, boolean spawner) {
        world.setTotalWorldTime(tick);
        LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(new EntityLiving(type), world, spawner);
        MinecraftForge.EVENT_BUS.post(check);
        return check.getResult();
    }

    static void addMonsters(World world, int count) {
        for (int i = 0; i < count; i++) {
            world.field_72996_f.add(new EntityLiving(EnumCreatureType.MONSTER));
        }
    }

    @Test
    void naturalMonsterSpawnsStopAtTheCap() {
        NetherIslandsConfig.mobSpawning.spawnRateMultiplier = 1.0;
        WorldServer world = netherWorld();
        addMonsters(world, 2);
        assertEquals(Event.Result.DEFAULT, checkSpawn(world, 1, EnumCreatureType.MONSTER, false));
        addMonsters(world, 1);
        // The third monster brings the count to the cap, so the check is denied.
        assertEquals(Event.Result.DENY, checkSpawn(world, 10, EnumCreatureType.MONSTER, false));
    }

    @Test
    void theSpawnRateDeniesNaturalMonstersOnlyInTheNetherWithTheLimiterOn() {
        NetherIslandsConfig.mobSpawning.spawnRateMultiplier = 0.0;
        // A rate of 0 denies natural monsters in dimension -1 only. A creature-type entity, a
        // dimension 0 world, or the limiter switched off all leave the result at DEFAULT.
        assertEquals(Event.Result.DENY, checkSpawn(netherWorld(), 1, EnumCreatureType.MONSTER, false));
        assertEquals(Event.Result.DEFAULT, checkSpawn(netherWorld(), 1, EnumCreatureType.CREATURE, false));
        assertEquals(Event.Result.DEFAULT, checkSpawn(new WorldServer(0, 42L), 1, EnumCreatureType.MONSTER, false));
        NetherIslandsConfig.mobSpawning.enable = false;
        assertEquals(Event.Result.DEFAULT, checkSpawn(netherWorld(), 1, EnumCreatureType.MONSTER, false));
    }

    @Test
    void spawnerSpawnsAreLimitedOnlyWithApplyToSpawnerSpawns() {
        NetherIslandsConfig.mobSpawning.spawnRateMultiplier = 0.0;
        // The spawner flag exempts the spawn until applyToSpawnerSpawns is set.
        assertEquals(Event.Result.DEFAULT, checkSpawn(netherWorld(), 1, EnumCreatureType.MONSTER, true));
        NetherIslandsConfig.mobSpawning.applyToSpawnerSpawns = true;
        assertEquals(Event.Result.DENY, checkSpawn(netherWorld(), 1, EnumCreatureType.MONSTER, true));
    }

    @Test
    void theMonsterCountIsReusedForItsIntervalAndSkipsTheDead() {
        NetherIslandsConfig.mobSpawning.spawnRateMultiplier = 1.0;
        NetherIslandsConfig.mobSpawning.mobCountCheckIntervalTicks = 20;
        WorldServer world = netherWorld();
        // Tick 100 counts 0 monsters and starts a 20-tick interval.
        assertEquals(Event.Result.DEFAULT, checkSpawn(world, 100, EnumCreatureType.MONSTER, false));
        addMonsters(world, 3);
        // Tick 119 is 19 ticks later, so the cached 0 is reused. Tick 120 is 20 ticks later, so
        // the limiter recounts 3 and denies.
        assertEquals(Event.Result.DEFAULT, checkSpawn(world, 119, EnumCreatureType.MONSTER, false));
        assertEquals(Event.Result.DENY, checkSpawn(world, 120, EnumCreatureType.MONSTER, false));
        // After field_70128_L is set on one monster, the recount at tick 140 finds 2, below the
        // cap.
        world.field_72996_f.get(0).field_70128_L = true;
        assertEquals(Event.Result.DEFAULT, checkSpawn(world, 140, EnumCreatureType.MONSTER, false));
    }
}

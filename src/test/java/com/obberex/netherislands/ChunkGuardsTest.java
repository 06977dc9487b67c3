/*
 * Checks the per-chunk processing guards and the worldgen timing log by posting the populate event
 * for chunk 0,0 more than once and checking whether the strip pass removes a freshly placed layer
 * of field_150449_bY each time. The world field is one nether world per test instance, so marks
 * left by one populate decide the outcome of the next. The last test also ties the guards to the
 * mob limiter: unloading the nether world and stopping the server both reset state that was kept
 * between calls.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Quartz ore is switched off, so the strip pass shows whether a chunk was processed again.
 */
class ChunkGuardsTest extends ModTestBase {
    /**
     * JUnit 5 builds a new instance for each test by default, so each test starts from an unmarked
     * world.
     */
    private final WorldServer world = netherWorld();

    @BeforeEach
    void start() {
        NetherIslandsConfig.vanillaGeneration.enableNetherQuartzOre = false;
        NetherIslandsConfig.lavaSpawnerPillars.enable = false;
        startMod();
        // Cleared after startMod, so lines logged during init never reach the LOGGED assertions.
        LOGGED.clear();
    }

    /**
     * Places field_150449_bY over chunk 0,0 at y 1 only, posts the populate event, and returns
     * true only if none is left. True means the strip pass ran on the chunk; false means the guard
     * skipped it.
     */
    private boolean quartzStrippedOnRepopulation() {
        fill(world, 0, 0, 1, 1, Blocks.field_150449_bY);
        postPopulated(world, 0, 0);
        return count(world, 0, 0, Blocks.field_150449_bY) == 0;
    }

    @Test
    void eachPassRunsOncePerChunkAndSlowPassesAreLogged() {
        NetherIslandsConfig.performanceSafeguards.enableWorldgenTimingLogs = true;
        NetherIslandsConfig.performanceSafeguards.worldgenTimingWarnMs = 0;
        // The first populate strips and marks the chunk; the second is skipped, so the layer it
        // placed survives.
        assertTrue(quartzStrippedOnRepopulation());
        assertEquals(false, quartzStrippedOnRepopulation());
        // A warn threshold of 0 ms makes every timed pass count as slow, so the two posts together
        // leave four lines. The first line is the strip pass for dimension -1 at chunk 0,0.
        assertEquals(4, LOGGED.size());
        assertTrue(LOGGED.get(0).startsWith("INFO Worldgen pass stripDisabledVanillaFeatures took "));
        assertTrue(LOGGED.get(0).endsWith(" ms in dim -1 at chunk 0,0"));
    }

    @Test
    void guardsOffRerunTheChunkAndFastPassesAreNotLogged() {
        NetherIslandsConfig.performanceSafeguards.enableChunkProcessGuards = false;
        NetherIslandsConfig.performanceSafeguards.enableWorldgenTimingLogs = true;
        NetherIslandsConfig.performanceSafeguards.worldgenTimingWarnMs = 1000;
        // With the guards off, the same chunk is processed on both posts.
        assertTrue(quartzStrippedOnRepopulation());
        assertTrue(quartzStrippedOnRepopulation());
        // A 1000 ms threshold means fast passes write nothing, even with timing logs on.
        assertEquals(Arrays.asList(), LOGGED);
    }

    @Test
    void theOldestMarksAreDroppedPastTheCacheSize() {
        NetherIslandsConfig.performanceSafeguards.processedChunkCacheSize = 1024;
        // Chunk 0,0 is marked first. Then 256 more chunks, x 1000 to 1255 on row 0, are populated
        // after it, and the second call expects chunk 0,0 to run again because its mark was
        // dropped.
        assertTrue(quartzStrippedOnRepopulation());
        for (int chunkX = 1000; chunkX < 1256; chunkX++) {
            postPopulated(world, chunkX, 0);
        }
        assertTrue(quartzStrippedOnRepopulation());
    }

    @Test
    void unloadingTheNetherAndStoppingTheServerClearTheGuardsAndTheMonsterCount() {
        NetherIslandsConfig.mobSpawning.spawnRateMultiplier = 1.0;
        NetherIslandsConfig.mobSpawning.maxMobCountMultiplier = 0.05;
        NetherIslandsConfig.mobSpawning.mobCountCheckIntervalTicks = 200;
        assertTrue(quartzStrippedOnRepopulation());
        // Unloading a dimension 0 world leaves the nether marks alone, so the next populate is
        // still skipped.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(new WorldServer(0, 42L)));
        assertEquals(false, quartzStrippedOnRepopulation());
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
        assertTrue(quartzStrippedOnRepopulation());

        // Tick 1 counts no monsters. Tick 2 falls inside the 200-tick interval, so the cached
        // count of 0 is reused even after three monsters are added.
        assertEquals(Event.Result.DEFAULT, MobLimiterTest.checkSpawn(world, 1, EnumCreatureType.MONSTER, false));
        MobLimiterTest.addMonsters(world, 3);
        assertEquals(Event.Result.DEFAULT, MobLimiterTest.checkSpawn(world, 2, EnumCreatureType.MONSTER, false));
        new NetherIslandsMod().onServerStopping(new FMLServerStoppingEvent());
        // onServerStopping clears the cached count, so tick 2 recounts three monsters, reaches the
        // cap of 3 and is denied.
        assertEquals(Event.Result.DENY, MobLimiterTest.checkSpawn(world, 2, EnumCreatureType.MONSTER, false));
        assertTrue(quartzStrippedOnRepopulation());
    }
}

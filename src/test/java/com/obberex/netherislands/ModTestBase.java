/*
 * Shared test harness. A static initializer attaches a log4j appender to the mod's logger that
 * records each event in LOGGED as its level, a space, and the formatted message. startMod
 * registers the two subscriber classes on the Forge bus and runs init, and the AfterEach method
 * puts back defaults so no test leaks state into the next. The helpers make nether worlds
 * (dimension -1, seed 42), fill or count blocks by chunk coordinates, read primer layers, and post
 * PopulateChunkEvent.Post, which is how tests drive the populate passes.
 */
package com.obberex.netherislands;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;

/**
 * Starts the mod as Forge does, captures its log lines, and puts back every static setting and
 * cache after each test.
 */
abstract class ModTestBase {
    /**
     * Static and shared by every subclass. Tests and teardown clear it themselves.
     */
    static final List<String> LOGGED = new ArrayList<>();

    static {
        // Name "test", no filter, no layout, and exceptions ignored.
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // This gives lines such as "INFO Worldgen pass ...", which ChunkGuardsTest matches
                // by prefix.
                LOGGED.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) NetherIslandsMod.getLogger()).addAppender(appender);
    }

    /**
     * Registers the subscriber classes on EVENT_BUS, creates the mod and calls its init.
     */
    static void startMod() {
        MinecraftForge.EVENT_BUS.register(NetherIslandsRegistry.class);
        MinecraftForge.EVENT_BUS.register(NetherWorldGenEvents.class);
        new NetherIslandsMod().init(new FMLInitializationEvent());
    }

    @AfterEach
    void putBackSettingsAndCaches() throws Exception {
        // Fresh section objects put every default back, since tests assign their fields directly.
        NetherIslandsConfig.vanillaGeneration = new NetherIslandsConfig.VanillaGeneration();
        NetherIslandsConfig.lavaSpawnerPillars = new NetherIslandsConfig.LavaSpawnerPillars();
        NetherIslandsConfig.terrain = new NetherIslandsConfig.Terrain();
        NetherIslandsConfig.islands = new NetherIslandsConfig.Islands();
        NetherIslandsConfig.netherPillars = new NetherIslandsConfig.NetherPillars();
        NetherIslandsConfig.biomeVegetation = new NetherIslandsConfig.BiomeVegetation();
        NetherIslandsConfig.mobSpawning = new NetherIslandsConfig.MobSpawning();
        NetherIslandsConfig.performanceSafeguards = new NetherIslandsConfig.PerformanceSafeguards();
        // The installed-mod list is cleared before validateAndLog, so that call sees the defaults
        // and no test's added mods, such as natura.
        Loader.INSTALLED_MODS.clear();
        NetherIslandsConfig.validateAndLog();
        NetherWorldGenEvents.clearRuntimeCaches();
        // getDeclaredField throws NoSuchFieldException if these names change, which fails every
        // test at teardown. Clearing the flag and the set lets the next test's registry event
        // register structure ids and biomes again.
        Field idsBound = NetherIslandsRegistry.class.getDeclaredField("structureIdsRegistered");
        idsBound.setAccessible(true);
        idsBound.set(null, false);
        Field biomes = NetherIslandsRegistry.class.getDeclaredField("registeredNetherBiomes");
        biomes.setAccessible(true);
        ((Set<?>) biomes.get(null)).clear();
        LOGGED.clear();
    }

    static WorldServer netherWorld() {
        return new WorldServer(-1, 42L);
    }

    /**
     * Sets the block over the chunk's columns from y fromY to toY, both included.
     */
    static void fill(World world, int chunkX, int chunkZ, int fromY, int toY, Block block) {
        // chunkX << 4 turns a chunk coordinate into its first block coordinate; for example, chunk
        // -3 starts at x -48.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = fromY; y <= toY; y++) {
                    world.func_180501_a(new BlockPos((chunkX << 4) + x, y, (chunkZ << 4) + z), block.func_176223_P(), 2);
                }
            }
        }
    }

    static Block blockAt(World world, int x, int y, int z) {
        return world.func_180495_p(new BlockPos(x, y, z)).func_177230_c();
    }

    /**
     * Scans y 0 to 127 of all 256 columns, so a full layer adds 256.
     */
    static int count(World world, int chunkX, int chunkZ, Block block) {
        int found = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < 128; y++) {
                    found += blockAt(world, (chunkX << 4) + x, y, (chunkZ << 4) + z) == block ? 1 : 0;
                }
            }
        }
        return found;
    }

    /**
     * Counts one y layer of the primer; the most it can return is 256.
     */
    static int count(ChunkPrimer primer, int y, Block block) {
        int found = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                found += primer.func_177856_a(x, y, z).func_177230_c() == block ? 1 : 0;
            }
        }
        return found;
    }

    static void postPopulated(World world, int chunkX, int chunkZ) {
        // Passes run only if the event reaches the subscribers registered in startMod, and the
        // chunk guards may skip them.
        MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Post(world, chunkX, chunkZ));
    }
}

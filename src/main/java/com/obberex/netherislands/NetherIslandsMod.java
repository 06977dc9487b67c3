/*
 * Forge mod entry point for Nether Islands. At initialization it calls
 * NetherIslandsConfig.validateAndLog and then registers NetherWorldGenEvents' static handlers on
 * two Forge event buses. When the server stops, it calls NetherWorldGenEvents.clearRuntimeCaches.
 * The single shared logger is exposed through getLogger.
 */
package com.obberex.netherislands;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "required-after:nether_api" dependency makes Forge load nether_api before this mod and
 * refuse to start without it. This mod's registry code subscribes to that library's registry
 * event.
 */
@Mod(
        modid = NetherIslandsMod.MODID,
        name = NetherIslandsMod.NAME,
        version = NetherIslandsMod.VERSION,
        dependencies = "required-after:nether_api",
        acceptedMinecraftVersions = "[1.12.2]"
)
public class NetherIslandsMod {
    public static final String MODID = "netherislands";
    public static final String NAME = "Nether Islands";
    public static final String VERSION = "1.1";

    private static final Logger LOGGER = LogManager.getLogger(NetherIslandsMod.class);

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Init order matters: the config is validated before the world-gen handlers that read it are
     * registered.
     */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NetherIslandsConfig.validateAndLog();
        // Forge posts the populate and decorate events on TERRAIN_GEN_BUS and the ore events on
        // ORE_GEN_BUS, which @Mod.EventBusSubscriber does not cover.
        MinecraftForge.TERRAIN_GEN_BUS.register(NetherWorldGenEvents.class);
        MinecraftForge.ORE_GEN_BUS.register(NetherWorldGenEvents.class);
        LOGGER.info("Successfully loaded Nether Islands!");
    }

    @Mod.EventHandler
    public void onServerStopping(FMLServerStoppingEvent event) {
        NetherWorldGenEvents.clearRuntimeCaches();
    }
}

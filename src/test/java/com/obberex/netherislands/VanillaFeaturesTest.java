/*
 * Checks how the mod handles vanilla Nether features. The helpers post ore-generation and
 * population events on the Forge buses and return whatever Result the listeners left. The cleanup
 * tests fill chunks with block layers, call postPopulated and count the blocks left. Expected
 * results show DENY for every feature whose switch is off and vanilla magma denied by default.
 * They also show that nothing is denied or stripped in the world built with id 0 instead of the
 * nether world.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.OreGenEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VanillaFeaturesTest extends ModTestBase {
    @BeforeEach
    void start() {
        startMod();
    }

    /**
     * Returns the result after every ORE_GEN_BUS listener has run; DEFAULT means that no listener
     * changed it.
     */
    private static Event.Result quartz(World world) {
        OreGenEvent.GenerateMinable event = new OreGenEvent.GenerateMinable(world, OreGenEvent.GenerateMinable.EventType.QUARTZ);
        MinecraftForge.ORE_GEN_BUS.post(event);
        return event.getResult();
    }

    private static Event.Result populate(World world, PopulateChunkEvent.Populate.EventType type) {
        // The chunk coordinates are fixed at 0,0; only the world and the event type vary between
        // calls.
        PopulateChunkEvent.Populate event = new PopulateChunkEvent.Populate(world, 0, 0, type);
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getResult();
    }

    private static void switchOffQuartzGlowstoneAndMagma() {
        NetherIslandsConfig.vanillaGeneration.enableNetherQuartzOre = false;
        NetherIslandsConfig.vanillaGeneration.enableGlowstoneGeneration = false;
        NetherIslandsConfig.vanillaGeneration.enableMagmaBlockGeneration = false;
    }

    @Test
    void switchedOffFeaturesAreDeniedAndStrippedFromLoadedChunks() {
        switchOffQuartzGlowstoneAndMagma();
        WorldServer world = netherWorld();
        assertEquals(Event.Result.DENY, quartz(world));
        assertEquals(Event.Result.DENY, populate(world, PopulateChunkEvent.Populate.EventType.GLOWSTONE));
        assertEquals(Event.Result.DENY, populate(world, PopulateChunkEvent.Populate.EventType.NETHER_MAGMA));

        fill(world, 0, 0, 1, 2, Blocks.field_150449_bY);
        fill(world, 1, 0, 100, 100, Blocks.field_150426_aN);
        fill(world, 0, 1, 40, 40, Blocks.field_189877_df);
        postPopulated(world, 0, 0);
        // Two layers of field_150449_bY in chunk 0,0 are expected back as 2 times 256, or 512,
        // blocks of field_150424_aL.
        assertEquals(512, count(world, 0, 0, Blocks.field_150424_aL));
        // Chunks 1,0 and 0,1 are cleaned too, although only chunk 0,0 was posted, so the default
        // cleanup radius reaches at least the neighbouring chunks.
        assertEquals(0, count(world, 1, 0, Blocks.field_150426_aN));
        assertEquals(256, count(world, 0, 1, Blocks.field_150424_aL));
    }

    @Test
    void byDefaultOnlyVanillaMagmaIsDeniedAndOnlyInTheNether() {
        WorldServer world = netherWorld();
        assertEquals(Event.Result.DEFAULT, quartz(world));
        assertEquals(Event.Result.DEFAULT, populate(world, PopulateChunkEvent.Populate.EventType.GLOWSTONE));
        assertEquals(Event.Result.DENY, populate(world, PopulateChunkEvent.Populate.EventType.NETHER_MAGMA));
        // The world with id 0 gets DEFAULT for the same magma event that the nether world denies.
        assertEquals(Event.Result.DEFAULT, populate(new WorldServer(0, 42L), PopulateChunkEvent.Populate.EventType.NETHER_MAGMA));
    }

    @Test
    void cleanupKeepsToItsRadiusItsSwitchAndTheNether() {
        switchOffQuartzGlowstoneAndMagma();
        // With radius 0, cleanup stays inside the posted chunk, so chunk 1,0 keeps all 256 of its
        // blocks.
        NetherIslandsConfig.performanceSafeguards.loadedChunkCleanupRadius = 0;
        WorldServer world = netherWorld();
        fill(world, 0, 0, 1, 1, Blocks.field_150449_bY);
        fill(world, 1, 0, 1, 1, Blocks.field_150449_bY);
        postPopulated(world, 0, 0);
        assertEquals(0, count(world, 0, 0, Blocks.field_150449_bY));
        assertEquals(256, count(world, 1, 0, Blocks.field_150449_bY));

        postPopulated(world, 1, 0);
        fill(world, 1, 1, 1, 1, Blocks.field_150449_bY);
        // With the cleanup switch off, even the chunk being posted keeps its layer.
        NetherIslandsConfig.performanceSafeguards.enableDisabledVanillaFeatureCleanup = false;
        postPopulated(world, 1, 1);
        assertEquals(256, count(world, 1, 1, Blocks.field_150449_bY));

        WorldServer overworld = new WorldServer(0, 42L);
        fill(overworld, 0, 0, 1, 1, Blocks.field_150449_bY);
        NetherIslandsConfig.performanceSafeguards.enableDisabledVanillaFeatureCleanup = true;
        // The switch is on again, but in the world with id 0 the layer is expected to stay.
        postPopulated(overworld, 0, 0);
        assertEquals(256, count(overworld, 0, 0, Blocks.field_150449_bY));
    }
}

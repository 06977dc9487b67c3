/*
 * Drives the magma pass by posting populate events on chunk 0,0 of a fresh nether world and then
 * counting field_189877_df blocks. The tests cover where the blocks appear, how the multiplier and
 * the on/off switch change the number of tries, the order of the biome deny list, allow list and
 * empty-list fallback, and the cleanup that turns magma back into field_150424_aL when it is near
 * blocks from the natura namespace.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Chunk 0,0 is netherrack from y 0 to 60 with lava in every other column of its x 0..7 half, so
 * only netherrack at x 8 or less sits beside lava.
 */
class CustomMagmaTest extends ModTestBase {
    @BeforeEach
    void start() {
        // Guards are off because the natura test populates the same world three times and needs
        // the pass to run each time.
        NetherIslandsConfig.performanceSafeguards.enableChunkProcessGuards = false;
        startMod();
    }

    /**
     * Fills y 0 to 60 with field_150424_aL, then replaces y 1 to 60 with field_150353_l in a
     * checkerboard over x 0 to 7. That leaves every remaining column in that half beside lava, and
     * x 8 beside lava at x 7 on odd z.
     */
    private static WorldServer netherrackBesideLava() {
        WorldServer world = netherWorld();
        fill(world, 0, 0, 0, 60, Blocks.field_150424_aL);
        for (int x = 0; x < 8; x++) {
            // (x & 1) starts z at 0 for even x and at 1 for odd x. For example, x 0 gets lava at z
            // 0, 2, ... 14, and x 1 gets lava at z 1, 3, ... 15.
            for (int z = (x & 1); z < 16; z += 2) {
                for (int y = 1; y <= 60; y++) {
                    world.func_180501_a(new BlockPos(x, y, z), Blocks.field_150353_l.func_176223_P(), 2);
                }
            }
        }
        return world;
    }

    /**
     * Builds a fresh world on each call, so counts from separate calls never add up.
     */
    private static int magmaAfterPopulation() {
        WorldServer world = netherrackBesideLava();
        postPopulated(world, 0, 0);
        return count(world, 0, 0, Blocks.field_189877_df);
    }

    /**
     * The three fields are set before validateAndLog, so that call sees the new lists.
     */
    private static void magmaBiomes(boolean fallback, String[] allow, String... deny) {
        NetherIslandsConfig.vanillaGeneration.allowMagmaWhenAllowListEmpty = fallback;
        NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeAllowList = allow;
        NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeDenyList = deny;
        NetherIslandsConfig.validateAndLog();
    }

    @Test
    void magmaGrowsOnNetherrackBesideLavaNearTheLake() {
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 4.0;
        WorldServer world = netherrackBesideLava();
        postPopulated(world, 0, 0);

        int magma = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 1; y <= 60; y++) {
                    if (blockAt(world, x, y, z) == Blocks.field_189877_df) {
                        magma++;
                        // Every magma block found must lie at y 37 or lower and x 8 or lower, with
                        // field_150424_aL directly beneath it.
                        assertTrue(y <= 37 && x <= 8);
                        assertEquals(Blocks.field_150424_aL, blockAt(world, x, y - 1, z));
                    }
                }
            }
        }
        assertTrue(magma > 0);
    }

    @Test
    void triesFollowTheMultiplierAndTheSwitch() {
        // The count at the default multiplier is the baseline. A multiplier of 4.0 must give more,
        // 0.0 must give none, and the switch off must give none even at 4.0.
        int halfMultiplier = magmaAfterPopulation();
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 4.0;
        assertTrue(magmaAfterPopulation() > halfMultiplier);
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 0.0;
        assertEquals(0, magmaAfterPopulation());
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 4.0;
        NetherIslandsConfig.vanillaGeneration.enableMagmaBlockGeneration = false;
        assertEquals(0, magmaAfterPopulation());
    }

    @Test
    void biomesFollowTheDenyListThenTheAllowListThenTheEmptyListFallback() {
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 4.0;
        // The deny entry differs in case from the allow entry and still blocks, so the deny list
        // wins over the allow list.
        magmaBiomes(true, new String[]{"minecraft:hell"}, "Minecraft:Hell");
        assertEquals(0, magmaAfterPopulation());
        // A non-empty allow list without the world's biome gives nothing, even with the fallback
        // on.
        magmaBiomes(true, new String[]{"test:other"});
        assertEquals(0, magmaAfterPopulation());
        // An empty allow list gives magma only when the fallback is true.
        magmaBiomes(false, new String[0]);
        assertEquals(0, magmaAfterPopulation());
        magmaBiomes(true, new String[0]);
        assertTrue(magmaAfterPopulation() > 0);
    }

    @Test
    void magmaTouchingNaturaBlocksTurnsBackIntoNetherrack() {
        Block naturaLeaves = new Block("natura:nether_leaves", false);
        WorldServer world = netherWorld();
        world.func_180501_a(new BlockPos(3, 50, 3), Blocks.field_189877_df.func_176223_P(), 2);
        // The leaves sit one step away on all three axes from the magma at 3,50,3.
        world.func_180501_a(new BlockPos(4, 51, 4), naturaLeaves.func_176223_P(), 2);
        postPopulated(world, 0, 0);
        // Before natura is in the installed mods, the magma stays.
        assertEquals(Blocks.field_189877_df, blockAt(world, 3, 50, 3));

        Loader.INSTALLED_MODS.add("natura");
        // validateAndLog runs again after natura is added to the installed mods.
        NetherIslandsConfig.validateAndLog();
        NetherIslandsConfig.performanceSafeguards.enableMagmaAdjacencyCleanup = false;
        postPopulated(world, 0, 0);
        // With the cleanup off the magma stays; with it on, the block at 3,50,3 becomes
        // field_150424_aL.
        assertEquals(Blocks.field_189877_df, blockAt(world, 3, 50, 3));
        NetherIslandsConfig.performanceSafeguards.enableMagmaAdjacencyCleanup = true;
        postPopulated(world, 0, 0);
        assertEquals(Blocks.field_150424_aL, blockAt(world, 3, 50, 3));
    }
}

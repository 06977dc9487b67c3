/*
 * Checks the lava-lake vegetation rules on the column that the class comment describes. Blocks are
 * placed with set; then either a SHROOM decoration event is posted to see whether it comes back
 * denied, or postPopulated runs the cluster cleanup and blockAt reports what stayed. The expected
 * results show three rules. Vegetation at the lake level is removed together with the blocks
 * joined to it. Decoration is denied over open lava or a surface below the lake. Config switches
 * and an installed natura mod change both rules.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The world is bedrock at y 0, a lava lake up to the default lake level 31, air, a netherrack roof
 * from y 100 and bedrock at y 127 over chunks 0,0 and 1,0.
 */
class VegetationTest extends ModTestBase {
    /**
     * A block made with the natura log id. It counts as vegetation only after natura is installed
     * and the config is validated again.
     */
    private static final Block NATURA_LOG = new Block("natura:nether_logs", true);
    private WorldServer world;

    @BeforeEach
    void lavaLake() {
        startMod();
        world = netherWorld();
        fill(world, 0, 0, 0, 0, Blocks.field_150357_h);
        fill(world, 1, 0, 0, 0, Blocks.field_150357_h);
        fill(world, 0, 0, 1, 31, Blocks.field_150353_l);
        fill(world, 1, 0, 1, 31, Blocks.field_150353_l);
        fill(world, 0, 0, 100, 126, Blocks.field_150424_aL);
        fill(world, 1, 0, 100, 126, Blocks.field_150424_aL);
        fill(world, 0, 0, 127, 127, Blocks.field_150357_h);
        fill(world, 1, 0, 127, 127, Blocks.field_150357_h);
    }

    private void set(int x, int y, int z, Block block) {
        world.func_180501_a(new BlockPos(x, y, z), block.func_176223_P(), 2);
    }

    private static boolean shroomsDenied(World world, int chunkX) {
        // The event position is the chunk's corner block, chunkX shifted left by 4, so chunk 1
        // checks from x 16 at z 0.
        DecorateBiomeEvent.Decorate event = new DecorateBiomeEvent.Decorate(world, new BlockPos(chunkX << 4, 0, 0), DecorateBiomeEvent.Decorate.EventType.SHROOM);
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getResult() == Event.Result.DENY;
    }

    @Test
    void vegetationClustersThatReachTheLakeAreRemoved() {
        set(15, 31, 5, Blocks.field_150419_aX);
        set(15, 32, 5, Blocks.field_150419_aX);
        set(16, 33, 6, Blocks.field_150419_aX);
        set(8, 40, 8, Blocks.field_150424_aL);
        set(8, 41, 8, Blocks.field_150338_P);

        postPopulated(world, 0, 0);

        // The column at 15,5 and the block at 16,33,6 touch only diagonally, across the chunk
        // border at x 16, yet all three are expected to go. The one at lake level is refilled with
        // field_150353_l and the others become field_150350_a.
        assertEquals(Blocks.field_150353_l, blockAt(world, 15, 31, 5));
        assertEquals(Blocks.field_150350_a, blockAt(world, 15, 32, 5));
        assertEquals(Blocks.field_150350_a, blockAt(world, 16, 33, 6));
        // This block rests on field_150424_aL at y 40, well above the lake, so it is kept.
        assertEquals(Blocks.field_150338_P, blockAt(world, 8, 41, 8));
    }

    @Test
    void decorationIsDeniedOverOpenLavaOrASurfaceBelowTheLakeAndKeptAtIt() {
        // Chunk 0 at x 0, z 0 has lava at y 31 as its top below the air, so decoration is denied.
        assertTrue(shroomsDenied(world, 0));
        set(16, 31, 0, Blocks.field_150424_aL);
        // A solid block at exactly the lake level, y 31, counts as a surface at the lake and is
        // allowed.
        assertFalse(shroomsDenied(world, 1));
        set(16, 31, 0, Blocks.field_150350_a);
        set(16, 30, 0, Blocks.field_150424_aL);
        // The top surface is now at y 30, one below the lake level, so decoration is denied.
        assertTrue(shroomsDenied(world, 1));
        for (int y = 31; y < 100; y++) {
            set(16, y, 0, Blocks.field_150424_aL);
        }
        // With the column solid from y 30 up to the roof, the result is allowed again.
        assertFalse(shroomsDenied(world, 1));
        NetherIslandsConfig.biomeVegetation.preventVegetationBelowLavaLevel = false;
        // With preventVegetationBelowLavaLevel off, even chunk 0's open lava is allowed, and the
        // block placed next at lake level also survives the cluster cleanup.
        assertFalse(shroomsDenied(world, 0));
        set(5, 31, 5, Blocks.field_150338_P);
        postPopulated(world, 0, 0);
        assertEquals(Blocks.field_150338_P, blockAt(world, 5, 31, 5));
    }

    @Test
    void naturaBlocksCountAsVegetationOnlyWhenNaturaIsInstalled() {
        set(5, 31, 5, NATURA_LOG);
        postPopulated(world, 0, 0);
        assertEquals(NATURA_LOG, blockAt(world, 5, 31, 5));

        Loader.INSTALLED_MODS.add("natura");
        NetherIslandsConfig.validateAndLog();
        set(20, 31, 5, NATURA_LOG);
        postPopulated(world, 1, 0);
        // After natura is installed and the config is revalidated, a natura log at lake level in
        // chunk 1,0 is replaced by lava like any other vegetation.
        assertEquals(Blocks.field_150353_l, blockAt(world, 20, 31, 5));
    }

    @Test
    void clusterCleanupHasItsOwnSwitch() {
        NetherIslandsConfig.performanceSafeguards.enableVegetationClusterCleanup = false;
        set(5, 31, 5, Blocks.field_150338_P);
        postPopulated(world, 0, 0);
        // Only the cluster cleanup switch is off here, and that alone keeps a block at lake level.
        assertEquals(Blocks.field_150338_P, blockAt(world, 5, 31, 5));
    }
}

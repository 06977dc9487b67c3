/*
 * Runs NetherRoofLayerFeature, both through a NetherChunkGenerator fed by the registry event and
 * directly on primers, and reads the layers it writes. Those layers are field_150357_h at y 0 and
 * 127, field_150353_l at y 31, air at 60, field_150424_aL at 110, and island land from y 32.
 * islandLand sums the field_150424_aL count at y 32 over a square of chunks as a measure of island
 * area, which the spacing and rarity tests compare.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import git.jbredwards.nether_api.api.world.NetherChunkGenerator;
import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/**
 * At the default settings chunk 0,0 is open lake and chunk -3,-3 lies inside an island.
 */
class NetherRoofLayerFeatureTest extends ModTestBase {
    /**
     * Uses a new primer for each call, so results never mix.
     */
    private static ChunkPrimer roof(World world, int chunkX, int chunkZ) {
        ChunkPrimer primer = new ChunkPrimer();
        new NetherRoofLayerFeature().func_186125_a(world, chunkX, chunkZ, primer);
        return primer;
    }

    /**
     * Example: chunks -4 to 1 give 36 chunks, so the sum can reach 36 × 256 = 9216.
     */
    private static int islandLand(int fromChunk, int toChunk) {
        int land = 0;
        for (int chunkX = fromChunk; chunkX <= toChunk; chunkX++) {
            for (int chunkZ = fromChunk; chunkZ <= toChunk; chunkZ++) {
                land += count(roof(netherWorld(), chunkX, chunkZ), 32, Blocks.field_150424_aL);
            }
        }
        return land;
    }

    @Test
    void netherChunksGetBedrockLavaLakeRoofAndIslands() {
        // Pillars are off so the generator's layers come from the roof feature alone.
        NetherIslandsConfig.netherPillars.enable = false;
        startMod();
        NetherAPIRegistry registry = new NetherAPIRegistry();
        MinecraftForge.EVENT_BUS.post(new NetherAPIRegistryEvent.Nether(registry));
        NetherChunkGenerator generator = new NetherChunkGenerator(netherWorld(), registry);

        ChunkPrimer lake = generator.generate(0, 0);
        assertEquals(256, count(lake, 0, Blocks.field_150357_h));
        assertEquals(256, count(lake, 127, Blocks.field_150357_h));
        assertEquals(256, count(lake, 31, Blocks.field_150353_l));
        assertEquals(256, count(lake, 60, Blocks.field_150350_a));
        assertEquals(256, count(lake, 110, Blocks.field_150424_aL));
        // Chunk -3,-3 is solid at y 32 and holds no lava at 31, so the island replaces the lake
        // there.
        ChunkPrimer island = generator.generate(-3, -3);
        assertEquals(256, count(island, 32, Blocks.field_150424_aL));
        assertEquals(0, count(island, 31, Blocks.field_150353_l));
    }

    @Test
    void islandsAreMadeOfTheirBiomesTopAndFillerBlocks() {
        World world = netherWorld();
        // The assertions below show that the second argument is used as the top block and the
        // third as the filler.
        Biome soulSandBiome = new Biome("test:soul", Blocks.field_150425_aM.func_176223_P(), Blocks.field_150343_Z.func_176223_P());
        world.biomeSource = pos -> soulSandBiome;
        ChunkPrimer island = roof(world, -3, -3);
        // Climbs column 8,8 from y 32 until the cell above is air. That top cell must be
        // field_150425_aM.
        int top = 32;
        while (island.func_177856_a(8, top + 1, 8).func_177230_c() != Blocks.field_150350_a) {
            top++;
        }
        assertEquals(Blocks.field_150425_aM, island.func_177856_a(8, top, 8).func_177230_c());
        // Below the top, at y 20, the column holds the filler, and the roof at y 120 in chunk 0,0
        // uses the filler as well.
        assertEquals(Blocks.field_150343_Z, island.func_177856_a(8, 20, 8).func_177230_c());
        assertEquals(Blocks.field_150343_Z, roof(world, 0, 0).func_177856_a(8, 120, 8).func_177230_c());
    }

    @Test
    void switchesTurnOffTheTerrainTheLakeTheRoofAndTheIslands() {
        NetherIslandsConfig.terrain.enableLavaLake = false;
        NetherIslandsConfig.terrain.enableRoof = false;
        // With the lake and roof off, y 31 has no lava and y 120 is air, but field_150357_h stays
        // at y 127.
        ChunkPrimer lake = roof(netherWorld(), 0, 0);
        assertEquals(0, count(lake, 31, Blocks.field_150353_l));
        assertEquals(256, count(lake, 120, Blocks.field_150350_a));
        assertEquals(256, count(lake, 127, Blocks.field_150357_h));

        NetherIslandsConfig.islands.enable = false;
        // Turning off islands, or all three island sizes, leaves no land at y 32.
        assertEquals(0, count(roof(netherWorld(), -3, -3), 32, Blocks.field_150424_aL));
        NetherIslandsConfig.islands.enable = true;
        NetherIslandsConfig.islands.enableSmall = false;
        NetherIslandsConfig.islands.enableMedium = false;
        NetherIslandsConfig.islands.enableLarge = false;
        assertEquals(0, count(roof(netherWorld(), -3, -3), 32, Blocks.field_150424_aL));

        NetherIslandsConfig.terrain.enable = false;
        // Turning off the terrain switch leaves even y 0 empty.
        assertEquals(0, count(roof(netherWorld(), 0, 0), 0, Blocks.field_150357_h));
    }

    @Test
    void keepsFortressBlocksSpawnersAndChestsAndSkipsOtherDimensionsAndNullPrimers() {
        ChunkPrimer primer = new ChunkPrimer();
        Block[] kept = {Blocks.field_150385_bj, Blocks.field_150386_bk, Blocks.field_150387_bl, Blocks.field_150388_bm, Blocks.field_150474_ac, Blocks.field_150486_ae};
        for (int i = 0; i < kept.length; i++) {
            // Places the six blocks at column x = i, z 0, at heights 0 to 100 in steps of 20. The
            // feature must keep each one.
            primer.func_177855_a(i, i * 20, 0, kept[i].func_176223_P());
        }
        new NetherRoofLayerFeature().func_186125_a(netherWorld(), 0, 0, primer);
        for (int i = 0; i < kept.length; i++) {
            assertEquals(kept[i], primer.func_177856_a(i, i * 20, 0).func_177230_c());
        }

        // A dimension 0 world gets no field_150357_h, and a null primer must not throw.
        ChunkPrimer overworld = roof(new WorldServer(0, 42L), 0, 0);
        assertEquals(0, count(overworld, 0, Blocks.field_150357_h));
        new NetherRoofLayerFeature().func_186125_a(netherWorld(), 0, 0, null);
    }

    @Test
    void islandsCloserThanMinSpacingGiveWayToOneAnother() {
        NetherIslandsConfig.islands.minSpacing = 16;
        // A spacing of 200 must give less land over chunks -4 to 1 than a spacing of 16, because
        // islands that are too close give way.
        int closeIslands = islandLand(-4, 1);
        NetherIslandsConfig.islands.minSpacing = 200;
        assertTrue(islandLand(-4, 1) < closeIslands);
    }

    @Test
    void aForcedCellInEachRegionGivesIslandsEvenAtRarityZero() {
        NetherIslandsConfig.islands.rarity = 0.0;
        NetherIslandsConfig.islands.maxSpacing = 96;
        // Even at rarity 0, a maximum spacing of 96 must still give some land over chunks -4 to 3.
        assertTrue(islandLand(-4, 3) > 0);
    }
}

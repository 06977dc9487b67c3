/*
 * Runs NetherPillarFeature on blank primers, either directly or through a NetherChunkGenerator
 * built from the registry event, and measures pillar material per height. solidPerLayer sums, for
 * each y, 256 minus the air count over a square of chunks, so the value at a chosen y shows
 * whether pillars reach that height. The tests cover the hourglass shape, the off cases, reaching
 * the roof, and biome filler blocks.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import git.jbredwards.nether_api.api.world.NetherChunkGenerator;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/**
 * With rarity 1 and cells of 64, a pillar stands in every cell; chunk 1,3 lies inside one at
 * y 1.
 */
class NetherPillarFeatureTest extends ModTestBase {
    /**
     * Example: chunks 0 to 3 give 16 chunks, so one layer can total at most 16 × 256 = 4096.
     */
    private static int[] solidPerLayer(World world, int fromChunk, int toChunk) {
        int[] layers = new int[128];
        for (int chunkX = fromChunk; chunkX <= toChunk; chunkX++) {
            for (int chunkZ = fromChunk; chunkZ <= toChunk; chunkZ++) {
                ChunkPrimer primer = new ChunkPrimer();
                new NetherPillarFeature().func_186125_a(world, chunkX, chunkZ, primer);
                for (int y = 0; y < 128; y++) {
                    layers[y] += 256 - count(primer, y, Blocks.field_150350_a);
                }
            }
        }
        return layers;
    }

    /**
     * Must be called before the feature runs, since the feature reads these settings as it
     * generates.
     */
    private static void everyCellHasAPillar() {
        NetherIslandsConfig.netherPillars.rarity = 1.0;
        NetherIslandsConfig.netherPillars.cellSize = 64;
    }

    @Test
    void hourglassPillarsRiseFromTheLakeFloorToTheRoof() {
        everyCellHasAPillar();
        // Islands are off so island land does not add field_150424_aL to the counted layers.
        NetherIslandsConfig.islands.enable = false;
        startMod();
        NetherAPIRegistry registry = new NetherAPIRegistry();
        MinecraftForge.EVENT_BUS.post(new NetherAPIRegistryEvent.Nether(registry));
        NetherChunkGenerator generator = new NetherChunkGenerator(netherWorld(), registry);
        int[] layers = new int[128];
        // Chunks -2 to 5 make an 8 by 8 square, 128 blocks on a side, covering two 64-block cells
        // on each axis.
        for (int chunkX = -2; chunkX <= 5; chunkX++) {
            for (int chunkZ = -2; chunkZ <= 5; chunkZ++) {
                ChunkPrimer primer = generator.generate(chunkX, chunkZ);
                for (int y : new int[]{1, 56, 100}) {
                    layers[y] += count(primer, y, Blocks.field_150424_aL);
                }
            }
        }
        assertTrue(layers[56] > 0);
        // The middle is the waist: far slimmer than the flared base and top.
        assertTrue(layers[1] > 3 * layers[56] && layers[100] > 2 * layers[56]);
    }

    @Test
    void rarityZeroTheSwitchOtherDimensionsAndNullPrimersGiveNoPillars() {
        NetherIslandsConfig.netherPillars.rarity = 0.0;
        // Rarity 0, the switch off, or a dimension 0 world each leave y 56 empty. A null primer
        // must not throw.
        assertEquals(0, solidPerLayer(netherWorld(), 0, 3)[56]);
        everyCellHasAPillar();
        NetherIslandsConfig.netherPillars.enable = false;
        assertEquals(0, solidPerLayer(netherWorld(), 0, 3)[56]);
        NetherIslandsConfig.netherPillars.enable = true;
        assertEquals(0, solidPerLayer(new WorldServer(0, 42L), 0, 3)[56]);
        new NetherPillarFeature().func_186125_a(netherWorld(), 1, 1, null);
    }

    @Test
    void pillarsReachUnderTheRoofWhateverTheirDrawnHeight() {
        everyCellHasAPillar();
        NetherIslandsConfig.netherPillars.minHeight = 24;
        NetherIslandsConfig.netherPillars.maxHeight = 24;
        // Even with the height fixed at 24, material still appears at y 100.
        assertTrue(solidPerLayer(netherWorld(), 0, 3)[100] > 0);
        NetherIslandsConfig.terrain.enableRoof = false;
        // With the roof off, y 40 holds nothing.
        assertEquals(0, solidPerLayer(netherWorld(), 0, 3)[40]);
    }

    @Test
    void pillarsAreMadeOfTheBiomeFillerAroundProtectedBlocks() {
        everyCellHasAPillar();
        World world = netherWorld();
        // Every position gets a biome whose filler, the third argument, is field_150343_Z.
        world.biomeSource = pos -> new Biome("test:obsidian", null, Blocks.field_150343_Z.func_176223_P());
        ChunkPrimer primer = new ChunkPrimer();
        primer.func_177855_a(8, 1, 8, Blocks.field_150486_ae.func_176223_P());
        new NetherPillarFeature().func_186125_a(world, 1, 3, primer);
        // The count is 255 because the field_150486_ae block placed at 8,1,8 is kept and takes the
        // 256th cell.
        assertEquals(255, count(primer, 1, Blocks.field_150343_Z));
        assertEquals(Blocks.field_150486_ae, primer.func_177856_a(8, 1, 8).func_177230_c());

        world.biomeSource = pos -> new Biome("test:air", null, Blocks.field_150350_a.func_176223_P());
        primer = new ChunkPrimer();
        new NetherPillarFeature().func_186125_a(world, 1, 3, primer);
        // A biome whose filler is air falls back to field_150424_aL over the whole layer.
        assertEquals(256, count(primer, 1, Blocks.field_150424_aL));
    }
}

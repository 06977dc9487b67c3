/*
 * Carves deterministic hourglass-shaped pillars into Nether chunk primers. It uses the
 * MapGenStructure hook func_186125_a rather than structure starts. The world is split into square
 * cells, and each cell's hashed seed decides whether it holds a pillar and that pillar's center,
 * radius and height. For every candidate cell near the chunk, each column is filled from y 1 up to
 * the pillar height or the roof attach height, whichever is larger. A block is placed wherever the
 * column lies inside a noise-roughened radius profile. Fill uses the column's biome filler state
 * and skips six protected block types. The other structure hooks report no structure, so all
 * output happens during primer filling.
 */
package com.obberex.netherislands;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureStart;

public class NetherPillarFeature extends MapGenStructure {
    /**
     * Layer 0 is never written; pillars begin one block above it.
     */
    private static final int PILLAR_BASE_Y = 1;

    @Override
    public String func_143025_a() {
        return "netherislands_pillars";
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return false;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new NetherPillarStructureStart(chunkX, chunkZ);
    }

    @Override
    public void func_186125_a(World worldIn, int chunkX, int chunkZ, ChunkPrimer primer) {
        if (worldIn.field_73011_w.getDimension() != -1 || primer == null || !NetherIslandsConfig.netherPillars.enable) {
            return;
        }

        // The clamps keep every range ordered. For example, minRadius 10 with maxRadius 5 gives
        // maxRadius 10.
        final int pillarCellSize = clamp(NetherIslandsConfig.netherPillars.cellSize, 32, 1024);
        final int minRadius = clamp(NetherIslandsConfig.netherPillars.minRadius, 2, 32);
        final int maxRadius = clamp(NetherIslandsConfig.netherPillars.maxRadius, minRadius, 48);
        final int minHeight = clamp(NetherIslandsConfig.netherPillars.minHeight, 9, 126);
        final int maxHeight = clamp(NetherIslandsConfig.netherPillars.maxHeight, minHeight, 126);
        final double noiseStrength = clamp(NetherIslandsConfig.netherPillars.noise, 0.0D, 4.0D);
        final double waistFactor = clamp(NetherIslandsConfig.netherPillars.waist, 0.20D, 1.0D);
        final double rarity = clamp(NetherIslandsConfig.netherPillars.rarity, 0.0D, 1.0D);

        final int baseX = chunkX << 4;
        final int baseZ = chunkZ << 4;
        // Upper bound on how far a pillar can reach from its center. The radius multiplier peaks
        // at 1.52 (hourglass 1 plus top bulge 0.52), below 2.4, and the noise magnitude is at most
        // 1. For example, maxRadius 48 with noise 4 gives ceil(115.2 + 8) = 124, so every cell
        // within 124 blocks of the chunk is checked.
        final int maxInfluenceRadius = (int) Math.ceil(maxRadius * 2.4D + noiseStrength * 2.0D);
        final int minWorldX = baseX - maxInfluenceRadius;
        final int maxWorldX = baseX + 15 + maxInfluenceRadius;
        final int minWorldZ = baseZ - maxInfluenceRadius;
        final int maxWorldZ = baseZ + 15 + maxInfluenceRadius;

        // floorDiv rounds toward negative infinity, so x = -1 with cell size 64 falls in cell -1,
        // not cell 0.
        final int minCellX = Math.floorDiv(minWorldX, pillarCellSize);
        final int maxCellX = Math.floorDiv(maxWorldX, pillarCellSize);
        final int minCellZ = Math.floorDiv(minWorldZ, pillarCellSize);
        final int maxCellZ = Math.floorDiv(maxWorldZ, pillarCellSize);

        // Cache biome-based fill block for the 16x16 columns we modify this chunk.
        IBlockState[][] biomeFillStates = new IBlockState[16][16];
        // The biome is sampled once per column at y 64 and reused for every candidate pillar.
        BlockPos.MutableBlockPos biomePos = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;
                biomePos.func_181079_c(worldX, 64, worldZ);
                Biome colBiome = worldIn.getBiomeForCoordsBody(biomePos);
                IBlockState rawFill = colBiome != null ? colBiome.field_76753_B : Blocks.field_150424_aL.func_176223_P();
                biomeFillStates[localX][localZ] = sanitizeBiomeFillState(rawFill);
            }
        }

        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                // The seed depends only on the cell coordinates and the world seed. Each chunk
                // therefore recomputes the same pillar and carves its own share of a pillar that
                // spans chunk borders.
                long pillarSeed = hash(cellX, cellZ, worldIn.func_72905_C() ^ 0x50494C4C4152534CL);
                // Rarity acts as the chance that a cell holds a pillar. With rarity 0.25, roughly
                // a quarter of cells get one.
                if (rand01(pillarSeed, 1L) > rarity) {
                    continue;
                }

                // The center lands anywhere inside the cell. For example, cell size 256, cellX 2
                // and a draw of 0.5 give centerX 512 + 128 = 640.
                int centerX = cellX * pillarCellSize + (int) (rand01(pillarSeed, 2L) * pillarCellSize);
                int centerZ = cellZ * pillarCellSize + (int) (rand01(pillarSeed, 3L) * pillarCellSize);
                // Salts 4 and 5 give independent draws spread over each range. For example, radius
                // 4..8 with a draw of 0.5 gives 4 + (int) 2.5 = 6.
                int baseRadius = minRadius + (int) (rand01(pillarSeed, 4L) * (maxRadius - minRadius + 1));
                int pillarHeight = minHeight + (int) (rand01(pillarSeed, 5L) * (maxHeight - minHeight + 1));

                for (int localX = 0; localX < 16; localX++) {
                    for (int localZ = 0; localZ < 16; localZ++) {
                        int worldX = baseX + localX;
                        int worldZ = baseZ + localZ;
                        IBlockState biomeFill = biomeFillStates[localX][localZ];

                        double dx = worldX - centerX;
                        double dz = worldZ - centerZ;
                        double radialSq = dx * dx + dz * dz;
                        int roofAttachY = getRoofAttachY(worldX, worldZ);
                        // Each column rises to at least the roof attach height. totalHeight is
                        // kept at least 1 so the division in t cannot be by zero.
                        int topY = Math.max(pillarHeight, roofAttachY);
                        int totalHeight = Math.max(1, topY - PILLAR_BASE_Y);

                        for (int y = PILLAR_BASE_Y; y <= topY; y++) {
                            // t runs from 0 at the base to 1 at the top of this column.
                            double t = (double) (y - PILLAR_BASE_Y) / totalHeight;
                            double distFromMid = Math.abs(t * 2.0D - 1.0D);
                            // The profile equals waistFactor at mid-height and 1 at both ends. For
                            // example, waist 0.5 at t 0.25 gives distFromMid 0.5, and 0.5 + 0.5 *
                            // 0.5^0.82 ≈ 0.78.
                            double hourglass = waistFactor + (1.0D - waistFactor) * Math.pow(distFromMid, 0.82D);
                            // The bottom flare applies only below t 0.24, adding up to 0.38 at the
                            // base. The top flare applies only above t 0.72, adding up to 0.52 at
                            // the top.
                            double bottomBulge = Math.pow(Math.max(0.0D, 1.0D - t / 0.24D), 2.4D) * 0.38D;
                            double topBulge = Math.pow(Math.max(0.0D, 1.0D - (1.0D - t) / 0.28D), 2.1D) * 0.52D;
                            // The radius never drops below 2 before noise is added.
                            double layerRadius = Math.max(2.0D, baseRadius * (hourglass + bottomBulge + topBulge));
                            double roughNoise = samplePillarNoise(worldX, worldZ, y, pillarSeed);
                            double limit = layerRadius + roughNoise * noiseStrength;

                            // Squared distances are compared, so no square root is needed. A limit
                            // that noise pushes to zero or below leaves the block untouched.
                            if (limit <= 0.0D || radialSq > limit * limit) {
                                continue;
                            }

                            setIfNotProtectedStructure(primer, localX, y, localZ, biomeFill);
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized boolean func_175794_a(World worldIn, Random randomIn, ChunkPos chunkCoord) {
        return false;
    }

    /**
     * Existing blocks of any of these six types are left in place instead of being replaced by
     * pillar fill.
     */
    private static void setIfNotProtectedStructure(ChunkPrimer primer, int x, int y, int z, IBlockState next) {
        Block existing = primer.func_177856_a(x, y, z).func_177230_c();
        if (existing == Blocks.field_150385_bj
                || existing == Blocks.field_150386_bk
                || existing == Blocks.field_150387_bl
                || existing == Blocks.field_150388_bm
                || existing == Blocks.field_150474_ac
                || existing == Blocks.field_150486_ae) {
            return;
        }
        primer.func_177855_a(x, y, z, next);
    }

    /**
     * Biome filler states may be missing or air; for pillar body fill, fall back to
     * netherrack instead.
     */
    private static IBlockState sanitizeBiomeFillState(IBlockState state) {
        if (state == null || state.func_177230_c() == null || state.func_177230_c() == Blocks.field_150350_a) {
            return Blocks.field_150424_aL.func_176223_P();
        }
        return state;
    }

    /**
     * Mixes the cell coordinates into the salt with large multipliers, then runs three
     * xor-shift-multiply rounds. Equal inputs always give the same result.
     */
    private static long hash(int x, int z, long salt) {
        long h = salt;
        h ^= x * 341873128712L;
        h ^= z * 132897987541L;
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }

    private static double toUnit(long value) {
        // Keeps bits 11 to 31 and divides by 2^21 - 1, giving a value in [0, 1] with both ends
        // reachable.
        return ((value >>> 11) & ((1L << 21) - 1L)) / (double) ((1L << 21) - 1L);
    }

    private static double rand01(long seed, long salt) {
        // Each salt yields an independent value from one seed. Salts 1 to 5 drive the rarity, x,
        // z, radius and height draws.
        long v = seed + salt * -7046029254386353131L;
        v ^= v >>> 30;
        v *= -4658895280553007687L;
        v ^= v >>> 27;
        v *= -7723592293110705685L;
        v ^= v >>> 31;
        return toUnit(v);
    }

    private static double randSigned(long seed) {
        // Maps the [0, 1] draw to [-1, 1] for noise corner values.
        return rand01(seed, 1L) * 2.0D - 1.0D;
    }

    private static double samplePillarNoise(int worldX, int worldZ, int y, long pillarSeed) {
        // The sample points shift with y, so the roughness pattern drifts with height instead of
        // forming vertical grooves. Weights of 0.70 and 0.30 sum to 1, keeping the result within
        // [-1, 1].
        double broad = sampleValueNoise(worldX + y * 2, worldZ - y * 2, 15, pillarSeed ^ 0x50494C4C4E4F4953L);
        double fine = sampleValueNoise(worldX - y * 4, worldZ + y * 3, 7, pillarSeed ^ 0x50494C4C4E4F4932L);
        return broad * 0.70D + fine * 0.30D;
    }

    /**
     * Value noise: random values at the four corners of the enclosing cell are blended with
     * smoothstep weights. For example, cell size 15 and worldX -1 give cellX -1 and tx 14/15.
     */
    private static double sampleValueNoise(int worldX, int worldZ, int cellSize, long salt) {
        int cellX = Math.floorDiv(worldX, cellSize);
        int cellZ = Math.floorDiv(worldZ, cellSize);

        double tx = (worldX - cellX * cellSize) / (double) cellSize;
        double tz = (worldZ - cellZ * cellSize) / (double) cellSize;
        double sx = smoothstep(tx);
        double sz = smoothstep(tz);

        double v00 = randSigned(hash(cellX, cellZ, salt));
        double v10 = randSigned(hash(cellX + 1, cellZ, salt));
        double v01 = randSigned(hash(cellX, cellZ + 1, salt));
        double v11 = randSigned(hash(cellX + 1, cellZ + 1, salt));

        double ix0 = lerp(v00, v10, sx);
        double ix1 = lerp(v01, v11, sx);
        return lerp(ix0, ix1, sz);
    }

    /**
     * Recomputes the roof's lower edge from the terrain settings and the roof noise, and returns
     * one block below it, never less than 3. For example, roofStartY 110, amplitude 4 and noise
     * 0.5 give 112 and return 111. With the roof disabled it returns 2, so pillarHeight (at least
     * 9) decides the top.
     */
    private static int getRoofAttachY(int worldX, int worldZ) {
        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, 126);
        int roofStartMin = Math.min(126, lakeLevel + 1);
        int roofStart = clamp(NetherIslandsConfig.terrain.roofStartY, roofStartMin, 126);
        int roofNoiseAmplitude = clamp(NetherIslandsConfig.terrain.roofNoiseAmplitude, 0, 8);
        double roofNoise = sampleRoofNoise(worldX, worldZ);
        int roofBottom = clamp(roofStart + (int) Math.round(roofNoise * roofNoiseAmplitude), roofStart - roofNoiseAmplitude, roofStart + roofNoiseAmplitude);
        if (!NetherIslandsConfig.terrain.enableRoof) {
            return 2;
        }
        return Math.max(3, roofBottom - 1);
    }

    private static double sampleRoofNoise(int worldX, int worldZ) {
        // These salts are fixed and do not depend on the world seed, so this noise pattern is the
        // same in every world. The weights sum to 1.
        double broad = sampleValueNoise(worldX, worldZ, 52, 5931046397449228097L);
        double medium = sampleValueNoise(worldX, worldZ, 23, 5931046397632922697L);
        double fine = sampleValueNoise(worldX, worldZ, 11, 5931046397515746885L);
        return broad * 0.65D + medium * 0.28D + fine * 0.07D;
    }

    private static double smoothstep(double t) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, which hides the seams
        // between noise cells.
        return t * t * (3.0D - 2.0D * t);
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * A value below min returns min; otherwise the value is capped at max.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}

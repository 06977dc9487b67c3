/*
 * Fills each chunk column with a bedrock floor and ceiling, a lava lake up to lakeLevel, a
 * noise-shaped roof hanging down from the ceiling, and islands rising out of the lake. Island
 * shape starts from computeIslandHeight, which spreads deterministic islands over a grid of cells.
 * Heights are sampled on a 20x20 grid covering the chunk plus a two-block margin, then smoothed to
 * 16x16 and turned into shoreline signals and support depths. isIslandVoxelSolid then decides each
 * voxel from these values plus layered noise. No world seed or Random is used, so the same
 * coordinates and NetherIslandsConfig values always give the same terrain.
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

public class NetherRoofLayerFeature extends MapGenStructure {
    /**
     * Highest y written; the column loop starts here and puts bedrock at both this y and 0, and
     * lake and roof settings are clamped below it.
     */
    private static final int ROOF_END = 127;

    /**
     * Outer product of 1,2,3,2,1 with itself, so its weights sum to 9 * 9 = 81 and the centre
     * counts 9/81 of a smoothed height.
     */
    private static final int[][] SMOOTH_KERNEL = {
            {1, 2, 3, 2, 1},
            {2, 4, 6, 4, 2},
            {3, 6, 9, 6, 3},
            {2, 4, 6, 4, 2},
            {1, 2, 3, 2, 1}
    };

    /**
     * Weights sum to 46, with the centre at 4.0, the inner ring at 2.6 and the outer ring falling
     * to 0.8 at the corners, so near samples dominate the shoreline average.
     */
    private static final double[][] SHORELINE_WEIGHTS = {
            {0.8D, 1.5D, 1.5D, 1.5D, 0.8D},
            {1.5D, 2.6D, 2.6D, 2.6D, 1.5D},
            {1.5D, 2.6D, 4.0D, 2.6D, 1.5D},
            {1.5D, 2.6D, 2.6D, 2.6D, 1.5D},
            {0.8D, 1.5D, 1.5D, 1.5D, 0.8D}
    };

    /**
     * Built once from each block's default state; sanitizeBiomeFillState and sanitizeBiomeTopState
     * reject the same block that AIR is built from.
     */
    private static final IBlockState AIR = Blocks.field_150350_a.func_176223_P();
    private static final IBlockState BEDROCK = Blocks.field_150357_h.func_176223_P();
    private static final IBlockState LAVA = Blocks.field_150353_l.func_176223_P();
    private static final IBlockState NETHERRACK = Blocks.field_150424_aL.func_176223_P();

    @Override
    public String func_143025_a() {
        return "netherislands_roof";
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        // Returns null for every query, so no position is ever reported.
        return null;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        // Accepts every chunk coordinate.
        return true;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        // Creates a fresh NetherRoofStructureStart for the given chunk coordinates.
        return new NetherRoofStructureStart(chunkX, chunkZ);
    }

    @Override
    public void func_186125_a(World worldIn, int chunkX, int chunkZ, ChunkPrimer primer) {
        // Acts only when the world's dimension id is -1 and a primer is present; otherwise the
        // primer is left untouched.
        if (worldIn.field_73011_w.getDimension() != -1 || primer == null) {
            return;
        }
        if (!NetherIslandsConfig.terrain.enable) {
            return;
        }

        // Shifting by 4 multiplies by 16, giving the chunk's first block coordinate: chunk 3 gives
        // 48 and chunk -1 gives -16.
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;

        boolean lavaEnabled = NetherIslandsConfig.terrain.enableLavaLake;
        boolean roofEnabled = NetherIslandsConfig.terrain.enableRoof;
        boolean islandsEnabled = NetherIslandsConfig.islands.enable;

        // Keeps the lake between y 2 and 126 and forces roofStart above the lake: lakeLevel 31
        // with roofStartY 20 gives roofStartMin 32, so roofStart becomes 32.
        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, ROOF_END - 1);
        int roofStartMin = Math.min(ROOF_END - 1, lakeLevel + 1);
        int roofStart = clamp(NetherIslandsConfig.terrain.roofStartY, roofStartMin, ROOF_END - 1);
        int roofNoiseAmplitude = clamp(NetherIslandsConfig.terrain.roofNoiseAmplitude, 0, 8);

        // Order matters: smoothing, shoreline signals and support depths all read the raw grid,
        // and the support depths also need the smoothed heights and the signals.
        int[][] rawHeights = buildRawIslandHeights(baseX, baseZ);
        int[][] smoothedHeights = buildSmoothedIslandHeights(rawHeights);
        double[][] shorelineSignals = buildShorelineSignals(rawHeights, smoothedHeights);
        int[][] supportDepths = buildIslandSupportDepths(rawHeights, smoothedHeights, shorelineSignals, lakeLevel);

        // A first pass caches one biome top and fill state per column, sampled at y 64, so the
        // voxel loop below does no biome lookups.
        IBlockState[][] biomeTopStates = new IBlockState[16][16];
        IBlockState[][] biomeFillStates = new IBlockState[16][16];
        BlockPos.MutableBlockPos biomePos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;
                biomePos.func_181079_c(worldX, 64, worldZ);

                Biome colBiome = worldIn.getBiomeForCoordsBody(biomePos);
                // With no biome, rawTop and rawFill both fall back to NETHERRACK.
                IBlockState rawTop = (colBiome != null) ? colBiome.field_76752_A : NETHERRACK;
                IBlockState rawFill = (colBiome != null) ? colBiome.field_76753_B : NETHERRACK;

                // The fill is sanitized first because the top state falls back to the already
                // sanitized fill.
                IBlockState safeFill = sanitizeBiomeFillState(rawFill);
                biomeFillStates[localX][localZ] = safeFill;
                biomeTopStates[localX][localZ] = sanitizeBiomeTopState(rawTop, safeFill);
            }
        }

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;

                IBlockState biomeTop = biomeTopStates[localX][localZ];
                IBlockState biomeFill = biomeFillStates[localX][localZ];
                // With islands disabled, height, support depth and shoreline signal are all zero,
                // so isIslandVoxelSolid returns false for every voxel and only bedrock, lava, roof
                // and air remain.
                int islandHeight = islandsEnabled ? smoothedHeights[localX][localZ] : 0;

                // roofNoise lies in [-1, 1], so the offset stays within plus or minus the
                // amplitude: roofStart 100, amplitude 6 and noise 0.4 give round(2.4) = 2 and
                // roofBottom 102.
                double roofNoise = sampleRoofNoise(worldX, worldZ);
                int roofBottom = clamp(
                        roofStart + (int) Math.round(roofNoise * roofNoiseAmplitude),
                        roofStart - roofNoiseAmplitude,
                        roofStart + roofNoiseAmplitude
                );
                // A disabled roof moves roofBottom up to the bedrock ceiling.
                if (!roofEnabled) {
                    roofBottom = ROOF_END;
                }

                // islandTop is the height above the lake surface: lakeLevel 31 with islandHeight
                // 10 gives a top of 41.
                int islandTop = lakeLevel + islandHeight;
                int supportDepth = islandsEnabled ? supportDepths[localX][localZ] : 0;
                double shorelineSignal = islandsEnabled ? shorelineSignals[localX][localZ] : 0.0D;
                // Columns with a main mass may be solid down to y 1. Support-only columns reach
                // lakeLevel minus their depth: lakeLevel 31 with depth 12 gives a base of 19.
                // Other columns keep a base above the lake, which leaves nothing below it.
                int islandBase = lakeLevel + 1;
                if (islandHeight > 0) {
                    islandBase = 1;
                } else if (supportDepth > 0) {
                    islandBase = Math.max(1, lakeLevel - supportDepth);
                }
                islandBase = clamp(islandBase, 1, ROOF_END - 1);
                // Tracks whether the voxel one block higher was island, so the first solid voxel
                // under air, lava or roof gets the biome top. Each overhang gets its own top
                // layer.
                boolean islandSolidAbove = false;

                // The loop must run downward for islandSolidAbove to describe the block above.
                for (int y = ROOF_END; y >= 0; y--) {
                    IBlockState state;

                    boolean islandSolid = isIslandVoxelSolid(
                            worldX,
                            worldZ,
                            y,
                            lakeLevel,
                            islandBase,
                            islandTop,
                            islandHeight,
                            supportDepth,
                            shorelineSignal
                    );

                    // Precedence is bedrock, then island, then lava, then roof, then air, so
                    // island voxels replace lava and roof wherever they overlap.
                    if (y == 0 || y == ROOF_END) {
                        state = BEDROCK;
                    } else if (islandSolid) {
                        state = !islandSolidAbove ? biomeTop : biomeFill;
                    } else if (lavaEnabled && y <= lakeLevel) {
                        state = LAVA;
                    } else if (roofEnabled && y >= roofBottom) {
                        state = biomeFill;
                    } else {
                        state = AIR;
                    }

                    // Every write goes through the protection check, so some existing blocks
                    // survive.
                    setIfNotProtectedStructure(primer, localX, y, localZ, state);
                    // Updated after the write so the next, lower y sees this voxel's result.
                    islandSolidAbove = islandSolid;
                }
            }
        }
    }

    /**
     * Replaces a null state, a null block or the AIR block with NETHERRACK, so the fill used for
     * island interiors and the roof is never that block.
     */
    private static IBlockState sanitizeBiomeFillState(IBlockState state) {
        if (state == null || state.func_177230_c() == null || state.func_177230_c() == Blocks.field_150350_a) {
            return NETHERRACK;
        }
        return state;
    }

    /**
     * An unusable top falls back to the caller's sanitized fill rather than straight to
     * NETHERRACK.
     */
    private static IBlockState sanitizeBiomeTopState(IBlockState top, IBlockState safeFill) {
        if (top == null || top.func_177230_c() == null || top.func_177230_c() == Blocks.field_150350_a) {
            return safeFill;
        }
        return top;
    }

    /**
     * Index 0 is local -2 and index 19 is local 17. This margin is exactly the reach of the 5x5
     * windows used later: local 0..15 maps to 2..17, and offsets of plus or minus 2 stay within
     * 0..19.
     */
    private static int[][] buildRawIslandHeights(int baseX, int baseZ) {
        int[][] heights = new int[20][20];
        for (int localX = -2; localX <= 17; localX++) {
            for (int localZ = -2; localZ <= 17; localZ++) {
                heights[localX + 2][localZ + 2] = computeIslandHeight(baseX + localX, baseZ + localZ);
            }
        }
        return heights;
    }

    /**
     * Reads the raw grid at an offset of 2 so output index 0 lines up with chunk-local 0.
     */
    private static int[][] buildSmoothedIslandHeights(int[][] rawHeights) {
        int[][] smoothedHeights = new int[16][16];
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                smoothedHeights[localX][localZ] = smoothIslandHeight(rawHeights, localX + 2, localZ + 2);
            }
        }
        return smoothedHeights;
    }

    /**
     * Blends the column's smoothed height (0.58), a weighted 5x5 average (0.30) and the 5x5
     * maximum (0.18), then divides by 28 and clamps to 0..1.35. A flat column beside land gets an
     * extra min(4, localMax * 0.14). Example: smoothed 0, average 2 and max 10 give 0.6 + 1.8 +
     * 1.4 = 3.8, so the signal is 3.8 / 28, about 0.136.
     */
    private static double[][] buildShorelineSignals(int[][] rawHeights, int[][] smoothedHeights) {
        double[][] signals = new double[16][16];

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = localX + 2;
                int z = localZ + 2;
                int localMax = 0;

                double averaged = 0.0D;
                double weight = 0.0D;

                for (int ox = -2; ox <= 2; ox++) {
                    for (int oz = -2; oz <= 2; oz++) {
                        int sample = Math.max(0, rawHeights[x + ox][z + oz]);
                        if (sample > localMax) {
                            localMax = sample;
                        }

                        double w = SHORELINE_WEIGHTS[ox + 2][oz + 2];
                        averaged += sample * w;
                        weight += w;
                    }
                }

                // Turns the weighted sum into a mean, dividing by the table's total weight of 46.
                averaged /= Math.max(1.0D, weight);
                double signal = smoothedHeights[localX][localZ] * 0.58D + averaged * 0.30D + localMax * 0.18D;
                if (smoothedHeights[localX][localZ] <= 0 && localMax > 0) {
                    signal += Math.min(4.0D, localMax * 0.14D);
                }
                signals[localX][localZ] = clamp(signal / 28.0D, 0.0D, 1.35D);
            }
        }

        return signals;
    }

    /**
     * Sets how far below the lake surface a column with no main mass may still hold solid support.
     * Columns with a smoothed height above 0 ignore this value because their base is already y 1.
     */
    private static int[][] buildIslandSupportDepths(
            int[][] rawHeights,
            int[][] smoothedHeights,
            double[][] shorelineSignals,
            int lakeLevel
    ) {
        int[][] depths = new int[16][16];

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = localX + 2;
                int z = localZ + 2;
                int center = rawHeights[x][z];
                int smoothed = smoothedHeights[localX][localZ];

                int localMax = 0;
                double averaged = 0.0D;
                double weight = 0.0D;

                for (int ox = -2; ox <= 2; ox++) {
                    for (int oz = -2; oz <= 2; oz++) {
                        int sample = rawHeights[x + ox][z + oz];
                        if (sample > localMax) {
                            localMax = sample;
                        }

                        double distance = Math.abs(ox) + Math.abs(oz);
                        // Weights by Manhattan distance: 4 at the centre, 3 at distance 1, 2 at
                        // distance 2 and 1 beyond. Over the 25 cells this gives a total weight of
                        // 4 + 12 + 16 + 8 + 4 = 44.
                        double w = (distance == 0.0D) ? 4.0D : (distance == 1.0D ? 3.0D : (distance == 2.0D ? 2.0D : 1.0D));
                        averaged += sample * w;
                        weight += w;
                    }
                }

                // A column whose centre, smoothed height and whole neighbourhood are all zero or
                // below gets no support.
                if (center <= 0 && smoothed <= 0 && localMax <= 0) {
                    depths[localX][localZ] = 0;
                    continue;
                }

                averaged /= Math.max(1.0D, weight);

                // Takes the stronger of the shoreline signal and a neighbourhood estimate, caps it
                // at 1, and maps it to 3 + round((lakeLevel - 1) * n^1.08). For lakeLevel 31 and n
                // 0.5 this gives 3 + round(30 * 0.473) = 17.
                double supportSignal = Math.max(
                        shorelineSignals[localX][localZ],
                        clamp((averaged * 0.90D + localMax * 0.45D) / 24.0D, 0.0D, 1.25D)
                );
                double normalized = clamp(supportSignal, 0.0D, 1.0D);
                int depth = 3 + (int) Math.round((lakeLevel - 1) * Math.pow(normalized, 1.08D));

                // A tall neighbourhood with a solid centre reaches the floor at lakeLevel - 1. A
                // moderately tall one near a shoreline gets at least 3 + round(30 * 0.45) = 17
                // when lakeLevel is 31.
                if (localMax >= 12 && center >= 5) {
                    depth = lakeLevel - 1;
                } else if (localMax >= 8 && shorelineSignals[localX][localZ] >= 0.26D) {
                    depth = Math.max(depth, 3 + (int) Math.round((lakeLevel - 1) * 0.45D));
                }

                // The clamp also covers the added 3 on shallow lakes: lakeLevel 2 limits every
                // depth to 1.
                depths[localX][localZ] = clamp(depth, 0, lakeLevel - 1);
            }
        }

        return depths;
    }

    /**
     * Gives a kernel-weighted mean rounded to an int. The 0.75 factor only changes a result of 3,
     * which becomes 2, because 1 and 2 round back to themselves. A raw-positive column never
     * smooths to 0: a lone raw 2 averages 18/81 and rounds to 0, then is returned as 1. Zero
     * columns beside land may become positive.
     */
    private static int smoothIslandHeight(int[][] rawHeights, int x, int z) {
        double total = 0.0D;
        double weight = 0.0D;

        for (int ox = -2; ox <= 2; ox++) {
            for (int oz = -2; oz <= 2; oz++) {
                double w = SMOOTH_KERNEL[ox + 2][oz + 2];
                total += rawHeights[x + ox][z + oz] * w;
                weight += w;
            }
        }

        int blended = (int) Math.round(total / weight);
        if (blended > 0 && blended < 4) {
            blended = (int) Math.round(blended * 0.75D);
        }

        int center = rawHeights[x][z];
        if (center > 0 && blended == 0) {
            return 1;
        }

        return blended;
    }

    /**
     * Three value-noise octaves with cells of 52, 23 and 11 blocks; the weights sum to 1.0, so the
     * result stays in [-1, 1].
     */
    private static double sampleRoofNoise(int worldX, int worldZ) {
        double broad = sampleValueNoise(worldX, worldZ, 52, 5931046397449228097L);
        double medium = sampleValueNoise(worldX, worldZ, 23, 5931046397632922697L);
        double fine = sampleValueNoise(worldX, worldZ, 11, 5931046397515746885L);

        return broad * 0.65D + medium * 0.28D + fine * 0.07D;
    }

    /**
     * Shears the 2D sample position by y, so each layer reads a shifted slice of the same noise
     * and gives slanted bands without a third noise axis. The weights also sum to 1.
     */
    private static double sampleIslandLayerNoise(int worldX, int worldY, int worldZ) {
        double broad = sampleValueNoise(worldX + worldY * 3, worldZ - worldY * 2, 18, 5283650631205407793L);
        double medium = sampleValueNoise(worldX - worldY * 5, worldZ + worldY * 4, 9, 5283650631205407794L);
        return broad * 0.68D + medium * 0.32D;
    }

    /**
     * floorDiv keeps negative coordinates in the right cell: worldX -1 with cell size 16 gives
     * cell -1 and tx 15/16. Corner values from hash lie in [-1, 1] and are blended bilinearly
     * after smoothstep easing. Neighbouring cells share corner hashes, so the noise is continuous
     * across cell borders.
     */
    private static double sampleValueNoise(int worldX, int worldZ, int cellSize, long salt) {
        int cellX = Math.floorDiv(worldX, cellSize);
        int cellZ = Math.floorDiv(worldZ, cellSize);

        double tx = (worldX - (cellX * cellSize)) / (double) cellSize;
        double tz = (worldZ - (cellZ * cellSize)) / (double) cellSize;

        tx = smoothstep(tx);
        tz = smoothstep(tz);

        double v00 = randSigned(hash(cellX, cellZ, salt));
        double v10 = randSigned(hash(cellX + 1, cellZ, salt));
        double v01 = randSigned(hash(cellX, cellZ + 1, salt));
        double v11 = randSigned(hash(cellX + 1, cellZ + 1, salt));

        double ix0 = lerp(v00, v10, tx);
        double ix1 = lerp(v01, v11, tx);
        return lerp(ix0, ix1, tz);
    }

    /**
     * Returns false without touching the world or the Random.
     */
    @Override
    public synchronized boolean func_175794_a(World worldIn, Random randomIn, ChunkPos chunkCoord) {
        return false;
    }

    /**
     * An island's shape can reach columns outside its own cell, so the 5x5 block of cells around
     * the column is evaluated. Overlapping islands merge by taking the largest height, not by
     * summing. The cell size is read and clamped to 24..1024 on every call.
     */
    private static int computeIslandHeight(int worldX, int worldZ) {
        int cellSize = clamp(NetherIslandsConfig.islands.cellSize, 24, 1024);
        int worldCellX = Math.floorDiv(worldX, cellSize);
        int worldCellZ = Math.floorDiv(worldZ, cellSize);

        int maxHeight = 0;

        for (int cellX = worldCellX - 2; cellX <= worldCellX + 2; cellX++) {
            for (int cellZ = worldCellZ - 2; cellZ <= worldCellZ + 2; cellZ++) {
                int candidateHeight = computeIslandHeightForCell(cellX, cellZ, worldX, worldZ, cellSize);
                if (candidateHeight > maxHeight) {
                    maxHeight = candidateHeight;
                }
            }
        }

        return maxHeight;
    }

    /**
     * Returns this cell's island height at the given column, or 0 when the cell is inactive, loses
     * a spacing conflict, has no enabled size type or does not reach the column. Seeds come only
     * from cell coordinates, so every chunk computes the same island for a cell.
     */
    private static int computeIslandHeightForCell(int cellX, int cellZ, int worldX, int worldZ, int cellSize) {
        long baseSeed = hash(cellX, cellZ, 7954892308547259489L);
        int minSpacing = clamp(NetherIslandsConfig.islands.minSpacing, 16, 8192);
        int maxSpacing = clamp(NetherIslandsConfig.islands.maxSpacing, minSpacing, 8192);

        if (!isIslandCellActive(cellX, cellZ, cellSize, minSpacing, maxSpacing)) {
            return 0;
        }

        int centerX = getIslandCenterX(cellX, cellSize, baseSeed);
        int centerZ = getIslandCenterZ(cellZ, cellSize, baseSeed);

        // Priority uses salt 97 on the cell's own seed, so a cell's priority is the same whichever
        // cell or chunk evaluates it.
        double myPriority = rand01(baseSeed, 97L);
        // Search radius in cells for spacing conflicts: minSpacing 96 with cellSize 64 gives
        // ceil(1.5) + 1 = 3.
        int checkRadius = Math.max(1, (int) Math.ceil((double) minSpacing / cellSize) + 1);

        for (int otherX = cellX - checkRadius; otherX <= cellX + checkRadius; otherX++) {
            for (int otherZ = cellZ - checkRadius; otherZ <= cellZ + checkRadius; otherZ++) {
                if (otherX == cellX && otherZ == cellZ) {
                    continue;
                }
                if (!isIslandCellActive(otherX, otherZ, cellSize, minSpacing, maxSpacing)) {
                    continue;
                }

                long otherSeed = hash(otherX, otherZ, 7954892308547259489L);
                int otherCenterX = getIslandCenterX(otherX, cellSize, otherSeed);
                int otherCenterZ = getIslandCenterZ(otherZ, cellSize, otherSeed);

                double dx = centerX - otherCenterX;
                double dz = centerZ - otherCenterZ;
                double distanceSq = dx * dx + dz * dz;

                if (distanceSq >= (double) minSpacing * minSpacing) {
                    continue;
                }

                double otherPriority = rand01(otherSeed, 97L);
                // The higher priority wins, and ties go to the lower X, then the lower Z. Both
                // cells apply the same rule, so of any two active centres closer than minSpacing,
                // at most one passes this check against the other.
                boolean otherWins = otherPriority > myPriority
                        || (otherPriority == myPriority && (otherX < cellX || (otherX == cellX && otherZ < cellZ)));

                if (otherWins) {
                    return 0;
                }
            }
        }

        // Disabled or negative type weights count as 0; if all are 0 no island is made.
        double weightSmall = NetherIslandsConfig.islands.enableSmall ? Math.max(0.0D, NetherIslandsConfig.islands.smallWeight) : 0.0D;
        double weightMedium = NetherIslandsConfig.islands.enableMedium ? Math.max(0.0D, NetherIslandsConfig.islands.mediumWeight) : 0.0D;
        double weightLarge = NetherIslandsConfig.islands.enableLarge ? Math.max(0.0D, NetherIslandsConfig.islands.largeWeight) : 0.0D;
        double totalWeight = weightSmall + weightMedium + weightLarge;
        if (totalWeight <= 0.0D) {
            return 0;
        }

        // Picks a type in proportion to its weight: small 1, medium 2 and large 1 give a total of
        // 4, and a roll of 2.5 selects medium because it is at least 1 but below 3.
        double sizeRoll = rand01(baseSeed, 2L) * totalWeight;
        double radiusScale = clamp(NetherIslandsConfig.islands.radiusScale, 0.3D, 4.0D);
        double heightScale = clamp(NetherIslandsConfig.islands.heightScale, 0.3D, 4.0D);
        double sizeMultiplier = clamp(NetherIslandsConfig.islands.sizeMultiplier, 1.0D, 12.0D);
        double edgeNoiseStrength = clamp(NetherIslandsConfig.islands.edgeNoise, 0.0D, 1.2D);

        int baseRadius, maxHeight;
        double typeSizeMultiplier, typeHorizontalMultiplier, typeVerticalMultiplier;

        if (sizeRoll < weightSmall) {
            // Base radius and height ranges grow from small to medium to large; each roll uses its
            // own salt so the draws differ.
            baseRadius = 10 + (int) (rand01(baseSeed, 3L) * 5.0D);
            maxHeight = 5 + (int) (rand01(baseSeed, 4L) * 4.0D);
            typeSizeMultiplier = clamp(NetherIslandsConfig.islands.smallSizeMultiplier, 0.2D, 8.0D);
            typeHorizontalMultiplier = clamp(NetherIslandsConfig.islands.smallHorizontalMultiplier, 0.2D, 8.0D);
            typeVerticalMultiplier = clamp(NetherIslandsConfig.islands.smallVerticalMultiplier, 0.2D, 8.0D);
        } else if (sizeRoll < weightSmall + weightMedium) {
            baseRadius = 14 + (int) (rand01(baseSeed, 5L) * 7.0D);
            maxHeight = 8 + (int) (rand01(baseSeed, 6L) * 6.0D);
            typeSizeMultiplier = clamp(NetherIslandsConfig.islands.mediumSizeMultiplier, 0.2D, 8.0D);
            typeHorizontalMultiplier = clamp(NetherIslandsConfig.islands.mediumHorizontalMultiplier, 0.2D, 8.0D);
            typeVerticalMultiplier = clamp(NetherIslandsConfig.islands.mediumVerticalMultiplier, 0.2D, 8.0D);
        } else {
            baseRadius = 20 + (int) (rand01(baseSeed, 7L) * 10.0D);
            maxHeight = 12 + (int) (rand01(baseSeed, 8L) * 8.0D);
            typeSizeMultiplier = clamp(NetherIslandsConfig.islands.largeSizeMultiplier, 0.2D, 8.0D);
            typeHorizontalMultiplier = clamp(NetherIslandsConfig.islands.largeHorizontalMultiplier, 0.2D, 8.0D);
            typeVerticalMultiplier = clamp(NetherIslandsConfig.islands.largeVerticalMultiplier, 0.2D, 8.0D);
        }

        // Example: base radius 16, maxHeight 10 and every scale at 1 give radius 16 and height 10
        // * 0.85 = 8.5, because sizeMultiplier also adds 10% per unit to height.
        double radius = baseRadius * radiusScale * sizeMultiplier * typeSizeMultiplier * typeHorizontalMultiplier;
        double height = maxHeight * heightScale * (0.75D + sizeMultiplier * 0.10D) * typeSizeMultiplier * typeVerticalMultiplier;

        // A random rotation and independent stretches of 0.75 to 1.45 per axis turn the circle
        // into a tilted ellipse.
        double angle = rand01(baseSeed, 9L) * Math.PI * 2.0D;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double radiusX = radius * (0.75D + rand01(baseSeed, 10L) * 0.7D);
        double radiusZ = radius * (0.75D + rand01(baseSeed, 11L) * 0.7D);

        centerX = getIslandCenterX(cellX, cellSize, baseSeed);
        centerZ = getIslandCenterZ(cellZ, cellSize, baseSeed);

        // Domain warp: shifts the sample point by up to a quarter radius using a sine of the other
        // axis, which makes the outline wavy.
        double warpX = Math.sin(worldZ * 0.028D + rand01(baseSeed, 14L) * (Math.PI * 2.0D)) * radius * 0.25D;
        double warpZ = Math.cos(worldX * 0.026D + rand01(baseSeed, 15L) * (Math.PI * 2.0D)) * radius * 0.25D;

        double dx = worldX + warpX - centerX;
        double dz = worldZ + warpZ - centerZ;
        // Rotates the offset into the island's own frame; lobe positions below are measured in
        // this frame.
        double rx = dx * cos - dz * sin;
        double rz = dx * sin + dz * cos;

        // norm is 1 on the ellipse edge. The 1.22 cutoff lets lobes and edge noise spread a little
        // past the edge, where baseMask is already 0.
        double norm = Math.sqrt((rx * rx) / (radiusX * radiusX) + (rz * rz) / (radiusZ * radiusZ));
        if (norm > 1.22D) {
            return 0;
        }

        double baseMask = Math.max(0.0D, 1.0D - norm);
        // Adds 2 to 5 lobes, each with its own hash seed. A lobe adds (1 - lNorm)^2 * peak inside
        // its circle and nothing outside.
        int lobeCount = 2 + (int) (rand01(baseSeed, 16L) * 4.0D);
        double lobeHeight = 0.0D;
        for (int l = 0; l < lobeCount; l++) {
            long lobeSeed = hash(cellX + l * 31, cellZ - l * 17, baseSeed ^ (-7046029254386353131L * (l + 1L)));
            double lobeAngle = rand01(lobeSeed, 1L) * Math.PI * 2.0D;
            double lobeDistance = radius * (0.10D + rand01(lobeSeed, 2L) * 0.58D);
            double lobeX = Math.cos(lobeAngle) * lobeDistance;
            double lobeZ = Math.sin(lobeAngle) * lobeDistance;
            double lobeRadius = radius * (0.36D + rand01(lobeSeed, 3L) * 0.95D);
            double peak = height * (0.35D + rand01(lobeSeed, 4L) * 1.25D);

            double ldx = rx - lobeX;
            double ldz = rz - lobeZ;
            double lNorm = Math.sqrt((ldx * ldx + ldz * ldz) / (lobeRadius * lobeRadius));
            if (lNorm < 1.0D) {
                double influence = (1.0D - lNorm);
                lobeHeight += influence * influence * peak;
            }
        }

        // Averages three sinusoids, so edgeNoise lies in [-1, 1].
        double edgeNoise = (
                Math.sin(worldX * 0.07D + rand01(baseSeed, 17L) * 6.0D)
                        + Math.cos(worldZ * 0.06D + rand01(baseSeed, 18L) * 6.0D)
                        + Math.sin((worldX - worldZ) * 0.045D + rand01(baseSeed, 19L) * 6.0D)
        ) / 3.0D;

        // At the centre, with no lobe cover and zero edge noise, height 10 gives a profile of 10
        // and 0.55 * 10 = 5.5, which rounds to 6. Results below 1 become 0, and the height is
        // capped at 96.
        double profile = Math.pow(baseMask, 1.4D) * height;
        double finalShape = profile * 0.55D + lobeHeight * 0.60D + edgeNoise * edgeNoiseStrength * height * 0.30D;
        int finalHeight = (int) Math.round(finalShape);

        if (finalHeight < 1) {
            return 0;
        }

        return clamp(finalHeight, 1, 96);
    }

    /**
     * Outside islandBase..islandTop, or in a column with neither main mass nor support, a voxel is
     * never solid. A shoreline signal of 0.78 or more makes the whole range solid. Otherwise
     * density rises with the signal and with depth below the lake, falls toward the top, and gets
     * noise of plus or minus 0.14. Example for a main mass: signal 0.5, aboveFrac 0.9 and noise 0
     * give 0.472, which is solid against 0.43; noise of -1 gives 0.332, which is air.
     */
    private static boolean isIslandVoxelSolid(
            int worldX,
            int worldZ,
            int y,
            int lakeLevel,
            int islandBase,
            int islandTop,
            int islandHeight,
            int supportDepth,
            double shorelineSignal
    ) {
        if (y < islandBase || y > islandTop) {
            return false;
        }

        boolean mainMass = islandHeight > 0;
        if (!mainMass && supportDepth <= 0) {
            return false;
        }

        if (shorelineSignal >= 0.78D) {
            return true;
        }

        double aboveFrac = 0.0D;
        if (y > lakeLevel && islandTop > lakeLevel) {
            // Is 0 at lakeLevel + 1 and approaches 1 at the top: lake 31 and top 41 give 9/10 at y
            // 41.
            aboveFrac = (double) (y - (lakeLevel + 1)) / Math.max(1, islandTop - lakeLevel);
        }

        double belowFrac = 0.0D;
        if (y <= lakeLevel) {
            // Is 1/span just at the lake surface and 1 at the base: lake 31 and base 19 give a
            // span of 13, so 1/13 at y 31 and 1 at y 19.
            belowFrac = (double) (lakeLevel - y + 1) / Math.max(1, lakeLevel - islandBase + 1);
        }

        double layerNoise = sampleIslandLayerNoise(worldX, y, worldZ);
        double density = shorelineSignal
                + (mainMass ? 0.08D : 0.0D)
                + belowFrac * 0.26D
                - aboveFrac * 0.12D
                + layerNoise * 0.14D;

        // Support-only columns need a higher density than main mass, so their submerged support is
        // sparser.
        double threshold = mainMass ? 0.43D : 0.52D;
        return density >= threshold;
    }

    /**
     * Mixes the coordinates into the salt, then runs three xor-shift and multiply rounds. int
     * times long promotes to long before multiplying.
     */
    private static long hash(int x, int z, long salt) {
        long h = salt;
        h ^= x * 341873128712L;
        h ^= z * 132897987541L;
        h ^= (h >>> 33);
        h *= -49064778989728563L;
        h ^= (h >>> 33);
        h *= -4265267296055464877L;
        h ^= (h >>> 33);
        return h;
    }

    /**
     * Takes 21 bits starting at bit 11 and divides by 2^21 - 1, so the result covers [0, 1]
     * including both ends. Callers that scale and truncate can therefore rarely hit the top value.
     */
    private static double toUnit(long value) {
        return ((value >>> 11) & ((1L << 21) - 1)) / (double) ((1L << 21) - 1);
    }

    /**
     * Offsets the seed by a multiple of the salt before mixing, so one seed gives a different draw
     * for each salt.
     */
    private static double rand01(long seed, long salt) {
        long v = seed + salt * -7046029254386353131L;
        v = (v ^ (v >>> 30)) * -4658895280553007687L;
        v = (v ^ (v >>> 27)) * -7723592293110705685L;
        v = v ^ (v >>> 31);
        return toUnit(v);
    }

    private static double randSigned(long seed) {
        return rand01(seed, 1L) * 2.0D - 1.0D;
    }

    /**
     * Eases 0..1 with zero slope at both ends: 0.25 maps to 0.15625 and 0.5 stays 0.5.
     */
    private static double smoothstep(double t) {
        return t * t * (3.0D - 2.0D * t);
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * A cell is active when its roll is at or below rarity. Failing that, cells are grouped into
     * stride x stride regions and one pseudo-random cell per region is also active, unless another
     * such region-chosen cell with a lower X (then Z) lies within minSpacing. Example: maxSpacing
     * 256 and cellSize 64 give stride 4, so cell 9 is in region 2, whose chosen cell is one of 8
     * to 11.
     */
    private static boolean isIslandCellActive(int cellX, int cellZ, int cellSize, int minSpacing, int maxSpacing) {
        long seed = hash(cellX, cellZ, 7954892308547259489L);
        boolean rarityPass = rand01(seed, 1L) <= clamp(NetherIslandsConfig.islands.rarity, 0.0D, 1.0D);

        if (rarityPass) {
            return true;
        }

        int stride = Math.max(1, (int) Math.round((double) maxSpacing / cellSize));

        int regionX = Math.floorDiv(cellX, stride);
        int regionZ = Math.floorDiv(cellZ, stride);
        long regionSeed = hash(regionX, regionZ, 5566827729258627909L);

        int forcedLocalX = (int) (rand01(regionSeed, 31L) * stride);
        int forcedLocalZ = (int) (rand01(regionSeed, 37L) * stride);
        int forcedCellX = regionX * stride + forcedLocalX;
        int forcedCellZ = regionZ * stride + forcedLocalZ;

        if (cellX != forcedCellX || cellZ != forcedCellZ) {
            return false;
        }

        // Only other region-chosen cells are compared here; cells activated by rarity are handled
        // by the priority check in computeIslandHeightForCell.
        int forcedCheckRadius = Math.max(1, (int) Math.ceil((double) minSpacing / cellSize));
        int centerX = getIslandCenterX(cellX, cellSize, seed);
        int centerZ = getIslandCenterZ(cellZ, cellSize, seed);

        for (int otherX = cellX - forcedCheckRadius; otherX <= cellX + forcedCheckRadius; otherX++) {
            for (int otherZ = cellZ - forcedCheckRadius; otherZ <= cellZ + forcedCheckRadius; otherZ++) {
                if (otherX == cellX && otherZ == cellZ) {
                    continue;
                }

                int otherRegionX = Math.floorDiv(otherX, stride);
                int otherRegionZ = Math.floorDiv(otherZ, stride);
                long otherRegionSeed = hash(otherRegionX, otherRegionZ, 5566827729258627909L);

                int otherForcedX = otherRegionX * stride + (int) (rand01(otherRegionSeed, 31L) * stride);
                int otherForcedZ = otherRegionZ * stride + (int) (rand01(otherRegionSeed, 37L) * stride);
                if (otherX != otherForcedX || otherZ != otherForcedZ) {
                    continue;
                }

                long otherSeed = hash(otherX, otherZ, 7954892308547259489L);
                int otherCenterX = getIslandCenterX(otherX, cellSize, otherSeed);
                int otherCenterZ = getIslandCenterZ(otherZ, cellSize, otherSeed);

                double dx = centerX - otherCenterX;
                double dz = centerZ - otherCenterZ;
                double distanceSq = dx * dx + dz * dz;
                if (distanceSq < (double) minSpacing * minSpacing && (otherX < cellX || (otherX == cellX && otherZ < cellZ))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Cell origin plus half a cell plus a jitter of up to 0.425 of the cell: cellSize 64, cellX 2
     * and a roll of 0.9 give 128 + 32 + round(21.76) = 182.
     */
    private static int getIslandCenterX(int cellX, int cellSize, long seed) {
        return cellX * cellSize + cellSize / 2 + (int) Math.round((rand01(seed, 12L) - 0.5d) * (cellSize * 0.85d));
    }

    private static int getIslandCenterZ(int cellZ, int cellSize, long seed) {
        return cellZ * cellSize + cellSize / 2 + (int) Math.round((rand01(seed, 13L) - 0.5d) * (cellSize * 0.85d));
    }

    /**
     * min is tested first, so if min exceeds max the result is min.
     */
    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Reads the block already in the primer and skips the write when it is in the protected set,
     * so those blocks are never overwritten by terrain.
     */
    private static void setIfNotProtectedStructure(ChunkPrimer primer, int x, int y, int z, IBlockState next) {
        Block existing = primer.func_177856_a(x, y, z).func_177230_c();
        if (isProtectedStructureBlock(existing)) {
            return;
        }
        primer.func_177855_a(x, y, z, next);
    }

    /**
     * Matches exactly six listed block types by identity.
     */
    private static boolean isProtectedStructureBlock(Block block) {
        return block == Blocks.field_150385_bj
                || block == Blocks.field_150386_bk
                || block == Blocks.field_150387_bl
                || block == Blocks.field_150388_bm
                || block == Blocks.field_150474_ac
                || block == Blocks.field_150486_ae;
    }
}

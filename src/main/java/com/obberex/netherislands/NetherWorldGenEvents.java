/*
 * Forge event handlers that reshape terrain generation and monster spawning in dimension -1 (the
 * Nether). Ore, populate and decorate events deny selected vanilla features. The post-populate
 * handler runs cleanup passes over loaded nearby chunks, places magma of its own, and builds
 * seeded obsidian pillars topped with a spawner. The spawn-check handler thins and caps monster
 * spawns using a monster count cached for a configurable number of ticks. That mob-count cache and
 * a bounded map of chunk passes already run are shared static state, and both are cleared when
 * dimension -1 unloads. Placement decisions come from hash and rand01 over the world seed, so the
 * same seed and chunk always give the same choices.
 */
package com.obberex.netherislands;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.OreGenEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = NetherIslandsMod.MODID)
public class NetherWorldGenEvents {
    private static final IBlockState OBSIDIAN = Blocks.field_150343_Z.func_176223_P();
    /**
     * The block type behind this state is also listed in isProtectedStructureBlock, so a spawner
     * already standing where a pillar's spawner would go is left alone.
     */
    private static final IBlockState SPAWNER = Blocks.field_150474_ac.func_176223_P();
    /**
     * Base monster limit for dimension -1; onNetherMobSpawnCheck scales it by the clamped
     * maxMobCountMultiplier.
     */
    private static final int VANILLA_MONSTER_CAP = 70;
    /**
     * Pass ids only need to be distinct: isPassAlreadyProcessed shifts them into the key salt so
     * each pass is tracked on its own. They do not give the run order; PASS_CUSTOM_MAGMA runs
     * before PASS_MAGMA_CLEANUP.
     */
    private static final int PASS_STRIP_DISABLED_VANILLA = 1;
    private static final int PASS_VEGETATION_CLEANUP = 2;
    private static final int PASS_MAGMA_CLEANUP = 3;
    private static final int PASS_CUSTOM_MAGMA = 4;
    /**
     * The cached count stands for cachedMobCountDimension up to and including this tick; MIN_VALUE
     * makes the very first call recount.
     */
    private static long cachedMobCountValidUntilTick = Long.MIN_VALUE;
    private static int cachedMobCountDimension = Integer.MIN_VALUE;
    private static int cachedMobCount = 0;
    /**
     * Used as an insertion-ordered set of hashed pass, dimension and chunk keys; the value only
     * marks presence. Every access synchronizes on the map itself.
     */
    private static final Map<Long, Byte> PROCESSED_PASS_CHUNKS = new LinkedHashMap<>();

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (event == null || event.getWorld() == null || event.getWorld().field_72995_K) {
            return;
        }
        // The cached keys and mob count carry no world identity beyond the dimension, so they are
        // dropped whenever dimension -1 unloads rather than carried into a later load.
        if (event.getWorld().field_73011_w.getDimension() == -1) {
            clearRuntimeCaches();
        }
    }

    /**
     * Returns the mob-count cache to its never-filled state and empties the processed-pass map; it
     * is public, so callers other than the unload handler can use it too.
     */
    public static void clearRuntimeCaches() {
        cachedMobCountValidUntilTick = Long.MIN_VALUE;
        cachedMobCountDimension = Integer.MIN_VALUE;
        cachedMobCount = 0;
        synchronized (PROCESSED_PASS_CHUNKS) {
            PROCESSED_PASS_CHUNKS.clear();
        }
    }

    @SubscribeEvent
    public static void onNetherMobSpawnCheck(LivingSpawnEvent.CheckSpawn event) {
        World world = event.getWorld();
        // Returning without setting a result leaves the spawn to the normal checks; this handler
        // only ever denies, never allows.
        if (world == null || world.field_73011_w.getDimension() != -1 || world.field_72995_K || !NetherIslandsConfig.mobSpawning.enable) {
            return;
        }

        Entity entity = event.getEntity();
        // Only entities counting as MONSTER are thinned or capped; other creature types pass
        // straight through.
        if (entity == null || !entity.isCreatureType(EnumCreatureType.MONSTER, false)) {
            return;
        }

        if (event.isSpawner() && !NetherIslandsConfig.mobSpawning.applyToSpawnerSpawns) {
            return;
        }

        // A random draw above the multiplier denies the spawn. Example: 0.25 denies about three
        // spawns in four; 1.0 skips the draw; 0.0 denies every spawn except a draw of exactly 0.0.
        double spawnRateMultiplier = clamp(NetherIslandsConfig.mobSpawning.spawnRateMultiplier, 0.0, 1.0);
        if (spawnRateMultiplier < 1.0 && world.field_73012_v.nextDouble() > spawnRateMultiplier) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // Cap example: multiplier 0.5 gives floor(70 × 0.5) = 35; the lowest clamp, 0.05, gives
        // floor(3.5) = 3, and Math.max keeps the cap at least 1.
        double maxMobCountMultiplier = clamp(NetherIslandsConfig.mobSpawning.maxMobCountMultiplier, 0.05, 2.0);
        int maxNetherMonsters = Math.max(1, (int) Math.floor(VANILLA_MONSTER_CAP * maxMobCountMultiplier));
        int currentNetherMonsters = countNetherMonsters(world);
        // The count comes from countNetherMonsters' cache, so spawns allowed within one cache
        // window are not reflected until the next recount.
        if (currentNetherMonsters >= maxNetherMonsters) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onNetherOreGen(OreGenEvent.GenerateMinable event) {
        if (event.getWorld().field_73011_w.getDimension() != -1) {
            return;
        }

        String typeName = event.getType().name();
        // Both checks set the result independently; either one alone is enough to deny.
        if (!NetherIslandsConfig.vanillaGeneration.enableNetherQuartzOre && "QUARTZ".equals(typeName)) {
            event.setResult(Event.Result.DENY);
        }
        // Magma ore types are denied whatever the config says; magma here is left to
        // generateCustomMagmaInChunk, which honours enableMagmaBlockGeneration.
        if ("MAGMA".equals(typeName) || "NETHER_MAGMA".equals(typeName)) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onNetherPopulate(PopulateChunkEvent.Populate event) {
        if (event.getWorld().field_73011_w.getDimension() != -1) {
            return;
        }

        String typeName = event.getType().name();
        if (!NetherIslandsConfig.vanillaGeneration.enableGlowstoneGeneration
                && ("GLOWSTONE".equals(typeName) || "GLOWSTONE2".equals(typeName))) {
            event.setResult(Event.Result.DENY);
        }
        // Denied unconditionally, matching onNetherOreGen.
        if ("NETHER_MAGMA".equals(typeName)) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onNetherDecorate(DecorateBiomeEvent.Decorate event) {
        if (!NetherIslandsConfig.biomeVegetation.preventVegetationBelowLavaLevel) {
            return;
        }
        World world = event.getWorld();
        if (world == null || world.field_73011_w.getDimension() != -1) {
            return;
        }

        String typeName = event.getType().name();
        // Only decoration kinds that count as vegetation by a name substring are filtered; every
        // other kind passes.
        if (!isVegetationDecorationType(typeName)) {
            return;
        }

        // Clamped to 2..126 here and in every other pass, so all of them agree on the same level
        // for a given config.
        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, 126);
        // The column is read from under the roof, y 126 down: past the roof's blocks, but not
        // below the lake level, then past air, lava and vegetation. Decoration is denied where the
        // position above the block found is at or below the lake level.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int x = event.getPos().func_177958_n();
        int z = event.getPos().func_177952_p();
        int y = 126;
        while (y > lakeLevel && !isPassedBySurfaceSearch(world.func_180495_p(pos.func_181079_c(x, y, z)))) {
            y--;
        }
        while (y >= 0 && isPassedBySurfaceSearch(world.func_180495_p(pos.func_181079_c(x, y, z)))) {
            y--;
        }
        // Example with lake level 31: a roof from 126 down to 120 over air down to ground at 39
        // ends the second loop at 39, so surfaceY 40 is allowed. Air and lava reaching down to
        // ground at 24 give surfaceY 25, which is denied.
        int surfaceY = y + 1;
        if (surfaceY <= lakeLevel) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onPopulateChunkPost(PopulateChunkEvent.Post event) {
        World world = event.getWorld();
        if (world.field_73011_w.getDimension() != -1) {
            return;
        }

        int chunkX = event.getChunkX();
        int chunkZ = event.getChunkZ();
        int dimension = world.field_73011_w.getDimension();
        // Radius 0 to 2 sets how many neighbouring loaded chunks each cleanup pass sweeps. At 2
        // that is a 5×5 area of 25 chunks, each scanned over 16 × 16 × 126 = 32,256 positions,
        // about 806,000 block reads per pass.
        int cleanupRadius = clamp(NetherIslandsConfig.performanceSafeguards.loadedChunkCleanupRadius, 0, 2);
        boolean timingEnabled = NetherIslandsConfig.performanceSafeguards.enableWorldgenTimingLogs;

        // The config flag is tested before isPassAlreadyProcessed, so a disabled pass does not
        // mark the chunk as done.
        if (NetherIslandsConfig.performanceSafeguards.enableDisabledVanillaFeatureCleanup
                && !isPassAlreadyProcessed(PASS_STRIP_DISABLED_VANILLA, dimension, chunkX, chunkZ)) {
            long start = System.nanoTime();
            stripDisabledVanillaFeaturesNearChunkIfLoaded(world, chunkX, chunkZ, cleanupRadius);
            logPassTimingIfSlow("stripDisabledVanillaFeatures", start, world, chunkX, chunkZ, timingEnabled);
        }
        if (NetherIslandsConfig.performanceSafeguards.enableVegetationClusterCleanup
                && !isPassAlreadyProcessed(PASS_VEGETATION_CLEANUP, dimension, chunkX, chunkZ)) {
            long start = System.nanoTime();
            cleanupVegetationClustersBelowLavaLevelNearChunkIfLoaded(world, chunkX, chunkZ, cleanupRadius);
            logPassTimingIfSlow("vegetationClusterCleanup", start, world, chunkX, chunkZ, timingEnabled);
        }
        // Custom magma has no flag check here, because the method checks its own flag. It runs
        // before the adjacency cleanup, so magma just placed next to a configured block is
        // reverted in the same event.
        if (!isPassAlreadyProcessed(PASS_CUSTOM_MAGMA, dimension, chunkX, chunkZ)) {
            long start = System.nanoTime();
            generateCustomMagmaInChunk(world, chunkX, chunkZ);
            logPassTimingIfSlow("customMagma", start, world, chunkX, chunkZ, timingEnabled);
        }
        if (NetherIslandsConfig.performanceSafeguards.enableMagmaAdjacencyCleanup
                && !isPassAlreadyProcessed(PASS_MAGMA_CLEANUP, dimension, chunkX, chunkZ)) {
            long start = System.nanoTime();
            cleanupMagmaTouchingConfiguredBlocksNearChunkIfLoaded(world, chunkX, chunkZ, cleanupRadius);
            logPassTimingIfSlow("magmaAdjacencyCleanup", start, world, chunkX, chunkZ, timingEnabled);
        }

        // The pillar step is not recorded in the processed-pass map; its choices depend only on
        // the seed and chunk, and the lava test below gates the building.
        if (!NetherIslandsConfig.lavaSpawnerPillars.enable) {
            return;
        }

        double rarity = clamp(NetherIslandsConfig.lavaSpawnerPillars.rarity, 0.0, 1.0);
        int minRadius = clamp(NetherIslandsConfig.lavaSpawnerPillars.minRadius, 1, 32);
        // Each maximum is clamped with its minimum as the floor, so max ≥ min and the ranges drawn
        // below are never negative.
        int maxRadius = clamp(NetherIslandsConfig.lavaSpawnerPillars.maxRadius, minRadius, 48);
        int minHeight = clamp(NetherIslandsConfig.lavaSpawnerPillars.minHeight, 4, 80);
        int maxHeight = clamp(NetherIslandsConfig.lavaSpawnerPillars.maxHeight, minHeight, 96);
        int minSpacing = clamp(NetherIslandsConfig.lavaSpawnerPillars.minSpacing, 16, 8192);
        int maxSpacing = clamp(NetherIslandsConfig.lavaSpawnerPillars.maxSpacing, minSpacing, 8192);

        // This salt must match the one in shouldSpawnLavaSpawnerPillar and isLavaSpawnerCandidate.
        // Otherwise the centre built here would differ from the centre used in the spacing check.
        long seed = hash(chunkX, chunkZ, world.func_72905_C() ^ 0x4F4253504C415641L);
        if (!shouldSpawnLavaSpawnerPillar(world.func_72905_C(), chunkX, chunkZ, rarity, minSpacing, maxSpacing)) {
            return;
        }

        // Same formula as getPillarCenterX/Z. rand01 can reach exactly 1.0, so the offset runs
        // from 2 to 14 inside the chunk; for example, chunkX 3 with a draw of 0.5 gives 48 + 2 + 6
        // = 56.
        int centerX = (chunkX << 4) + 2 + (int) (rand01(seed, 2L) * 12);
        int centerZ = (chunkZ << 4) + 2 + (int) (rand01(seed, 3L) * 12);
        // Salts 4 and 5 give the radius and height draws, independent of the centre draws on salts
        // 2 and 3.
        int baseRadius = minRadius + (int) (rand01(seed, 4L) * (maxRadius - minRadius + 1));
        int height = minHeight + (int) (rand01(seed, 5L) * (maxHeight - minHeight + 1));
        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, 126);

        // Pillars only rise out of lava lakes at least two blocks deep
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos mutableBelowPos = new BlockPos.MutableBlockPos();
        mutablePos.func_181079_c(centerX, lakeLevel, centerZ);
        // lakeLevel is at least 2, so this row is at least 1 and the lake test never reads y 0.
        mutableBelowPos.func_181079_c(centerX, Math.max(1, lakeLevel - 1), centerZ);
        if (world.func_180495_p(mutablePos).func_177230_c() != Blocks.field_150353_l || world.func_180495_p(mutableBelowPos).func_177230_c() != Blocks.field_150353_l) {
            return;
        }

        // Obsidian cone tapering from the base radius down to 1 at the top
        int topY = Math.min(125, lakeLevel + height);
        // The cone starts at y 1, filling down through the lake bed, and its top is capped at 125
        // so the spawner fits at 126 or lower.
        for (int y = 1; y <= topY; y++) {
            // t runs from 0 at y 1 to 1 at topY, so the radius shrinks linearly from baseRadius to
            // 1. Example: with baseRadius 5 and topY 41, at y 21 t = 0.5 and radius = 3.0.
            double t = (double) (y - 1) / Math.max(1, topY - 1);
            double radius = lerp(baseRadius, 1.0, t);
            // The scan square is rounded up with a small margin, and cells inside it are kept only
            // by the exact squared-distance test below. For radius 3.0, ceil(3.2) = 4 gives a 9 ×
            // 9 square, but only cells with dx² + dz² ≤ 9 are set.
            int radiusInt = Math.max(1, (int) Math.ceil(radius + 0.2D));
            for (int dx = -radiusInt; dx <= radiusInt; dx++) {
                for (int dz = -radiusInt; dz <= radiusInt; dz++) {
                    int distanceSq = dx * dx + dz * dz;
                    double radiusSq = radius * radius;
                    if (distanceSq > radiusSq) {
                        continue;
                    }

                    int x = centerX + dx;
                    int z = centerZ + dz;
                    mutablePos.func_181079_c(x, y, z);
                    Block existing = world.func_180495_p(mutablePos).func_177230_c();
                    // Blocks of the protected types are skipped, so the cone grows around them
                    // rather than overwriting them.
                    if (isProtectedStructureBlock(existing)) {
                        continue;
                    }

                    world.func_180501_a(mutablePos, OBSIDIAN, 2);
                }
            }
        }

        // Placed one block above the cone tip, capped at 126.
        mutablePos.func_181079_c(centerX, Math.min(126, topY + 1), centerZ);
        Block existing = world.func_180495_p(mutablePos).func_177230_c();
        if (!isProtectedStructureBlock(existing)) {
            world.func_180501_a(mutablePos, SPAWNER, 2);
            TileEntity tileEntity = world.func_175625_s(mutablePos);
            // The spawner is only configured when the position holds a TileEntityMobSpawner after
            // placement.
            if (tileEntity instanceof TileEntityMobSpawner) {
                TileEntityMobSpawner spawner = (TileEntityMobSpawner) tileEntity;
                // Salt 6 picks between the two mobs with even odds, so the choice is fixed for a
                // given seed and chunk.
                ResourceLocation mobId = rand01(seed, 6L) < 0.5D
                        ? new ResourceLocation("minecraft", "ghast")
                        : new ResourceLocation("minecraft", "blaze");
                spawner.func_145881_a().func_190894_a(mobId);
                spawner.func_70296_d();
            }
        }
    }

    /**
     * Six fixed block types that the pillar never overwrites, one of them the spawner block
     * itself.
     */
    private static boolean isProtectedStructureBlock(Block block) {
        return block == Blocks.field_150385_bj
                || block == Blocks.field_150386_bk
                || block == Blocks.field_150387_bl
                || block == Blocks.field_150388_bm
                || block == Blocks.field_150474_ac
                || block == Blocks.field_150486_ae;
    }

    /**
     * Counts living MONSTER-type entities across the world's whole entity list and caches the
     * result. Example with interval 20: a count at tick 100 is reused through tick 119 and redone
     * at 120; with interval 1, every new tick recounts.
     */
    private static int countNetherMonsters(World world) {
        long tick = world.func_82737_E();
        int dimension = world.field_73011_w.getDimension();
        int interval = clamp(NetherIslandsConfig.mobSpawning.mobCountCheckIntervalTicks, 1, 200);

        // A dimension mismatch also forces a recount, since one static cache serves every world
        // that calls in.
        if (cachedMobCountDimension == dimension && tick <= cachedMobCountValidUntilTick) {
            return cachedMobCount;
        }

        int count = 0;
        for (Entity entity : world.field_72996_f) {
            // Entities that are not EntityLiving, or whose field_70128_L flag is set, are not
            // counted.
            if (!(entity instanceof EntityLiving) || entity.field_70128_L) {
                continue;
            }
            EntityLiving living = (EntityLiving) entity;
            if (living.isCreatureType(EnumCreatureType.MONSTER, false)) {
                count++;
            }
        }

        cachedMobCountValidUntilTick = tick + interval - 1L;
        cachedMobCountDimension = dimension;
        cachedMobCount = count;
        return count;
    }

    /**
     * Cleans every chunk in the square of the given radius that the provider returns; outside a
     * WorldServer only the centre chunk is cleaned.
     */
    private static void stripDisabledVanillaFeaturesNearChunkIfLoaded(World world, int centerChunkX, int centerChunkZ, int radius) {
        if (!(world instanceof WorldServer)) {
            stripDisabledVanillaFeaturesInChunk(world, centerChunkX, centerChunkZ);
            return;
        }

        ChunkProviderServer chunkProvider = ((WorldServer) world).func_72863_F();
        for (int chunkX = centerChunkX - radius; chunkX <= centerChunkX + radius; chunkX++) {
            for (int chunkZ = centerChunkZ - radius; chunkZ <= centerChunkZ + radius; chunkZ++) {
                Chunk loadedChunk = chunkProvider.func_186026_b(chunkX, chunkZ);
                if (loadedChunk == null) {
                    continue;
                }
                stripDisabledVanillaFeaturesInChunk(world, chunkX, chunkZ);
            }
        }
    }

    /**
     * Each disabled feature maps to one block type, which is replaced with a fixed state across y
     * 1 to 126 of the chunk. The else-if chain means a position matches at most one rule.
     */
    private static void stripDisabledVanillaFeaturesInChunk(World world, int chunkX, int chunkZ) {
        boolean removeQuartz = !NetherIslandsConfig.vanillaGeneration.enableNetherQuartzOre;
        boolean removeGlowstone = !NetherIslandsConfig.vanillaGeneration.enableGlowstoneGeneration;
        boolean removeMagma = !NetherIslandsConfig.vanillaGeneration.enableMagmaBlockGeneration;
        // With all three features enabled there is nothing to remove, so the 32,256-position scan
        // is skipped.
        if (!removeQuartz && !removeGlowstone && !removeMagma) {
            return;
        }

        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;
                for (int y = 1; y < 127; y++) {
                    pos.func_181079_c(worldX, y, worldZ);
                    Block block = world.func_180495_p(pos).func_177230_c();
                    if (removeQuartz && block == Blocks.field_150449_bY) {
                        world.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
                    } else if (removeGlowstone && block == Blocks.field_150426_aN) {
                        world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 2);
                    } else if (removeMagma && block == Blocks.field_189877_df) {
                        world.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
                    }
                }
            }
        }
    }

    /**
     * Places magma in this chunk only, at random positions up to a few blocks above the lake
     * level. Positions are chosen from the seed, and each one must pass the biome, block-below and
     * lava-neighbour tests.
     */
    private static void generateCustomMagmaInChunk(World world, int chunkX, int chunkZ) {
        if (!NetherIslandsConfig.vanillaGeneration.enableMagmaBlockGeneration) {
            return;
        }

        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, 126);
        // Example: lake level 31 gives maxY 37, so y = 1 + nextInt(37) runs from 1 to 37.
        int maxY = Math.max(2, Math.min(126, lakeLevel + 6));

        double multiplier = clamp(NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier, 0.0, 4.0);
        // 14 attempts per chunk at multiplier 1 and 56 at the maximum of 4; anything below about
        // 0.036 rounds to 0 and skips the chunk.
        int attempts = (int) Math.round(14.0D * multiplier);
        if (attempts <= 0) {
            return;
        }

        // A java.util.Random seeded per chunk makes the attempt sequence repeatable, though each
        // outcome still depends on the blocks already present.
        long seed = hash(chunkX, chunkZ, world.func_72905_C() ^ 0x4D41474D41434C4EL);
        Random rand = new Random(seed);
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos biomePos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos belowPos = new BlockPos.MutableBlockPos();

        for (int i = 0; i < attempts; i++) {
            int worldX = baseX + rand.nextInt(16);
            int worldZ = baseZ + rand.nextInt(16);
            int y = 1 + rand.nextInt(maxY);
            // The biome is always sampled at y 64 for the column, whatever height the attempt
            // targets.
            biomePos.func_181079_c(worldX, 64, worldZ);
            if (!isMagmaBiomeAllowed(world, biomePos)) {
                continue;
            }

            pos.func_181079_c(worldX, y, worldZ);
            if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150424_aL) {
                continue;
            }

            // The target and the block under it must both be netherrack, so magma always has
            // netherrack directly beneath it.
            belowPos.func_181079_c(worldX, y - 1, worldZ);
            if (world.func_180495_p(belowPos).func_177230_c() != Blocks.field_150424_aL) {
                continue;
            }

            if (isNearLava(world, pos)) {
                world.func_180501_a(pos, Blocks.field_189877_df.func_176223_P(), 2);
            }
        }
    }

    /**
     * Only the six face neighbours count, not diagonals; still or flowing lava both
     * qualify.
     */
    private static boolean isNearLava(World world, BlockPos.MutableBlockPos pos) {
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (EnumFacing facing : EnumFacing.values()) {
            scan.func_181079_c(pos.func_177958_n() + facing.func_82601_c(), pos.func_177956_o() + facing.func_96559_d(), pos.func_177952_p() + facing.func_82599_e());
            Block block = world.func_180495_p(scan).func_177230_c();
            if (block == Blocks.field_150353_l || block == Blocks.field_150356_k) {
                return true;
            }
        }
        return false;
    }

    /**
     * The deny list wins over the allow list. An empty allow list falls back to
     * allowMagmaWhenAllowListEmpty; otherwise the biome must be listed. A biome without a registry
     * name is never allowed.
     */
    private static boolean isMagmaBiomeAllowed(World world, BlockPos.MutableBlockPos pos) {
        Set<String> allowList = NetherIslandsConfig.getMagmaGenerationBiomeAllowListSet();
        Set<String> denyList = NetherIslandsConfig.getMagmaGenerationBiomeDenyListSet();

        Biome biome = world.getBiomeForCoordsBody(pos);
        if (biome == null || biome.getRegistryName() == null) {
            return false;
        }

        // Compared in lowercase namespace:path form, so configured entries must use that form to
        // match.
        String biomeId = biome.getRegistryName().toString().toLowerCase(Locale.ROOT);
        if (denyList.contains(biomeId)) {
            return false;
        }

        if (allowList.isEmpty()) {
            return NetherIslandsConfig.vanillaGeneration.allowMagmaWhenAllowListEmpty;
        }

        return allowList.contains(biomeId);
    }

    /**
     * Same chunk sweep as the strip pass, but the provider is passed on so neighbour lookups can
     * skip chunks it returns null for. Outside a WorldServer the null provider turns that check
     * off.
     */
    private static void cleanupMagmaTouchingConfiguredBlocksNearChunkIfLoaded(World world, int centerChunkX, int centerChunkZ, int radius) {
        if (!(world instanceof WorldServer)) {
            cleanupMagmaTouchingConfiguredBlocksInChunk(world, centerChunkX, centerChunkZ, null);
            return;
        }

        ChunkProviderServer chunkProvider = ((WorldServer) world).func_72863_F();
        for (int chunkX = centerChunkX - radius; chunkX <= centerChunkX + radius; chunkX++) {
            for (int chunkZ = centerChunkZ - radius; chunkZ <= centerChunkZ + radius; chunkZ++) {
                Chunk loadedChunk = chunkProvider.func_186026_b(chunkX, chunkZ);
                if (loadedChunk == null) {
                    continue;
                }
                cleanupMagmaTouchingConfiguredBlocksInChunk(world, chunkX, chunkZ, chunkProvider);
            }
        }
    }

    private static void cleanupMagmaTouchingConfiguredBlocksInChunk(World world, int chunkX, int chunkZ, ChunkProviderServer chunkProvider) {
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;
                for (int y = 1; y < 127; y++) {
                    pos.func_181079_c(worldX, y, worldZ);
                    if (world.func_180495_p(pos).func_177230_c() != Blocks.field_189877_df) {
                        continue;
                    }

                    // Magma touching any configured block is replaced by the block type
                    // generateCustomMagmaInChunk places magma on.
                    if (isAdjacentToConfiguredMagmaCleanupBlock(world, worldX, y, worldZ, chunkProvider, scan)) {
                        world.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
                    }
                }
            }
        }
    }

    // A null chunk provider means neighbours are read without checking whether their chunk is loaded
    private static boolean isAdjacentToConfiguredMagmaCleanupBlock(World world, int x, int y, int z, ChunkProviderServer chunkProvider,
                                                                   BlockPos.MutableBlockPos scan) {
        // Checks all 26 surrounding positions, diagonals included, and returns at the first
        // configured block found.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    int nx = x + dx;
                    int ny = y + dy;
                    int nz = z + dz;
                    // Neighbours outside y 1 to 126 are ignored, matching the scanned range.
                    if (ny < 1 || ny > 126) {
                        continue;
                    }
                    // nx >> 4 rounds toward negative infinity, so x = -1 maps to chunk -1.
                    if (chunkProvider != null && chunkProvider.func_186026_b(nx >> 4, nz >> 4) == null) {
                        continue;
                    }
                    scan.func_181079_c(nx, ny, nz);
                    if (isConfiguredMagmaCleanupBlock(world.func_180495_p(scan).func_177230_c())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isConfiguredMagmaCleanupBlock(Block block) {
        return isConfiguredBlockId(block, NetherIslandsConfig.getMagmaCleanupAdjacencyBlockIdSet());
    }

    /**
     * A null or empty set matches nothing, and so does a block without a registry name.
     */
    private static boolean isConfiguredBlockId(Block block, Set<String> configuredIds) {
        if (configuredIds == null || configuredIds.isEmpty()) {
            return false;
        }

        ResourceLocation id = block.getRegistryName();
        if (id == null) {
            return false;
        }

        String fullName = id.toString().toLowerCase(Locale.ROOT);
        return configuredIds.contains(fullName);
    }

    /**
     * Uses the same flag as onNetherDecorate, so the post-populate cleanup and the decoration veto
     * switch on and off together.
     */
    private static void cleanupVegetationClustersBelowLavaLevelNearChunkIfLoaded(World world, int centerChunkX, int centerChunkZ, int radius) {
        if (!NetherIslandsConfig.biomeVegetation.preventVegetationBelowLavaLevel) {
            return;
        }

        if (!(world instanceof WorldServer)) {
            cleanupVegetationClustersBelowLavaLevelInChunk(world, centerChunkX, centerChunkZ);
            return;
        }

        ChunkProviderServer chunkProvider = ((WorldServer) world).func_72863_F();
        for (int chunkX = centerChunkX - radius; chunkX <= centerChunkX + radius; chunkX++) {
            for (int chunkZ = centerChunkZ - radius; chunkZ <= centerChunkZ + radius; chunkZ++) {
                Chunk loadedChunk = chunkProvider.func_186026_b(chunkX, chunkZ);
                if (loadedChunk == null) {
                    continue;
                }
                cleanupVegetationClustersBelowLavaLevelInChunk(world, chunkX, chunkZ);
            }
        }
    }

    // Flood-fills every vegetation cluster that reaches down to the lava level and removes it entirely
    private static void cleanupVegetationClustersBelowLavaLevelInChunk(World world, int chunkX, int chunkZ) {
        // Seeds are vegetation blocks at or below the lake level. A cluster touching the lake is
        // removed even where it rises far above, since the fill spreads up to y 126.
        int lakeLevel = clamp(NetherIslandsConfig.terrain.lakeLevel, 2, 126);
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Set<Long> visited = new HashSet<>();
        Queue<Long> queue = new ArrayDeque<>();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;
                for (int y = 1; y <= lakeLevel; y++) {
                    pos.func_181079_c(worldX, y, worldZ);
                    if (!isVegetationLike(world.func_180495_p(pos))) {
                        continue;
                    }

                    long key = packPos(worldX, y, worldZ);
                    // visited is shared across all seeds of this chunk, so a cluster is filled
                    // once even if it holds many seeds.
                    if (!visited.add(key)) {
                        continue;
                    }

                    queue.add(key);
                    while (!queue.isEmpty()) {
                        long current = queue.poll();
                        int currentX = unpackX(current);
                        int currentY = unpackY(current);
                        int currentZ = unpackZ(current);

                        // pos is reused for the neighbour reads below, so it must be reset to the
                        // polled cell before the check and write.
                        pos.func_181079_c(currentX, currentY, currentZ);
                        if (!isVegetationLike(world.func_180495_p(pos))) {
                            continue;
                        }

                        // Cells at or below the lake level become lava, keeping the lake filled.
                        // Cells above become air.
                        IBlockState replacement = currentY <= lakeLevel
                                ? Blocks.field_150353_l.func_176223_P()
                                : Blocks.field_150350_a.func_176223_P();
                        world.func_180501_a(pos, replacement, 2);

                        // Neighbours are not limited to this chunk, so a cluster is followed and
                        // removed across chunk borders.
                        for (int dx = -1; dx <= 1; dx++) {
                            for (int dy = -1; dy <= 1; dy++) {
                                for (int dz = -1; dz <= 1; dz++) {
                                    if (dx == 0 && dy == 0 && dz == 0) {
                                        continue;
                                    }

                                    int nx = currentX + dx;
                                    int ny = currentY + dy;
                                    int nz = currentZ + dz;
                                    if (ny < 1 || ny > 126) {
                                        continue;
                                    }
                                    long neighborKey = packPos(nx, ny, nz);
                                    // A neighbour is marked visited before the vegetation test, so
                                    // a non-vegetation position is read at most once per chunk
                                    // call.
                                    if (!visited.add(neighborKey)) {
                                        continue;
                                    }
                                    pos.func_181079_c(nx, ny, nz);
                                    if (isVegetationLike(world.func_180495_p(pos))) {
                                        queue.add(neighborKey);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Substring match on the decoration type name, so FLOWERS matches FLOWER and BIG_SHROOM
     * matches SHROOM; null is never vegetation.
     */
    private static boolean isVegetationDecorationType(String typeName) {
        if (typeName == null) {
            return false;
        }

        return typeName.contains("TREE")
                || typeName.contains("SHROOM")
                || typeName.contains("MUSHROOM")
                || typeName.contains("GRASS")
                || typeName.contains("DEAD_BUSH")
                || typeName.contains("REED")
                || typeName.contains("CACTUS")
                || typeName.contains("FLOWER");
    }

    /**
     * True for blocks the surface search in onNetherDecorate steps through: three fixed block
     * types or anything vegetation-like.
     */
    private static boolean isPassedBySurfaceSearch(IBlockState state) {
        Block block = state.func_177230_c();
        return block == Blocks.field_150350_a || block == Blocks.field_150353_l || block == Blocks.field_150356_k || isVegetationLike(state);
    }

    /**
     * Configured extra ids are checked first, then a fixed list of eighteen block types.
     */
    private static boolean isVegetationLike(IBlockState state) {
        Block block = state.func_177230_c();
        ResourceLocation id = block.getRegistryName();
        if (id != null && isConfiguredBlockId(block, NetherIslandsConfig.getAdditionalVegetationBlockIdSet())) {
            return true;
        }

        return block == Blocks.field_150338_P
                || block == Blocks.field_150337_Q
                || block == Blocks.field_150398_cm
                || block == Blocks.field_150328_O
                || block == Blocks.field_150327_N
                || block == Blocks.field_150330_I
                || block == Blocks.field_150394_bc
                || block == Blocks.field_150393_bb
                || block == Blocks.field_150436_aH
                || block == Blocks.field_150395_bd
                || block == Blocks.field_150329_H
                || block == Blocks.field_150345_g
                || block == Blocks.field_150364_r
                || block == Blocks.field_150363_s
                || block == Blocks.field_150362_t
                || block == Blocks.field_150361_u
                || block == Blocks.field_150420_aW
                || block == Blocks.field_150419_aX;
    }

    // Packs a position into a long: 26 bits x, 26 bits z, 12 bits y
    private static long packPos(int x, int y, int z) {
        // x and z keep their low 26 bits, so values from -33,554,432 to 33,554,431 round-trip; y
        // keeps 12 bits, 0 to 4095. Example: x = -1 stores 0x3FFFFFF in the top bits.
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static int unpackX(long packedPos) {
        // The arithmetic shift copies bit 63, which is the top bit of the stored x, so negatives
        // come back sign-extended; x = -1 unpacks to -1.
        int x = (int) (packedPos >> 38);
        return x >= (1 << 25) ? x - (1 << 26) : x;
    }

    private static int unpackY(long packedPos) {
        return (int) (packedPos & 0xFFF);
    }

    private static int unpackZ(long packedPos) {
        // The masked field is 0..2^26-1, and values from 2^25 up have 2^26 subtracted, so
        // 0x3FFFFFF becomes -1.
        int z = (int) ((packedPos >> 12) & 0x3FFFFFF);
        return z >= (1 << 25) ? z - (1 << 26) : z;
    }

    /**
     * Test-and-mark: a false result also records the key, so the caller must run the pass whenever
     * this returns false. With enableChunkProcessGuards off, nothing is recorded and every pass
     * always runs.
     */
    private static boolean isPassAlreadyProcessed(int passId, int dimension, int chunkX, int chunkZ) {
        if (!NetherIslandsConfig.performanceSafeguards.enableChunkProcessGuards) {
            return false;
        }
        long key = hash(chunkX, chunkZ, (((long) passId) << 48) ^ dimension);
        synchronized (PROCESSED_PASS_CHUNKS) {
            if (PROCESSED_PASS_CHUNKS.containsKey(key)) {
                return true;
            }
            // Trimmed right after insertion, so the map never stays above the limit; once a key is
            // evicted, that pass would run again for its chunk.
            PROCESSED_PASS_CHUNKS.put(key, (byte) 1);
            trimProcessedPassChunkCache();
            return false;
        }
    }

    // Evicts the oldest entries first (insertion order of the LinkedHashMap)
    private static void trimProcessedPassChunkCache() {
        // Clamped to 1,024..262,144 entries, so even a zero config value keeps the newest 1,024
        // keys.
        int limit = clamp(NetherIslandsConfig.performanceSafeguards.processedChunkCacheSize, 1024, 262144);
        while (PROCESSED_PASS_CHUNKS.size() > limit) {
            Long firstKey = PROCESSED_PASS_CHUNKS.keySet().iterator().next();
            PROCESSED_PASS_CHUNKS.remove(firstKey);
        }
    }

    private static void logPassTimingIfSlow(String passName, long startNanos, World world, int chunkX, int chunkZ,
                                            boolean timingEnabled) {
        if (!timingEnabled) {
            return;
        }
        long elapsedNanos = System.nanoTime() - startNanos;
        int warnMs = clamp(NetherIslandsConfig.performanceSafeguards.worldgenTimingWarnMs, 0, 1000);
        // Example: warnMs 50 gives 50,000,000 ns; warnMs 0 logs every timed pass, since the
        // elapsed time is never negative.
        long warnNanos = warnMs * 1_000_000L;
        if (elapsedNanos < warnNanos) {
            return;
        }

        double elapsedMs = elapsedNanos / 1_000_000.0D;
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is.
        NetherIslandsMod.getLogger().info("Worldgen pass {} took {} ms in dim {} at chunk {},{}",
                passName,
                String.format(Locale.ROOT, "%.3f", elapsedMs),
                world.field_73011_w.getDimension(),
                chunkX,
                chunkZ);
    }

    // Deterministic mixing hash of chunk coordinates and a salt
    private static long hash(int x, int z, long salt) {
        // Multiplies x and z by different long constants and folds them into the salt. Three
        // xor-shift and multiply rounds then spread the bits so neighbouring chunks get unrelated
        // values, and different salts give independent streams.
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

    // A candidate chunk loses to any nearby candidate within minSpacing that has a higher priority
    private static boolean shouldSpawnLavaSpawnerPillar(long worldSeed, int chunkX, int chunkZ, double rarity,
                                                        int minSpacing, int maxSpacing) {
        // The spacing test runs only for candidates; a chunk that is not a candidate never builds
        // a pillar.
        if (!isLavaSpawnerCandidate(worldSeed, chunkX, chunkZ, rarity, maxSpacing)) {
            return false;
        }

        long seed = hash(chunkX, chunkZ, worldSeed ^ 0x4F4253504C415641L);
        int centerX = getPillarCenterX(chunkX, seed);
        int centerZ = getPillarCenterZ(chunkZ, seed);
        // Priority comes from salt 91, a draw separate from the centre and size draws.
        double myPriority = rand01(seed, 91L);
        // Covers every chunk whose centre could lie within minSpacing, plus one chunk of margin
        // for the 2..14 centre offset. Example: minSpacing 48 gives 3 + 1 = 4, a 9 × 9 square of
        // 80 neighbours.
        int checkRadiusChunks = Math.max(1, (int) Math.ceil(minSpacing / 16.0D) + 1);

        for (int otherChunkX = chunkX - checkRadiusChunks; otherChunkX <= chunkX + checkRadiusChunks; otherChunkX++) {
            for (int otherChunkZ = chunkZ - checkRadiusChunks; otherChunkZ <= chunkZ + checkRadiusChunks; otherChunkZ++) {
                if (otherChunkX == chunkX && otherChunkZ == chunkZ) {
                    continue;
                }
                if (!isLavaSpawnerCandidate(worldSeed, otherChunkX, otherChunkZ, rarity, maxSpacing)) {
                    continue;
                }

                long otherSeed = hash(otherChunkX, otherChunkZ, worldSeed ^ 0x4F4253504C415641L);
                int otherCenterX = getPillarCenterX(otherChunkX, otherSeed);
                int otherCenterZ = getPillarCenterZ(otherChunkZ, otherSeed);
                double dx = centerX - otherCenterX;
                double dz = centerZ - otherCenterZ;
                double distanceSq = dx * dx + dz * dz;
                // Neighbours whose centres lie minSpacing or farther away never compete.
                if (distanceSq >= (double) minSpacing * minSpacing) {
                    continue;
                }

                double otherPriority = rand01(otherSeed, 91L);
                // Equal priorities go to the lower chunkX, then the lower chunkZ, so exactly one
                // of two tied chunks wins.
                boolean otherWins = otherPriority > myPriority
                        || (otherPriority == myPriority && (otherChunkX < chunkX || (otherChunkX == chunkX && otherChunkZ < chunkZ)));
                // A neighbour that would itself lose to a third chunk still suppresses this one. A
                // winner whose lava test later fails does not hand its place back, so some areas
                // can end up with no pillar.
                if (otherWins) {
                    return false;
                }
            }
        }

        return true;
    }

    // Besides the random rarity roll, one chunk per maxSpacing-sized region is always a candidate
    private static boolean isLavaSpawnerCandidate(long worldSeed, int chunkX, int chunkZ, double rarity, int maxSpacing) {
        long seed = hash(chunkX, chunkZ, worldSeed ^ 0x4F4253504C415641L);
        // rarity 1.0 makes every chunk a candidate; at 0.0 only a draw of exactly 0 passes,
        // leaving mostly the forced chunks.
        if (rand01(seed, 1L) <= rarity) {
            return true;
        }

        // Example: maxSpacing 512 gives 32-chunk regions; chunkX -5 falls in region -1, whose
        // origin is -32 because floorDiv rounds down.
        int strideChunks = Math.max(1, (int) Math.round(maxSpacing / 16.0D));
        int regionX = Math.floorDiv(chunkX, strideChunks);
        int regionZ = Math.floorDiv(chunkZ, strideChunks);
        long regionSeed = hash(regionX, regionZ, worldSeed ^ 0x535041574E4D4158L);
        // Salts 21 and 37 on the region seed pick the one forced chunk inside the region.
        int forcedLocalX = (int) (rand01(regionSeed, 21L) * strideChunks);
        int forcedLocalZ = (int) (rand01(regionSeed, 37L) * strideChunks);
        return chunkX == regionX * strideChunks + forcedLocalX && chunkZ == regionZ * strideChunks + forcedLocalZ;
    }

    /**
     * Must stay identical to the centre formula in onPopulateChunkPost.
     */
    private static int getPillarCenterX(int chunkX, long seed) {
        return (chunkX << 4) + 2 + (int) (rand01(seed, 2L) * 12);
    }

    private static int getPillarCenterZ(int chunkZ, long seed) {
        return (chunkZ << 4) + 2 + (int) (rand01(seed, 3L) * 12);
    }

    // Deterministic value in [0, 1] derived from a seed and a salt
    private static double rand01(long seed, long salt) {
        // Adds the salt times a large odd constant to the seed, then three xor-shift and multiply
        // rounds mix the bits.
        long v = seed + salt * -7046029254386353131L;
        v ^= (v >>> 30);
        v *= -4658895280553007687L;
        v ^= (v >>> 27);
        v *= -7723592293110705685L;
        v ^= (v >>> 31);
        // Keeps 21 bits and divides by 2^21 - 1, so both 0.0 and exactly 1.0 can come out; callers
        // that multiply the result by n can therefore get n itself.
        return (v >>> 11 & 0x1FFFFF) / 2097151.0D;
    }

    /**
     * Assumes min ≤ max; every caller here passes its bounds in that order.
     */
    private static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }
}

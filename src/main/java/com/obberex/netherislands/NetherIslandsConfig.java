/*
 * Defines the mod's Forge configuration as eight public static section objects, whose public
 * fields Forge maps to named, commented and range-bounded entries in the netherislands config
 * file. validateAndLog does the post-read work. It normalizes the two magma biome ID arrays and
 * rebuilds lookup sets from them. It derives extra ID sets from which companion mods Loader
 * reports as present, clamps eight numeric fields back into their annotated ranges, and logs a
 * warning for each value it changed. The five private sets start as the immutable empty set and
 * are replaced wholesale on each validateAndLog call, so their getters return empty sets until it
 * has run.
 */
package com.obberex.netherislands;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.fml.common.Loader;

/**
 * Forge reads the public static fields below as top-level categories of a file named
 * netherislands, tied to the mod's ID constant; each Default text in the comments mirrors the
 * field initializer and must be kept in step with it by hand.
 */
@Config(modid = NetherIslandsMod.MODID, name = "netherislands")
public class NetherIslandsConfig {

    /**
     * These five derived sets are assigned only inside validateAndLog and
     * rebuildAutomaticModFixSets and are exposed through the getters at the end; starting as the
     * empty set means a read before validation sees no IDs instead of null.
     */
    private static Set<String> externalBiomeNamespaceSet = Collections.emptySet();
    private static Set<String> additionalVegetationBlockIdSet = Collections.emptySet();
    private static Set<String> magmaCleanupAdjacencyBlockIdSet = Collections.emptySet();
    /**
     * Built from the normalized arrays, so these hold trimmed lowercase IDs and a lookup with a
     * mixed-case ID such as Minecraft:Hell finds nothing.
     */
    private static Set<String> magmaGenerationBiomeAllowListSet = Collections.emptySet();
    private static Set<String> magmaGenerationBiomeDenyListSet = Collections.emptySet();

    /**
     * validateAndLog writes its clamped and normalized values back into these same instances, so
     * code reading a field after validation sees the adjusted value, not the raw file value.
     */
    @Config.Name("vanillaGeneration")
    @Config.Comment("Toggles for vanilla Nether feature generation.")
    public static VanillaGeneration vanillaGeneration = new VanillaGeneration();

    @Config.Name("lavaSpawnerPillars")
    @Config.Comment("Settings for obsidian lava-lake spawner pillars.")
    public static LavaSpawnerPillars lavaSpawnerPillars = new LavaSpawnerPillars();

    @Config.Name("terrain")
    @Config.Comment("Core Nether terrain controls.")
    public static Terrain terrain = new Terrain();

    @Config.Name("islands")
    @Config.Comment("Island generation controls.")
    public static Islands islands = new Islands();

    @Config.Name("netherPillars")
    @Config.Comment("Pillar generation controls.")
    public static NetherPillars netherPillars = new NetherPillars();

    @Config.Name("biomeVegetation")
    @Config.Comment("Controls external Nether biome registration and mod-specific vegetation compatibility fixes.")
    public static BiomeVegetation biomeVegetation = new BiomeVegetation();

    @Config.Name("mobSpawning")
    @Config.Comment("Nether hostile mob spawn rate and cap controls.")
    public static MobSpawning mobSpawning = new MobSpawning();

    @Config.Name("performanceSafeguards")
    @Config.Comment("Performance-focused cleanup toggles, chunk guards, and optional worldgen timing diagnostics.")
    public static PerformanceSafeguards performanceSafeguards = new PerformanceSafeguards();

    /**
     * Feature toggles plus magma tuning; the two biome arrays are raw user input until
     * validateAndLog swaps in normalized copies and mirrors them into the allow and deny sets.
     */
    public static class VanillaGeneration {
        @Config.Name("enableNetherQuartzOre")
        @Config.Comment({
                "Enable Nether Quartz Ore generation.",
                "Default: true"
        })
        public boolean enableNetherQuartzOre = true;

        @Config.Name("enableGlowstoneGeneration")
        @Config.Comment({
                "Enable Glowstone generation.",
                "Default: true"
        })
        public boolean enableGlowstoneGeneration = true;

        @Config.Name("enableMagmaBlockGeneration")
        @Config.Comment({
                "Enable Magma Block generation.",
                "Default: true"
        })
        public boolean enableMagmaBlockGeneration = true;

        /**
         * validateAndLog clamps this again to the annotation's 0.0 to 4.0, so a hand-edited 6.0
         * becomes 4.0 with a logged warning.
         */
        @Config.Name("magmaGenerationMultiplier")
        @Config.Comment({
                "Multiplier for custom magma generation density.",
                "0.5 is about half as much magma, 1.0 is normal.",
                "Default: 0.5"
        })
        @Config.RangeDouble(min = 0.0, max = 4.0)
        public double magmaGenerationMultiplier = 0.5;

        /**
         * After validateAndLog an entry such as " Minecraft:Hell " is stored as minecraft:hell,
         * and null or blank entries are removed.
         */
        @Config.Name("magmaGenerationBiomeAllowList")
        @Config.Comment({
                "Only these biome IDs can generate custom magma blocks.",
                "Format: modid:biome_name",
                "Default: [minecraft:hell]"
        })
        public String[] magmaGenerationBiomeAllowList = new String[]{"minecraft:hell"};

        /**
         * Normalized the same way as the allow list; the default empty array leaves the deny set
         * empty.
         */
        @Config.Name("magmaGenerationBiomeDenyList")
        @Config.Comment({
                "Biome IDs that are always denied for custom magma generation.",
                "Applied after allow list checks.",
                "Format: modid:biome_name",
                "Default: []"
        })
        public String[] magmaGenerationBiomeDenyList = new String[0];

        /**
         * The allow list also counts as empty when every entry was blank, because blanks are
         * removed before the allow set is built.
         */
        @Config.Name("allowMagmaWhenAllowListEmpty")
        @Config.Comment({
                "Fallback behavior when magmaGenerationBiomeAllowList is empty.",
                "If true, custom magma generation is allowed in any biome.",
                "Default: false"
        })
        public boolean allowMagmaWhenAllowListEmpty = false;
    }

    /**
     * None of these fields are touched by validateAndLog, so the annotation ranges are their only
     * bounds.
     */
    public static class LavaSpawnerPillars {
        @Config.Name("enable")
        @Config.Comment({
                "Enable obsidian pillars in lava lakes with a blaze or ghast spawner on top.",
                "Default: true"
        })
        public boolean enable = true;

        @Config.Name("rarity")
        @Config.Comment({
                "Chance [0..1] for a chunk to generate a lava spawner pillar candidate. Larger value means more frequent pillars.",
                "Default: 0.025"
        })
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double rarity = 0.025;

        @Config.Name("minRadius")
        @Config.Comment({
                "Minimum base radius for lava spawner pillars in blocks.",
                "Default: 7"
        })
        @Config.RangeInt(min = 1, max = 32)
        public int minRadius = 7;

        @Config.Name("maxRadius")
        @Config.Comment({
                "Maximum base radius for lava spawner pillars in blocks.",
                "Default: 9"
        })
        @Config.RangeInt(min = 1, max = 48)
        public int maxRadius = 9;

        @Config.Name("minHeight")
        @Config.Comment({
                "Minimum height above lava level for lava spawner pillars in blocks.",
                "Default: 30"
        })
        @Config.RangeInt(min = 4, max = 80)
        public int minHeight = 30;

        @Config.Name("maxHeight")
        @Config.Comment({
                "Maximum height above lava level for lava spawner pillars in blocks.",
                "Default: 40"
        })
        @Config.RangeInt(min = 4, max = 96)
        public int maxHeight = 40;

        @Config.Name("minSpacing")
        @Config.Comment({
                "Minimum center-to-center spacing between lava spawner pillars in blocks.",
                "Default: 488"
        })
        @Config.RangeInt(min = 16, max = 8192)
        public int minSpacing = 488;

        @Config.Name("maxSpacing")
        @Config.Comment({
                "Maximum spacing target for guaranteed lava spawner pillar candidates in blocks.",
                "Default: 1200"
        })
        @Config.RangeInt(min = 32, max = 8192)
        public int maxSpacing = 1200;
    }

    /**
     * Of these, lakeLevel, roofStartY and roofNoiseAmplitude are clamped again by validateAndLog
     * with the same bounds as their annotations.
     */
    public static class Terrain {
        @Config.Name("enable")
        @Config.Comment({
                "Enable the custom Nether base terrain generator.",
                "Default: true"
        })
        public boolean enable = true;

        @Config.Name("enableLavaLake")
        @Config.Comment({
                "Enable the lava lake layer in custom terrain.",
                "Default: true"
        })
        public boolean enableLavaLake = true;

        @Config.Name("enableRoof")
        @Config.Comment({
                "Enable the custom Nether roof mass.",
                "Default: true"
        })
        public boolean enableRoof = true;

        /**
         * With defaults the roof mass begins 75 blocks above the lava lake top (106 minus 31);
         * values outside 64 to 126 are pulled back by validateAndLog.
         */
        @Config.Name("roofStartY")
        @Config.Comment({
                "Bottom Y level of the Nether roof mass in blocks.",
                "Default: 106"
        })
        @Config.RangeInt(min = 64, max = 126)
        public int roofStartY = 106;

        @Config.Name("roofNoiseAmplitude")
        @Config.Comment({
                "How much the roof start height wiggles up/down via noise. Larger value means more variation.",
                "Default: 3"
        })
        @Config.RangeInt(min = 0, max = 8)
        public int roofNoiseAmplitude = 3;

        /**
         * The vegetation setting preventVegetationBelowLavaLevel describes itself in terms of this
         * value; validateAndLog raises a file value of 1 to 2 and lowers 200 to 126.
         */
        @Config.Name("lakeLevel")
        @Config.Comment({
                "Top Y level of the lava lake in blocks.",
                "Default: 31"
        })
        @Config.RangeInt(min = 2, max = 126)
        public int lakeLevel = 31;
    }

    /**
     * Island types come in small, medium and large triples of weight and multipliers with matching
     * ranges; validateAndLog clamps none of this section, so only the annotations bound it.
     */
    public static class Islands {
        @Config.Name("enable")
        @Config.Comment({
                "Enable island generation in custom terrain.",
                "Default: true"
        })
        public boolean enable = true;

        @Config.Name("enableSmall")
        @Config.Comment({
                "Enable small island type.",
                "Default: true"
        })
        public boolean enableSmall = true;

        @Config.Name("enableMedium")
        @Config.Comment({
                "Enable medium island type.",
                "Default: true"
        })
        public boolean enableMedium = true;

        @Config.Name("enableLarge")
        @Config.Comment({
                "Enable large island type.",
                "Default: true"
        })
        public boolean enableLarge = true;

        /**
         * The default of 24 is also the smallest value the range permits, so the cells can only be
         * widened from the default.
         */
        @Config.Name("cellSize")
        @Config.Comment({
                "Spacing grid size for island candidates. Larger value means bigger gaps between island groups.",
                "Default: 24"
        })
        @Config.RangeInt(min = 24, max = 1024)
        public int cellSize = 24;

        @Config.Name("rarity")
        @Config.Comment({
                "Chance [0..1] that a cell gets an island. Larger value means higher chance for an island.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double rarity = 1.0;

        @Config.Name("smallWeight")
        @Config.Comment({
                "Relative weight for small islands. Larger value means higher chance for an island.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.0, max = 100.0)
        public double smallWeight = 1.0;

        @Config.Name("smallSizeMultiplier")
        @Config.Comment({
                "Size multiplier for small islands. Larger value means bigger islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double smallSizeMultiplier = 1.0;

        @Config.Name("smallHorizontalMultiplier")
        @Config.Comment({
                "Horizontal size multiplier for small islands. Larger value means wider islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double smallHorizontalMultiplier = 1.0;

        @Config.Name("smallVerticalMultiplier")
        @Config.Comment({
                "Vertical size multiplier for small islands. Larger value means taller islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double smallVerticalMultiplier = 1.0;

        @Config.Name("mediumWeight")
        @Config.Comment({
                "Relative weight for medium islands. Larger value means higher chance for an island.",
                "Default: 0.75"
        })
        @Config.RangeDouble(min = 0.0, max = 100.0)
        public double mediumWeight = 0.75;

        @Config.Name("mediumSizeMultiplier")
        @Config.Comment({
                "Size multiplier for medium islands. Larger value means bigger islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double mediumSizeMultiplier = 1.0;

        @Config.Name("mediumHorizontalMultiplier")
        @Config.Comment({
                "Horizontal size multiplier for medium islands. Larger value means wider islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double mediumHorizontalMultiplier = 1.0;

        @Config.Name("mediumVerticalMultiplier")
        @Config.Comment({
                "Vertical size multiplier for medium islands. Larger value means taller islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double mediumVerticalMultiplier = 1.0;

        @Config.Name("largeWeight")
        @Config.Comment({
                "Relative weight for large islands. Larger value means higher chance for an island.",
                "Default: 0.55"
        })
        @Config.RangeDouble(min = 0.0, max = 100.0)
        public double largeWeight = 0.55;

        @Config.Name("largeSizeMultiplier")
        @Config.Comment({
                "Size multiplier for large islands. Larger value means bigger islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double largeSizeMultiplier = 1.0;

        @Config.Name("largeHorizontalMultiplier")
        @Config.Comment({
                "Horizontal size multiplier for large islands. Larger value means wider islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double largeHorizontalMultiplier = 1.0;

        /**
         * Unlike every other per-type multiplier, this one defaults below 1.0, to 0.8.
         */
        @Config.Name("largeVerticalMultiplier")
        @Config.Comment({
                "Vertical size multiplier for large islands. Larger value means taller islands.",
                "Default: 0.8"
        })
        @Config.RangeDouble(min = 0.2, max = 8.0)
        public double largeVerticalMultiplier = 0.8;

        @Config.Name("radiusScale")
        @Config.Comment({
                "Global multiplier for island radius. Larger value means wider islands.",
                "Default: 1.65"
        })
        @Config.RangeDouble(min = 0.3, max = 4.0)
        public double radiusScale = 1.65;

        @Config.Name("heightScale")
        @Config.Comment({
                "Global multiplier for island height. Larger value means taller islands.",
                "Default: 1.0"
        })
        @Config.RangeDouble(min = 0.3, max = 4.0)
        public double heightScale = 1.0;

        @Config.Name("sizeMultiplier")
        @Config.Comment({
                "Extra global size multiplier for island footprint and volume. Larger value means bigger islands.",
                "Default: 2.5"
        })
        @Config.RangeDouble(min = 1.0, max = 12.0)
        public double sizeMultiplier = 2.5;

        @Config.Name("minSpacing")
        @Config.Comment({
                "Minimum center-to-center spacing between islands in blocks.",
                "Default: 60"
        })
        @Config.RangeInt(min = 16, max = 8192)
        public int minSpacing = 60;

        @Config.Name("maxSpacing")
        @Config.Comment({
                "Maximum spacing target for guaranteed island in blocks.",
                "Default: 300"
        })
        @Config.RangeInt(min = 32, max = 8192)
        public int maxSpacing = 300;

        @Config.Name("edgeNoise")
        @Config.Comment({
                "Edge distortion amount for island silhouettes. Larger value means more distorted edges.",
                "Default: 0.2"
        })
        @Config.RangeDouble(min = 0.0, max = 1.2)
        public double edgeNoise = 0.2;
    }

    /**
     * These heights are absolute top Y values from 24 to 126, whereas the lava spawner pillar
     * heights are described as measured above lava level; none of this section is clamped by
     * validateAndLog.
     */
    public static class NetherPillars {
        @Config.Name("enable")
        @Config.Comment({
                "Enable large nether pillar generation.",
                "Default: true"
        })
        public boolean enable = true;

        @Config.Name("rarity")
        @Config.Comment({
                "Chance [0..1] that a chunk can host a pillar. Higher value means more frequent pillars.",
                "Default: 0.5"
        })
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double rarity = 0.5;

        @Config.Name("cellSize")
        @Config.Comment({
                "World-space spacing cell for pillar candidates. Higher value spreads pillars out.",
                "Default: 75"
        })
        @Config.RangeInt(min = 32, max = 1024)
        public int cellSize = 75;

        @Config.Name("minHeight")
        @Config.Comment({
                "Minimum pillar top Y in blocks.",
                "Default: 68"
        })
        @Config.RangeInt(min = 24, max = 126)
        public int minHeight = 68;

        @Config.Name("maxHeight")
        @Config.Comment({
                "Maximum pillar top Y in blocks.",
                "Default: 120"
        })
        @Config.RangeInt(min = 24, max = 126)
        public int maxHeight = 120;

        @Config.Name("minRadius")
        @Config.Comment({
                "Minimum pillar radius in blocks.",
                "Default: 7"
        })
        @Config.RangeInt(min = 2, max = 32)
        public int minRadius = 7;

        @Config.Name("maxRadius")
        @Config.Comment({
                "Maximum pillar radius in blocks.",
                "Default: 15"
        })
        @Config.RangeInt(min = 2, max = 48)
        public int maxRadius = 15;

        @Config.Name("noise")
        @Config.Comment({
                "Noise strength for rough pillar sides. Larger value means rougher sides.",
                "Default: 2.2"
        })
        @Config.RangeDouble(min = 0.0, max = 4.0)
        public double noise = 2.2;

        @Config.Name("waist")
        @Config.Comment({
                "How slim the middle becomes compared to top and bottom. Smaller value means a slimmer middle.",
                "Default: 0.52"
        })
        @Config.RangeDouble(min = 0.2, max = 1.0)
        public double waist = 0.52;
    }

    /**
     * Which external biome namespaces exist is not set here; rebuildAutomaticModFixSets derives
     * that set from the mods Loader reports as loaded.
     */
    public static class BiomeVegetation {
        @Config.Name("enableExternalNetherBiomes")
        @Config.Comment({
                "Register external Nether biomes into Nether API so their vegetation/features can spawn.",
                "Default: true"
        })
        public boolean enableExternalNetherBiomes = true;

        @Config.Name("preventVegetationBelowLavaLevel")
        @Config.Comment({
                "Remove vegetation that generates at or below terrain.lakeLevel in the Nether.",
                "Default: true"
        })
        public boolean preventVegetationBelowLavaLevel = true;

        /**
         * With defaults, vanilla Hell at weight 14 outweighs each single external biome at weight
         * 8.
         */
        @Config.Name("vanillaHellBiomeWeight")
        @Config.Comment({
                "Weight used when registering vanilla minecraft:hell biome.",
                "Higher weight means more chunks use vanilla Hell biome decorators.",
                "Default: 14"
        })
        @Config.RangeInt(min = 1, max = 100)
        public int vanillaHellBiomeWeight = 14;

        @Config.Name("externalBiomeWeight")
        @Config.Comment({
                "Weight used when registering each external Nether biome. Larger value means more chunks use the external biome decorators.",
                "Default: 8"
        })
        @Config.RangeInt(min = 1, max = 100)
        public int externalBiomeWeight = 8;
    }

    /**
     * Only mobCountCheckIntervalTicks in this section is clamped again by validateAndLog; the two
     * multipliers rely on their annotation ranges.
     */
    public static class MobSpawning {
        @Config.Name("enable")
        @Config.Comment({
                "Enable Nether hostile mob spawn limiting.",
                "Default: true"
        })
        public boolean enable = true;

        @Config.Name("spawnRateMultiplier")
        @Config.Comment({
                "Global multiplier for natural hostile mob spawn attempts in The Nether.",
                "0.75 means about 25% fewer natural spawn attempts.",
                "Default: 0.75"
        })
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double spawnRateMultiplier = 0.75;

        /**
         * Its floor is 0.05 rather than 0.0, so this multiplier cannot be configured to zero,
         * unlike spawnRateMultiplier.
         */
        @Config.Name("maxMobCountMultiplier")
        @Config.Comment({
                "Global multiplier for Nether hostile mob cap limiter.",
                "0.5 means about half the default monster cap.",
                "Default: 0.5"
        })
        @Config.RangeDouble(min = 0.05, max = 2.0)
        public double maxMobCountMultiplier = 0.5;

        @Config.Name("applyToSpawnerSpawns")
        @Config.Comment({
                "Also apply these limits to mob spawner-driven spawns.",
                "Default: false"
        })
        public boolean applyToSpawnerSpawns = false;

        /**
         * At the standard 20 game ticks per second, the default 5 is a recount every quarter
         * second and the maximum 200 is every 10 seconds; validateAndLog clamps values outside 1
         * to 200.
         */
        @Config.Name("mobCountCheckIntervalTicks")
        @Config.Comment({
                "How often to recalculate Nether mob counts for cap checks.",
                "Higher values reduce CPU cost but can be less reactive.",
                "Default: 5"
        })
        @Config.RangeInt(min = 1, max = 200)
        public int mobCountCheckIntervalTicks = 5;
    }

    /**
     * Three of these values, loadedChunkCleanupRadius, worldgenTimingWarnMs and
     * processedChunkCacheSize, are clamped again by validateAndLog.
     */
    public static class PerformanceSafeguards {
        @Config.Name("enableDisabledVanillaFeatureCleanup")
        @Config.Comment({
                "Run post-populate cleanup that strips disabled vanilla blocks (quartz/glowstone/magma).",
                "Default: true"
        })
        public boolean enableDisabledVanillaFeatureCleanup = true;

        @Config.Name("enableVegetationClusterCleanup")
        @Config.Comment({
                "Run post-populate vegetation cleanup below lava level.",
                "Default: true"
        })
        public boolean enableVegetationClusterCleanup = true;

        @Config.Name("enableMagmaAdjacencyCleanup")
        @Config.Comment({
                "Run post-populate magma cleanup around configured vegetation block IDs.",
                "Default: true"
        })
        public boolean enableMagmaAdjacencyCleanup = true;

        /**
         * Following the stated pattern of a square 2r+1 chunks wide, the maximum of 2 covers a 5x5
         * area of 25 chunks.
         */
        @Config.Name("loadedChunkCleanupRadius")
        @Config.Comment({
                "Loaded-neighbor chunk radius for post-populate cleanup passes.",
                "0 = current chunk only, 1 = 3x3 area.",
                "Default: 1"
        })
        @Config.RangeInt(min = 0, max = 2)
        public int loadedChunkCleanupRadius = 1;

        @Config.Name("enableChunkProcessGuards")
        @Config.Comment({
                "Skip heavy post-populate passes if the same chunk was already processed in this session.",
                "Default: true"
        })
        public boolean enableChunkProcessGuards = true;

        @Config.Name("enableWorldgenTimingLogs")
        @Config.Comment({
                "Log slow post-populate pass timings for debugging.",
                "Default: false"
        })
        public boolean enableWorldgenTimingLogs = false;

        @Config.Name("worldgenTimingWarnMs")
        @Config.Comment({
                "Only log post-populate timings at or above this millisecond threshold. 1 MS = 1/1000 second. Set to 0 to log all timings.",
                "Default: 2"
        })
        @Config.RangeInt(min = 0, max = 1000)
        public int worldgenTimingWarnMs = 2;

        /**
         * The range runs from 1024 to 262144, that is 2 to the 10th up to 2 to the 18th, with the
         * default 32768 being 2 to the 15th.
         */
        @Config.Name("processedChunkCacheSize")
        @Config.Comment({
                "Maximum number of per-pass processed chunk keys retained in memory. Larger value means more memory usage but fewer redundant chunk processing passes.",
                "Default: 32768"
        })
        @Config.RangeInt(min = 1024, max = 262144)
        public int processedChunkCacheSize = 32768;
    }

    /**
     * Brings loaded values into a usable state in a fixed order: normalize the biome arrays,
     * rebuild every derived set, clamp eight numeric fields, then warn about each change. It can
     * be called again; every set is rebuilt from scratch and clamping an already valid value
     * changes nothing.
     */
    public static void validateAndLog() {
        // The original array references are kept because normalizeIdList returns a new array
        // instead of editing in place, so these still hold the untouched input for the later
        // comparison.
        String[] beforeMagmaBiomeAllowList = vanillaGeneration.magmaGenerationBiomeAllowList;
        String[] beforeMagmaBiomeDenyList = vanillaGeneration.magmaGenerationBiomeDenyList;
        vanillaGeneration.magmaGenerationBiomeAllowList = normalizeIdList(vanillaGeneration.magmaGenerationBiomeAllowList);
        vanillaGeneration.magmaGenerationBiomeDenyList = normalizeIdList(vanillaGeneration.magmaGenerationBiomeDenyList);
        // The sets are built from the already normalized arrays, so they match the stored arrays
        // apart from duplicates, which a set collapses.
        magmaGenerationBiomeAllowListSet = toIdSet(vanillaGeneration.magmaGenerationBiomeAllowList);
        magmaGenerationBiomeDenyListSet = toIdSet(vanillaGeneration.magmaGenerationBiomeDenyList);

        // This rebuild depends only on which mods are loaded, not on any config value, so its
        // place in the sequence does not affect the result.
        rebuildAutomaticModFixSets();

        // Snapshot every value before clamping so each warning can report the original file value
        // next to the adjusted one.
        int beforeLakeLevel = terrain.lakeLevel;
        int beforeRoofStartY = terrain.roofStartY;
        int beforeRoofNoiseAmplitude = terrain.roofNoiseAmplitude;
        double beforeMagmaMultiplier = vanillaGeneration.magmaGenerationMultiplier;
        int beforeMobCountInterval = mobSpawning.mobCountCheckIntervalTicks;
        int beforeCleanupRadius = performanceSafeguards.loadedChunkCleanupRadius;
        int beforeTimingWarnMs = performanceSafeguards.worldgenTimingWarnMs;
        int beforeProcessedCacheSize = performanceSafeguards.processedChunkCacheSize;

        // These bounds match the Range annotations on each field, so a value Forge already
        // accepted passes through unchanged.
        terrain.lakeLevel = clamp(terrain.lakeLevel, 2, 126);
        terrain.roofStartY = clamp(terrain.roofStartY, 64, 126);
        terrain.roofNoiseAmplitude = clamp(terrain.roofNoiseAmplitude, 0, 8);
        vanillaGeneration.magmaGenerationMultiplier = clamp(vanillaGeneration.magmaGenerationMultiplier, 0.0, 4.0);
        mobSpawning.mobCountCheckIntervalTicks = clamp(mobSpawning.mobCountCheckIntervalTicks, 1, 200);
        performanceSafeguards.loadedChunkCleanupRadius = clamp(performanceSafeguards.loadedChunkCleanupRadius, 0, 2);
        performanceSafeguards.worldgenTimingWarnMs = clamp(performanceSafeguards.worldgenTimingWarnMs, 0, 1000);
        performanceSafeguards.processedChunkCacheSize = clamp(performanceSafeguards.processedChunkCacheSize, 1024, 262144);

        // Warnings are issued only after all values are final, giving at most ten messages per
        // call, one per key, and none when nothing changed.
        warnIfChanged("vanillaGeneration.magmaGenerationBiomeAllowList", beforeMagmaBiomeAllowList, vanillaGeneration.magmaGenerationBiomeAllowList);
        warnIfChanged("vanillaGeneration.magmaGenerationBiomeDenyList", beforeMagmaBiomeDenyList, vanillaGeneration.magmaGenerationBiomeDenyList);
        warnIfChanged("terrain.lakeLevel", beforeLakeLevel, terrain.lakeLevel);
        warnIfChanged("terrain.roofStartY", beforeRoofStartY, terrain.roofStartY);
        warnIfChanged("terrain.roofNoiseAmplitude", beforeRoofNoiseAmplitude, terrain.roofNoiseAmplitude);
        warnIfChanged("vanillaGeneration.magmaGenerationMultiplier", beforeMagmaMultiplier, vanillaGeneration.magmaGenerationMultiplier);
        warnIfChanged("mobSpawning.mobCountCheckIntervalTicks", beforeMobCountInterval, mobSpawning.mobCountCheckIntervalTicks);
        warnIfChanged("performanceSafeguards.loadedChunkCleanupRadius", beforeCleanupRadius, performanceSafeguards.loadedChunkCleanupRadius);
        warnIfChanged("performanceSafeguards.worldgenTimingWarnMs", beforeTimingWarnMs, performanceSafeguards.worldgenTimingWarnMs);
        warnIfChanged("performanceSafeguards.processedChunkCacheSize", beforeProcessedCacheSize, performanceSafeguards.processedChunkCacheSize);
    }

    /**
     * Fills three sets from scratch on each call, so a mod not loaded leaves its entries out
     * rather than keeping old ones. The namespaces feed the external biome set; the Natura block
     * IDs feed the vegetation and magma adjacency sets.
     */
    private static void rebuildAutomaticModFixSets() {
        Set<String> namespaces = new LinkedHashSet<>();
        Set<String> vegetationIds = new LinkedHashSet<>();
        Set<String> magmaAdjacencyIds = new LinkedHashSet<>();

        if (Loader.isModLoaded("netherex")) {
            namespaces.add("netherex");
        }
        if (Loader.isModLoaded("biomesoplenty")) {
            namespaces.add("biomesoplenty");
        }
        // The same two Natura block IDs go into both the vegetation set and the magma adjacency
        // set.
        if (Loader.isModLoaded("natura")) {
            vegetationIds.add("natura:nether_logs");
            vegetationIds.add("natura:nether_leaves");
            magmaAdjacencyIds.add("natura:nether_logs");
            magmaAdjacencyIds.add("natura:nether_leaves");
        }

        // Each published set is an unmodifiable view over a local set nothing else references, so
        // callers cannot alter it, and any add through a getter throws
        // UnsupportedOperationException.
        externalBiomeNamespaceSet = Collections.unmodifiableSet(namespaces);
        additionalVegetationBlockIdSet = Collections.unmodifiableSet(vegetationIds);
        magmaCleanupAdjacencyBlockIdSet = Collections.unmodifiableSet(magmaAdjacencyIds);
    }

    /**
     * Trims and lowercases each ID, dropping nulls and blanks; a null or empty input yields an
     * empty array, so the stored fields are never null after validation. For example {"
     * Minecraft:Hell ", null, ""} becomes {"minecraft:hell"}. Duplicates are kept.
     */
    private static String[] normalizeIdList(String[] ids) {
        if (ids == null || ids.length == 0) {
            return new String[0];
        }

        // The output is sized to the input as an upper bound, and index counts how many slots were
        // actually filled.
        String[] out = new String[ids.length];
        int index = 0;
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            String trimmed = id.trim().toLowerCase();
            if (!trimmed.isEmpty()) {
                out[index++] = trimmed;
            }
        }
        // Returns the full buffer when nothing was dropped, so unchanged input produces an equal
        // array and no warning; otherwise trims it to the filled length.
        return index == out.length ? out : Arrays.copyOf(out, index);
    }

    /**
     * Applies the same trim, lowercase and blank filtering, then collapses duplicates in
     * first-seen order, so {"minecraft:hell", "minecraft:hell"} gives a one-element set. The
     * empty-input case returns the shared immutable empty set.
     */
    private static Set<String> toIdSet(String[] ids) {
        if (ids == null || ids.length == 0) {
            return Collections.emptySet();
        }
        Set<String> values = new LinkedHashSet<>();
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            String trimmed = id.trim().toLowerCase();
            if (!trimmed.isEmpty()) {
                values.add(trimmed);
            }
        }
        return Collections.unmodifiableSet(values);
    }

    /**
     * This and the getters below return whichever set validateAndLog last published; a caller that
     * cached an older reference keeps seeing the old contents after a later revalidation.
     */
    public static Set<String> getExternalBiomeNamespaceSet() {
        return externalBiomeNamespaceSet;
    }

    public static Set<String> getAdditionalVegetationBlockIdSet() {
        return additionalVegetationBlockIdSet;
    }

    public static Set<String> getMagmaCleanupAdjacencyBlockIdSet() {
        return magmaCleanupAdjacencyBlockIdSet;
    }

    public static Set<String> getMagmaGenerationBiomeAllowListSet() {
        return magmaGenerationBiomeAllowListSet;
    }

    public static Set<String> getMagmaGenerationBiomeDenyListSet() {
        return magmaGenerationBiomeDenyListSet;
    }

    /**
     * Logs through the mod logger only when clamping changed the int, for example lakeLevel going
     * from 200 to 126.
     */
    private static void warnIfChanged(String key, int before, int after) {
        if (before != after) {
            NetherIslandsMod.getLogger().warn("Adjusted config {} from {} to {}", key, before, after);
        }
    }

    /**
     * Double.compare is used instead of != so that a NaN compares equal to itself; a NaN passed
     * through clamp comes back as NaN and logs no warning.
     */
    private static void warnIfChanged(String key, double before, double after) {
        if (Double.compare(before, after) != 0) {
            NetherIslandsMod.getLogger().warn("Adjusted config {} from {} to {}", key, before, after);
        }
    }

    /**
     * Compares element by element, so a fresh array with identical contents is not reported; a
     * null original against the empty replacement does count as a change and logs as null to [].
     */
    private static void warnIfChanged(String key, String[] before, String[] after) {
        if (!Arrays.equals(before, after)) {
            NetherIslandsMod.getLogger().warn("Adjusted config {} from {} to {}", key, Arrays.toString(before), Arrays.toString(after));
        }
    }

    /**
     * Returns min for values below the range, otherwise the smaller of value and max; with bounds
     * 1 to 200, 0 becomes 1 and 500 becomes 200.
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Same rule for doubles. A NaN fails the less-than test and Math.min returns NaN, so NaN
     * passes through unclamped.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }
}

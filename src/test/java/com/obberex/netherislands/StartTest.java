/*
 * Checks the mod's start-up and config validation. Each test sets installed mod ids and config
 * fields, runs startMod or NetherIslandsConfig.validateAndLog, then checks the adjusted fields,
 * the id sets derived from installed mods, and the exact lines captured in LOGGED. The expected
 * logs show that each changed setting gets one WARN line naming its path, its old value and its
 * new value, and that start-up adds an INFO line after the warnings. Each expected list holds only
 * the changes its own test makes, so each test relies on every other setting being valid when it
 * starts.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.common.Loader;
import org.junit.jupiter.api.Test;

class StartTest extends ModTestBase {
    /**
     * Expected for both the vegetation id set and the magma-cleanup id set once natura is
     * installed. Set.equals compares contents only, so the LinkedHashSet order is not checked.
     */
    private static final Set<String> NATURA_IDS = new LinkedHashSet<>(Arrays.asList("natura:nether_logs", "natura:nether_leaves"));

    @Test
    void initChecksTheSettingsPicksUpInstalledModsAndLogsThatItLoaded() {
        // With netherex and natura installed, netherex is expected as the only external biome
        // namespace and natura as the source of the two extra block ids.
        Loader.INSTALLED_MODS.addAll(Arrays.asList("netherex", "natura"));
        // 300 is above the allowed range and is expected back as 126.
        NetherIslandsConfig.terrain.lakeLevel = 300;
        // Holds a padded mixed-case id, an empty entry and a null; only the one id is expected to
        // remain, trimmed and lower-cased.
        NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeAllowList = new String[]{" Minecraft:Hell ", "", null};

        startMod();

        assertEquals(126, NetherIslandsConfig.terrain.lakeLevel);
        assertArrayEquals(new String[]{"minecraft:hell"}, NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeAllowList);
        assertEquals(Collections.singleton("netherex"), NetherIslandsConfig.getExternalBiomeNamespaceSet());
        assertEquals(NATURA_IDS, NetherIslandsConfig.getAdditionalVegetationBlockIdSet());
        assertEquals(NATURA_IDS, NetherIslandsConfig.getMagmaCleanupAdjacencyBlockIdSet());
        // The allow-list warning comes before the lakeLevel warning, so list normalization runs
        // ahead of the numeric clamps, and the INFO line comes last.
        assertEquals(Arrays.asList(
                "WARN Adjusted config vanillaGeneration.magmaGenerationBiomeAllowList from [ Minecraft:Hell , , null] to [minecraft:hell]",
                "WARN Adjusted config terrain.lakeLevel from 300 to 126",
                "INFO Successfully loaded Nether Islands!"), LOGGED);
    }

    @Test
    void clampsOnlyTheEightListedSettingsWithOneWarningEach() {
        // Each value sits past one bound. The expected pairs show the bounds reached: 1 to 2, 200
        // to 126, -3 to 0, 9.5 to 4.0, 0 to 1, 5 to 2, 5000 to 1000 and 10 to 1024.
        NetherIslandsConfig.terrain.lakeLevel = 1;
        NetherIslandsConfig.terrain.roofStartY = 200;
        NetherIslandsConfig.terrain.roofNoiseAmplitude = -3;
        NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier = 9.5;
        NetherIslandsConfig.mobSpawning.mobCountCheckIntervalTicks = 0;
        NetherIslandsConfig.performanceSafeguards.loadedChunkCleanupRadius = 5;
        NetherIslandsConfig.performanceSafeguards.worldgenTimingWarnMs = 5000;
        NetherIslandsConfig.performanceSafeguards.processedChunkCacheSize = 10;
        // cellSize 5 is expected back unchanged and with no warning.
        NetherIslandsConfig.islands.cellSize = 5;

        NetherIslandsConfig.validateAndLog();

        assertEquals(Arrays.asList(2, 126, 0, 1, 2, 1000, 1024, 5), Arrays.asList(NetherIslandsConfig.terrain.lakeLevel,
                NetherIslandsConfig.terrain.roofStartY, NetherIslandsConfig.terrain.roofNoiseAmplitude,
                NetherIslandsConfig.mobSpawning.mobCountCheckIntervalTicks, NetherIslandsConfig.performanceSafeguards.loadedChunkCleanupRadius,
                NetherIslandsConfig.performanceSafeguards.worldgenTimingWarnMs, NetherIslandsConfig.performanceSafeguards.processedChunkCacheSize,
                NetherIslandsConfig.islands.cellSize));
        // The multiplier is checked apart from the others because it is a double, while the list
        // above compares boxed Integers.
        assertEquals(4.0, NetherIslandsConfig.vanillaGeneration.magmaGenerationMultiplier);
        assertEquals(Arrays.asList(
                "WARN Adjusted config terrain.lakeLevel from 1 to 2",
                "WARN Adjusted config terrain.roofStartY from 200 to 126",
                "WARN Adjusted config terrain.roofNoiseAmplitude from -3 to 0",
                "WARN Adjusted config vanillaGeneration.magmaGenerationMultiplier from 9.5 to 4.0",
                "WARN Adjusted config mobSpawning.mobCountCheckIntervalTicks from 0 to 1",
                "WARN Adjusted config performanceSafeguards.loadedChunkCleanupRadius from 5 to 2",
                "WARN Adjusted config performanceSafeguards.worldgenTimingWarnMs from 5000 to 1000",
                "WARN Adjusted config performanceSafeguards.processedChunkCacheSize from 10 to 1024"), LOGGED);
    }

    @Test
    void normalizesTheMagmaBiomeListsAndLogsOnlyChangedOnes() {
        // The same id twice, the second copy padded and upper-cased.
        NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeAllowList = new String[]{"minecraft:hell", " MINECRAFT:HELL"};
        // A null list is expected to become an empty array and to be logged as a change.
        NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeDenyList = null;

        NetherIslandsConfig.validateAndLog();

        // Duplicates stay in the array but collapse in the set.
        assertArrayEquals(new String[]{"minecraft:hell", "minecraft:hell"}, NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeAllowList);
        assertEquals(Collections.singleton("minecraft:hell"), NetherIslandsConfig.getMagmaGenerationBiomeAllowListSet());
        assertArrayEquals(new String[0], NetherIslandsConfig.vanillaGeneration.magmaGenerationBiomeDenyList);
        // The old allow list prints with its leading space kept, so the message shows the raw
        // entries joined by a comma and a space.
        assertEquals(Arrays.asList(
                "WARN Adjusted config vanillaGeneration.magmaGenerationBiomeAllowList from [minecraft:hell,  MINECRAFT:HELL] to [minecraft:hell, minecraft:hell]",
                "WARN Adjusted config vanillaGeneration.magmaGenerationBiomeDenyList from null to []"), LOGGED);
    }

    @Test
    void eachValidationReplacesTheSetsFromInstalledMods() {
        // The mods are installed as biomesoplenty then netherex, while the expected set lists
        // netherex first; only membership is compared.
        Loader.INSTALLED_MODS.addAll(Arrays.asList("biomesoplenty", "netherex"));
        NetherIslandsConfig.validateAndLog();
        assertEquals(new LinkedHashSet<>(Arrays.asList("netherex", "biomesoplenty")), NetherIslandsConfig.getExternalBiomeNamespaceSet());

        Loader.INSTALLED_MODS.clear();
        NetherIslandsConfig.validateAndLog();
        // Clearing the installed mods and validating again is expected to empty both sets, so each
        // validation rebuilds them instead of adding to the earlier ones.
        assertEquals(Collections.emptySet(), NetherIslandsConfig.getExternalBiomeNamespaceSet());
        assertEquals(Collections.emptySet(), NetherIslandsConfig.getAdditionalVegetationBlockIdSet());
    }
}

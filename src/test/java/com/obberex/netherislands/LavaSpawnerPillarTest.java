/*
 * Builds a lake over the 9 by 9 chunks from -4 to 4 by filling y 1 to 31 with a chosen block. It
 * then posts populate for each of the 81 chunks and reads every tile entity in the world as a mob
 * spawner. Setup makes every chunk a candidate, sets the spacing to 32, and turns off the
 * vegetation and magma cleanups before startMod. The tests check the spawner mob, the obsidian
 * column under each spawner, its height, the spacing between spawners, and the off cases.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every chunk is a pillar candidate; the world is a lava lake, or netherrack, up to y 31 over
 * chunks -4..4.
 */
class LavaSpawnerPillarTest extends ModTestBase {
    @BeforeEach
    void start() {
        NetherIslandsConfig.lavaSpawnerPillars.rarity = 1.0;
        NetherIslandsConfig.lavaSpawnerPillars.minSpacing = 32;
        NetherIslandsConfig.performanceSafeguards.enableVegetationClusterCleanup = false;
        NetherIslandsConfig.performanceSafeguards.enableMagmaAdjacencyCleanup = false;
        startMod();
    }

    /**
     * All chunks are filled before any is populated, so a pillar never meets unfilled neighbours.
     */
    private static List<BlockPos> spawnersAfterPopulation(Block lake) {
        WorldServer world = netherWorld();
        for (int chunkX = -4; chunkX <= 4; chunkX++) {
            for (int chunkZ = -4; chunkZ <= 4; chunkZ++) {
                fill(world, chunkX, chunkZ, 1, 31, lake);
            }
        }
        for (int chunkX = -4; chunkX <= 4; chunkX++) {
            for (int chunkZ = -4; chunkZ <= 4; chunkZ++) {
                postPopulated(world, chunkX, chunkZ);
            }
        }
        List<BlockPos> spawners = new ArrayList<>();
        for (Map.Entry<BlockPos, TileEntity> tileEntity : world.getTileEntities().entrySet()) {
            BlockPos pos = tileEntity.getKey();
            // Each tile entity is cast to TileEntityMobSpawner, so any other tile entity would
            // throw ClassCastException and fail the test.
            ResourceLocation mob = ((TileEntityMobSpawner) tileEntity.getValue()).func_145881_a().getEntityId();
            assertTrue(mob.equals(new ResourceLocation("minecraft:ghast")) || mob.equals(new ResourceLocation("minecraft:blaze")));
            // The block directly under the spawner and the block at y 1 in the same column must
            // both be field_150343_Z, so the cone reaches the lake floor.
            assertEquals(Blocks.field_150343_Z, blockAt(world, pos.func_177958_n(), pos.func_177956_o() - 1, pos.func_177952_p()));
            assertEquals(Blocks.field_150343_Z, blockAt(world, pos.func_177958_n(), 1, pos.func_177952_p()));
            spawners.add(pos);
        }
        return spawners;
    }

    @Test
    void obsidianConesWithAGhastOrBlazeSpawnerRiseOutOfTheLake() {
        List<BlockPos> spawners = spawnersAfterPopulation(Blocks.field_150353_l);
        assertTrue(spawners.size() > 0);
        for (BlockPos spawner : spawners) {
            // The spawner's y must lie between 31 + 30 + 1 = 62 and 31 + 40 + 1 = 72.
            assertTrue(spawner.func_177956_o() >= 31 + 30 + 1 && spawner.func_177956_o() <= 31 + 40 + 1);
        }
    }

    @Test
    void conflictingCandidatesLeaveOnlyPillarsAtLeastMinSpacingApart() {
        List<BlockPos> spawners = spawnersAfterPopulation(Blocks.field_150353_l);
        assertTrue(spawners.size() > 1);
        for (BlockPos a : spawners) {
            for (BlockPos b : spawners) {
                double dx = a.func_177958_n() - b.func_177958_n();
                double dz = a.func_177952_p() - b.func_177952_p();
                // a == b skips comparing a spawner with itself by reference. The check is on
                // horizontal squared distance, so two spawners 20 apart in both x and z give 800,
                // below 1024, and would fail.
                assertTrue(a == b || dx * dx + dz * dz >= 32 * 32);
            }
        }
    }

    @Test
    void noPillarWithoutLavaOrWithTheSwitchOff() {
        // Filling with field_150424_aL instead of lava gives no spawners, and the switch off gives
        // none even over lava.
        assertEquals(0, spawnersAfterPopulation(Blocks.field_150424_aL).size());
        NetherIslandsConfig.lavaSpawnerPillars.enable = false;
        assertEquals(0, spawnersAfterPopulation(Blocks.field_150353_l).size());
    }
}

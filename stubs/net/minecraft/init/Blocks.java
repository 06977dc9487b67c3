// Stand-in for Minecraft 1.12.2's Blocks: each field is a block of its own, with its vanilla registry name.
package net.minecraft.init;

import net.minecraft.block.Block;

/**
 * Each block here has just one state, its default, unlike vanilla, where blocks such as lava, logs
 * or leaves have many states with their own properties.
 */
public class Blocks {
    public static final Block field_150350_a = new Block("air", false);
    public static final Block field_150357_h = new Block("bedrock", true);
    public static final Block field_150353_l = new Block("lava", false);
    public static final Block field_150356_k = new Block("flowing_lava", false);
    public static final Block field_150424_aL = new Block("netherrack", true);
    public static final Block field_150425_aM = new Block("soul_sand", true);
    public static final Block field_150343_Z = new Block("obsidian", true);
    public static final Block field_150474_ac = new Block("mob_spawner", true);
    public static final Block field_150486_ae = new Block("chest", true);
    public static final Block field_150385_bj = new Block("nether_brick", true);
    public static final Block field_150386_bk = new Block("nether_brick_fence", true);
    public static final Block field_150387_bl = new Block("nether_brick_stairs", true);
    public static final Block field_150388_bm = new Block("nether_wart", false);
    public static final Block field_150449_bY = new Block("quartz_ore", true);
    public static final Block field_150426_aN = new Block("glowstone", true);
    public static final Block field_189877_df = new Block("magma", true);
    public static final Block field_150338_P = new Block("brown_mushroom", false);
    public static final Block field_150337_Q = new Block("red_mushroom", false);
    public static final Block field_150420_aW = new Block("brown_mushroom_block", true);
    public static final Block field_150419_aX = new Block("red_mushroom_block", true);
    public static final Block field_150398_cm = new Block("double_plant", false);
    public static final Block field_150328_O = new Block("red_flower", false);
    public static final Block field_150327_N = new Block("yellow_flower", false);
    public static final Block field_150330_I = new Block("deadbush", false);
    public static final Block field_150394_bc = new Block("melon_stem", false);
    public static final Block field_150393_bb = new Block("pumpkin_stem", false);
    public static final Block field_150436_aH = new Block("reeds", false);
    public static final Block field_150395_bd = new Block("vine", false);
    public static final Block field_150329_H = new Block("tallgrass", false);
    public static final Block field_150345_g = new Block("sapling", false);
    public static final Block field_150364_r = new Block("log", true);
    public static final Block field_150363_s = new Block("log2", true);
    /**
     * Leaves are built with false here, unlike vanilla, whose leaves material blocks movement.
     */
    public static final Block field_150362_t = new Block("leaves", false);
    public static final Block field_150361_u = new Block("leaves2", false);
}

// Stand-in for Forge's Loader: answers which mods are installed.
package net.minecraftforge.fml.common;

import java.util.HashSet;
import java.util.Set;

public class Loader {
    /**
     * The ids of the installed mods, as the host found them.
     */
    public static final Set<String> INSTALLED_MODS = new HashSet<>();

    public static boolean isModLoaded(String modid) {
        return INSTALLED_MODS.contains(modid);
    }
}

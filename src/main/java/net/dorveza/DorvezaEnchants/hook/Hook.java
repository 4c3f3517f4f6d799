package net.dorveza.DorvezaEnchants.hook;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.dorveza.skycadeworldguardapi.WorldGuardAPI;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Build checks of the protection plugins present on the server. load picks them up once, in
 * onEnable; with none loaded every block may be built on.
 */
public class Hook {
    private static final List<BiPredicate<Player, Block>> hooks = new ArrayList<>();

    public static void load() {
        hooks.clear();

        // WorldGuard lets a player build where they are a member of every region at the block, so
        // outside any region building is allowed.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            hooks.add((player, block) -> WorldGuardAPI.getRegionManager(block.getWorld())
                    .getApplicableRegions(block.getLocation().toVector()).isMemberOfAll(player));
        }
    }

    /**
     * True only if every loaded hook allows the player to build at the block.
     */
    public static boolean checkBuild(Player player, Block block) {
        return hooks.stream().allMatch(hook -> hook.test(player, block));
    }
}

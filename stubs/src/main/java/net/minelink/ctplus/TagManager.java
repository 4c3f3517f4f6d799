// Stand-in for CombatTagPlus's TagManager: records who is in combat against whom.
package net.minelink.ctplus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TagManager {
    private final Map<UUID, UUID> enemies = Collections.synchronizedMap(new HashMap<>());

    /** Tags the victim against the attacker (null if none online) and the attacker against the victim. */
    public void tag(Player victim, Player attacker) {
        if (victim != null) enemies.put(victim.getUniqueId(), attacker == null ? null : attacker.getUniqueId());
        if (attacker != null) enemies.put(attacker.getUniqueId(), victim == null ? null : victim.getUniqueId());
    }

    public boolean isTagged(UUID player) {
        return enemies.containsKey(player);
    }

    /** The player the given one was last tagged against, or null. */
    public UUID getEnemy(UUID player) {
        return enemies.get(player);
    }
}

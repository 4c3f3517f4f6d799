/*
 * Gives permanent Fire Resistance while leggings with this enchantment are worn, and takes it away
 * when they are not. The join handler and the armor-equip handler both first clear any Fire
 * Resistance lasting more than 1073741823 ticks, then call giveEffect when the relevant leggings
 * have a level above zero. giveEffect applies the effect with an Integer.MAX_VALUE duration, so
 * the duration threshold tells the enchantment's own effect apart from ordinary potions. Levels
 * are read through EnchantmentManager with the LAVA_WADERS key.
 */
package net.dorveza.DorvezaEnchants.enchant.common;

import java.util.Arrays;
import java.util.List;

import net.dorveza.DorvezaEnchants.events.ArmorEquipEvent;
import net.dorveza.DorvezaEnchants.listener.ArmorType;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LavaWadersEnchantment extends BaseEnchantment {

    LavaWadersEnchantment() {
        super("LAVAWADERS", "Lava Waders", 1, 1);
    }

    @Override
    protected void postLoad() {
        super.postLoad();
    }

    @Override
    public boolean canEnchantItem ( ItemStack item ) {
        // The check is on the material name, so any leggings material, such as DIAMOND_LEGGINGS or
        // LEATHER_LEGGINGS, qualifies, and every other item is refused.
        return item.getType( ).name().contains( "LEGGINGS" );
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        ItemStack item = player.getInventory().getLeggings();

        // An empty leggings slot goes to the else branch, which only removes the effect.
        if (item != null && EnchantmentManager.getInstance().getEnchantmentLevel( item, EnchantmentManager.LAVA_WADERS ) > 0 ) {
            for ( PotionEffect activePotionEffect : player.getActivePotionEffects ( ) ) {
                // 1073741823 is half of Integer.MAX_VALUE, so a normal timed Fire Resistance is
                // kept while the Integer.MAX_VALUE one from giveEffect is removed. The grant that
                // follows then starts with no enchantment-given effect in place.
                if(activePotionEffect.getType().equals(PotionEffectType.FIRE_RESISTANCE) && activePotionEffect.getDuration() > 1073741823) {
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }
            giveEffect(player, item);
        } else {
            for ( PotionEffect activePotionEffect : player.getActivePotionEffects ( ) ) {
                if(activePotionEffect.getType().equals(PotionEffectType.FIRE_RESISTANCE) && activePotionEffect.getDuration() > 1073741823) {
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }
        }
    }

    @EventHandler
    public void onArmorEquip ( ArmorEquipEvent event ) {
        Player player = event.getPlayer( );

        // Only leggings changes matter here; other armor slots leave any current effect alone.
        if (event.getType( ) != ArmorType.LEGGINGS ) {
            return;
        }

        // Both branches strip the long Fire Resistance, so taking off or swapping leggings always
        // clears it before the new piece is checked.
        if (event.getOldArmorPiece() == null || EnchantmentManager.getInstance().getEnchantmentLevel( event.getOldArmorPiece(), EnchantmentManager.LAVA_WADERS ) <= 0 ) {
            for ( PotionEffect activePotionEffect : player.getActivePotionEffects ( ) ) {
                if(activePotionEffect.getType().equals(PotionEffectType.FIRE_RESISTANCE) && activePotionEffect.getDuration() > 1073741823) {
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }
        } else {
            for ( PotionEffect activePotionEffect : player.getActivePotionEffects ( ) ) {
                if(activePotionEffect.getType().equals(PotionEffectType.FIRE_RESISTANCE) && activePotionEffect.getDuration() > 1073741823) {
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }
        }

        // A null new piece means the leggings were taken off, so the player is left without the
        // effect.
        if ( event.getNewArmorPiece( ) != null && EnchantmentManager.getInstance( ).getEnchantmentLevel( event.getNewArmorPiece( ), EnchantmentManager.LAVA_WADERS ) > 0 ) {
            ItemStack item = event.getNewArmorPiece();

            for ( PotionEffect activePotionEffect : player.getActivePotionEffects ( ) ) {
                if(activePotionEffect.getType().equals(PotionEffectType.FIRE_RESISTANCE) && activePotionEffect.getDuration() > 1073741823) {
                    player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }

            giveEffect(player, item);
        }
    }

    /**
     * The level is looked up again from the item, so callers only need to pass the player and the
     * leggings.
     */
    public static void giveEffect(Player player, ItemStack item) {
        int level = EnchantmentManager.getInstance().getEnchantmentLevel( item, EnchantmentManager.LAVA_WADERS );

        // Only level 1 has a case, so any other level, including 0, grants nothing. Amplifier 0 is
        // Fire Resistance I, and the Integer.MAX_VALUE duration is what the 1073741823 checks
        // above detect.
        switch(level) {
            case 1:
                player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0));
                break;
        }
    }

    @Override
    public List<String> getDescription() {
        // The empty WHITE entry makes a blank spacer line between the effect text and the item
        // note.
        return Arrays.asList( ChatColor.WHITE + "Constant Fire Resistance.",
                ChatColor.WHITE + "",
                ChatColor.DARK_PURPLE + "Attaches to Leggings."
        );

    }
}

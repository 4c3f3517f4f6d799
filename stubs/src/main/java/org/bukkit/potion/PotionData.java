// Stand-in for the Bukkit API's org.bukkit.potion.PotionData: a tipped arrow's base potion (host stand-in, see README).
package org.bukkit.potion;

import java.util.Objects;

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    /**
     * Bukkit throws IllegalArgumentException for an extension or upgrade the type lacks, or both
     * flags set; this stub checks nothing.
     */
    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    public PotionType getType() {
        return type;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended
                && ((PotionData) o).upgraded == upgraded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, extended, upgraded);
    }
}

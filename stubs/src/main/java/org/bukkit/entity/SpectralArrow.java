// Stand-in for the Bukkit API's org.bukkit.entity.SpectralArrow (host stand-in, see README).
package org.bukkit.entity;

public interface SpectralArrow extends Arrow {
    int getGlowingTicks();

    void setGlowingTicks(int ticks);
}

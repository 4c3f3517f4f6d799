// Stand-in for the Bukkit API's org.bukkit.entity.TippedArrow (host stand-in, see README).
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;

public interface TippedArrow extends Arrow {
    PotionData getBasePotionData();

    void setBasePotionData(PotionData data);

    Color getColor();

    void setColor(Color color);
}

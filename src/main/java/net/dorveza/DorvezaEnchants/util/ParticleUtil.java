/*
 * Builds random particle spawn locations around a center point.
 */
package net.dorveza.DorvezaEnchants.util;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;

public class ParticleUtil {

    /**
     * Each of the amount points lies exactly radius from center, since x²+y²+z² works out to
     * radius², so together they form a sphere, not a flat circle. A zero or negative amount yields
     * an empty list.
     */
    public static ArrayList<Location> getCircle(Location center, double radius, int amount) {
        center.getWorld();
        ArrayList<Location> locations = new ArrayList<>();

        for (int index = 0; index < amount; index++) {
            //get random angles
            double pitch = ThreadLocalRandom.current().nextDouble(-Math.PI / 2, Math.PI / 2);
            double yaw = ThreadLocalRandom.current().nextDouble(0, Math.PI * 2);
            //get random circle vector
            double x, y, z;
            x = radius * Math.cos(pitch) * Math.sin(yaw);
            y = radius * Math.cos(pitch) * Math.cos(yaw);
            z = radius * Math.sin(pitch);
            //get particle spawn location
            Location tempLoc = center.clone();
            tempLoc.add(x, y, z);
            locations.add(tempLoc);
        }
        return locations;
    }

}

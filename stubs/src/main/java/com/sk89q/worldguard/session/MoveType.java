// Stand-in for WorldGuard's session MoveType (the 7 set; 6 lacks SWIM and GLIDE).
package com.sk89q.worldguard.session;

public enum MoveType {
    MOVE, RIDE, EMBARK, SWIM, GLIDE, RESPAWN, TELEPORT, OTHER_CANCELLABLE, OTHER_NON_CANCELLABLE
}

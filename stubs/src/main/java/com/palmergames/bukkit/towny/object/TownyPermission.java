// Stand-in for Towny's TownyPermission (called members only), not the real one.
package com.palmergames.bukkit.towny.object;

public class TownyPermission {
    public enum ActionType {
        SWITCH
    }
}

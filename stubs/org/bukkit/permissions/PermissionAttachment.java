// Bukkit API stand-in.
package org.bukkit.permissions;

import java.util.Map;

public final class PermissionAttachment {
    private final Map<String, Boolean> permissions;

    // Writes into the player's own permissions.
    public PermissionAttachment(Map<String, Boolean> permissions) { this.permissions = permissions; }

    public void setPermission(String name, boolean value) { permissions.put(name, value); }
}

/*
 * Lists the ways a head can be charged for, each paired with a fixed lowercase key string that
 * getConfigKey returns.
 */
package com.selnebex.betterheads.enums;

public enum CostType {
    VAULT("money"),LEVEL("levels"),MATERIAL("material"),PLAYER_POINTS("player-points"),TOKEN_MANAGER("token-manager"),
    DISABLED("disabled");

    private String configKey;

    CostType(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigKey() {
        return configKey;
    }
}

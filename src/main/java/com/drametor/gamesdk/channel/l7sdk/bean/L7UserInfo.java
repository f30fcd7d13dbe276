/*
 * The six string fields are set one at a time and have no getters, so their values leave only
 * through serialization. The role report test expects JSON keys named after the fields, in
 * declaration order.
 */
package com.drametor.gamesdk.channel.l7sdk.bean;

/**
 * The role report handed to the channel as JSON.
 */
public class L7UserInfo {

    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    /**
     * A string: a level given as 35 appears as "35" in the JSON.
     */
    private String playerLevel;
    private String sceneValue;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setSceneValue(String sceneValue) {
        this.sceneValue = sceneValue;
    }
}

// Stand-in for Google Play services common API: the games client of the local player (name from System property games.player.name, default "Jugador Local"); connected while signed in.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private final String playerName = System.getProperty("games.player.name", "Jugador Local");
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPlayerName() {
        return playerName;
    }
}

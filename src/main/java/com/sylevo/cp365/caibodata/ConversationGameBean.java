/*
 * Value object for a chat game invitation. The constructor fills every field, and toString
 * serialises them with Gson, using the field names as JSON keys.
 */
package com.sylevo.cp365.caibodata;

import com.google.gson.Gson;

/** A game invitation sent in a chat; toString is the GAME message's JSON payload. */
public class ConversationGameBean {
    String gameType;
    String gameName;
    String gameId;
    String sendUserId;
    String recvUserId;
    String gameUrl;
    String token;

    public ConversationGameBean(String gameType, String gameName, String gameId, String sendUserId, String recvUserId,
                                String gameUrl, String token) {
        this.gameType = gameType;
        this.gameName = gameName;
        this.gameId = gameId;
        this.sendUserId = sendUserId;
        this.recvUserId = recvUserId;
        this.gameUrl = gameUrl;
        this.token = token;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call, and null fields are left out of the JSON, as Gson does
        // by default.
        return new Gson().toJson(this);
    }
}

/*
 * An immutable pair of strings, a result and a game id, set once by the constructor and read
 * through getters.
 */
package com.sylevo.cp365.event;

/** A chat game ended with this result. */
public class GameResultEvent {
    private final String result;
    private final String gameId;

    public GameResultEvent(String result, String gameId) {
        this.result = result;
        this.gameId = gameId;
    }

    public String getResult() {
        return result;
    }

    public String getGameId() {
        return gameId;
    }
}

/*
 * Carries three badge counters, for matches, messages and bumps, which Gson reads from the
 * match_badge, message_badge and bump_badge keys.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

public class BadgeInfo {
    /**
     * The key constants at the bottom are compile-time strings, so the annotations can use them
     * before their declaration; a key missing from the JSON leaves its count at 0.
     */
    @SerializedName(MATCH_BADGE)
    private int matches;

    @SerializedName(MESSAGE_BADGE)
    private int messages;

    @SerializedName(BUMP_BADGE)
    private int bumps;

    public int getBumps() {
        return bumps;
    }

    public void setBumps(int bumps) {
        this.bumps = bumps;
    }

    public int getMatches() {
        return matches;
    }

    public void setMatches(int matches) {
        this.matches = matches;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    private static final String BUMP_BADGE = "bump_badge";
    private static final String MESSAGE_BADGE = "message_badge";
    private static final String MATCH_BADGE = "match_badge";
}

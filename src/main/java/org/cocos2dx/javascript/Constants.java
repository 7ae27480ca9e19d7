/*
 * Plain public static fields with no accessors or locking; a reader gets whatever string was last
 * assigned to it, or the empty string before that.
 */
package org.cocos2dx.javascript;

/**
 * App-wide values that the bridge hands to the game. GameApp replaces the two policy URLs with
 * the ones from the remote config at start; until then they are empty.
 */
public class Constants {
    public static String PRIVACY_POLICY = "";
    public static String USER_AGREEMENT = "";
    /**
     * URL of the third-party SDK list. No config entry sets it, so it stays empty.
     */
    public static String PRIVACY_SDK = "";
}

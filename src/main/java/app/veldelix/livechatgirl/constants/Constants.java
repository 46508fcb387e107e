/*
 * An empty interface; App implements it but gains no members from it.
 */
package app.veldelix.livechatgirl.constants;

public interface Constants {
}

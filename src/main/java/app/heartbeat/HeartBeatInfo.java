/*
 * Declares one lookup that maps a heartbeat tag to an int code.
 */
package app.heartbeat;

public interface HeartBeatInfo {
    int getHeartBeatCode(String heartBeatTag);
}

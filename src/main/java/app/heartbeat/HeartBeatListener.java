package app.heartbeat;

/**
 * Marks a component that wants to hear of heartbeats.
 */
public interface HeartBeatListener {
}

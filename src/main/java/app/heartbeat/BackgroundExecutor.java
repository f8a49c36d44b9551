/*
 * Holds one shared ThreadFactory, built by NamedThreadFactory under the heartbeat executor's name.
 */
package app.heartbeat;

import java.util.concurrent.ThreadFactory;

import app.threads.NamedThreadFactory;

public class BackgroundExecutor {
    public static final ThreadFactory EXECUTOR = new NamedThreadFactory("heartbeat-information-executor");
}

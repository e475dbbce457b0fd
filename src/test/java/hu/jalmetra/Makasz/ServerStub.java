/*
 * JUnit rule that runs the stub HTTP server as a separate java process on the fixed port 8765 and
 * waits until it accepts connections. As a class rule, before starts it with stubs/data and after
 * stops it; StartApp calls start and stop directly. The process handle is static, and start first
 * stops the process the class already holds, so this class keeps only one server running at a
 * time.
 */
package hu.jalmetra.Makasz;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.Socket;

/**
 * Starts and stops the server stand-in (stubs/server/Server.java) on the port that the app's
 * server_url names, serving the given data folder. As a class rule it serves stubs/data while the
 * test class runs.
 */
public final class ServerStub extends ExternalResource {
    public static final int PORT = 8765;
    /**
     * The server process this class holds; null when none is running.
     */
    private static Process process;

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public static void start() {
        start("stubs/data");
    }

    public static synchronized void start(String dataDir) {
        stop();
        try {
            // Runs the server source file directly with java, passing the port and data folder.
            // Its output is discarded, so start-up problems show only as the exceptions below.
            process = new ProcessBuilder("java", "stubs/server/Server.java", String.valueOf(PORT), dataDir)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Tries to open a socket up to 300 times, 100 ms apart (about 30 seconds); the first
            // successful connection means the server is ready. A process that has already exited
            // fails at once.
            for (int i = 0; i < 300; i++) {
                try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                    return;
                } catch (IOException notYet) {
                    if (!process.isAlive())
                        throw new IllegalStateException("the server stand-in did not start");
                    Thread.sleep(100);
                }
            }
            throw new IllegalStateException("the server stand-in did not answer");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (process != null) {
            // Waits for the process to end after destroy, so that the next start does not meet the
            // old server still on the port.
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            process = null;
        }
    }
}

// Stand-in for the native side of the SDK's Stream (the FLIR One's thermal stream): once started it
// calls onReceived once per frame, on its own thread at a steady rate, until it is stopped or the
// camera is unplugged.
package flirone;

import com.zentetor.thermalsdk.live.remote.OnReceived;
import com.zentetor.thermalsdk.live.remote.OnRemoteError;
import com.zentetor.thermalsdk.live.streaming.Stream;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Stream.class)
public class ShadowStream {
    /**
     * About 8.7 frames a second.
     */
    private static final long FRAME_NANOS = 115_000_000L;

    FlirOne camera;
    /**
     * The thread delivering the frames, null once stopped.
     */
    private volatile Thread frames;

    @Implementation
    protected boolean isThermal() {
        return true;
    }

    @Implementation
    protected boolean isStreaming() {
        return frames != null && camera.attached;
    }

    @Implementation
    protected void start(OnReceived<Void> onReceived, OnRemoteError onError) {
        Thread thread = new Thread(() -> {
            long next = System.nanoTime();
            while (frames == Thread.currentThread() && camera.attached) {
                onReceived.onReceived(null);
                next = Math.max(next + FRAME_NANOS, System.nanoTime());
                LockSupport.parkNanos(next - System.nanoTime());
            }
        }, "FLIR One frames");
        thread.setDaemon(true);
        frames = thread;
        thread.start();
    }

    @Implementation
    protected void stop() {
        frames = null;
    }
}

package com.zentetor.thermalsdk.live;

/**
 * Connect Parameters
 */
public class ConnectParameters {
    /**
     * Default connect timeout value.
     */
    private final long useDefaultTimeout = -1;

    /**
     * Do not start streaming from connected camera
     */
    public boolean noStream;

    /**
     * Connection timeout value.
     */
    public final long timeout;

    /**
     * Create the set of connection parameters
     */
    public ConnectParameters() {
        // -1 selects the default timeout, not a duration. noStream starts false, so streaming
        // begins on connect unless a caller sets it.
        this.noStream = false;
        this.timeout = useDefaultTimeout;
    }

    /**
     * Create the set of connection parameters
     *
     * @param timeout Connection timeout
     */
    public ConnectParameters(long timeout) {
        this.noStream = false;
        // Stored without range checks; passing -1 here means the same as the no-arg form.
        this.timeout = timeout;
    }
}

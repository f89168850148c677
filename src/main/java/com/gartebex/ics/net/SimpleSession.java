package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;

/**
 * Plain session handle that holds nothing but an id.
 */
public class SimpleSession implements Session {

    private static final long serialVersionUID = 1L;

    private Id id;

    /**
     * Constructs an uninitialized {@code SimpleSession}.
     */
    public SimpleSession() {
        // The id stays null until setId is called.
        super();
    }

    /**
     * Constructs a {@code SimpleSession} with {@code sessionId}.
     * 
     * @param sessionId
     *            session id
     */
    public SimpleSession(final String sessionId) {
        super();
        // Wraps the raw string through ModelFactory. Nothing here checks it.
        this.id = ModelFactory.createId(sessionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Id getId() {
        return id;
    }

    /**
     * Sets session id.
     * 
     * @param id
     *            session id
     */
    public void setId(final Id id) {
        this.id = id;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Not supported, UnsupportedMethodException is always thrown!
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void terminate() throws IcsException {
        throw new UnsupportedMethodException(getClass(), "terminate()");
    }
}

/*
 * Serializable handle, identified by its Id, that the IcsApi methods take.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;

import java.io.Serializable;

public interface Session extends Serializable {

    Id getId();

    @Deprecated
    void terminate() throws IcsException;
}

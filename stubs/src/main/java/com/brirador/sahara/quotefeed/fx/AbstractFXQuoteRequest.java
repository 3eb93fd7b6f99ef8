// Stand-in for the host: a request for an FX quote, which a translator turns into a message for its destination.
package com.brirador.sahara.quotefeed.fx;

/**
 * A request of the host's FX feed for a quote. A translator's translateOutgoingFXQuoteRequest
 * turns it into a message; no translator of the project reads one.
 */
public abstract class AbstractFXQuoteRequest {
}

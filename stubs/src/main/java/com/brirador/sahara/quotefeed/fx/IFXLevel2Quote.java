// Stand-in for the host: one FX quote (a price level) that a translator reads out of an incoming FX quote message.
package com.brirador.sahara.quotefeed.fx;

/**
 * One level of an FX quote. The host's FX feed gets these from a translator's
 * translateIncomingFXQuote; no translator of the project builds one.
 */
public interface IFXLevel2Quote {
}

// Stand-in for the host: a listener of an IOI collection, which overrides the events it wants.
package com.brirador.utils.iois;

/**
 * A listener of an IOI collection; each event does nothing unless overridden. An IOI that is
 * cancelled or replaced comes as indicationRemoved (the collections of this stand-in remove one
 * IOI at a time, so indicationListRemoved, for several at once, does not come).
 */
public abstract class AbstractIndicationCollectionListener {

	public void indicationRemoved(IndicationCollectionEvent event) {
	}

	public void indicationListRemoved(IndicationCollectionEvent event) {
	}
}

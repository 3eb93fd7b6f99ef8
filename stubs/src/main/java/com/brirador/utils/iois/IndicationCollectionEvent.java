// Stand-in for the host: the event an IOI collection sends its listeners, with the IOIs concerned.
package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.EventObject;

/**
 * Tells a listener of an IOI collection which IOIs the change concerns.
 */
public class IndicationCollectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final IOI[] iois;

	IndicationCollectionEvent(Object source, IOI[] iois) {
		super(source);
		this.iois = iois.clone();
	}

	/** The IOI concerned (the first one when there are several), or null. */
	public IOI getIOI() {
		return iois.length == 0 ? null : iois[0];
	}

	/** Every IOI concerned. */
	public IOI[] getIOIs() {
		return iois.clone();
	}
}

// Stand-in for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for the app; the request is always written the way an ASMX service reads it. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the answer's {@code <MethodResult>} element, or null when there was none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
		return bodyIn;
	}
}

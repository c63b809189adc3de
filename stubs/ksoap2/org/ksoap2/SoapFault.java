// Stand-in for ksoap2's SoapFault (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault answered by the server. */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public SoapFault(String faultString) {
		super(faultString);
	}
}

// Stand-in for ksoap2's MarshalBase64 (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2.serialization;

/** The app registers it but never sends binary data, so registering does nothing. */
public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
	}
}

// Stand-in for ksoap2's SoapEnvelope (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

/** A SOAP 1.1 envelope: bodyOut is the request element, bodyIn the answer body the transport read. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The request as SOAP 1.1 XML text. */
	public String toXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
				+ ((SoapObject) bodyOut).toXml() + "</soap:Body></soap:Envelope>";
	}

	/** Escapes text for an XML element. */
	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

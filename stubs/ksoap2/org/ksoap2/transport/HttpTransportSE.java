// Stand-in for ksoap2's HttpTransportSE (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 envelope over HTTP and puts the answer into the envelope's bodyIn. */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/**
	 * Ignored in this stub; ksoap2 keeps request and response dumps when it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		envelope.bodyIn = null;
		byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		c.setRequestProperty("SOAPAction", soapAction);
		c.setFixedLengthStreamingMode(request.length);
		byte[] reply;
		try {
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			try (InputStream in = c.getInputStream()) {
				reply = in.readAllBytes();
			}
		} finally {
			c.disconnect();
		}
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable SOAP answer: " + e.getMessage());
		}
		NodeList fault = doc.getElementsByTagNameNS("*", "Fault");
		if (fault.getLength() > 0) {
			NodeList s = doc.getElementsByTagName("faultstring");
			envelope.bodyIn = new SoapFault(s.getLength() > 0 ? s.item(0).getTextContent() : "SOAP fault");
			return;
		}
		String method = ((SoapObject) envelope.bodyOut).getName();
		NodeList result = doc.getElementsByTagNameNS("*", method + "Result");
		// This stub keeps only the result element's text as a String; ksoap2 parses the body into
		// SoapObject and SoapPrimitive values.
		if (result.getLength() > 0) envelope.bodyIn = result.item(0).getTextContent();
	}
}

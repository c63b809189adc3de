// Stand-in for ksoap2's SoapObject (no registry serves ksoap2), with only the members this app calls.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;

/** The method element of a request: a name in a namespace, with text parameters. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A repeated name overwrites its value here; ksoap2 keeps both properties.
		properties.put(name, value);
		return this;
	}

	public String getName() {
		return name;
	}

	/** {@code <name xmlns="namespace"><param>text</param>...</name>} */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<" + name + " xmlns=\"" + namespace + "\">");
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			if (e.getValue() != null) sb.append(SoapEnvelope.escape(e.getValue().toString()));
			sb.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</").append(name).append('>').toString();
	}
}

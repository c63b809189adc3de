/*
 * Calls a SOAP 1.1 web service on a background thread and hands the parsed response to a listener.
 * The short Call overloads pass a null parameter map and, where not given, DEFAULT_WHAT to the
 * full Call. The full Call fills the shared soapObject field with the map's entries under a lock
 * on this object, then sends the envelope with the current timeout. The listener is always called
 * from the worker thread with the result, or with null on failure, plus the caller's what code.
 */
package com.cynevan.baselib.net;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CallWebService {
	
	private SoapObject soapObject = null;
	public static final int DEFAULT_WHAT = -1;
	/**
	 * In milliseconds; the worker thread reads it when it builds the transport, so a change made
	 * before that thread runs still applies.
	 */
	public int timeout = 30*1000;//默认30秒
	
	/**
	 * Takes seconds; for example 15 becomes 15000 ms, while zero or negative values are ignored
	 * and keep the previous timeout.
	 */
	public void set_Timeout(int second){
		if(second > 0){
			timeout = second*1000;
		}
	}
		
	public void Call(String serviceNameSpace,String methodName,String serviceURL,
			OnWebServiceResponeListener listener){
		Call(serviceNameSpace,methodName,serviceURL,null,CallWebService.DEFAULT_WHAT,listener);
	}
	
	public void Call(String serviceNameSpace,String methodName,String serviceURL,
			int what, OnWebServiceResponeListener listener){
		Call(serviceNameSpace,methodName,serviceURL,null,what,listener);
	}
	
	public void Call(final String serviceNameSpace, final String methodName,
			final String serviceURL, final Map<String, Object> map, final int what,
			final OnWebServiceResponeListener listener) {
		// Every call starts its own thread, so the listener runs off the caller's thread and calls
		// may finish in any order.
		new Thread() {
			public void run() {
				Object result = null;

				try {
					SoapObject request = new SoapObject(serviceNameSpace, methodName);
					// soapObject is one field shared by all calls and setMethodParameters writes
					// to it, so the lock keeps overlapping calls from filling each other's
					// request.
					synchronized (CallWebService.this) {
						soapObject = request;
						setMethodParameters(map);
					}

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.bodyOut = request;
					// Registering the Base64 marshaller lets byte array values in the map be
					// serialized.
					new MarshalBase64().register(envelope);
					try {
						HttpTransportSE se = new HttpTransportSE(serviceURL,timeout);
						se.debug = true;
						// The SOAPAction is the namespace and method name joined with no
						// separator, so the namespace must end in the form the service expects.
						se.call(serviceNameSpace + methodName, envelope);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					try {
						// Still reached after a transport error is printed; the result then stays
						// null unless getResponse returns something.
						result = envelope.getResponse();
					} catch (SoapFault e) {
						e.printStackTrace();
					}
				} catch (Exception es) {
					es.printStackTrace();
				}
				finally{
					// In finally so the listener hears back on every path, with result left null
					// after any caught failure.
					if(listener!=null){
						listener.respone(result, what);
					}
				}
			}
		}.start();
	}

	/**
	 * Adds each map entry to the current soapObject, using the key's toString as the property
	 * name; a null map adds nothing.
	 */
	public void setMethodParameters(Map<String, Object> map) {
		if (map != null) {
			Set<String> set = map.keySet();
			// 遍历:
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				soapObject.addProperty(key.toString(), map.get(key));
			}
		}
	}

}

/*
 * Stand-in for ksoap2-android (not served here), written for GetAppsTask: a SOAP 1.1 envelope
 * that writes bodyOut as the request and reads the response into bodyIn.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** bodyOut as a SOAP 1.1 request: its properties become child elements of the operation. */
    public byte[] createRequestData() throws IOException {
        SoapObject out = (SoapObject) bodyOut;
        // Always writes SOAP 1.1 whatever version holds; ksoap2 picks namespaces by version.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>")
                .append("<n0:").append(out.getName())
                .append(" xmlns:n0=\"").append(escape(out.getNamespace())).append("\">");
        for (Map.Entry<String, Object> property : out.getProperties().entrySet()) {
            xml.append('<').append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        xml.append("</n0:").append(out.getName()).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    /** The body's first element becomes bodyIn, its child elements the properties; a Fault is thrown. */
    public void parseBody(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Node response = body.getFirstChild();
        while (response != null && !(response instanceof Element)) {
            response = response.getNextSibling();
        }
        if ("Fault".equals(response.getLocalName())) {
            // A Fault throws a plain IOException here; ksoap2 reports a SoapFault.
            throw new IOException("SOAP fault: " + response.getTextContent());
        }
        SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
        for (Node child = response.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                result.addProperty(child.getLocalName(), child.getTextContent());
            }
        }
        bodyIn = result;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

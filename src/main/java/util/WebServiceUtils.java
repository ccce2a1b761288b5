/*
 * Sends a SOAP 1.1 request built by hand and reads the reply with a pull parser into a flat
 * SoapObject. callWebService runs call on a new thread; call writes the envelope and reads the
 * body; parse turns the children of the <method>Response element into properties. Any exception,
 * or an answer other than 200, reaches the callback as null.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** SOAP 1.1 calls; the result reaches the callback on the main thread, null on any failure. */
public class WebServiceUtils {

    public interface WebServiceCallBack {
        void callBack(SoapObject result);
    }

    public static void callWebService(String url, String methodName, HashMap<String, String> properties,
                                      String namespace, WebServiceCallBack callBack) {
        // The handler is bound to the main looper, not the caller's, so callWebService may be
        // called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SoapObject result = null;
            try {
                result = call(url, methodName, properties, namespace);
            } catch (Exception e) {
                D_Log.i("WebService " + methodName + ": " + e);
            }
            // The lambda needs an effectively final copy of result.
            SoapObject finalResult = result;
            handler.post(() -> callBack.callBack(finalResult));
        }).start();
    }

    private static String escape(String s) {
        // Only &, < and > are escaped, which is enough for element text; a null value throws here,
        // and the call ends with a null result.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static SoapObject call(String url, String methodName, Map<String, String> properties,
                                   String namespace) throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + methodName + " xmlns=\"" + namespace + "\">");
        if (properties != null) {
            for (Map.Entry<String, String> p : properties.entrySet()) {
                // Keys become element names without escaping, and HashMap order sets the order of
                // the elements.
                body.append('<').append(p.getKey()).append('>').append(escape(p.getValue()))
                        .append("</").append(p.getKey()).append('>');
            }
        }
        body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // SOAPAction is the namespace and the method name joined with nothing between them, so
        // namespace must end with its separator.
        conn.setRequestProperty("SOAPAction", namespace + methodName);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // The response element is looked up by its local name: the method name plus Response.
        return parse(bytes.toString("UTF-8"), methodName + "Response", namespace);
    }

    /** The children of the response element, each a property named by its tag. */
    private static SoapObject parse(String xml, String responseName, String namespace) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new java.io.StringReader(xml));
        SoapObject result = null;
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // The greedy ".*:" removes everything up to the last colon, so "soap:Body" is matched
            // as "Body".
            String tag = parser.getName() == null ? null : parser.getName().replaceFirst(".*:", "");
            if (event == XmlPullParser.START_TAG) {
                if (responseName.equals(tag)) {
                    result = new SoapObject(namespace, responseName);
                } else if (result != null) {
                    // name stays set until a text event takes it, so the first text after a start
                    // tag becomes that tag's value, including whitespace between tags. A nested
                    // element's name replaces its parent's.
                    name = tag;
                }
            } else if (event == XmlPullParser.TEXT && result != null && name != null) {
                result.addProperty(name, parser.getText());
                name = null;
            }
        }
        // The result is null when the reply has no response element.
        return result;
    }
}

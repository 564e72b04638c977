/*
 * Sends the base request as a POST to port 49000 with a SOAP body whose action and service URN are
 * fixed in buildRequestHeaders. The reply is posted to the handler as message 99.
 */
package app.traffic.monitor;

import android.os.Handler;

/**
 * Requests the /igdupnp/control/WANCommonIFC1 page.
 *
 * GetCommonLinkProperties as the SOAP action.
 */
public class SoapRequestTask extends HttpRequestTask {
    public SoapRequestTask(Handler handler, String host) {
        super(handler, host);
    }

    /**
     * Wraps an empty action element in the given namespace inside a SOAP envelope that ends in
     * CRLF.
     */
    private String buildSoapEnvelope(String action, String model) {
        return new StringBuilder(250)
                .append("<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<s:Body><u:").append(action).append(" xmlns:u=\"").append(model).append("\"/></s:Body>")
                .append("</s:Envelope>").append("\r\n")
                .toString()
        ;
    }

    @Override
    StringBuilder buildRequestHeaders() {
        final StringBuilder builder = super.buildRequestHeaders();
        final String action = "GetCommonLinkProperties";
        final String model = "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1";
        final String soapEnvelope = buildSoapEnvelope(action, model);

        // Content-Length is the envelope's character count, which equals its byte count here
        // because the envelope is ASCII. SOAPAction joins model and action with '#', and the blank
        // line before the body ends the header block.
        builder
                .append("Content-Length: ").append(soapEnvelope.length()).append("\r\n")
                .append("Content-Type: text/xml; charset=\"utf-8\"").append("\r\n")
                .append("SOAPAction: ").append(model).append("#").append(action).append("\r\n")
                .append("\r\n") // Separate header block from body block
                .append(soapEnvelope)
        ;

        return builder;
    }

    @Override
    int getMessageType() {
        return 99;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    @Override
    int getPort() {
        return 49000;
    }

    @Override
    String getPath() {
        return "/igdupnp/control/WANCommonIFC1";
    }
}

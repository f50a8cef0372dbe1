/*
 * Turns the callback reply into one CallbackResult. The parser is passed to the RPC call as its
 * XML handler. When endDocument fires, it walks the members of the inherited root, copies the
 * values it knows into its fields and builds the result. getResult returns null until endDocument
 * has run.
 */
package com.mitavik.core.info;

import com.mitavik.core.service.RpcMember;
import com.mitavik.core.service.XmlHandler;

import java.util.List;

public class CallbackResponseParser extends XmlHandler {
    private String channel;
    private String device;
    /**
     * Starts as the number the request was sent for, and keeps that value if the reply has no
     * "mobilenum" member.
     */
    private String mobileNumber;
    private String name;
    private String partner;
    private CallbackResult result;

    public CallbackResponseParser(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Members with any other name are ignored, and a repeated name keeps its last value.
     */
    private void handleElement(RpcMember element) {
        if ("channel".equals(element.getName()))
            channel = element.getValue();

        else if ("device".equals(element.getName()))
            device = element.getValue();

        else if ("mobilenum".equals(element.getName()))
            mobileNumber = element.getValue();

        else if ("name".equals(element.getName()))
            name = element.getValue();

        else if ("partner".equals(element.getName())) {
            partner = element.getValue();
        }
    }

    public CallbackResult getResult() {
        return result;
    }

    @Override
    public void endDocument() {
        List<RpcMember> elements = root.getMembers();

        if (elements != null && elements.size() > 0) {
            for (RpcMember element : elements)
                handleElement(element);
        }

        result = new CallbackResult(channel, device, mobileNumber, name, partner);
    }
}

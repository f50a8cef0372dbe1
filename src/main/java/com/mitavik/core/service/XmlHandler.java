package com.mitavik.core.service;

import org.xml.sax.Attributes;

import peltalio.commoncode.support.TextHandler;

/**
 * Feeds the SAX events of an XML-RPC reply to a root RpcMember, handing each element its text. The
 * parser is not namespace aware, so the element name comes in qName.
 */
public class XmlHandler extends TextHandler {
    protected RpcMember root = new RpcMember();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        // Collecting starts again at every start tag.
        startCollecting();
        // qName is passed as the local name too, since a parser that is not namespace aware gives
        // the name only in qName.
        root.startElement(uri, qName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // The text collected since the start tag goes to the member with its end tag.
        root.endElement(uri, qName, qName, stopCollecting());
    }
}

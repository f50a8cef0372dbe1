/*
 * Builds a tree of named values from SAX-style events for XML "member" elements, where the caller
 * passes each element's text as value to endElement. A member keeps its own name and string text.
 * When a nested member starts, it creates a child, forwards every later event to it, and counts
 * nested member starts and ends in depth. Once depth returns to zero, the finished child is
 * appended to members. Example: member containing name "a" and value/string "x" yields a child
 * with name a and value x.
 */
package com.mitavik.core.service;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public class RpcMember {
    private String name;
    private String value;
    private List<RpcMember> members = new LinkedList<RpcMember>();

    private RpcMember child;
    private int depth;

    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // Only a member start begins a child; other start tags at this level are ignored, since
        // fields are filled on end tags.
        if (child == null) {
            if ("member".equalsIgnoreCase(localName)) {
                child = new RpcMember();
                depth = 1;
            }

        } else {
            if ("member".equalsIgnoreCase(localName)) {
                depth++;
            }

            child.startElement(uri, localName, name, attributes);
        }
    }

    public void endElement(String uri, String localName, String name, String value) {
        if (child == null) {
            if ("name".equalsIgnoreCase(localName)) {
                this.name = value;
            } else if ("string".equalsIgnoreCase(localName)) {
                this.value = value;
            }

        } else {
            if ("member".equalsIgnoreCase(localName)) {
                depth--;
            }

            // The closing tag that brings depth back to zero is not forwarded, so the child never
            // sees the end of its own member element.
            if (depth > 0) {
                if (child == null)
                    throw new RuntimeException();

                child.endElement(uri, localName, name, value);

            } else {
                if (child == null)
                    throw new RuntimeException();

                if (members == null)
                    throw new RuntimeException();

                members.add(child);
                child = null;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<RpcMember> getMembers() {
        return members;
    }
}

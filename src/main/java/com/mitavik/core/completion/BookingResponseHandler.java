package com.mitavik.core.completion;

import com.mitavik.core.service.RpcMember;
import com.mitavik.core.service.XmlHandler;

/**
 * Reads the booking reply: the new booking's "reference", or the "error" that refused it.
 */
public class BookingResponseHandler extends XmlHandler {
	private String reference;
	private String error;

	public String getReference() {
		return reference;
	}

	public String getError() {
		return error;
	}

	/**
	 * Runs once the whole reply is parsed. A member missing from it leaves its field null, and a
	 * repeated name keeps the last value.
	 */
	@Override
	public void endDocument() {
		for (RpcMember member : root.getMembers()) {
			if ("reference".equals(member.getName())) {
				reference = member.getValue();
			} else if ("error".equals(member.getName())) {
				error = member.getValue();
			}
		}
	}
}

package com.selvovia.dao.net;

import com.selvovia.dao.ValueObject;

/**
 * Poruka za slanje e-mailom: meta (to, bcc, subject, message) i privitak.
 */
public class EmailDTO {
	private ValueObject meta;
	private byte[] attachment;

	public ValueObject getMeta() {
		return meta;
	}

	public void setMeta(ValueObject meta) {
		this.meta = meta;
	}

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}
}

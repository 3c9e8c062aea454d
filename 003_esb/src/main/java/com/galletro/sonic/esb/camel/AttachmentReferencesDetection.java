/*
 * Selects the attachment scanning mode; the binding strategy scans only for the two values other
 * than DISABLED.
 */
package com.galletro.sonic.esb.camel;

public enum AttachmentReferencesDetection {
	DISABLED	, 
	SCAN_MESSAGE_PARTS, 
	BASE64_AS_ATTACHMENTS
}

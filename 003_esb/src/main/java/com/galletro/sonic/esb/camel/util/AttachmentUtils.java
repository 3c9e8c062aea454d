package com.galletro.sonic.esb.camel.util;

import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.Exchange;
import org.apache.camel.attachment.AttachmentMessage;

/**
 * Access to the attachments of a Camel exchange's current message.
 */
public final class AttachmentUtils {

    private AttachmentUtils() {
    }

    public static void addAttachment(Exchange exchange, String id, DataHandler dataHandler) {
        exchange.getMessage(AttachmentMessage.class).addAttachment(id, dataHandler);
    }

    /** The attachments by ID; empty, never null, when there are none */
    public static Map<String, DataHandler> getAttachments(Exchange exchange) {
        AttachmentMessage message = exchange.getMessage(AttachmentMessage.class);
        return message.hasAttachments() ? message.getAttachments() : new HashMap<String, DataHandler>();
    }

    public static DataHandler getAttachment(Exchange exchange, String id) {
        return exchange.getMessage(AttachmentMessage.class).getAttachment(id);
    }

    /**
     * Resolves an href of the form cid:ID to the ESB message part with that content ID and puts
     * its DataHandler in the map under the ID; other hrefs and unknown parts add nothing.
     */
    public static void applyHRefAttachment(Map<String, DataHandler> attachments, String href, XQMessage message) {
        if (href == null || !href.startsWith("cid:")) {
            return;
        }
        String id = href.substring("cid:".length());
        XQPart part = message.getPart(id);
        if (part != null) {
            attachments.put(id, part.getDataHandler());
        }
    }
}

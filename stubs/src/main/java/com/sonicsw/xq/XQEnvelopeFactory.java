// Stand-in for the ESB host API: creates envelopes addressed to one destination.
package com.sonicsw.xq;

public class XQEnvelopeFactory
{
    public XQEnvelope createTargetedEnvelope(XQAddress address, XQMessage message)
    {
        XQEnvelope envelope = new XQEnvelope(message);
        envelope.addAddress(address);
        return envelope;
    }
}

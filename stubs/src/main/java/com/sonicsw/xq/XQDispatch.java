// Stand-in for the ESB host API: sends envelopes on into the ESB.
package com.sonicsw.xq;

public interface XQDispatch
{
    void dispatch(XQEnvelope envelope, XQQualityofService qualityOfService) throws XQException;
}

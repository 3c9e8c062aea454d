// Stand-in for the ESB host API: marker of the context of one service invocation (its parameter mapping).
package com.sonicsw.xq;

public interface XQInvocationContext
{
}

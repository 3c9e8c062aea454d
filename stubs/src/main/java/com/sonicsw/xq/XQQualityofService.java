// Stand-in for the ESB host API: the delivery guarantee of a dispatch.
package com.sonicsw.xq;

public enum XQQualityofService
{
    BEST_EFFORT, AT_LEAST_ONCE, EXACTLY_ONCE
}

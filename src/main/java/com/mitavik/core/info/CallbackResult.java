/*
 * Holds the outcome of a callback request: either the five reply fields or the exception that
 * stopped the request. Each constructor fills one side and leaves the other null, and isSuccess
 * reads both sides.
 */
package com.mitavik.core.info;

import peltalio.commoncode.support.StringUtils;

public class CallbackResult
{
    private final String device;
    private final String channel;
    private final String mobileNumber;
    private final String name;
    private final String partner;
    private final Exception error;

    public CallbackResult(String channel, String device, String mobileNumber, String name, String partner)
    {
        super();
        this.channel = channel;
        this.device = device;
        this.mobileNumber = mobileNumber;
        this.name = name;
        this.partner = partner;
        this.error = null;
    }

    public CallbackResult(Exception error)
    {
        super();
        this.channel = null;
        this.device = null;
        this.mobileNumber = null;
        this.name = null;
        this.partner = null;
        this.error = error;
    }

    /**
     * @return the mobileNumber
     */
    public String getMobileNumber()
    {
        return mobileNumber;
    }

    /**
     * True only when there is no exception and the mobile number is neither blank nor "false" in
     * any letter case; a reply carrying "FALSE", for example, counts as a failure.
     */
    public boolean isSuccess()
    {
        return !StringUtils.isBlank(getMobileNumber()) && !getMobileNumber().equalsIgnoreCase("false") && getException() == null;
    }

    /**
     * @return the error
     */
    public Exception getException()
    {
        return error;
    }
}

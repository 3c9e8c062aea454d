package com.galletro.sonic.esb.service.connect.security.common;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Stores the subset of supported authentication types for which a username
 * can be stored and propagated.
 */
public class SecurityContextProperties extends HashMap<String, String>
{
    public static final String TAG_PRINCIPAL_NAME = "PrincipalName";
    public static final String TAG_PRINCIPAL_SOURCE = "PrincipalSource";

    public static final String TAG_AI_PROPAGATED_SHORT_ID = "AIPropagatedID";
    public static final String TAG_AI_PROPAGATED_LONG_ID = "AIPropagatedIDLong";

    public static final String TAG_HTTP_DIGEST_AUTH_USERNAME = "HTTPDigestAuth";
    public static final String TAG_HTTP_BASIC_AUTH_USERNAME = "HTTPBasicAuth";
    public static final String TAG_TLS_X509_SUBJECT_FIRST_CN = "TLSX509SubjectFirstCN";
    public static final String TAG_TLS_X509_SUBJECT_DN = "TLSX509SubjectDN";

    private static final long serialVersionUID = 6023745288901793463L;

    /**
     * Order sets priority. setPrincipalProperties takes the principal from the first tag with a
     * value, so an AI propagated ID wins over HTTP Digest, then Basic, then the TLS certificate
     * names.
     */
    private static final String[] CONCRETE_PROP_ARRAY =
    {
        SecurityContextProperties.TAG_AI_PROPAGATED_SHORT_ID,
        SecurityContextProperties.TAG_AI_PROPAGATED_LONG_ID,
        SecurityContextProperties.TAG_HTTP_DIGEST_AUTH_USERNAME,
        SecurityContextProperties.TAG_HTTP_BASIC_AUTH_USERNAME,
        SecurityContextProperties.TAG_TLS_X509_SUBJECT_FIRST_CN,
        SecurityContextProperties.TAG_TLS_X509_SUBJECT_DN
    };

    /**
     * Holds the principal name and source, then the six concrete tags: eight tags in all, and the
     * only keys put accepts.
     */
    private static String[] mAllPropsArray = initializeAllProps();

    /**
     * Every allowed tag is a key from the start, so containsKey is true for all eight, and get
     * returns null until a value is set.
     */
    public SecurityContextProperties()
    {
        // Initialize all properties to be present but null
        for (String prop : mAllPropsArray)
        {
            putHelper(prop, null);
        }
    }

    /**
     * Writes straight to the map, bypassing the tag check in put.
     */
    private void putHelper(final String prop, final Object value)
    {
        super.put(prop, null);
    }

    private static String[] initializeAllProps()
    {
        // Two extra slots hold the principal name and source ahead of the six concrete tags.
        String[] allPropsArray = new String[CONCRETE_PROP_ARRAY.length + 2];
        allPropsArray[0] = SecurityContextProperties.TAG_PRINCIPAL_NAME;
        allPropsArray[1] = SecurityContextProperties.TAG_PRINCIPAL_SOURCE;
        System.arraycopy(CONCRETE_PROP_ARRAY, 0, allPropsArray, 2, CONCRETE_PROP_ARRAY.length);
        return allPropsArray;
    }

    public static final String[] getConcreteProps()
    {
        // Returns a copy, so callers cannot change the priority order.
        return Arrays.copyOf(CONCRETE_PROP_ARRAY,CONCRETE_PROP_ARRAY.length);
    }

    /**
     * Associates the specified tag with the specified value in this object.
     * If the object previously contained a mapping for the tag, the old
     * value is replaced by the specified value.
     *
     * This implementation places constraints on the tags that can be
     * inserted.  The tags must be from the pre-defined list of
     * tags specified in this class; other tags are ignored.
     *
     * @param key - the tag for this property
     * @param value - the value for this property
     * @return The prior value associated with the key, or null if none.
     */
    @Override
    public String put(final String key, final String value)
    {
        // A null key is a programming error. With assertions off, it is ignored and null is
        // returned.
        if (null == key)
        {
            assert false;
            return null;
        }

        // Make sure is one of the allowed tags
        for (String s : mAllPropsArray)
        {
            if (null != s && s.equals(key))
            {
                return super.put(key, value);
            }
        }
        // Otherwise treat as no op
        return null;
    }

    /**
     * Any special processing that needs to be performed on the security
     * context properties before use.
     */
    public void finalizeProcessContextProperties()
    {
        // Must run after the concrete properties are filled in, because the principal is derived
        // from them.
        setPrincipalProperties();
    }

    /**
     * Sets the principal name and source from the first concrete property
     * that has a value; clears them if none has one.
     */
    private void setPrincipalProperties()
    {
        for (String key : CONCRETE_PROP_ARRAY)
        {
            String principalName = get(key);
            if (null != principalName)
            {
                put(TAG_PRINCIPAL_NAME , principalName);
                put(TAG_PRINCIPAL_SOURCE, key);
                return;
            }
        }
        // Clearing here means a principal set by an earlier call does not survive once every
        // concrete value is null.
        put(TAG_PRINCIPAL_NAME , null);
        put(TAG_PRINCIPAL_SOURCE, null);
    }
}

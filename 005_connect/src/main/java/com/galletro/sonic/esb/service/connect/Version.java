package com.galletro.sonic.esb.service.connect;

public final class Version
{
    protected static final String PRODUCT_NAME = "SonicConnect";
    protected static final String PRODUCT_DISPLAY_NAME = "Sonic Connect";
    protected static final String copyrightInfo = "Copyright (c) 2010-2017 Northwind Labs Ltd.";

    private Version()
    {
    }

    /**
     * Prints the version taken from the jar manifest.
     */
    public static void main(String[] args)
    {
        System.out.println("VERSION=" + getVersion());
    }

    public static String getReleaseName()
    {
        return "Version " + Version.getVersion();
    }

    public static String getProductName()
    {
        return PRODUCT_NAME;
    }

    public static String getProductDisplayName()
    {
        return PRODUCT_DISPLAY_NAME;
    }

    public static String getCopyrightInfo()
    {
        return copyrightInfo;
    }

    public static String getVersion()
    {
        // getImplementationVersion reads the Implementation-Version manifest entry of this
        // package's jar; it is null when the class is loaded outside a jar or the entry is absent,
        // and then Unknown is returned.
        String value = Version.class.getPackage().getImplementationVersion();
        return value == null ? "Unknown" : value;
    }

    public static String getProductText()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n\n\t" + Version.getProductDisplayName());
        buffer.append("\n\t" + Version.getReleaseName());
        buffer.append("\n\t" + Version.getCopyrightInfo());
        buffer.append("\n\tAll rights reserved.");
        buffer.append("\n\n");
        return buffer.toString();
    }
}

package com.galletro.sonic.esb.service.connect.deploy;

/**
 * One problem met while generating the deployment artifacts, with its cause when there is one.
 */
public class ErrorInfo
{

  private final String description ;
  private final Throwable cause ;

  public ErrorInfo(String description)
  {
    this(description, null) ;
  }

  public ErrorInfo(String description, Throwable cause)
  {
    this.description = description ;
    this.cause = cause ;
  }

  public String getDescription()
  {
    return description ;
  }

  public Throwable getCause()
  {
    return cause ;
  }
}

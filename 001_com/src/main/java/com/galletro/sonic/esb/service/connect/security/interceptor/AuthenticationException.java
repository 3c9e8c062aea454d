package com.galletro.sonic.esb.service.connect.security.interceptor;

public class AuthenticationException extends Exception {

    private static final long serialVersionUID = -7763415098445108274L;

    private final String mRealm;
        
    /**
     * Constructor.
     * 
     * @param message exception message
     * @param realm Security realm name that failed the authentication. 
     * @param cause the cause
     */
    public AuthenticationException(String message, String realm, Exception cause) {
        super(message, cause);
        
        // A null realm is stored as "", so getRealm never returns null.
        mRealm = null == realm  ? "" : realm;
    }
    
    public String getRealm() {
        return mRealm;
    }
    
}

/*
 * Immutable username and password pair that carries per-message override credentials from the
 * header scan into the outbound AuthorizationPolicy.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

public class UserPassword {
    private final String username;
    private final String password;

      public UserPassword(String user, String pass) {
         username = user;
         password = pass;
      }

      public String username() {
        return username;
      }

      public String password() {
        return password;
      }
}

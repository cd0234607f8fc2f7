/*
 * Request body carrying the login and pass fields for signing in.
 */
package com.dradato.polydata;

public class LoginRequest {

    protected String login;

    protected String pass;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}

/*
 * Registration body: the login and pass fields plus email and the captcha code.
 */
package com.dradato.polydata;

public class RegisterRequest extends LoginRequest {

    protected String email;

    protected String captcha;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}

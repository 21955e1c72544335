/*
 * Recovery reply: a code hash for the follow-up request and a recovery email.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginTwoStepForgetPasswordOutput {
    public String forget_password_code_hash;
    public String confirmed_recovery_email;
}

/*
 * Request that turns off two-step login from a phone number, the forget_password_code_hash of a
 * recovery request and a typed code; the constructor only stores them.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginDisableTwoStepInput {
    public String phone_number;
    public String forget_password_code_hash;
    public String code;

    public LoginDisableTwoStepInput(String phone_number, String forget_password_code_hash, String code) {
        this.phone_number = phone_number;
        this.forget_password_code_hash = forget_password_code_hash;
        this.code = code;
    }
}

/*
 * Starts two-step password recovery for one phone number, set once by the constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginTwoStepForgetPasswordInput {
    public String phone_number;

    public LoginTwoStepForgetPasswordInput(String phone_number) {
        this.phone_number = phone_number;
    }
}

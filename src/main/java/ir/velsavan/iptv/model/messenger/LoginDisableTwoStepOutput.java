/*
 * Outcome of disabling two-step login: OK or one of three code failures.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginDisableTwoStepOutput {
    public enum StatusEnum { OK, CodeIsUsed, CodeIsExpired, CodeIsInvalid }

    public StatusEnum status;
}

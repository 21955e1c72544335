/*
 * Answer to a code request: a status, the code hash and digit count used by the code screen, and a
 * pass-key hint.
 */
package ir.velsavan.iptv.model;

public class SendCodeOutput {
    public enum Status { OK, SendPassKey, InvalidPassKey }

    public Status status;
    public String phone_code_hash;
    public int code_digits_count;
    public String hint_pass_key;
    public boolean has_confirmed_recovery_email;
}

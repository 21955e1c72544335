/*
 * Reply with a status, a hash and the expected verification code length.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangePhoneNumberOutput {
    public enum Status { OK, Exist }

    public Status status;
    public String hash;
    public int code_digits_count;
}

/*
 * Request to send a login code by SMS to a phone, with an optional pass key.
 */
package ir.velsavan.iptv.model;

public class SendCodeInput {
    public enum SendType { SMS }

    public String phone_number;
    public SendType send_type;
    public String pass_key;
}

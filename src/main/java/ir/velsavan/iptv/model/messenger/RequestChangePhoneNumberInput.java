/*
 * Asks the server to move the account to a new phone number.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangePhoneNumberInput {
    public String new_phone_number;
}

/*
 * A shared contact inside a message: name, phone, the user's guid and a chat summary.
 */
package ir.velsavan.iptv.model;

public class ContactMessageObject {
    public String phone_number;
    public String first_name;
    public String last_name;
    public String user_guid;
    public ChatAbsObject contactAbsObject;
}

/*
 * Server reply to deleting a contact, carrying the affected user's record.
 */
package ir.velsavan.iptv.model.messenger;

public class DeleteContactOutput {
    public UserObject2 user;
}

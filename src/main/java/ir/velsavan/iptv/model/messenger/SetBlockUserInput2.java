/*
 * Request to block or unblock one user by guid; the constructor sets both fields, and
 * BlockActionEnum offers exactly those two actions.
 */
package ir.velsavan.iptv.model.messenger;

public class SetBlockUserInput2 {
    public String user_guid;
    public BlockActionEnum action;

    public SetBlockUserInput2(String user_guid, BlockActionEnum action) {
        this.user_guid = user_guid;
        this.action = action;
    }

    public enum BlockActionEnum {
        Block, Unblock
    }
}

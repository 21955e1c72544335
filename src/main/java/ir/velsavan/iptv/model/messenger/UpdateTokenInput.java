/*
 * Carries one token string, set by its only constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class UpdateTokenInput {
    public String token;

    public UpdateTokenInput(String token) {
        this.token = token;
    }
}

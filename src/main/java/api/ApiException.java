/*
 * Carries the server's status and status detail in a single exception message.
 */
package api;

/** The messenger server answered with a status other than OK. */
public class ApiException extends Exception {
    public ApiException(String status, String statusDet) {
        super("status: " + status + " status_det: " + statusDet);
    }
}

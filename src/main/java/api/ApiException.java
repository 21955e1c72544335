package api;

/** The messenger server answered with a status other than OK. */
public class ApiException extends Exception {
    public final String status;
    public final String statusDet;

    public ApiException(String status, String statusDet) {
        super("status: " + status + " status_det: " + statusDet);
        this.status = status;
        this.statusDet = statusDet;
    }
}

/*
 * Stand-in for the Instamojo payment library's listener interface (instamojo.library), which no
 * package registry serves. See InstamojoPay.
 */
package instamojo.library;

public interface InstapayListener {
    void onSuccess(String response);

    void onFailure(int code, String reason);
}

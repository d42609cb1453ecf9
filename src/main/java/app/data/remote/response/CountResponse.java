/*
 * Gson fills the single data field from the count service's JSON.
 */
package app.data.remote.response;

/** A count-service answer: its payload, encrypted with app.music.util.Cipher. */
public class CountResponse {
    private String data;

    public String getData() {
        return data;
    }
}

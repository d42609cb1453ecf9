/*
 * Holds the encrypted payload of one list response; the field has no setter.
 */
package appcore.lib.data.remote.model;

/** An app/game list answer: its payload, encrypted with app.music.util.Cipher. */
public class ApiResponse {
    private String data;

    public String getData() {
        return data;
    }
}

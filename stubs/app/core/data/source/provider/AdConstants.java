// Ad stand-in (ads are not rebuilt in this project): the ad type that promoted links carry in {ADS_TYPE}.
package app.core.data.source.provider;

public final class AdConstants {
    public static String ADS_TYPE = "native";

    private AdConstants() {
    }
}

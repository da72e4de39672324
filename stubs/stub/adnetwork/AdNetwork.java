package stub.adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad networks' servers (tt, gdt, ks, vv, ssp, hw, op, pdd, adx/ctest); no real
 * network is asked. A request answers on the main looper after a round trip of LATENCY_MS, as the
 * networks' SDKs do: with a unit id it fills the asked number of ads named after that unit id
 * ("unitId-1", ...), each with a 15 s video, download ads (interaction type 4) where the unit id
 * contains "app"; without a unit id it answers no fill with a code and a message.
 */
public final class AdNetwork {
    public static final long LATENCY_MS = 100;
    public static final int NO_FILL = 20001;

    public interface Maker<T> {
        T make(Context context, String id, String title, long lengthMs, int interactionType);
    }

    public interface Answer<T> {
        void onFill(List<T> ads);

        void onNoFill(int code, String message);
    }

    private AdNetwork() {
    }

    public static <T> void request(final Context context, final String network, final String unitId, final int count,
                                   final Maker<T> maker, final Answer<T> answer) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (unitId == null || unitId.isEmpty()) {
                answer.onNoFill(NO_FILL, network + ": no ad for an empty unit id");
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                String id = unitId + "-" + i;
                ads.add(maker.make(context, id, network + " ad " + id, 15000,
                        unitId.contains("app") ? NetworkAd.DOWNLOAD : NetworkAd.LANDING));
            }
            answer.onFill(ads);
        }, LATENCY_MS);
    }
}

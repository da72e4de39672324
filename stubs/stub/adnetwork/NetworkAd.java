package stub.adnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in: an ad served by the stand-in networks (AdNetwork); no real SDK is behind it. It acts on
 * what happens to its views: shown when its container is first attached to a window; its video
 * started when the video view is attached, paused when it is detached, resumed by play() or a new
 * attach, complete when its length has passed (a video without length fails to play); a click on
 * a registered view is a click, and on a download ad it runs a stand-in download (50 %, 100 %,
 * finished). Its description is named after its title; its creatives are a solid icon and a solid
 * cover of the stand-in's own, written once as PNG files into the app's cache dir and handed out by
 * their paths. The network ads of tt, gdt, ks and adx extend it and turn these events into their
 * own callbacks.
 */
public class NetworkAd {
    public static final int LANDING = 3;
    public static final int DOWNLOAD = 4;
    public static final int START = 1, PAUSE = 2, RESUME = 3, COMPLETE = 4, ERROR = 5;
    public static final int VIDEO_ERROR = 30001;

    protected final Context context;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final String id;
    private final String title;
    private final long lengthMs;
    private final int interactionType;
    private boolean shown, started, playing, done;
    private long leftMs, playingSince;
    private final Runnable end = () -> {
        playing = false;
        done = true;
        onVideo(COMPLETE);
    };

    public NetworkAd(Context context, String id, String title, long lengthMs, int interactionType) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.lengthMs = lengthMs;
        this.interactionType = interactionType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "about " + title;
    }

    public long getLengthMs() {
        return lengthMs;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /** The app a download ad installs is named by its title. */
    public String getAppName() {
        return interactionType == DOWNLOAD ? title : null;
    }

    public String getDownloadUrl() {
        return interactionType == DOWNLOAD ? "https://cdn.example.com/apk/" + id + ".apk" : null;
    }

    public String getIconUrl() {
        return creative("icon", Color.rgb(0x1E, 0x88, 0xE5), 96, 96);
    }

    public String getCoverUrl() {
        return creative("cover", Color.rgb(0x2E, 0x7D, 0x32), 90, 160);
    }

    private String creative(String name, int color, int width, int height) {
        File file = new File(context.getCacheDir(), "adnetwork_" + name + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** Shown on the container's first attach; a click on any of clickViews is a click. */
    protected void watch(View container, List<View> clickViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShown(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                onClicked(v);
                if (interactionType == DOWNLOAD) {
                    main.post(() -> onDownload(50, false));
                    main.postDelayed(() -> onDownload(100, false), 500);
                    main.postDelayed(() -> onDownload(100, true), 1000);
                }
            });
        }
    }

    /** The video plays while this view is attached to a window. */
    protected void playIn(View video) {
        video.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                play();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                pause();
            }
        });
    }

    protected void play() {
        if (playing || done) {
            return;
        }
        if (lengthMs <= 0) {
            done = true;
            onVideo(ERROR);
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (started) {
            onVideo(RESUME);
        } else {
            started = true;
            leftMs = lengthMs;
            onVideo(START);
        }
        main.postDelayed(end, leftMs);
    }

    protected void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        main.removeCallbacks(end);
        leftMs -= SystemClock.uptimeMillis() - playingSince;
        onVideo(PAUSE);
    }

    public void destroy() {
        main.removeCallbacks(end);
        playing = false;
        done = true;
    }

    protected void onShown(View view) {
    }

    protected void onClicked(View view) {
    }

    protected void onVideo(int event) {
    }

    protected void onDownload(int percent, boolean finished) {
    }
}

/*
 * Process-wide holder for one ExoPlayer instance that plays a single URL. init stores the context,
 * URL and handler, and builds the player with an adaptive track selector and a shared bandwidth
 * meter. It then prepares a media source whose kind is inferred from the URL's last path segment.
 * Resuming and surface switches save the current window and position, re-prepare the same source
 * and seek back. onPause and onResume use wasPlaying so that playback restarts only if it was
 * requested before the pause. After release, init must run again before playback can resume.
 */
package com.sylevo.cp365.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerManager {

    /**
     * Static and set in init. It feeds both the adaptive track selection and the data sources
     * built with useBandwidthMeter true.
     */
    private static DefaultBandwidthMeter bandwidthMeter;
    private static VideoPlayerManager instance;
    public SimpleExoPlayer player;
    String url;
    Context context;
    Handler handler;
    DefaultTrackSelector trackSelector;
    SurfaceView surfaceView;
    /**
     * Changed only through setPaused. When true, onPause leaves the player alone and clears
     * wasPlaying.
     */
    boolean paused;
    boolean wasPlaying = false;
    /**
     * Filled by saveState and may hold C.TIME_UNSET when the current item is not seekable.
     */
    long resumePosition = 0L;
    int resumeWindow = 0;

    private VideoPlayerManager() {

    }

    /**
     * Lazily creates the single instance, re-checking under the class lock so that concurrent
     * first calls create it only once.
     */
    public static VideoPlayerManager getInstance() {

        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * prepareSource and the lifecycle methods do nothing while player is null, so this must run
     * first.
     */
    public void init(Context context, String playUrl, Handler handler) {

        url = playUrl;
        this.context = context;
        this.handler = handler;
        bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build();

        prepareSource();
    }

    public void prepareSource() {

        // If any required piece is missing, the method returns without preparing anything.
        if (player == null || TextUtils.isEmpty(url) || context == null || handler == null) {
            return;
        }

        // A one-element array means mediaSources has length 1, so the ConcatenatingMediaSource
        // branch is not taken with this input.
        String info[] = {url};

        MediaSource mediaSources[] = new MediaSource[info.length];
        for (int i = 0; i < mediaSources.length; i++) {
            mediaSources[i] = createMediaSource(context, Uri.parse(info[i]), handler);
        }

        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);

        player.prepare(mediaSource);
    }

    public void onResume() {

        if (player != null && wasPlaying) {
            resumePlayback();
        }
    }

    public void onPause() {


        if (player != null && !isPaused()) {
            // Records playWhenReady before clearing it, so onResume restarts playback only if it
            // was requested at pause time.
            wasPlaying = getInstance().player.getPlayWhenReady();
            getInstance().player.setPlayWhenReady(false);
        } else {
            wasPlaying = false;
        }

    }

    /**
     * Re-preparing the source resets the position, so the saved window and position are sought
     * afterwards. The seek is skipped when the position was unknown.
     */
    public void resumePlayback() {

        saveState();

        player.setPlayWhenReady(true);

        prepareSource();
        if (resumePosition != C.TIME_UNSET) {
            player.seekTo(resumeWindow, resumePosition);
        }
    }

    private MediaSource createMediaSource(Context context, Uri uri, Handler handler) {

        DataSource.Factory mediaDataSourceFactory = createDataSourceFactory(context, true);
        // The file extension decides the kind. For example, ".m3u8" gives HLS, ".mpd" gives DASH,
        // and a plain ".mp4" gives CONTENT_TYPE_OTHER and uses the progressive source.
        int type = Util.inferContentType(uri.getLastPathSegment());
        MediaSource mediaSource = null;
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                // The manifest loads through a factory without the meter, while chunks use the
                // metered one, so only media segments feed the bandwidth estimate.
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        createDataSourceFactory(context, false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_SS:
                mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        createDataSourceFactory(context, false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }

    /**
     * DefaultDataSourceFactory serves local and asset URIs itself and passes http(s) URIs to the
     * HTTP factory. The meter is attached at both levels only when useBandwidthMeter is true.
     */
    private DataSource.Factory createDataSourceFactory(Context context,
                                                       boolean useBandwidthMeter) {

        return new DefaultDataSourceFactory(context,
                useBandwidthMeter ? bandwidthMeter : null, createHttpDataSourceFactory(context, useBandwidthMeter));
    }


    private HttpDataSource.Factory createHttpDataSourceFactory(Context context, boolean useBandwidthMeter) {

        // ExoPlayer builds the user agent from the "VideoList" label, the app version and device
        // details.
        String userAgent = Util.getUserAgent(context, "VideoList");
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                .setTransferListener(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * url and handler stay set, but context is cleared, so prepareSource bails out until init
     * supplies a context again.
     */
    public void release() {

        if (player != null) {

            player.release();
            player = null;
            trackSelector = null;
        }
        context = null;
        surfaceView = null;
    }

    /**
     * The stored view is the one restoreSurface returns to later. It is attached now only if a
     * player exists.
     */
    public void setSurface(SurfaceView surfaceView) {

        this.surfaceView = surfaceView;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    /**
     * Moves output to another view without replacing the stored surfaceView, then re-prepares and
     * seeks to the saved window and position.
     */
    public void switchSurface(SurfaceView view) {

        if (player != null) {
            saveState();

            player.setVideoSurfaceView(view);

            prepareSource();

            player.seekTo(resumeWindow, resumePosition);
        }
    }

    /**
     * Does nothing unless setSurface stored a view and a player exists.
     */
    public void restoreSurface() {

        if (surfaceView != null && player != null) {
            saveState();

            player.setVideoSurfaceView(surfaceView);

            prepareSource();

            player.seekTo(resumeWindow, resumePosition);
        }
    }

    private void saveState() {

        if (player.getCurrentTimeline() != null) {
            resumeWindow = player.getCurrentMediaItemIndex();
            // A non-seekable current item stores C.TIME_UNSET, and negative positions are clamped
            // to 0.
            resumePosition = player.isCurrentMediaItemSeekable() ? Math.max(0, player.getCurrentPosition())
                    : C.TIME_UNSET;
        }
    }

    public boolean isPaused() {

        return paused;
    }

    public void setPaused(boolean paused) {

        this.paused = paused;
    }

    public boolean isPlaying() {

        // Reports the play-when-ready request, which can be true while the player is still
        // buffering.
        return player != null && player.getPlayWhenReady();
    }
}

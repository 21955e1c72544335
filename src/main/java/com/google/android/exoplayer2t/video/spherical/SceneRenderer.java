/*
 * Takes camera-motion and per-frame video metadata callbacks through two listener interfaces, but
 * every handler is empty, so rotation arrays, timestamps and formats passed in are dropped without
 * being stored.
 */
package com.google.android.exoplayer2t.video.spherical;

import android.media.MediaFormat;

import com.google.android.exoplayer2t.Format;
import com.google.android.exoplayer2t.video.VideoFrameMetadataListener;

final class SceneRenderer implements VideoFrameMetadataListener, CameraMotionListener {
    public void onCameraMotion(long timeUs, float[] rotation) {
    }

    public void onCameraMotionReset() {
    }

    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {
    }

    SceneRenderer() {
    }
}

/*
 * Runnable that asks a frame selector view to show the preview for the most recently set index.
 * The view is held weakly, so once it is collected, running the task does nothing.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.ui.share.VideoFrameSelectorView;

import java.lang.ref.WeakReference;

/**
 * Preview task for frame shifting.
 */
public class FramePreviewTask implements Runnable {

	private WeakReference<VideoFrameSelectorView> viewRef;
	private int frameIndex;

	public FramePreviewTask(VideoFrameSelectorView view) {
		this.viewRef = new WeakReference<VideoFrameSelectorView>(view);
	}

	public void setFrameIndex(int index) {
		this.frameIndex = index;
	}

	@Override
	public void run() {
		VideoFrameSelectorView view = viewRef.get();
		if (view != null) view.setPreview(frameIndex);
	}
}

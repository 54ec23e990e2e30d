package com.lantalia.mediaplayer;

final class PlayerActivityCallback implements FileSelectionCallback {
	final PlayerActivity activity;
	
	PlayerActivityCallback(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancel() {
		if (this.activity.activityData != null && this.activity.activityData.getMediaSource() != null) {
			/* 자막 설정 값 정리 */
			this.activity.activityData.getMediaSource().setSubtitlePath("", true);
		}

		/* 재생이 멈춰 있었다면 다시 시작 시켜준다. */
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.start();
		}
	}

	@Override
	public void onPathSelected(String path) {
		// The old loader is stopped before it is replaced, so two loaders never run together.
		if (this.activity.subtitleLoader != null) {
			this.activity.subtitleLoader.stop();
			this.activity.subtitleLoader = null;
		}

		if (this.activity.activityData != null && this.activity.activityData.getMediaSource() != null) {
			/* 자막 설정 값 정리 */
			this.activity.activityData.getMediaSource().setSubtitlePath(path, true);
		}
		
		// activityData is dereferenced here without a null check.
		this.activity.subtitleLoader = new SubtitleController(this.activity.activityData.getActivity(), this.activity.videoSurface, this.activity.subtitleView, this.activity.activityData);
		this.activity.subtitleLoader.setListener(this.activity.subtitleCallback);
		
		/* 자막 정보가 바뀐다면 내장 자막의 enable 상태를 확인 처리해 준다 */
		this.activity.activityData.clearSubtitleSelection();
		
		// The loader runs on a new background thread; it must implement Runnable.
		Thread fileSync = new Thread(this.activity.subtitleLoader);
		fileSync.start();

		/* 재생이 멈춰 있었다면 다시 시작 시켜준다. */
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.start();
		}
	}
}

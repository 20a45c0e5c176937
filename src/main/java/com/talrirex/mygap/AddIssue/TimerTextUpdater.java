/*
 * Runs on the UI thread through RecordTimerTask. It shows the seconds counter as 00:SS and then
 * increments it; for example, 7 shows 00:07.
 */
package com.talrirex.mygap.AddIssue;

class TimerTextUpdater implements Runnable {
	final RecordTimerTask timerTask;

	TimerTextUpdater(RecordTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.cameraFragment.timerText.setText("00:" + String.format("%02d", timerTask.cameraFragment.recordSeconds));
		timerTask.cameraFragment.recordSeconds++;
	}

}

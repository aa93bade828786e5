/*
 * Ties the render thread to the drawing surface's life. It starts the thread when the surface is
 * created. On destruction it stops sound, clears pointerDown to end RaceLoop, asks the render
 * thread to stop and blocks until it exits.
 */
package com.example.dragrace;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final DragRaceView view;

    SurfaceCallback(DragRaceView raceView) {
        view = raceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.renderThread.setRunning(true);
        view.renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;

        view.stopSound();
        view.pointerDown = false;
        view.renderThread.setRunning(false);
        // The join is retried after an interrupt, so this callback returns only after the render
        // thread has ended, and it then removes itself from the holder.
        while (retry) {
            try {
                view.renderThread.join();
                retry = false;
                holder.removeCallback(this);
            } catch (InterruptedException e) {

            }
        }
    }
}

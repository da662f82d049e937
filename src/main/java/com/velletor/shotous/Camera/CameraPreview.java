/*
 * Live camera preview surface that sizes itself to the camera's aspect ratio. The constructor
 * reads the supported preview sizes and registers the view as its own surface callback. onMeasure
 * picks previewSize from those sizes, and surfaceChanged applies it to both preview and picture
 * before restarting the preview. Tap-to-focus runs only when autoFocusEnabled is true; the field
 * starts false and nothing in this class changes it.
 */
package com.velletor.shotous.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set in onMeasure and read in surfaceChanged, so a measure pass has to happen before the
     * surface change applies sizes.
     */
    private Size previewSize;
    private List<Size> supportedSizes;
    private Boolean autoFocusEnabled = false;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        Parameters params = this.camera.getParameters();
        this.supportedSizes = params.getSupportedPreviewSizes();
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (IOException e) {
            Log.d("CAMERA ERROR", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Preview size cannot change while the preview runs, so the preview is stopped first.
            // An exception here is ignored because the preview may not be running yet.
            this.camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            this.camera.setPreviewDisplay(this.holder);
            Parameters params = this.camera.getParameters();
            // Continuous video focus is requested only when the device lists it among its
            // supported focus modes.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            params.setPreviewSize(this.previewSize.width, this.previewSize.height);
            params.setPictureSize(this.previewSize.width, this.previewSize.height);
            this.camera.setParameters(params);
            this.camera.startPreview();
        } catch (Exception e){
            Log.d("CAMERA ERROR", "Error starting camera preview: " + e.getMessage());
        }
    }

    public boolean onTouchEvent(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN && this.autoFocusEnabled) {
            Camera.AutoFocusCallback logger = new AutoFocusLogger(this);
            camera.autoFocus(logger);
        }
        // Returning true consumes every touch event, so the view keeps receiving the whole gesture
        // and not just the press.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if(supportedSizes!=null)
        {
            previewSize = getOptimalPreviewSize(supportedSizes, width, height);
        }

        float ratio;
        // The ratio is always the long side over the short side. A 1280x720 size gives 1.78, so a
        // measured width of 720 yields a height of 1280.
        if(previewSize.height >= previewSize.width)
            ratio = (float) previewSize.height / (float) previewSize.width;
        else
            ratio = (float) previewSize.width / (float) previewSize.height;

        setMeasuredDimension(width, (int) (width * ratio));
    }

    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // View height over width is compared with camera width over height. A portrait 1080x1920
        // view (1.78) therefore matches a landscape 1920x1080 size.
        double targetRatio = (double) h / w;

        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // Sizes whose ratio is off by more than 0.1 are skipped. Among the rest, the size with
            // height closest to h wins, and the earliest one wins a tie.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // If no size falls inside the tolerance, the fallback picks by closest height alone. Null
        // comes back only for a null or empty list.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }
}

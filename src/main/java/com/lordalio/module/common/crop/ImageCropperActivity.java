/*
 * Provides a crop screen for an image file. onCreate reads the source path, aspect ratio, output
 * size and output path from the launching intent. initView then loads the image into CropImageView
 * with a fixed ratio and corrects its EXIF rotation, and setActionListener wires up the back and
 * confirm buttons. Confirm crops to the output size, saves the bitmap at quality 100 to the output
 * path and returns RESULT_OK, while back or a failed crop returns RESULT_CANCELED. Each result
 * carries the launching intent back, so the caller can read the output path it supplied.
 */
package com.lordalio.module.common.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.R;
import com.lordalio.module.common.crop.geometry.CropRectHelper;
import com.lordalio.module.common.crop.view.CropImageView;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImageCropperActivity extends AppCompatActivity {

    private String sourceImagePath;
    private int aspectRatioX;
    private int aspectRatioY;
    private int outputX;
    private int outputY;
    private String outputFilePath;

    private CropImageView cropView;
    private ImageView backButton;
    private ImageView confirmButton;

    private void initView(){
        backButton = (ImageView)findViewById(R.id.ivBack);
        confirmButton = (ImageView)findViewById(R.id.ivConfirm);

        cropView = (CropImageView)findViewById(R.id.crop_view);
        // The crop frame keeps the ratio aspectRatioX:aspectRatioY, and the defaults of 10:10 give
        // a square frame.
        cropView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropView.setFixedAspectRatio(true);


        // A null or empty path leaves the view without an image and skips the rotation step.
        if(sourceImagePath!=null && !sourceImagePath.equals("")){
            try {
                cropView.setImageFilePath(sourceImagePath);
            }
            catch (OutOfMemoryError oe){
                ToastUtil.showShortToast(this, "图片过大!");
                finish();
            }

            // Rotations of 90, 180 or 270 degrees are applied so the image appears upright; 0
            // means there is no rotation or the EXIF data could not be read.
            int exifRotation = CropRectHelper.getExifRotation(sourceImagePath);
            if(exifRotation > 0){
                cropView.rotateImage(exifRotation);
            }
        }
    }

    private void setActionListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                // Analytics click tracking runs after the back handling.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // outputX and outputY come from the intent and are 0 when the caller did not pass
                // them.
                Bitmap cropperBitmap = cropView.getCroppedImage(outputX, outputY);
                // A null or already-recycled bitmap is treated as a failed crop and reported as
                // cancelled.
                if(cropperBitmap==null || cropperBitmap.isRecycled()){
                    setResult(RESULT_CANCELED, getIntent());
                }
                else{
                    BitmapUtil.saveBitmapToFile(cropperBitmap, outputFilePath, 100);
                    // The bitmap is recycled right after it is saved to free its pixel memory,
                    // because it is not used again.
                    cropperBitmap.recycle();
                    setResult(Activity.RESULT_OK, getIntent());
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pressing back reports cancellation and also returns the launching intent.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpleimage_cropper);

        sourceImagePath = getIntent().getStringExtra("sourceImage");
        aspectRatioX = getIntent().getIntExtra("aspectRatioX", 10);
        aspectRatioY = getIntent().getIntExtra("aspectRatioY", 10);
        outputX = getIntent().getIntExtra("outputX", 0);
        outputY = getIntent().getIntExtra("outputY", 0);
        outputFilePath = getIntent().getStringExtra("outputFilePath");

        initView();
        setActionListener();
    }
}

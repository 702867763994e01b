/*
 * Lets the user crop an image given by the "output" URI extra and returns the result in the "uri"
 * extra. It reads the image size first, then decodes a copy scaled down to about 1024 px wide into
 * a CropImageView. When the crop button is tapped, the cropped bitmap is saved as a JPEG file and
 * its file URI is returned with RESULT_OK. If no bitmap comes back from the crop, the original URI
 * is returned instead.
 */
package com.lanmerio.funhot.business.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.edmodo.cropper.CropImageView;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.funhot.R;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 图片裁剪功能
 *
 */
@Route(path = "/business/crop")
public class CropperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cropping widget bound in initContentView; it receives the decoded bitmap and later supplies
     * the cropped one.
     */
    private CropImageView cropView;
    private View cropButton;
    /**
     * URI of the image to crop, taken from the intent; it is also the fallback result when
     * cropping yields no bitmap.
     */
    private Uri sourceUri;
    private Uri resultUri;

    /**
     * Holds the saved crop file, named after the current epoch milliseconds plus ".jpg".
     */
    private File croppedFile;

    /**
     * Returns no layout id because initContentView sets the layout itself.
     */
    @Override
    public int getLayoutId() {
        return 0; // 无布局
    }

    @Override
    public void registerNetworkReceiver() {
        // Without this extra, sourceUri stays null and initListener closes the activity.
        if (getIntent().hasExtra("output")) {
            sourceUri = getIntent().getParcelableExtra("output");
        }
    }

    /**
     * Relies on registerNetworkReceiver having read sourceUri and initContentView having bound
     * cropView and cropButton. With no source URI the activity closes.
     */
    @Override
    public void initListener() {
        if(sourceUri == null){
            finish();
        }else{
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                // bitmap's memory at the cost of alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // read the size first, then scale down to at most 1024 px wide
                options.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, but
                // it uses up the stream, so a second stream is opened for the real decode.
                InputStream boundsStream = getContentResolver().openInputStream(sourceUri);
                BitmapFactory.decodeStream(boundsStream,null,options);
                closeQuietly(boundsStream);
                if(options.outWidth > 1024){
                    // The decoder only honours powers of two, so use the smallest one that fits.
                    // For example, 2048 px wide gives 2, and 1500 px gives 2.
                    // Images up to 1024 px keep full size.
                    int sampleSize = 1;
                    while (options.outWidth > 1024 * sampleSize) {
                        sampleSize *= 2;
                    }
                    options.inSampleSize = sampleSize;
                }

                // This must be reset, or the second decode would again return only the size and no
                // bitmap.
                options.inJustDecodeBounds = false;
                InputStream imageStream = getContentResolver().openInputStream(sourceUri);
                // BitmapFactory returns null here if the stream cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream,null,options);
                closeQuietly(imageStream);
                cropView.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                // Only an unopenable URI is caught; the click listener below is still attached
                // afterwards.
                finish();
                e.printStackTrace();
            }

            cropButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_header_cropper);
        cropView = (CropImageView) findViewById(R.id.acropper_cropview);
        cropButton = findViewById(R.id.btn_acropper);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the crop button is handled; clicks from any other view are ignored.
            case R.id.btn_acropper:
                onLoginSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * On NullPointerException or IllegalArgumentException, resultUri falls back to sourceUri, but
     * the method returns before setting a result, so the activity stays open; any other exception
     * does the same without touching resultUri.
     */
    private void onLoginSuccess() {
        try {
            Bitmap bitmap = cropView.getCroppedImage();
            if(bitmap != null){
                croppedFile = ImageUtils.saveBitmapToDefaultDir(bitmap,System.currentTimeMillis()+".jpg");
                resultUri = Uri.fromFile(croppedFile);
            }else{
                resultUri = sourceUri;
            }
        } catch (NullPointerException e){
            resultUri = sourceUri;
            return;
        } catch (IllegalArgumentException e) {
            resultUri = sourceUri;
            return;
        }catch (Exception e){
            return;
        }
        // The caller reads the chosen URI from the "uri" extra.
        Intent intent = new Intent();
        intent.putExtra("uri",resultUri);
        setResult(RESULT_OK,intent);
        finish();

        // finish() does not end this method, so the view's bitmap is still cleared here.
        cropView.setImageBitmap(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tolerates null and swallows close failures so a bad close never interrupts decoding.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

}

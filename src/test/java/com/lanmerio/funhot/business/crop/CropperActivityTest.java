/*
 * Opens CropperActivity through its ARouter path, passing a picked image's Uri under the "output"
 * extra, and taps the crop button. It then checks the result: RESULT_OK with a "uri" extra that
 * names a JPEG file, whose width shows the picture was read reduced.
 */
package com.lanmerio.funhot.business.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.funhot.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * navigation only records the start in Robolectric; the Intent is taken back from the shadow
     * application, so the activity sees the extras exactly as ARouter packed them.
     */
    private CropperActivity open(Uri output) throws Exception {
        ARouter.getInstance().build("/business/crop").withParcelable("output", output).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
    }

    @Test
    public void aWideImageIsReadAtMost1024WideAndItsCropSavedAsAJpegAndReturned() throws Exception {
        File picked = folder.newFile("wide.png");
        // A blank 3000 by 1000 picture; only its size matters, and it is wider than 1024, so
        // reading it has to reduce it.
        ImageIO.write(new java.awt.image.BufferedImage(3000, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        CropperActivity cropper = open(Uri.fromFile(picked));
        cropper.findViewById(R.id.btn_acropper).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri uri = shadowOf(cropper).getResultIntent().getParcelableExtra("uri");
        assertTrue(uri.getPath(), uri.getPath().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read to fill outWidth and outHeight; the
        // > 0 part of the check fails if the file could not be decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bounds);
        // Read with a sample size of 3, the crop is at most 1000 wide.
        assertTrue(bounds.outWidth + "", bounds.outWidth > 0 && bounds.outWidth <= 1000);

        // Without an image to crop the screen closes.
        assertTrue(Robolectric.buildActivity(CropperActivity.class).setup().get().isFinishing());
    }
}

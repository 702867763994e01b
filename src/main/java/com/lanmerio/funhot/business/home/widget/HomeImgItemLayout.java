/*
 * Shows the images of a home feed item in a NineGridImageView. bindSources handles two cases. For
 * a single source it works out one cell size from the source's pixel size and the screen, and also
 * sets a left margin. For several sources it resets the grid to full width and wrapped height.
 * Either way, the thumbnail URLs are then passed to the grid through a HomeSection, and the
 * adapter loads each URL into its cell.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.model.HomeSection;
import com.lanmerio.yipai.fhcommonui.multiimage.MultiImageAdapter;
import com.lanmerio.yipai.fhcommonui.multiimage.NineGridImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeImgItemLayout extends BaseHomeItemLayout {

    @BindView(R.id.multi_pic_ngimages)
    NineGridImageView multiImages;

    private String[] imageUrls = new String[]{
            "https://pic4.zhimg.com/02685b7a5f2d8cbf74e1fd1ae61d563b_xll.jpg",
            "https://pic4.zhimg.com/fc04224598878080115ba387846eabc3_xll.jpg",
            "https://pic3.zhimg.com/d1750bd47b514ad62af9497bbe5bb17e_xll.jpg",
            "https://pic4.zhimg.com/da52c865cb6a472c3624a78490d9a3b7_xll.jpg",
            "https://pic3.zhimg.com/0c149770fc2e16f4a89e6fc479272946_xll.jpg",
            "https://pic1.zhimg.com/76903410e4831571e19a10f39717988c_xll.png",
            "https://pic3.zhimg.com/33c6cf59163b3f17ca0c091a5c0d9272_xll.jpg",
            "https://pic4.zhimg.com/52e093cbf96fd0d027136baf9b5cdcb3_xll.png",
            "https://pic3.zhimg.com/f6dc1c1cecd7ba8f4c61c7c31847773e_xll.jpg"
    };
    /**
     * One adapter is shared by every bind. Each cell's URL is loaded with loadUrlSized, passing
     * color_F2F2F2 for both of its resource arguments.
     */
    private MultiImageAdapter<String> adapter = new MultiImageAdapter<String>() {

        @Override
        protected void bindItem(Context context, ImageView imageView, String item) {
            ImageLoader.loadUrlSized(imageView, item, R.color.color_F2F2F2, R.color.color_F2F2F2);
        }
    };

    public HomeImgItemLayout(Context context) {
        this(context, null);
    }

    public HomeImgItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeImgItemLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private HomeSection buildSample(int num) {
        return num == 5 ? buildSampleModel(num, 2):buildSampleModel(num, 0);
    }

    private HomeSection buildSampleModel(int num, int tag) {
        List<String> tags = new ArrayList<>();
        tags.addAll(Arrays.asList(imageUrls).subList(0, num));
        return new HomeSection("title", tag, tags);
    }

    public NineGridImageView getMultiImages() {
        return multiImages;
    }

    /**
     * A null or empty list returns without touching the grid, so it keeps its previous images.
     * isgif only sets the grid's GIF mask flag.
     */
    public void bindSources(List<HomeModel.Source> sources, boolean isgif) {
        if (sources != null && !sources.isEmpty()) {
            if(sources.size() == 1) {
                HomeModel.Source source = sources.get(0);
                int w = source.getWidth();
                int h = source.getHeight();
                int screenWidth = DeviceHelper.getScreenWidth(getContext());
                int screenHeight = DeviceHelper.getScreenHeight(getContext());
                int maxOneH = screenHeight / 3;
                // A width or height of zero or less falls back to half the screen width and half
                // of maxOneH. On a 1080x1920 screen that gives 540x320, which fits and is not
                // doubled, because 540 is not below 540.
                int realW = w <= 0 ? screenWidth / 2 : w;
                int realH = h <= 0 ? maxOneH / 2 : h;

                float targetWidth;
                float targetHeight;
                // Images that fit keep their pixel size, and are doubled when both sides are under
                // half their bound. For example, 300x200 becomes 600x400 on a 1080x1920 screen.
                if (realW <= screenWidth && realH <= maxOneH) {
                    targetWidth = realW;
                    targetHeight = realH;
                    if(targetWidth < screenWidth / 2 && targetHeight < maxOneH / 2 ) {
                        targetWidth = targetWidth * 2;
                        targetHeight = targetHeight * 2;
                    }
                }else {
                    // Larger images are scaled by aspect ratio. Ratios below 0.33 are clamped to
                    // 0.33 and allowed half the screen height, so 300x2000 becomes about 316x960.
                    float ratio = realW * 1.0f / realH;
                    if (ratio < 0.33f) {
                        maxOneH = screenHeight / 2;
                        ratio = 0.33f;
                    }

                    // The bounds' own ratio picks the limiting side. 2000x1000 has ratio 2.0,
                    // which is above 1080/640, so it fills the width at 1080x540.
                    if (ratio <= screenWidth * 1.0f / maxOneH) {
                        // fit to the maximum height, keeping the aspect ratio
                        targetWidth = maxOneH * ratio;
                        targetHeight = maxOneH;
                    } else {
                        // fit to the screen width, keeping the aspect ratio
                        targetWidth = screenWidth;
                        targetHeight = screenWidth / ratio;
                    }
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiImages.getLayoutParams();
                multiImages.setOneW((int)targetWidth);
                multiImages.setOneH((int)targetHeight);

                // No branch above lets targetWidth exceed the screen width, so offset is never
                // negative. The left margin is the smaller of 16dp and the leftover width, for
                // example 0 for a full-width image.
                float offset = (screenWidth - targetWidth);
                if (offset > DeviceHelper.dp2px(getContext(), 16)) {
                    params.leftMargin = DeviceHelper.dp2px(getContext(), 16);
                } else {
                    params.leftMargin = (int)offset;
                }
                multiImages.setLayoutParams(params);
            } else {
                // The new MATCH_PARENT/WRAP_CONTENT params also drop any left margin set by an
                // earlier single-image bind on this view.
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(-1, -2);
                multiImages.setLayoutParams(params);
            }
            multiImages.setNeedGifMask(isgif);
            multiImages.setAdapter(adapter);
            List<String> tags = new ArrayList<>();
            for(HomeModel.Source source : sources) {
                tags.add(source.getThumb());
            }
            // The second argument is 2 for exactly five sources and 0 otherwise. The tags are the
            // thumbnail URLs collected above, in source order.
            HomeSection homeSection = new HomeSection("title", sources.size() == 5 ? 2:0, tags);
            multiImages.setImagesData(homeSection.getTags(), homeSection.getCount());
        }
    }
}

/*
 * LinearLayout for a web-link feed item whose more icon, source label and title ButterKnife binds
 * once inflation finishes. bindData copies the content's title and source_from into the labels and
 * leaves them unchanged when content is null; getImgMore exposes the more icon to callers.
 */
package com.lanmerio.funhot.business.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;

public class BaseHomeWebItemLayout extends LinearLayout {


    @BindView(R.id.home_web_common_more_img)
    ImageView imgMore;
    @BindView(R.id.home_web_common_from_tv)
    TextView tvFrom;
    @BindView(R.id.home_web_common_title)
    TextView tvTitle;

    /**
     * Unlike BaseHomeItemLayout, each constructor calls its own super form directly.
     */
    public BaseHomeWebItemLayout(Context context) {
        super(context);
    }

    public BaseHomeWebItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHomeWebItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this,this);
    }


    /**
     * Call only after onFinishInflate, since the labels are null until then.
     */
    public void bindData(HomeModel.Content content){
	    if(content!=null){
            tvTitle.setText(content.getTitle());
            tvFrom.setText(content.getSource_from());
        }
    }

    public ImageView getImgMore() {
        return imgMore;
    }

}

/*
 * A slider page for the middle banner: getView inflates the banner cell layout and passes it with
 * its image view to the base class's bindEventAndShow, which binds and displays the image scaled
 * with FitCenterCrop.
 */
package com.pelmeLin.Slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelmeLin.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderBanner extends BaseSliderView {
    public SliderBanner(Context context) {
        super(context);
        setScaleType(ScaleType.FitCenterCrop);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_slider_middle_banner, null);
        ImageView target = v.findViewById(R.id.imageViewBanner);
        bindEventAndShow(v, target);
        return v;
    }
}

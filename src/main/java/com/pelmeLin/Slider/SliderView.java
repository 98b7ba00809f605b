/*
 * A general slider page built on the image_slider layout: each getView call inflates a fresh
 * layout, finds its image view and hands both to bindEventAndShow, with FitCenterCrop scaling set
 * at construction.
 */
package com.pelmeLin.Slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelmeLin.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderView extends BaseSliderView {

    public SliderView(Context context) {
        super(context);
        setScaleType(ScaleType.FitCenterCrop);
    }

    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.image_slider, null);
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        if (!target.equals("")) {
            bindEventAndShow(v, target);
        }
        return v;
    }
}

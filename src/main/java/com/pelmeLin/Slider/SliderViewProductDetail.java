/*
 * A slider page for product detail images: each getView call inflates a new cell, starts the
 * expand_in animation on its image view, then passes both to bindEventAndShow for display. It also
 * carries an index that callers can set and read.
 */
package com.pelmeLin.Slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelmeLin.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderViewProductDetail extends BaseSliderView {

    /**
     * Index of this page, 0 until setPosition is called; it is only stored and returned here and
     * does not affect the view.
     */
    int position = 0;

    public SliderViewProductDetail(Context context) {
        super(context);
        setScaleType(ScaleType.FitCenterCrop);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_slider_product_detail, null);
        ImageView target = v.findViewById(R.id.imageViewIcon);
        Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.expand_in);
        target.startAnimation(animFadeIn);
        bindEventAndShow(v, target);
        return v;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

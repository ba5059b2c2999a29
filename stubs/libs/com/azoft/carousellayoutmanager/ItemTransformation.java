// Stand-in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager): the scale and
// shift a post-layout listener gives one child.
package com.azoft.carousellayoutmanager;

public class ItemTransformation {
    final float mScaleX;
    final float mScaleY;
    final float mTranslationX;
    final float mTranslationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslationX = translationX;
        mTranslationY = translationY;
    }
}

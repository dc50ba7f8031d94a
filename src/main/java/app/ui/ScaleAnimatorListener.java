/*
 * Applies each animated value to the activity's ad card as both the X and Y scale, so the card
 * grows or shrinks evenly. The animator must produce Float values, or the cast throws
 * ClassCastException.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.tooti.ivpn.activity.MainActivity;

public final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final MainActivity activity;

    public ScaleAnimatorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.activity.adCard.setScaleX((Float) valueAnimator.getAnimatedValue());
        this.activity.adCard.setScaleY((Float) valueAnimator.getAnimatedValue());
    }
}

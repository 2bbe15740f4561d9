/*
 * Static helpers that start view animations: alpha fades over 500 ms or a given duration, a
 * rotation about the view's centre whose duration grows with the angle, and an endless rotation.
 * Fade-ins make the view visible first so the animation can be seen. Fade-outs apply the final
 * visibility right after starting the animation rather than from an end callback. Each call builds
 * a fresh animation and replaces whatever animation the view was running.
 */
package realtek.smart.welmerex.com.core.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * <pre>
 * 说明：Aip 动画工具类<p></p>
 *
 * 提供的几个常用的动画，包括
 * 1.淡入淡出
 * 2.旋转动画<p></p>
 * </pre>
 */

public class AnimationUtil {


    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        //执行动画
        AnimationSet animationSet2 = new AnimationSet(true);
        // Alpha goes from fully transparent 0 to opaque 1; the set shares its interpolator with
        // this single child.
        AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
        alphaAni.setDuration(500); //设置动画时间
        animationSet2.addAnimation(alphaAni);
        view.startAnimation(animationSet2);
    }

    /**
     * 淡入动画，时间自定义
     *
     * @param view     执行动画的控件
     * @param duration 动画时间
     */
    public static void fadeIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        //执行动画
        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
        alphaAni.setDuration(duration); //设置动画时间
        animationSet2.addAnimation(alphaAni);
        view.startAnimation(animationSet2);
    }

    /**
     * 淡出动画
     *
     * @param view 执行动画的控件
     */
    public static void fadeOut(View view) {
        //执行动画
        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(500); //设置动画时间
        animationSet2.addAnimation(alphaAni);
        view.startAnimation(animationSet2);
        view.setVisibility(View.GONE);
    }

    /**
     * 淡出动画
     *
     * @param view       执行动画的控件
     * @param duration   动画时间
     * @param visibility 执行完动画之后的可见性模式
     */
    public static void fadeOut(View view, int duration, int visibility) {
        //执行动画
        AnimationSet animationSet2 = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(duration); //设置动画时间
        animationSet2.addAnimation(alphaAni);
        view.startAnimation(animationSet2);
        // visibility is any View visibility constant, such as INVISIBLE or GONE.
        view.setVisibility(visibility);
    }

    /**
     * 旋转动画，中心点在自身中心
     *
     * @param view    执行动画的控件
     * @param fromDeg 开始角度
     * @param toDeg   结束角度
     */
    public static void rotate(View view, float fromDeg, float toDeg) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDeg, toDeg, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the final angle after the animation ends instead of snapping back.
        rotateAnimation.setFillAfter(true);//设置旋转后停下来
        // Only the size of the turn matters, so the direction does not change the duration.
        float abs = fromDeg - toDeg;
        if (Math.abs(abs) < 90) {
            rotateAnimation.setDuration(1500);//设置动画时间
        } else if (Math.abs(abs) < 90 * 2.5) {
            rotateAnimation.setDuration(2000);
        } else {
            // Above 225 degrees the speed is fixed at 3000 ms per full turn: 0 to 360 gives 3000
            // ms and 0 to 540 gives 4500 ms. Turns under 90 degrees take 1500 ms, and those under
            // 225 take 2000 ms.
            rotateAnimation.setDuration((int) Math.abs(abs) * 3000 / 360);
        }
        //设置插入器，匀速旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    /**
     * 旋转动画，中心点在自身中心，重复执行
     *
     * @param view            执行动画的控件
     * @param durationsMills 内含动画 From角度：0，To角度：359 ；内含动画时间 为该参数值
     */
    public static void rotateRepeat(View view, long durationsMills) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, +359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(durationsMills);
        // Each cycle turns 0 to 359 degrees in durationsMills; the linear interpolator keeps the
        // speed constant across repeats.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //设置插入器，匀速旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }
}

/*
 * Runs view transitions built from Android view animations, and hides, shows or reorders views
 * when an animation should be over. Some methods wait a fixed 480 ms on a throwaway thread and
 * then post the visibility change through a Handler. Others react to animation start and end
 * callbacks and post the change through a container view. The Handler is created in the
 * constructor, so it posts to the looper of whichever thread builds this object; changes made
 * after a wait therefore run there, not on the sleeping thread.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AnimationControl {
	private Context context = null;
	/**
	 * Bound to the constructing thread's looper. MyThread posts here, so this object must be built
	 * on the thread that owns the views.
	 */
	private Handler handler;
	private Animation animation_fade_in = null;
	private Animation animation_fade_out = null;
	private Animation animation_scale_in = null;
	private Animation animation_scale_out = null;
	private Animation animation_slide_left_in = null;
	private Animation animation_slide_left_out = null;
	private Animation animation_slide_right_in = null;
	private Animation animation_slide_right_out = null;
	private Animation animation_slide_bottom_in = null;
	private Animation animation_slide_top_out = null;
	private LayoutAnimationController layout_animation_slide_left_out = null;
	private LayoutAnimationController layout_animation_slide_left_in = null;

	public AnimationControl(Context context) {
		this.context = context;
		handler = new Handler();
		initAnimation();
	}

	/**
	 * Fades out the first view, then after a fixed 480 ms wait (not read from the animation) hides
	 * it as INVISIBLE, which keeps its layout space, and fades in the second.
	 */
	public void Animation_FadeInOut(View fade_out, View fade_in) {
		fade_out.startAnimation(animation_fade_out);
		MyThread myThread = new MyThread(new MyRunnable(fade_out, fade_in,
				animation_fade_in), 480);
		myThread.start();
	}


	/**
	 * Visibility is set before the animation starts, so a view that was GONE or INVISIBLE is drawn
	 * during the slide.
	 */
	public void Animation_SlideRightIn(View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation_slide_right_in);
	}

	public void Animation_SlideLeftIn(View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation_slide_left_in);
	}

	/**
	 * The view is made GONE 480 ms after the slide starts, through the Handler.
	 */
	public void Animation_SlideLeftOut(View view) {
		view.startAnimation(animation_slide_left_out);
		MyThread myThread = new MyThread(new RunnableViewGone(view), 480);
		myThread.start();
	}

	public void Animation_SlideRightOut(View view) {
		view.startAnimation(animation_slide_right_out);
		MyThread myThread = new MyThread(new RunnableViewGone(view), 480);
		myThread.start();
	}

    /**
     * Swaps the view's background between res1 and res2, one second each. It runs times + 1
     * cycles, or one cycle when times is 0 or less, and ends on res2; times 2 runs three cycles,
     * six seconds. The call returns at once.
     */
    public void Animation_Flash(View view, int res1, int res2, int times){
        MyThreadViewFlash myThreadViewFlash = new MyThreadViewFlash(view, res1, res2, times);
        myThreadViewFlash.start();
    }


    /**
     * Set by the cover and show methods and read by their listeners when the callbacks fire, so a
     * listener acts on the views from the latest of those calls.
     */
    private View view01,view02;
    /**
     * Slides the new view up into place from one old-view height below, over 500 ms, and keeps it
     * there. The new view is shown and raised at the start, and the old one is made GONE at the
     * end. Each call replaces animation_slide_bottom_in, including the 800 px version built in
     * initAnimation. Both visibility changes are posted to container's queue instead of running
     * inside the callback.
     */
    public void Animation_Slide_Bottom_In_Cover(View oldView, View newView, final View container) {
        animation_slide_bottom_in = new TranslateAnimation(0, 0, oldView.getHeight(), 0);
        animation_slide_bottom_in.setDuration(500);
        animation_slide_bottom_in.setFillAfter(true);
        animation_slide_bottom_in.setInterpolator(new DecelerateInterpolator());

        view01= oldView;
        view02= newView;
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                container.post(new RunnableViewShow(view02, true));
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                container.post(new RunnableViewGone(view01));
            }
        };
        animation_slide_bottom_in.setAnimationListener(animationListener);
        newView.startAnimation(animation_slide_bottom_in);
    }

    /**
     * The same slide, but the new view is shown and raised directly inside onAnimationStart, and
     * the old view is left as it is, so both stay in the layout.
     */
    public void Animation_Slide_Bottom_In_Cover_NoGONE(View oldView, final View newView) {
        animation_slide_bottom_in = new TranslateAnimation(0, 0, oldView.getHeight(), 0);
        animation_slide_bottom_in.setDuration(500);
        animation_slide_bottom_in.setFillAfter(true);
        animation_slide_bottom_in.setInterpolator(new DecelerateInterpolator());


        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                newView.setVisibility(View.VISIBLE);
                newView.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        };
        animation_slide_bottom_in.setAnimationListener(animationListener);
        newView.startAnimation(animation_slide_bottom_in);
    }

    /**
     * Moves the old view up by its own height over 500 ms, accelerating. The new view is made
     * visible but not raised when the slide starts; when it ends, the old view is made GONE and
     * the new one raised.
     */
    public void Animation_slide_Top_Out_Show(View oldView, View newView, final View container) {
        animation_slide_top_out = new TranslateAnimation(0, 0, 0, -oldView.getHeight());
        animation_slide_top_out.setDuration(500);
        animation_slide_top_out.setFillAfter(true);
        animation_slide_top_out.setInterpolator(new AccelerateInterpolator());
        view01= oldView;
        view02= newView;

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                container.post(new RunnableViewShow(view02, false));
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                container.post(new RunnableSwitchViewInRelativeView(view01,view02));
            }
        };
        animation_slide_top_out.setAnimationListener(animationListener);
        oldView.startAnimation(animation_slide_top_out);
    }

	/**
	 * Runs the slide on each child of the list in turn. A delay of 0.3 makes each child start 30%
	 * of the 500 ms duration, 150 ms, after the one before. The controller built here replaces the
	 * one loaded in initAnimation.
	 */
	public void Animation_ListView_Slide_Left_Out(ListView listView) {

		TranslateAnimation animation = new TranslateAnimation(0, -listView
				.getWidth(), 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());

		layout_animation_slide_left_out = new LayoutAnimationController(
				animation);

		layout_animation_slide_left_out.setDelay(0.3f);
		listView.setLayoutAnimation(layout_animation_slide_left_out);
		listView.startLayoutAnimation();
	}

	/**
	 * Mirror of the slide-out: children move in from one list width to the left, with the same 150
	 * ms stagger.
	 */
	public void Animation_ListView_Slide_Left_In(ListView listView) {

		TranslateAnimation animation = new TranslateAnimation(-listView
				.getWidth(), 0, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());

		layout_animation_slide_left_in = new LayoutAnimationController(
				animation);

		layout_animation_slide_left_in.setDelay(0.3f);
		listView.setLayoutAnimation(layout_animation_slide_left_in);
		listView.startLayoutAnimation();
	}

	/**
	 * Loads the resource animations once, so the fade and slide methods reuse the same instances
	 * across calls.
	 */
	private void initAnimation() {
		animation_fade_in = AnimationUtils
				.loadAnimation(context, R.anim.fade_in);
		animation_fade_out = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);

		animation_scale_in = AnimationUtils.loadAnimation(context,
				R.anim.scale_in);
		animation_scale_out = AnimationUtils.loadAnimation(context,
				R.anim.scale_out);

		animation_slide_left_in = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_in);
		animation_slide_left_out = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_out);

		animation_slide_right_in = AnimationUtils.loadAnimation(context,
				R.anim.slide_right_in);
		animation_slide_right_out = AnimationUtils.loadAnimation(context,
				R.anim.slide_right_out);


        // Default bottom slide with a fixed 800 px offset; the cover methods build their own from
        // the old view's height.
        animation_slide_bottom_in = new TranslateAnimation(0, 0, 800, 0);
        animation_slide_bottom_in.setDuration(500);
        animation_slide_bottom_in.setFillAfter(true);
        animation_slide_bottom_in.setInterpolator(new DecelerateInterpolator());

		layout_animation_slide_left_out = AnimationUtils
				.loadLayoutAnimation(context,
						R.anim.layout_animation_row_left_slide);

	}

	/**
	 * Hides the first view as INVISIBLE, then shows and animates the second; a null view is
	 * skipped.
	 */
	private class MyRunnable implements Runnable {
		private View view01 = null;
		private View view02 = null;
		private Animation animation01;

		public MyRunnable(View view01, View view02, Animation animation) {
			this.view01 = view01;
			this.view02 = view02;
			this.animation01 = animation;
		}

		public void run() {
			if (view01 != null) {
				view01.setVisibility(View.INVISIBLE);
			}
			if (view02 != null) {
				view02.setVisibility(View.VISIBLE);
				view02.startAnimation(animation01);
			}
		}
	}

	private class MyRunnableViewReplaceBackground implements Runnable {
        private View view;
		private int res;

        public MyRunnableViewReplaceBackground(View view, int res){
            this.view = view;
            this.res = res;
        }
		@Override
		public void run() {
			view.setBackgroundResource(res);
		}
	}
	/**
	 * Sleeps on its own thread, then posts the runnable to the Handler. An interrupted sleep is
	 * logged and the runnable is still posted. A sleeptime of 0 only moves the post off the
	 * caller's thread.
	 */
	private class MyThread extends Thread {
		Runnable runnable = null;
		int sleeptime = -1;

		public MyThread(Runnable runnable, int sleeptime) {
			this.runnable = runnable;
			this.sleeptime = sleeptime;
		}

		public void run() {
			try {
				sleep(sleeptime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.post(runnable);
		}
	}

	/**
	 * Each background change is posted through a new MyThread with no wait, so this loop thread
	 * never touches the view itself.
	 */
	private class MyThreadViewFlash extends Thread {
        private int res1,res2,times;
		private View view;

        public MyThreadViewFlash(View view, int res1, int res2, int times){
            this.res1 = res1;
            this.res2 = res2;
            this.view = view;
            this.times = times;
        }
		public void run() {
            while(true){
                new MyThread(new MyRunnableViewReplaceBackground(view,res1),0).start();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new MyThread(new MyRunnableViewReplaceBackground(view,res2),0).start();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(times-- <= 0 )
                {
                    break;
                }
            }
		}
	}


    /**
     * Has no null checks, unlike RunnableViewGone and RunnableViewShow, so both views must be
     * non-null.
     */
    public class RunnableSwitchViewInRelativeView implements  Runnable{
        private View viewold;
        private View viewToFront;

        public RunnableSwitchViewInRelativeView(View viewold, View viewToFront){
            this.viewold = viewold;
            this.viewToFront = viewToFront;
        }

        @Override
        public void run() {
            viewold.setVisibility(View.GONE);
            viewToFront.bringToFront();
            viewToFront.setVisibility(View.VISIBLE);
        }
    }
    private class RunnableViewGone implements Runnable {
        private View view = null;

        public RunnableViewGone(View view) {
            this.view = view;
        }

        public void run() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the view visible and, when asked, raises it above its siblings; a null view is
     * ignored.
     */
    private class RunnableViewShow implements Runnable {
        private View view = null;
        private boolean bringToFront = false;

        public RunnableViewShow(View view, boolean bringToFront) {
            this.view = view;
            this.bringToFront = bringToFront;
        }

        public void run() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                if(bringToFront){
                    view.bringToFront();
                }
            }
        }
    }
}

/*
 * Runs view alpha animations and ties visibility or text changes to their start and end. fadeAlpha
 * is the base that the fade-in, fade-out, text-swap and multi-view helpers build on.
 * fadeToVisibility picks a direction by comparing integer states.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

public class FadeAnimations {
	/**
	 * Public and mutable; replaceTextWithFade reads it at call time for both halves.
	 */
	public static int defaultDuration = 400;

	/**
	 * If fromState is below toState, nothing happens. Equal states fade in, unless the view is
	 * already visible, and set VISIBLE at the start; a higher fromState fades out. In either case
	 * the view becomes INVISIBLE at the end when fromState equals endState, so 2, 1, 2 hides it
	 * but 2, 1, 3 leaves visibility alone.
	 */
	public static void fadeToVisibility(final View view, int duration, final int fromState, final int toState,
	                                    final int endState) {

		if (fromState < toState) {
			return;
		}

		Animation anim;
		if (fromState == toState) {
			if (view.getVisibility() == View.VISIBLE) {
				return;
			}
			anim = new AlphaAnimation(0f, 1f);
		}
		else {
			anim = new AlphaAnimation(1f, 0f);
		}

		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (fromState == toState)
					view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (fromState == endState)
					view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		view.startAnimation(anim);
	}

	public static void fadeAlpha(View view, float from, float to, int duration, AnimationListener listener) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		if (listener != null) {
			anim.setAnimationListener(listener);
		}

		view.startAnimation(anim);

	}

	/**
	 * No-op implementations, so callers override only the callbacks they need.
	 */
	public static abstract class AnimationAdapter implements FadeCallbacks {
		@Override
		public void onViewEnd(Animation animation, View v) {
		}

		@Override
		public void onViewStart(Animation animation, View v) {
		}

		@Override
		public void onViewRepeat(Animation animation, View v) {
		}

		@Override
		public void onAllDone() {
		}
	}

	public interface FadeCallbacks {
		void onViewStart(Animation animation, View v);

		void onViewEnd(Animation animation, View v);

		void onViewRepeat(Animation animation, View v);

		void onAllDone();
	}

	/**
	 * Starts all animations at once. onAllDone fires when the last view in the array ends, not
	 * whichever view ends last, so it assumes equal durations. With no views it never fires, and
	 * fadeCallbacks must be non-null.
	 */
	public static void fadeAllViews(float from, float to, int duration, FadeCallbacks fadeCallbacks, View... views) {
		for (int x = 0; x < views.length; x++) {
			final int i = x;
			final FadeCallbacks callbacks = fadeCallbacks;
			fadeAlpha(views[i], from, to, duration, new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					callbacks.onViewStart(animation, views[i]);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					callbacks.onViewEnd(animation, views[i]);
					if (i == views.length - 1) {
						callbacks.onAllDone();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					callbacks.onViewRepeat(animation, views[i]);
				}
			});
		}

	}

	public static void fadeIn(final View view, int duration) {
		fadeAlpha(view, 0f, 1f, duration, new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at the start so that a GONE or INVISIBLE view can be seen fading
				// in.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
	}

	public static void fadeOut(final View view, int duration) {
		fadeAlpha(view, 1f, 0f, duration, new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE at the end removes the view from layout once it is transparent.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
	}

	/**
	 * Fades out, swaps the text at the end of that fade, then fades back in, taking about two
	 * defaultDuration periods in total.
	 */
	public static void replaceTextWithFade(final TextView view, final String text) {
		fadeAlpha(view, 1f, 0f, defaultDuration, new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
				fadeIn(view, defaultDuration);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
}

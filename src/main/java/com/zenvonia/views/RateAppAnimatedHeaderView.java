/*
 * Draws an animated header of icons inside a RelativeLayout, placing each one at fractions of this
 * view's size. A caller sets or restores a step, then calls initIcons to build that step's seven
 * icons. Later it calls setStep, which animates from the HOW_HELPFUL set to a uniform heart or
 * thumbs-up set, and stopAnimations ends the endless pulsing. The icons map holds one ActiveIcon
 * per IconPosition and is shared by every animation helper. The emoji text shown by tapping the
 * centre speech bubble is kept apart in centerIcon. Durations and overshoot strengths are drawn at
 * random per call, so icons drift out of step with one another.
 */
package com.zenvonia.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.RateAppDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import roboguice.util.Ln;

import unnamed.FadeAnimations;
import android.os.Build;

public class RateAppAnimatedHeaderView extends RelativeLayout
{
   /**
    * Size recorded by onSizeChanged. Every placement in addIcon, moveTo and slideAcross is a
    * fraction of these, and both stay 0 until the first size change.
    */
   private int width;
   private int height;

   /**
    * Holds one entry per slot. A put for a taken slot replaces only the map entry, and the earlier
    * view stays attached until something else removes it.
    */
   private Map<IconPosition, ActiveIcon> icons = new HashMap<>();
   /**
    * The emoji TextView shown over the centre after taps. It is not stored in icons and stays null
    * until the first tap.
    */
   private ActiveIcon centerIcon;
   /**
    * Step whose icons initIcons builds. It starts at HOW_HELPFUL and is changed by setStep or by
    * restored state.
    */
   private RateAppDialogFragment.Step step = RateAppDialogFragment.Step.HOW_HELPFUL;

   /**
    * Cleared once by stopAnimations and never set back. This ends the pulse loop and blocks the
    * deferred steps of replaceCenterIcon.
    */
   private boolean looping = true;
   /**
    * Index of the emoji on show; -1 means none yet, so the first tap shows entry 0.
    */
   private int emojiIndex = -1;
   /**
    * Blocks taps while an emoji pops in or swaps, and stays false for good once the list is used
    * up.
    */
   private boolean canAdvanceEmoji = true;
   /**
    * Fifteen strings, shown one per tap in array order.
    */
   private String[] emojis = {"\uD83D\uDE18",
                              "\uD83D\uDE0D",
                              "\uD83D\uDC91",
                              "\uD83D\uDE01",
                              "\uD83D\uDE0B",
                              "\uD83D\uDE1A",
                              "\uD83D\uDE38",
                              "\uD83D\uDE4B",
                              "\uD83C\uDF85",
                              "\uD83C\uDFA4",
                              "\uD83C\uDFAE",
                              "\uD83C\uDFB7",
                              "\uD83C\uDFB8",
                              "\uD83C\uDFB6",
                              "\uD83D\uDC23"};

   public RateAppAnimatedHeaderView(Context context)
   {
      super(context);
   }

   public RateAppAnimatedHeaderView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public RateAppAnimatedHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public RateAppAnimatedHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
   {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   /**
    * Only the step name goes into the returned bundle, under the key that onRestoreInstanceState
    * reads back.
    */
   @Override
   protected Parcelable onSaveInstanceState()
   {
      super.onSaveInstanceState();

      Bundle bundle = new Bundle();
      bundle.putString("current.step", step.name());

      return bundle;
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state)
   {
      // A Bundle here is the one built by onSaveInstanceState. No icons are rebuilt, so the
      // restored step takes effect on the next initIcons call.
      if (state instanceof Bundle)
      {
         super.onRestoreInstanceState(null);

         step = RateAppDialogFragment.Step.valueOf(((Bundle)state).getString("current.step"));
      }
      else
      {
         super.onRestoreInstanceState(state);
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      super.onSizeChanged(w, h, oldw, oldh);

      width = w;
      height = h;
   }

   /**
    * Builds icons for whatever step is current, so set or restore the step first. When rebuilding,
    * call clearIcons before this, because addIcon only overwrites map entries and leaves earlier
    * views attached.
    */
   public void initIcons()
   {
      showStepIcons();
   }

   /**
    * Detaches and forgets every mapped icon. The emoji overlay is not in the map and is left in
    * place.
    */
   public void clearIcons()
   {
      for (ActiveIcon icon : icons.values())
      {
         icon.cancelAnimations();
         removeView(icon.view);
      }

      icons.clear();
   }

   public void stopAnimations()
   {
      // Also keeps loops from restarting, since animateScale checks this flag before each
      // half-cycle.
      looping = false;

      for (ActiveIcon icon : icons.values())
      {
         icon.cancelAnimations();
      }
   }

   /**
    * Only MOST_HELPFUL and HELPFUL animate, and any other value is logged. The step field is still
    * overwritten below, so the next transition starts from the new value.
    */
   public void setStep(RateAppDialogFragment.Step newStep)
   {
      switch (newStep)
      {
         case MOST_HELPFUL:
         {
            animateTransition(this.step, newStep);
            break;
         }

         case HELPFUL:
         {
            animateTransition(this.step, newStep);
            break;
         }

         default:
         {
            Ln.e(newStep);
            break;
         }
      }

      step = newStep;
   }

   /**
    * Acts only on a move out of HOW_HELPFUL; any other pair, such as HELPFUL to MOST_HELPFUL,
    * changes nothing on screen. The side icon that already shows the target drawable becomes the
    * new centre: the heart at LEFT_CENTER or the thumbs-up at RIGHT_CENTER. The other five side
    * icons slide off, and six fresh copies pop in once the new centre lands.
    */
   private void animateTransition(RateAppDialogFragment.Step prev, RateAppDialogFragment.Step next)
   {
      if (prev == RateAppDialogFragment.Step.HOW_HELPFUL && next == RateAppDialogFragment.Step.MOST_HELPFUL)
      {
         // The emoji overlay is not in icons, so it is shrunk separately. Its view stays attached
         // at zero alpha and scale.
         if (centerIcon != null)
         {
            shrinkOut(centerIcon, FadeAnimations.defaultDuration, null);
         }

         replaceCenterIcon(icons.get(IconPosition.LEFT_CENTER),
                           new Callback()
                           {
                              @Override
                              public void run()
                              {
                                 // Runs after the old centre's view is removed. Each remaining
                                 // side icon leaves through the nearer edge over 500 to 999 ms.
                                 slideAcross(icons.get(IconPosition.LEFT_UPPER), IconPosition.LEFT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.LEFT_LOWER), IconPosition.LEFT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.RIGHT_UPPER), IconPosition.RIGHT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.RIGHT_CENTER), IconPosition.RIGHT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.RIGHT_LOWER), IconPosition.RIGHT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                              }
                           },
                           new Callback()
                           {
                              @Override
                              public void run()
                              {
                                 // Runs when the new centre lands. Each addIcon overwrites its
                                 // slot, so the LEFT_CENTER entry, which still pointed at the new
                                 // centre, now points to a fresh heart.
                                 addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_UPPER, true, true);
                                 addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_CENTER, true, true);
                                 addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_LOWER, true, true);

                                 addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_UPPER, true, true);
                                 addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_CENTER, true, true);
                                 addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_LOWER, true, true);
                              }
                           });
      }
      else if (prev == RateAppDialogFragment.Step.HOW_HELPFUL && next == RateAppDialogFragment.Step.HELPFUL)
      {
         if (centerIcon != null)
         {
            shrinkOut(centerIcon, FadeAnimations.defaultDuration, null);
         }

         replaceCenterIcon(icons.get(IconPosition.RIGHT_CENTER),
                           new Callback()
                           {
                              @Override
                              public void run()
                              {
                                 // Here LEFT_CENTER leaves and RIGHT_CENTER stays, because
                                 // RIGHT_CENTER is the icon moving to the centre.
                                 slideAcross(icons.get(IconPosition.LEFT_UPPER), IconPosition.LEFT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.LEFT_CENTER), IconPosition.LEFT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.LEFT_LOWER), IconPosition.LEFT_OUTSIDE.getXFraction(), 500, 1000, 2f);

                                 slideAcross(icons.get(IconPosition.RIGHT_UPPER), IconPosition.RIGHT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                                 slideAcross(icons.get(IconPosition.RIGHT_LOWER), IconPosition.RIGHT_OUTSIDE.getXFraction(), 500, 1000, 2f);
                              }
                           },
                           new Callback()
                           {
                              @Override
                              public void run()
                              {
                                 // Same slot overwrite as the heart branch: RIGHT_CENTER stops
                                 // pointing at the thumbs-up that moved to the centre.
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_UPPER, true, true);
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_CENTER, true, true);
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_LOWER, true, true);
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_UPPER, true, true);
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_CENTER, true, true);
                                 addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_LOWER, true, true);
                              }
                           });
      }
   }

   /**
    * Add initial icons for each step
    */
   private void showStepIcons()
   {
      // Each case adds seven icons: a still, non-pulsing centre and six pulsing side icons that
      // appear at once without a pop-in.
      switch (step)
      {
         case MOST_HELPFUL:
         {
            addIcon(R.drawable.icon_heart_112, IconPosition.CENTER, false, false);

            addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_UPPER, true, false);
            addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_CENTER, true, false);
            addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_LOWER, true, false);

            addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_UPPER, true, false);
            addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_CENTER, true, false);
            addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_LOWER, true, false);
            break;
         }

         case HELPFUL:
         {
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.CENTER, false, false);

            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_UPPER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_CENTER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_LOWER, true, false);

            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_UPPER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_CENTER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_LOWER, true, false);
            break;
         }

         case HOW_HELPFUL:
         {
            // Only this step's centre reacts to taps, and each click steps the emoji overlay.
            ActiveIcon center = addIcon(R.drawable.icon_speechbubble_112, IconPosition.CENTER, false, false);
            center.view.setOnClickListener(new OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  showNextEmoji();
               }
            });

            addIcon(R.drawable.icon_speechbubble_112, IconPosition.LEFT_UPPER, true, false);
            addIcon(R.drawable.icon_heart_112, IconPosition.LEFT_CENTER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.LEFT_LOWER, true, false);

            addIcon(R.drawable.icon_heart_112, IconPosition.RIGHT_UPPER, true, false);
            addIcon(R.drawable.icon_thumbs_up_112, IconPosition.RIGHT_CENTER, true, false);
            addIcon(R.drawable.icon_speechbubble_112, IconPosition.RIGHT_LOWER, true, false);
            break;
         }
      }
   }

   /**
    * Handles three cases per tap. Past the last emoji, it disables taps and shrinks the overlay
    * away. With no overlay yet, it creates one. Otherwise it shrinks the current overlay and
    * builds the next one in the shrink's end callback. For example, the 15th tap shows index 14,
    * and the 16th sets index 15, which ends the sequence.
    */
   private void showNextEmoji()
   {
      if (canAdvanceEmoji)
      {
         emojiIndex++;

         if (emojiIndex >= emojis.length)
         {
            canAdvanceEmoji = false;
            // The last overlay shrinks away and is never replaced, and taps stay blocked from here
            // on.
            shrinkOut(centerIcon, FadeAnimations.defaultDuration, null);
         }
         else if (centerIcon == null)
         {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            text.setText(emojis[emojiIndex]);
            // The text is centred by a layout rule rather than by setX/setY, so it needs neither
            // width nor height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(text, params);

            centerIcon = new ActiveIcon(text, IconPosition.CENTER);

            // Taps stay closed until the pop-in ends. With equal min and max, popIn runs for
            // exactly FadeAnimations.defaultDuration.
            canAdvanceEmoji = false;
            popIn(centerIcon, FadeAnimations.defaultDuration, FadeAnimations.defaultDuration, new Callback()
            {
               @Override
               public void run()
               {
                  canAdvanceEmoji = true;
               }
            });
         }
         else
         {
            shrinkOut(centerIcon, FadeAnimations.defaultDuration, new Animator.AnimatorListener()
            {
               @Override
               public void onAnimationStart(Animator animation)
               {
                  // Closes taps for the whole swap; they reopen only when the next emoji's pop-in
                  // finishes.
                  canAdvanceEmoji = false;
               }

               @Override
               public void onAnimationEnd(Animator animation)
               {
                  // emojiIndex was advanced before the shrink, so the code below reads the next
                  // emoji. The old view is detached before its replacement is added.
                  removeView(centerIcon.view);

                  TextView text = new TextView(getContext());
                  text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
                  text.setText(emojis[emojiIndex]);
                  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  params.addRule(CENTER_IN_PARENT, TRUE);
                  addView(text, params);

                  centerIcon = new ActiveIcon(text, IconPosition.CENTER);
                  popIn(centerIcon, FadeAnimations.defaultDuration, FadeAnimations.defaultDuration, new Callback()
                  {
                     @Override
                     public void run()
                     {
                        canAdvanceEmoji = true;
                     }
                  });
               }

               @Override
               public void onAnimationCancel(Animator animation)
               {

               }

               @Override
               public void onAnimationRepeat(Animator animation)
               {

               }
            });
         }
      }
   }

   /**
    * Creates an ImageView at the slot's scale and alpha and defers its placement to the first
    * layout pass, because its measured size is unknown before then. With pulse, the scale loop
    * starts. With animateIn, the icon first pops in over 750 to 3999 ms and pulses afterwards.
    */
   private ActiveIcon addIcon(int resourceId, final IconPosition position, final boolean pulse, final boolean animateIn)
   {
      final ImageView imageView = new ImageView(getContext());
      imageView.setImageResource(resourceId);
      imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      imageView.setScaleX(position.getScale());
      imageView.setScaleY(position.getScale());
      imageView.setAlpha(position.getAlpha());

      final ActiveIcon icon = new ActiveIcon(imageView, position);
      // Stored before layout, so a transition that starts before the first layout pass can still
      // find the icon.
      icons.put(position, icon);

      addView(imageView);

      // Wait for layout to allocate real estate
      imageView.addOnLayoutChangeListener(new OnLayoutChangeListener()
      {
         @Override
         public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
         {
            int imageWidth = imageView.getMeasuredWidth();
            int imageHeight = imageView.getMeasuredHeight();

            // Centres the image on the slot's point. For example, width 400, xFraction 0.2 and a
            // 112 px image give 80 - 56 = 24. The half size uses integer division.
            float x = width * position.getXFraction() - imageWidth / 2;
            float y = height * position.getYFraction() - imageHeight / 2;

            imageView.setX(x);
            imageView.setY(y);

            // Removed after the first call so later layout passes don't snap the icon back while
            // moveTo or slideAcross animate it.
            imageView.removeOnLayoutChangeListener(this);

            if (animateIn)
            {
               popIn(icon, 750, 4000, new Callback()
               {
                  @Override
                  public void run()
                  {
                     if (pulse) pulse(icon);
                     // Normally re-puts the same entry. If another icon took the slot meanwhile,
                     // this one wins the slot back.
                     icons.put(icon.position, icon);
                  }
               });
            }
            else
            {
               if (pulse)
               {
                  pulse(icon);
                  icons.put(icon.position, icon);
               }
               else
               {
                  icons.put(icon.position, icon);
               }
            }
         }
      });

      return icon;
   }

   /**
    * Uses the current scale as the base, so it has to start after the icon reaches its resting
    * scale. That is why addIcon calls it from popIn's end callback. The duration, 1500 to 1999 ms,
    * is chosen once and reused by both axes and every later cycle.
    */
   private void pulse(final ActiveIcon icon)
   {
      final float initialX = icon.view.getScaleX();
      final float initialY = icon.view.getScaleY();

      final float pulsateMultiplier = 1.15f;
      Random r = new Random();
      int animationDuration = r.nextInt(500) + 1500;

      animateScale(icon, "scaleX", initialX, pulsateMultiplier, animationDuration);
      animateScale(icon, "scaleY", initialY, pulsateMultiplier, animationDuration);
   }

   /**
    * Grows from the current value to initialScale times the multiplier, then shrinks to
    * initialScale times (2 minus the multiplier), then calls itself again. This repeats while
    * looping holds and nothing is cancelled. For example, base 0.33 with 1.15 swings between about
    * 0.380 and 0.281. Each running animator sits in icon.animators so that cancelAnimations can
    * stop the loop.
    */
   private void animateScale(final ActiveIcon icon, final String property, final float initialScale, final float nextScaleMultiplier, final int animationDuration)
   {
      final ObjectAnimator animator = ObjectAnimator.ofFloat(icon.view, property, initialScale * nextScaleMultiplier);
      animator.setDuration(animationDuration);
      animator.addListener(new Animator.AnimatorListener()
      {
         // A cancelled animator still reports onAnimationEnd after onAnimationCancel. Without this
         // flag, a cancel would start the next half-cycle.
         boolean cancelled;

         @Override
         public void onAnimationStart(Animator animation)
         {
            icon.animators.add(animator);
         }

         @Override
         public void onAnimationEnd(Animator animation)
         {
            icon.animators.remove(animator);

            if (!cancelled && looping)
            {
               // Second half of the cycle, which dips below the base by the same amount the first
               // half rose above it.
               final ObjectAnimator animator2 = ObjectAnimator.ofFloat(icon.view, property, initialScale * (2 - nextScaleMultiplier));
               animator2.setDuration(animationDuration);

               animator2.addListener(new Animator.AnimatorListener()
               {
                  boolean cancelled;

                  @Override
                  public void onAnimationStart(Animator animation)
                  {
                     icon.animators.add(animator2);
                  }

                  @Override
                  public void onAnimationEnd(Animator animation)
                  {
                     icon.animators.remove(animator2);

                     if (!cancelled && looping)
                     {
                        // Starts a fresh pair of animators; the old ones have already left
                        // icon.animators.
                        animateScale(icon, property, initialScale, nextScaleMultiplier, animationDuration);
                     }
                  }

                  @Override
                  public void onAnimationCancel(Animator animation)
                  {
                     icon.animators.remove(animator2);
                     cancelled = true;
                  }

                  @Override
                  public void onAnimationRepeat(Animator animation)
                  {

                  }
               });

               animator2.start();
            }
         }

         @Override
         public void onAnimationCancel(Animator animation)
         {
            icon.animators.remove(animator);
            cancelled = true;
         }

         @Override
         public void onAnimationRepeat(Animator animation)
         {

         }
      });

      animator.start();
   }

   /**
    * Shrinks the current CENTER icon over 1000 ms, then removes its view and runs onOldRemoved. It
    * then flies newCenterIcon to the centre with strong overshoot and runs onNewFinished when that
    * move ends.
    */
   private void replaceCenterIcon(final ActiveIcon newCenterIcon,
                                  final Callback onOldRemoved,
                                  final Callback onNewFinished)
   {
      // Stops the new centre's pulse so its scale animators don't fight moveTo's scale change.
      newCenterIcon.cancelAnimations();

      // Taken from icons rather than centerIcon, because the caller handles the emoji overlay.
      final ActiveIcon oldCenterIcon = icons.get(IconPosition.CENTER);

      shrinkOut(oldCenterIcon,
                1000,
                new Animator.AnimatorListener()
                {

                   @Override
                   public void onAnimationStart(Animator animation)
                   {
                      icons.remove(oldCenterIcon);
                   }

                   @Override

                   public void onAnimationEnd(Animator animation)
                   {
                      // After stopAnimations nothing past the shrink happens: the old view stays
                      // attached at zero size, and neither callback runs.
                      if (looping)
                      {
                         removeView(oldCenterIcon.view);
                         onOldRemoved.run();

                         moveTo(newCenterIcon, 
                                 IconPosition.CENTER, 
                                 1500, 
                                 4f, 
                                 onNewFinished);
                         // Registered as CENTER while it is still moving.
                         icons.put(IconPosition.CENTER, newCenterIcon);
                      }
                   }

                   @Override
                   public void onAnimationCancel(Animator animation)
                   {

                   }

                   @Override
                   public void onAnimationRepeat(Animator animation)
                   {

                   }
                });
   }

   /**
    * Fades and scales to zero together, accelerating sharply toward the end. The view is not
    * removed here, so callers detach it in their listener when needed. The set is not tracked in
    * icon.animators, so cancelAnimations does not stop it.
    */
   private void shrinkOut(final ActiveIcon icon, int animationDuration, Animator.AnimatorListener listener)
   {
      ObjectAnimator fade = ObjectAnimator.ofFloat(icon.view, "alpha", 0);
      ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(icon.view, "scaleX", 0);
      ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(icon.view, "scaleY", 0);

      fade.setDuration(animationDuration);
      scaleXOut.setDuration(animationDuration);
      scaleYOut.setDuration(animationDuration);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(fade, scaleXOut, scaleYOut);

      set.setInterpolator(new AccelerateInterpolator(4f));
      
      if (listener != null)
      {
         set.addListener(listener);
      }

      set.start();
   }

   /**
    * Starts from zero scale and alpha and grows to the slot's own values, with a random overshoot
    * tension from 1 up to 5. The duration is min plus a random amount below max - min; for
    * example, 750 and 4000 give 750 to 3999 ms. Equal bounds fall back to nextInt(1), which means
    * exactly min. max must not be below min, since a negative bound makes nextInt throw.
    */
   private void popIn(final ActiveIcon icon,
                      int minAnimationDuration,
                      int maxAnimationDuration,
                      final Callback onFinished)
   {
      icon.view.setScaleX(0);
      icon.view.setScaleY(0);
      icon.view.setAlpha(0f);

      ObjectAnimator fadeIn = ObjectAnimator.ofFloat(icon.view, "alpha", icon.position.getAlpha());
      ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(icon.view, "scaleX", icon.position.getScale());
      ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(icon.view, "scaleY", icon.position.getScale());

      Random r = new Random();
      int duration = minAnimationDuration +
                     (r.nextInt(maxAnimationDuration - minAnimationDuration != 0 ? maxAnimationDuration - minAnimationDuration : 1));
      fadeIn.setDuration(duration);
      scaleXIn.setDuration(duration);
      scaleYIn.setDuration(duration);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(fadeIn, scaleXIn, scaleYIn);

      r = new Random();
      float interpolationFactor = 1f + (r.nextFloat() * 4f);
      set.setInterpolator(new OvershootInterpolator(interpolationFactor));

      // onFinished also runs if the set is cancelled, because a cancel is followed by
      // onAnimationEnd.
      if (onFinished != null)
      {
         set.addListener(new Animator.AnimatorListener()
         {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
               onFinished.run();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
         });
      }

      set.start();
   }

   /**
    * Move an icon to a position
    */
   private void moveTo(ActiveIcon icon,
                       IconPosition position,
                       int animationDuration,
                       float interpolationFactor,
                       final Callback onFinished)
   {
      // The target is computed the same way as addIcon's placement, from the current measured
      // size. For example, CENTER in a 400 px wide view with a 112 px image gives x = 200 - 56 =
      // 144.
      int imageWidth = icon.view.getMeasuredWidth();
      int imageHeight = icon.view.getMeasuredHeight();

      float x = width * position.getXFraction() - imageWidth / 2;
      float y = height * position.getYFraction() - imageHeight / 2;

      ObjectAnimator xAnim = ObjectAnimator.ofFloat(icon.view, "X", x);
      ObjectAnimator yAnim = ObjectAnimator.ofFloat(icon.view, "Y", y);

      // Only the x and y motion overshoots and settles back; alpha and scale keep the animators'
      // default interpolator.
      xAnim.setInterpolator(new OvershootInterpolator(interpolationFactor));
      yAnim.setInterpolator(new OvershootInterpolator(interpolationFactor));

      ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(icon.view, "alpha", position.getAlpha());
      ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(icon.view, "scaleX", position.getScale());
      ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(icon.view, "scaleY", position.getScale());

      xAnim.setDuration(animationDuration);
      yAnim.setDuration(animationDuration);
      fadeAnim.setDuration(animationDuration);
      scaleXAnim.setDuration(animationDuration);
      scaleYAnim.setDuration(animationDuration);

      // The callback is attached to the x animator only; all five animators share one duration, so
      // it fires as the move ends.
      if (onFinished != null)
      {
         xAnim.addListener(new Animator.AnimatorListener()
         {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
               onFinished.run();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
         });
      }

      AnimatorSet set = new AnimatorSet();
      set.playTogether(xAnim, yAnim, fadeAnim, scaleXAnim, scaleYAnim);

      set.start();
   }

   /**
    * Slide an icon horizontally to the given x fraction.
    * Remove from the view when done.
    */
   private void slideAcross(final ActiveIcon icon,
                            float xTargetFraction,
                            int minAnimationDuration,
                            int maxAnimationDuration,
                            float maxInterpolationFactor)
   {
      // The duration is min plus a random amount below max - min, so max must exceed min or
      // nextInt throws; 500 and 1000 give 500 to 999 ms. The accelerate factor falls in [0,
      // maxInterpolationFactor).
      Random r = new Random();
      int duration = r.nextInt(maxAnimationDuration - minAnimationDuration) +
                     minAnimationDuration;
      float interpolationFactor = r.nextFloat() * maxInterpolationFactor;

      // Stops the pulse so its scale loop doesn't keep running on a view that is leaving.
      icon.cancelAnimations();

      int imageWidth = icon.view.getMeasuredWidth();

      // Off-screen targets come from the outside slots. In a 400 px view with a 112 px image,
      // LEFT_OUTSIDE gives -80 - 56 = -136 and RIGHT_OUTSIDE gives 480 - 56 = 424.
      float target = width * xTargetFraction - imageWidth / 2;

      ObjectAnimator xAnim = ObjectAnimator.ofFloat(icon.view, "X", target);
      xAnim.setDuration(duration);

      xAnim.setInterpolator(new AccelerateInterpolator(interpolationFactor));

      xAnim.addListener(new Animator.AnimatorListener()
      {
         @Override
         public void onAnimationStart(Animator animation)
         {

         }

         @Override
         public void onAnimationEnd(Animator animation)
         {
            if (icons.get(icon.position) == icon)
            {
               icons.remove(icon);
            }
            // The view is detached whenever the slide ends, including after a cancel.
            removeView(icon.view);
         }

         @Override
         public void onAnimationCancel(Animator animation)
         {

         }

         @Override
         public void onAnimationRepeat(Animator animation)
         {

         }
      });

      xAnim.start();
   }

   /**
    * Each slot gives a point as fractions of the view's width and height, plus a resting scale and
    * alpha. The two outside slots set only xFraction, leaving the other three values at 0, and are
    * used only as slideAcross targets.
    */
   enum IconPosition
   {
      CENTER(0.5f, 0.5f, 0.89f, 1f),
      LEFT_UPPER(0.2f, 0.25f, 0.33f, 0.33f),
      LEFT_CENTER(0.05f, 0.6f, 0.15f, 0.54f),
      LEFT_LOWER(0.25f, 0.85f, 0.2f, 0.3f),
      RIGHT_UPPER(0.9f, 0.33f, 0.4f, 0.87f),
      RIGHT_CENTER(0.75f, 0.65f, 0.25f, 0.5f),
      RIGHT_LOWER(0.85f, 0.95f, 0.33f, 0.3f),
      LEFT_OUTSIDE(-0.2f),
      RIGHT_OUTSIDE(1.2f);

      private IconPosition(float xFraction, float yFraction, float scale, float alpha)
      {
         this.xFraction = xFraction;
         this.yFraction = yFraction;
         this.scale = scale;
         this.alpha = alpha;
      }

      private IconPosition(float xFraction)
      {
         this.xFraction = xFraction;
      }

      public float getXFraction()
      {
         return xFraction;
      }

      public float getYFraction()
      {
         return yFraction;
      }

      public float getScale()
      {
         return scale;
      }

      public float getAlpha()
      {
         return alpha;
      }

      private float xFraction;
      private float yFraction;
      private float scale;
      private float alpha;
   }

   /**
    * Pairs a view with its slot and the pulse animators now running on it; only animateScale adds
    * to animators.
    */
   class ActiveIcon
   {
      public ActiveIcon(View view, IconPosition position)
      {
         this.view = view;
         this.position = position;
      }

      public View view;
      public IconPosition position;
      public List<ObjectAnimator> animators = new ArrayList<>();

      public void cancelAnimations()
      {
         // Walks backward because each cancel removes its animator from this list through a
         // listener, which would shift forward indices.
         for (int i = animators.size() - 1; i >= 0; i--)
         {
            animators.get(i).cancel();
         }
      }
   }

   /**
    * No-argument hook run when one stage of an animation finishes.
    */
   interface Callback
   {
      void run();
   }
}

/*
 * Draws one day cell of a calendar and restyles it whenever its CalendarCell descriptor changes.
 * setDescriptor stores the descriptor and calls updateViews. updateViews sets the day text,
 * inflates the selection, handle and appointment stubs the first time they are needed, and
 * refreshes drawable state. onCreateDrawableState turns the descriptor's CalendarState flags into
 * drawable states. One static CellStyler, chosen by API level when the class loads, puts selector
 * drawables on the child views. On Lollipop-level stylers it also adds state list animators, so
 * state changes animate elevation, scale, alpha and text color. A static density, read by the
 * first constructed cell, converts the animators' dp depths to pixels.
 */
package com.zenvonia.views.calendar;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;

import org.joda.time.DateTime;

import unnamed.AnimationHelper;
import unnamed.AnimatorFactory;
import unnamed.ArgbAnimatorBuilder;
import unnamed.CalendarCell;
import unnamed.CalendarState;
import unnamed.ColorCache;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import unnamed.StateAnimatorBuilder;
import unnamed.StateAnimatorItem;

public class CalendarCellView extends FrameLayout
{
	/**
	 * Per-version styling hooks; each receives the owning cell (for its context and children) and
	 * the one child view to style.
	 */
	interface CellStyler
	{
		void applyBackground( CalendarCellView view, View background );
		void applyBackgroundAnimator( CalendarCellView view, View background );
		void applyLeftHandle( CalendarCellView view, View leftHandle );
		void applyRightHandle( CalendarCellView view, View rightHandle );
		void applySelection( CalendarCellView view, View selection );
		void applyTextColor( CalendarCellView view, TextView text );
	}

	/**
	 * Loads each selector resource once per process and hands out a fresh Drawable for every call,
	 * so cells never share one drawable instance and its per-view state and callbacks.
	 */
	static class DrawableCache
	{
		Drawable backgroundDrawable;
		Drawable leftHandleDrawable;
		Drawable rightHandleDrawable;
		Drawable selectionDrawable;
		ColorStateList textColor;

		private DrawableCache()
		{
		}

		Drawable getBackgroundDrawable( Context context )
		{
			if( this.backgroundDrawable == null )
			{
				this.backgroundDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_background );
			}

			// A ConstantState lets newDrawable build a separate instance over the cached resource
			// data; when it is null the resource is loaded again instead.
			Drawable.ConstantState state = this.backgroundDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_background );
		}

		Drawable getLeftHandleDrawable( Context context )
		{
			if( this.leftHandleDrawable == null )
			{
				this.leftHandleDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_left );
			}

			Drawable.ConstantState state = this.leftHandleDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_left );
		}

		Drawable getRightHandleDrawable( Context context )
		{
			if( this.rightHandleDrawable == null )
			{
				this.rightHandleDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_right );
			}

			Drawable.ConstantState state = this.rightHandleDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_right );
		}

		Drawable getSelectionDrawable( Context context )
		{
			if( this.selectionDrawable == null )
			{
				this.selectionDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_selection );
			}

			Drawable.ConstantState state = this.selectionDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_selection );
		}

		/**
		 * Unlike the drawables, the color list is returned shared, since a ColorStateList only
		 * maps states to colors and keeps no per-view state.
		 */
		ColorStateList getTextColor( Context context )
		{
			if( this.textColor == null )
			{
				this.textColor = ContextCompat.getColorStateList( context, R.color.selector_cc_text_color );
			}

			return this.textColor;
		}
	}

	/**
	 * Same caching as the base class, but the handle and selection getters load different selector
	 * resources; background and text color are inherited unchanged.
	 */
	static class AnimatedDrawableCache extends DrawableCache
	{
		private AnimatedDrawableCache()
		{
			super();
		}

		@Override
		Drawable getLeftHandleDrawable( Context context )
		{
			if( this.leftHandleDrawable == null )
			{
				this.leftHandleDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_left_with_animator );
			}

			Drawable.ConstantState state = this.leftHandleDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_left_with_animator );
		}

		@Override
		Drawable getRightHandleDrawable( Context context )
		{
			if( this.rightHandleDrawable == null )
			{
				this.rightHandleDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_right_with_animator );
			}

			Drawable.ConstantState state = this.rightHandleDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_handle_right_with_animator );
		}

		@Override
		Drawable getSelectionDrawable( Context context )
		{
			if( this.selectionDrawable == null )
			{
				this.selectionDrawable = ContextCompat.getDrawable( context, R.drawable.selector_cc_selection_with_animator );
			}

			Drawable.ConstantState state = this.selectionDrawable.getConstantState();

			return state != null ? state.newDrawable() : ContextCompat.getDrawable( context, R.drawable.selector_cc_selection_with_animator );
		}
	}

	//region Nested Types - Variant Styler
	static class LegacyStyler implements CellStyler
	{
		/**
		 * Shared cache, so every cell styled by one styler draws from the same cached resources.
		 */
		protected DrawableCache drawables;

		LegacyStyler( DrawableCache drawables )
		{
			this.drawables = drawables;
		}

		@Override
		public void applyBackground( CalendarCellView view, View background )
		{
			background.setBackground( this.drawables.getBackgroundDrawable( view.getContext() ) );
		}

		@Override
		public void applyBackgroundAnimator( CalendarCellView view, View background )
		{
			// Only API-level 21 onwards
		}

		@Override
		public void applyLeftHandle( CalendarCellView view, View leftHandle )
		{
			leftHandle.setBackground( this.drawables.getLeftHandleDrawable( view.getContext() ) );
			// Handles are put back to full size and opacity because this styler has no animator to
			// reveal them; visibility comes only from the selector.
			leftHandle.setScaleX( 1.0f );
			leftHandle.setScaleY( 1.0f );
			leftHandle.setAlpha( 1.0f );
		}

		@Override
		public void applyRightHandle( CalendarCellView view, View rightHandle )
		{
			rightHandle.setBackground( this.drawables.getRightHandleDrawable( view.getContext() ) );
			rightHandle.setScaleX( 1.0f );
			rightHandle.setScaleY( 1.0f );
			rightHandle.setAlpha( 1.0f );
		}

		@Override
		public void applySelection( CalendarCellView view, View selection )
		{
			selection.setBackground( this.drawables.getSelectionDrawable( view.getContext() ) );
		}

		@Override
		public void applyTextColor( CalendarCellView view, TextView text )
		{
			text.setTextColor( this.drawables.getTextColor( view.getContext() ) );
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static class Api21Styler extends LegacyStyler
	{
		/**
		 * Four cases from multi-day and highlighted: a highlighted cell lifts and grows its
		 * background, any other cell returns to flat.
		 */
		static StateAnimatorBuilder<CalendarCellView> backgroundAnimators = new StateAnimatorBuilder<>(
				new StateAnimatorItem<>( Api21Styler.ElevationAnimations.NORMAL, -R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.ElevationAnimations.ELEVATED, -R.attr.state_is_multi_day, R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.ElevationAnimations.NORMAL_MULTI_DAY, R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.ElevationAnimations.ELEVATED_MULTI_DAY, R.attr.state_is_multi_day, R.attr.state_is_highlighted ) );
		/**
		 * Checked like a state list, first match first: a time-zone cell always hides the handle,
		 * and a highlighted single-day cell that also has left-handle-hidden set matches the third
		 * entry before LEFT_APPEAR, so it hides.
		 */
		static StateAnimatorBuilder<CalendarCellView> leftHandleAnimators = new StateAnimatorBuilder<>(
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_DISAPPEAR, R.attr.state_has_time_zone ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_DISAPPEAR, -R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_DISAPPEAR, -R.attr.state_is_multi_day, R.attr.state_is_left_handle_hidden ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_APPEAR, -R.attr.state_is_multi_day, R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_DISAPPEAR_MULTI_DAY, R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_DISAPPEAR_MULTI_DAY, R.attr.state_is_multi_day, R.attr.state_is_left_handle_hidden ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.LEFT_APPEAR_MULTI_DAY, R.attr.state_is_multi_day, R.attr.state_is_highlighted ) );
		static StateAnimatorBuilder<CalendarCellView> rightHandleAnimators = new StateAnimatorBuilder<>(
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_DISAPPEAR, R.attr.state_has_time_zone ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_DISAPPEAR, -R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_DISAPPEAR, -R.attr.state_is_multi_day, R.attr.state_is_right_handle_hidden ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_APPEAR, -R.attr.state_is_multi_day, R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_DISAPPEAR_MULTI_DAY, R.attr.state_is_multi_day, -R.attr.state_is_highlighted ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_DISAPPEAR_MULTI_DAY, R.attr.state_is_multi_day, R.attr.state_is_right_handle_hidden ),
				new StateAnimatorItem<>( Api21Styler.HandleAnimations.RIGHT_APPEAR_MULTI_DAY, R.attr.state_is_multi_day, R.attr.state_is_highlighted ) );
		/**
		 * Selection follows android state_selected, which updateViews sets from isFocused; the
		 * multi-day variants differ only in timing.
		 */
		static StateAnimatorBuilder<CalendarCellView> selectionAnimators = new StateAnimatorBuilder<>(
				new StateAnimatorItem<>( Api21Styler.ScaleAnimations.APPEAR, -R.attr.state_is_multi_day, android.R.attr.state_selected ),
				new StateAnimatorItem<>( Api21Styler.ScaleAnimations.DISAPPEAR, -R.attr.state_is_multi_day, -android.R.attr.state_selected ),
				new StateAnimatorItem<>( Api21Styler.ScaleAnimations.APPEAR_MULTI_DAY, R.attr.state_is_multi_day, android.R.attr.state_selected ),
				new StateAnimatorItem<>( Api21Styler.ScaleAnimations.DISAPPEAR_MULTI_DAY, R.attr.state_is_multi_day, -android.R.attr.state_selected ) );
		private static AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
		/**
		 * Text color by priority: selected wins over past, today, not selectable and weekend, and
		 * the last item with no spec is the fallback. A selected cell that is also today therefore
		 * turns white. Colors are read from ColorCache once, when the class loads.
		 */
		static StateAnimatorBuilder<TextView> textAnimators = new StateAnimatorBuilder<>(
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.white ), android.R.attr.state_selected ),
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.ink600 ), R.attr.state_is_in_past ),
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.blue ), R.attr.state_is_today ),
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.ink600 ), -R.attr.state_is_selectable ),
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.ink400 ), R.attr.state_is_weekend ),
				new StateAnimatorItem<>( Api21Styler.createColorAnimator( R.color.ink100 ) ) );

		/**
		 * Builds a 200 ms accelerate-decelerate color tween whose end value is the color looked up
		 * for the given resource id.
		 */
		private static ArgbAnimatorBuilder createColorAnimator( int id )
		{
			return AnimationHelper
					.colorTween()
					.setDuration( 200L )
					.setInterpolator( Api21Styler.accelerateInterpolator )
					.setValue( ColorCache.getInstance().getColor( id ) );
		}

		private static FastOutSlowInInterpolator standardInterpolator = new FastOutSlowInInterpolator();
		private static LinearOutSlowInInterpolator emphasizedInterpolator = new LinearOutSlowInInterpolator();
		/**
		 * Disappearing handles fade to alpha 0 and shrink to 40% scale rather than to zero.
		 */
		private static float HIDDEN_ALPHA = 0.0f;
		private static float HIDDEN_SCALE = 0.4f;

		Api21Styler( DrawableCache drawables )
		{
			super( drawables );
		}

		@Override
		public void applyBackgroundAnimator( CalendarCellView view, View background )
		{
			background.setStateListAnimator( Api21Styler.backgroundAnimators.createStateListAnimator( view ) );
		}

		/**
		 * Starts the handle invisible at zero scale and alpha, so it shows only after the animator
		 * for a highlighted state runs.
		 */
		@Override
		public void applyLeftHandle( CalendarCellView view, View leftHandle )
		{
			leftHandle.setScaleX( 0.0f );
			leftHandle.setScaleY( 0.0f );
			leftHandle.setAlpha( 0.0f );
			leftHandle.setBackground( this.drawables.getLeftHandleDrawable( view.getContext() ) );
			leftHandle.setStateListAnimator( Api21Styler.leftHandleAnimators.createStateListAnimator( view ) );
		}

		@Override
		public void applyRightHandle( CalendarCellView view, View rightHandle )
		{
			rightHandle.setScaleX( 0.0f );
			rightHandle.setScaleY( 0.0f );
			rightHandle.setAlpha( 0.0f );
			rightHandle.setBackground( this.drawables.getRightHandleDrawable( view.getContext() ) );
			rightHandle.setStateListAnimator( Api21Styler.rightHandleAnimators.createStateListAnimator( view ) );
		}

		@Override
		public void applySelection( CalendarCellView view, View selection )
		{
			selection.setBackground( this.drawables.getSelectionDrawable( view.getContext() ) );
			selection.setStateListAnimator( Api21Styler.selectionAnimators.createStateListAnimator( view ) );
		}

		@Override
		public void applyTextColor( CalendarCellView view, TextView text )
		{
			// Replaces the color list with per-state color animators and does not call the legacy
			// version, so no ColorStateList is set on the text.
			text.setStateListAnimator( Api21Styler.textAnimators.createStateListAnimator( text ) );
		}

		/**
		 * Builds one handle's alpha, translation-Z and scale animation. Appear goes to alpha 1, 4
		 * dp depth and scale 1; disappear goes to alpha 0, no depth and 40% scale. Single-day
		 * variants run 100 ms, LEFT_APPEAR after a 50 ms delay, while multi-day variants have zero
		 * duration and jump straight to the end values.
		 */
		enum HandleAnimations implements AnimatorFactory<AnimatorSet, CalendarCellView>
		{
			LEFT_APPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleLeft, 1.0f, 4.0f, 1.0f, 100L, 50L );
						}
					},
			LEFT_APPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleLeft, 1.0f, 4.0f, 1.0f, 0L, 0L );
						}
					},
			LEFT_DISAPPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleLeft, Api21Styler.HIDDEN_ALPHA, 0.0f, Api21Styler.HIDDEN_SCALE, 100L, 0L );
						}
					},
			LEFT_DISAPPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleLeft, Api21Styler.HIDDEN_ALPHA, 0.0f, Api21Styler.HIDDEN_SCALE, 0L, 0L );
						}
					},
			RIGHT_APPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleRight, 1.0f, 4.0f, 1.0f, 100L, 0L );
						}
					},
			RIGHT_APPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleRight, 1.0f, 4.0f, 1.0f, 0L, 0L );
						}
					},
			RIGHT_DISAPPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleRight, Api21Styler.HIDDEN_ALPHA, 0.0f, Api21Styler.HIDDEN_SCALE, 100L, 0L );
						}
					},
			RIGHT_DISAPPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return HandleAnimations.createHandleAnimator( view.mHandleRight, Api21Styler.HIDDEN_ALPHA, 0.0f, Api21Styler.HIDDEN_SCALE, 0L, 0L );
						}
					};

			/**
			 * z is in dp and is multiplied by the static density: with density 2.0 and z 4 the
			 * handle moves to 8 px translationZ. The set's duration and interpolator apply to all
			 * three tweens.
			 */
			private static AnimatorSet createHandleAnimator(

					View target,
					float alpha,
					float z,
					float scale,
					long duration,
					long delay )
			{
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setTarget( target );
				animatorSet.setInterpolator( Api21Styler.standardInterpolator );
				animatorSet.setDuration( duration );
				animatorSet.setStartDelay( delay );
				animatorSet.playTogether(
						AnimationHelper
								.alphaTween()
								.setValue( alpha )
								.createAnimator( target ),
						AnimationHelper
								.translationZTween()
								.setValue( CalendarCellView.density * z )
								.createAnimator( target ),
						AnimationHelper
								.scaleTween()
								.setValue( scale )
								.create( target ) );

				return animatorSet;
			}
		}

		/**
		 * ELEVATED lifts the background 8 dp and scales it to 1.067 over 200 ms with the
		 * emphasized interpolator; NORMAL returns to no depth and scale 1 with zero duration. The
		 * multi-day variants use the same values.
		 */
		enum ElevationAnimations implements AnimatorFactory<AnimatorSet, CalendarCellView>
		{
			ELEVATED
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return ElevationAnimations.createElevationAnimator( view, 8.0f, 1.067f, 200L, Api21Styler.emphasizedInterpolator );
						}
					},
			ELEVATED_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return ElevationAnimations.createElevationAnimator( view, 8.0f, 1.067f, 200L, Api21Styler.emphasizedInterpolator );
						}
					},
			NORMAL
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return ElevationAnimations.createElevationAnimator( view, 0.0f, 1.0f, 0L, Api21Styler.standardInterpolator );
						}
					},
			NORMAL_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return ElevationAnimations.createElevationAnimator( view, 0.0f, 1.0f, 0L, Api21Styler.standardInterpolator );
						}
					};

			/**
			 * Animates the cell's background child rather than the cell, and hooks the outline
			 * listener onto the depth tween so the outline is rebuilt on every frame.
			 */
			private static AnimatorSet createElevationAnimator(

					final CalendarCellView target,
					float z,
					float scale,
					long duration,
					TimeInterpolator interpolator )
			{
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setInterpolator( interpolator );
				animatorSet.setDuration( duration );
				animatorSet.playTogether(
						AnimationHelper
								.translationZTween()
								.setUpdateListener( new CalendarCellView.Api21Styler.ElevationAnimations.OutlineUpdateListener( target ) )
								.setValue( CalendarCellView.density * z )
								.createAnimator( target.mBackground ),
						AnimationHelper
								.scaleTween()
								.setValue( scale )
								.create( target.mBackground ) );

				return animatorSet;
			}

			// Keeps the background's outline in sync with the scaled selection while animating.
			static class OutlineUpdateListener implements ValueAnimator.AnimatorUpdateListener
			{
				private final CalendarCellView cellView;
				/**
				 * Read once from resources for each listener, that is once for each elevation
				 * animator built.
				 */
				private final float margin;

				OutlineUpdateListener( CalendarCellView view )
				{
					this.cellView = view;
					this.margin = this.cellView.getContext().getResources().getDimension( R.dimen.calendar_cell_margin );
				}

				@Override
				public void onAnimationUpdate( ValueAnimator animation )
				{
					// Does nothing until a descriptor is set and the selection view has been
					// inflated.
					if( this.cellView.descriptor != null && this.cellView.mSelection != null )
					{
						// Puts in a new provider on every frame; the provider reads the descriptor
						// state only when the outline is requested.
						this.cellView.mBackground.setOutlineProvider( new ViewOutlineProvider()
						{
							@Override
							public void getOutline( View view, Outline outline )
							{
								// Only the NONE state adds a shape; for any other state this
								// provider sets nothing on the outline.
								switch( OutlineUpdateListener.this.cellView.descriptor.getState() )
								{
									case NONE:
									{
										Drawable selection = OutlineUpdateListener.this.cellView.mSelection.getBackground();

										if( selection != null )
										{
											selection.getOutline( outline );

											Rect rect = new Rect();

											OutlineUpdateListener.this.cellView.mSelection.getBackground().copyBounds( rect );
											// The float margin is added through compound
											// assignment, so each result is narrowed back to an
											// int.
											rect.left += OutlineUpdateListener.this.margin;
											rect.top += OutlineUpdateListener.this.margin;
											rect.right -= OutlineUpdateListener.this.margin;
											rect.bottom -= OutlineUpdateListener.this.margin;

											float scale = OutlineUpdateListener.this.cellView.mSelection.getScaleX();
											// Half the inset width is computed in integer
											// division, then scaled. Example: bounds 0,0,100,100
											// with margin 8 give 8,8,92,92, so the width is 84 and
											// the half is 42; at scale 0.5 the radius is 21, and
											// the oval spans 29 to 71 around center 50,50.
											int radius = (int)( ( rect.right - rect.left ) / 2 * scale );

											outline.setOval(

													rect.centerX() - radius,
													rect.centerY() - radius,
													rect.centerX() + radius,
													rect.centerY() + radius );
											// Outline alpha follows the selection scale, so the
											// shadow fades as the selection shrinks.
											outline.setAlpha( scale );
										}

										break;
									}
								}
							}
						} );
					}
				}
			}
		}

		/**
		 * Animates the selection child's alpha and scale: appear goes to 1 and 1 over 100 ms, and
		 * disappear goes to alpha 0 and 40% scale over 100 ms after a 50 ms delay. Multi-day
		 * variants run with zero duration.
		 */
		enum ScaleAnimations implements AnimatorFactory<AnimatorSet, CalendarCellView>
		{
			APPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return createScaleAnimator( view, 1.0f, 1.0f, 100L, 0L );
						}
					},
			DISAPPEAR
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return createScaleAnimator( view, 0.0f, 0.4f, 100L, 50L );
						}
					},
			APPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return createScaleAnimator( view, 1.0f, 1.0f, 0L, 0L );
						}
					},
			DISAPPEAR_MULTI_DAY
					{
						@Override
						public AnimatorSet create( CalendarCellView view )
						{
							return createScaleAnimator( view, 0.0f, 0.4f, 0L, 0L );
						}
					};

			private static AnimatorSet createScaleAnimator(

					CalendarCellView target,
					float alpha,
					float scale,
					long duration,
					long delay )
			{
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setTarget( target );
				animatorSet.setInterpolator( Api21Styler.emphasizedInterpolator );
				animatorSet.setDuration( duration );
				animatorSet.setStartDelay( delay );
				animatorSet.playTogether(
						AnimationHelper
								.alphaTween()
								.setValue( alpha )
								.createAnimator( target.mSelection ),
						AnimationHelper
								.scaleTween()
								.setValue( scale )
								.create( target.mSelection ) );

				return animatorSet;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	static class Api24Styler extends LegacyStyler
	{
		Api24Styler( DrawableCache drawables )
		{
			super( drawables );
		}
	}

	@TargetApi(Build.VERSION_CODES.N_MR1)
	static class Api25Styler extends Api21Styler
	{
		Api25Styler( DrawableCache drawables )
		{
			super( drawables );
		}
	}
	// endregion

	//region Binding and State
	private static CellStyler styler;

	static {
		// Checked from newest down: SDK 25 or higher uses the Api25 styler with the animated
		// cache, 24 uses the Api24 styler, 21 to 23 use the Api21 styler, and anything older uses
		// the legacy styler with plain drawables.
		int sdk = Build.VERSION.SDK_INT;

		if (sdk >= Build.VERSION_CODES.N_MR1) {
			styler = new Api25Styler(new AnimatedDrawableCache());
		} else if (sdk >= Build.VERSION_CODES.N) {
			styler = new Api24Styler(new DrawableCache());
		} else if (sdk >= Build.VERSION_CODES.LOLLIPOP)
		{
			styler = new Api21Styler( new AnimatedDrawableCache() );
		}else
		{
			styler = new LegacyStyler( new DrawableCache() );
		}
	}
	//endregion

	//region Instance
	private static float density = 0;

	/**
	 * Every constructor ends in initView, so clipping and density are set whichever constructor
	 * the inflater uses.
	 */
	public CalendarCellView( Context context )
	{
		super( context );

		initView( context );
	}

	public CalendarCellView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		initView( context );
	}

	public CalendarCellView( Context context, AttributeSet attrs, int defStyleAttr )
	{
		super( context, attrs, defStyleAttr );

		initView( context );
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalendarCellView( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes )
	{
		super( context, attrs, defStyleAttr, defStyleRes );

		initView( context );
	}
	//endregion

	//region Binding
	@Bind(R.id.rl_cc_background)
	protected View mBackground;
	@Bind(R.id.tv_cc_text)
	protected TextView mText;
	@Bind(R.id.vs_cc_selection)
	protected ViewStub mSelectionStub;
	@Bind(R.id.vs_cc_handle_left)
	protected ViewStub mHandleLeftStub;
	@Bind(R.id.vs_cc_handle_right)
	protected ViewStub mHandleRightStub;
	@Bind(R.id.vs_cc_appointments)
	protected ViewStub mAppointmentsStub;

	/**
	 * Null until the matching stub is inflated, unless the layout already contains the view;
	 * updateViews sets these when it inflates a stub.
	 */
	@Bind(R.id.v_cc_selection)
	protected View mSelection;
	@Bind(R.id.v_cc_handle_left)
	protected View mHandleLeft;
	@Bind(R.id.v_cc_handle_right)
	protected View mHandleRight;
	@Bind(R.id.ccav_cc_appointments)
	protected CalendarCellAppointmentsView mAppointments;
	//endregion

	//region Data
	private CalendarCell descriptor;
	//endregion

	//region Accs
	public DateTime getDate()
	{
		return this.descriptor.getDate();
	}

	public CalendarCell getDescriptor()
	{
		return descriptor;
	}
	//endregion

	//region Implementation
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Binding has to come first because the styler calls below read the bound background and
		// text views.
		ButterKnife.bind( this, this );

		// The background selector goes on the cell itself, while the elevation animator goes on
		// the background child.
		styler.applyBackground( this, this );
		styler.applyBackgroundAnimator( this, this.mBackground );
		styler.applyTextColor( this, this.mText );
	}

	@Override
	protected int[] onCreateDrawableState( int extraSpace )
	{
		// Adds one drawable state per calendar state on top of the default ones.
		int[] states = super.onCreateDrawableState( extraSpace + CalendarState.count() );

		// With no descriptor only the default states are returned. The reserved tail slots hold
		// what mergeDrawableStates adds for each CalendarState.
		if( this.descriptor != null )
		{
			for( CalendarState state : CalendarState.values() )
			{
				View.mergeDrawableStates( states, state.getDrawableState( this.descriptor ) );
			}
		}

		return states;
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		// Takes every touch sequence for the cell itself, so child views never receive touch
		// events.
		return true;
	}

	public void setDescriptor( CalendarCell descriptor )
	{
		this.descriptor = descriptor;
		// The descriptor is also the view tag, so code holding only the View can reach it.
		setTag( this.descriptor );
		updateViews();
	}

	public void updateViews()
	{
		// A cell with no descriptor, or one outside the displayed month, is GONE and returns
		// before any child is touched.
		boolean visible = this.descriptor != null && this.descriptor.isInMonth();
		setVisibility( visible ? View.VISIBLE : View.GONE );

		if( !visible )
		{
			return;
		}

		this.mText.setText( String.valueOf( descriptor.getDate().getDayOfMonth() ) );

		// The selection stub is inflated the first time the cell is focused. The stub field is
		// then nulled, since a ViewStub can be inflated only once, and later updates reuse the
		// view.
		if( this.mSelectionStub != null && this.descriptor.isFocused() )
		{
			this.mSelection = this.mSelectionStub.inflate();
			this.mSelectionStub = null;

			if( this.mSelection != null )
			{
				styler.applySelection( this, this.mSelection );
			}
		}

		// Sets android state_selected, which the selection and text animators key on.
		setSelected( this.descriptor.isFocused() );

		// Both handle stubs are inflated together the first time the cell is highlighted, and they
		// are styled only when both views exist.
		if( this.mHandleLeftStub != null && this.mHandleRightStub != null && this.descriptor.isHighlighted() )
		{
			this.mHandleLeft = this.mHandleLeftStub.inflate();
			this.mHandleLeftStub = null;
			this.mHandleRight = this.mHandleRightStub.inflate();
			this.mHandleRightStub = null;

			if( this.mHandleLeft != null && this.mHandleRight != null )
			{
				styler.applyLeftHandle( this, this.mHandleLeft );
				styler.applyRightHandle( this, this.mHandleRight );
			}
		}

		// Inflated the first time the appointment list is non-empty; after that the view stays and
		// is updated even when the list becomes empty.
		if( this.mAppointmentsStub != null && !this.descriptor.getAppointments().isEmpty() )
		{
			this.mAppointments = (CalendarCellAppointmentsView)this.mAppointmentsStub.inflate();
			this.mAppointmentsStub = null;
		}

		if( this.mAppointments != null )
		{
			this.mAppointments.setAppointments( this.descriptor.getAppointments() );
			this.mAppointments.setSelected( this.descriptor.isFocused() );
		}

		// Rebuilds drawable state through onCreateDrawableState, so selectors and state animators
		// see the new descriptor flags.
		refreshDrawableState();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Asks the outline provider for a fresh outline after the state change; outlines exist
			// only from API 21.
			this.mBackground.invalidateOutline();
		}
	}

	private void initView( Context context )
	{
		// Turned off so the scaled, raised background and handles can draw past the cell's bounds.
		this.setClipChildren( false );
		this.setClipToPadding( false );

		// Read from the first context only; all later cells reuse the same static value.
		if( CalendarCellView.density == 0.0f )
		{
			CalendarCellView.density = context.getResources().getDisplayMetrics().density;
		}
	}
	//endregion
}

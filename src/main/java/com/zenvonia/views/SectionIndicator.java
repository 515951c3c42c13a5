package com.zenvonia.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvonia.android.R;

import unnamed.ColorResolver;
import unnamed.SectionIndicatorView;

public class SectionIndicator extends SectionIndicatorView
{
   private int indicatorColor;
   private int textColor;

   public SectionIndicator(Context context)
   {
      super(context);
      initColors();
   }

   public SectionIndicator(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initColors();
   }

   public SectionIndicator(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      initColors();
   }

   /**
    * Colours are resolved once per instance, so later resource changes are not picked up.
    */
   private void initColors()
   {
      indicatorColor = ColorResolver.getColor(getContext(), R.color.blue);
      textColor = ColorResolver.getColor(getContext(), R.color.textColorWhite);
   }

   /**
    * A non-null section is required; its toString() becomes the title. Both colours are applied on
    * every call.
    */
   @Override
   public void setSection(Object object)
   {
      setTitleText(object.toString());
      setIndicatorBackgroundColor(indicatorColor);
      setIndicatorTextColor(textColor);
   }
}

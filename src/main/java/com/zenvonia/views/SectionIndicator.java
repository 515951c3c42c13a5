/*
 * Customises a fast-scroller section title bubble so each section shows its object's string form
 * on fixed colours. Each constructor resolves the colours from resources once, and setSection
 * reapplies them along with the title on every call.
 */
package com.zenvonia.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvonia.android.R;

import android.support.v4.content.ContextCompat;
import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class SectionIndicator extends SectionTitleIndicator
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

   private void initColors()
   {
      indicatorColor = ContextCompat.getColor(getContext(), R.color.blue);
      textColor = ContextCompat.getColor(getContext(), R.color.textColorWhite);
   }

   @Override
   public void setSection(Object object)
   {
      // Any object can be a section, and its toString() becomes the title. A null section throws a
      // NullPointerException here.
      setTitleText(object.toString());
      setIndicatorBackgroundColor(indicatorColor);
      setIndicatorTextColor(textColor);
   }
}

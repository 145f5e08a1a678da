/*
 * Keeps FullMemberRate entries in ascending sortOrder by re-sorting the whole list after every
 * add, and exposes them through size and iteration.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class FullMemberRates implements Iterable<FullMemberRate>{

   private ArrayList<FullMemberRate> fullMemberRates;

   public FullMemberRates(){
      // The capacity of 7 only presizes the list; it still grows past that.
      fullMemberRates = new ArrayList<FullMemberRate>(7);
   }

   /**
    * Deep copy: each entry goes through FullMemberRate's copy constructor, and a null source gives
    * an empty collection.
    */
   public FullMemberRates(FullMemberRates copy){
      if ( copy != null ){
         fullMemberRates = new ArrayList<FullMemberRate>(copy.size());
         for ( FullMemberRate memberRate: copy ){
            add(new FullMemberRate(memberRate));
         }
      } else {
         fullMemberRates = new ArrayList<FullMemberRate>();
      }
   }

   public int size(){
      return fullMemberRates.size();
   }

   public void add(FullMemberRate val){
      // Sorting after each add keeps iteration ordered, and Collections.sort is stable, so entries
      // with equal sortOrder keep insertion order; adding orders 3, 1, 2 iterates as 1, 2, 3.
      fullMemberRates.add(val);
      Collections.sort(fullMemberRates, new FullMemberRateComparator());
   }

   /**
    * Returns the backing list's iterator, so calling its remove changes this collection.
    */
   public Iterator<FullMemberRate> iterator() {
      return fullMemberRates.iterator();
   }

   private class FullMemberRateComparator implements Comparator<FullMemberRate> {
      /**
       * Uses explicit comparisons rather than subtraction, which avoids int overflow for far-apart
       * values such as Integer.MIN_VALUE and 1.
       */
      public int compare(FullMemberRate fullMemberRate1, FullMemberRate fullMemberRate2) {
         return fullMemberRate1.getSortOrder() == fullMemberRate2.getSortOrder() ? 0 :
                 (fullMemberRate1.getSortOrder() < fullMemberRate2.getSortOrder() ? -1 : 1);
      }

   }
}

/*
 * Holds a hotel's amenity names plus three flags for internet, truck parking and breakfast, all
 * set only through constructors. The getter and the copy constructor each build a new list, and a
 * null list reads back as an empty one.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

public class AmenityDetail {
   private ArrayList<String> amenities;
   private boolean hasInternet;
   private boolean hasTruckParking;
   private boolean hasBreakfast;

   /**
    * Returns a new list on each call, so callers can change it without affecting this object; a
    * null field, possible only through the field-wise constructor, gives an empty list.
    */
   public ArrayList<String> getAmenities() {
      ArrayList<String> result;
      if ( amenities != null ){
         result = new ArrayList<String>( amenities.size() );
         for ( String amenity: amenities ){
            result.add(amenity);
         }
      } else {
         result = new ArrayList<String>();
      } 
      return result ;
   }

   public boolean hasInternet() {
      return hasInternet;
   }

   public boolean hasTruckParking() {
      return hasTruckParking;
   }

   public boolean hasBreakfast() {
      return hasBreakfast;
   }

   public AmenityDetail(){
      amenities = new ArrayList<String>();
      hasInternet = false;
      hasTruckParking = false;
      hasBreakfast = false;
   }

   public AmenityDetail(ArrayList<String> amenities, boolean hasInternet, boolean hasTruckParking,
         boolean hasBreakfast) {
      super();
      // Stores the caller's list itself, so later changes the caller makes to it show up here.
      this.amenities = amenities;
      this.hasInternet = hasInternet;
      this.hasTruckParking = hasTruckParking;
      this.hasBreakfast = hasBreakfast;
   }

   /**
    * Throws on null; the strings are shared but the list is new, so the two objects' lists change
    * independently.
    */
   public AmenityDetail(AmenityDetail copy) {
      if ( copy == null ){
         throw new IllegalArgumentException("The 'copy' argument can not be null.");
      }

      if ( copy.amenities == null ){
         this.amenities = new ArrayList<String>();
      } else {
         this.amenities = new ArrayList<String>( copy.amenities.size() );
         for ( String amenity: copy.amenities ){
            this.amenities.add(amenity);
         }
      } 
      this.hasInternet = copy.hasInternet;
      this.hasTruckParking = copy.hasTruckParking;
      this.hasBreakfast = copy.hasBreakfast;
   }
}

/*
 * A serializable record of one dated rate entry, holding member, published and savings amounts as
 * text plus a sortOrder that FullMemberRates sorts on. Values are stored as given, without checks.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullMemberRate implements Serializable {

   private static final long serialVersionUID = 2L;
   private int sortOrder;
   private Date date;
   private String memberRate;
   private String publishedRate;
   private String savings;

   public int getSortOrder() {
      return sortOrder;
   }

   public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   public Date getDate() {
      return date;
   }

   public void setDate(Date date) {
      this.date = date;
   }

   public String getMemberRate() {
      return memberRate;
   }
   public void setMemberRate(String memberRate) {
      this.memberRate = memberRate;
   }
   public String getPublishedRate() {
      return publishedRate;
   }
   public void setPublishedRate(String publishedRate) {
      this.publishedRate = publishedRate;
   }
   public String getSavings() {
      return savings;
   }
   public void setSavings(String savings) {
      this.savings = savings;
   }

   public FullMemberRate() {
      super();
   }

   public FullMemberRate(int sortOrder, Date date, String memberRate, String publishedRate,
         String savings) {
      super();
      this.sortOrder = sortOrder;
      this.date = date;
      this.memberRate = memberRate;
      this.publishedRate = publishedRate;
      this.savings = savings;
   }

   /**
    * Copies field by field, so the Date object is shared with the source rather than cloned; a
    * null argument throws NullPointerException.
    */
   public FullMemberRate(FullMemberRate copy) {
      this.sortOrder = copy.sortOrder;
      this.date = copy.date;
      this.memberRate = copy.memberRate;
      this.publishedRate = copy.publishedRate;
      this.savings = copy.savings;
   }

   /**
    * Formats the date as yyyy-MM-dd, so a null date makes format throw; the SortedTextItem prefix
    * is fixed text.
    */
   public String toDebugString() {
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      String dateText = dateFormat.format(date);

      return "SortedTextItem: sortOrder = [" + sortOrder + "], date=[" + dateText + "]"
            + ", memberRate=[" + this.memberRate + "]"
            + ", publishedRate=[" + this.publishedRate + "]"
            + ", savings=[" + this.savings + "]";
   }

}

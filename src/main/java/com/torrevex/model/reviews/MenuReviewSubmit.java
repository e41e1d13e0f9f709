/*
 * Holds one menu item review to submit: the item and restaurant ids, review text, rating, user id
 * and two creation timestamps kept as strings. The constructor fills every field at once, and each
 * field also has a getter and setter pair. Being Serializable lets an instance go through Java
 * serialization as a whole.
 */
package com.torrevex.model.reviews;

import java.io.Serializable;

public class MenuReviewSubmit implements Serializable {
    /**
     * Fields are package-private. Nothing checks that the rating is in any range or that the ids
     * are positive, so 0 stays possible for any int left unset.
     */
    int iritemid_fk_miid,irresid_fk_resid, ir_review_ratings,userid;
    String ir_review_text,ircreateddate,ircreateddateandtime;

    /**
     * The arguments arrive in a different order from the fields: item, restaurant, text, rating,
     * date, user, date-and-time. Because userId sits between two Strings and three other ints
     * share its type, swapping two int arguments still compiles and silently stores the wrong ids.
     * The date and the date-and-time are separate inputs, and neither is derived from the other.
     */
    public MenuReviewSubmit(int itemId, int restaurantIdAnInt, String reviewText,
    int reviewRatings,String createdDate,int userId,String createdDateAndTime){
        iritemid_fk_miid=itemId;
        irresid_fk_resid=restaurantIdAnInt;
        ir_review_text=reviewText;
        ir_review_ratings=reviewRatings;
        ircreateddate=createdDate;
        userid=userId;
        ircreateddateandtime=createdDateAndTime;
    }

    public int getIritemid_fk_miid() {
        return iritemid_fk_miid;
    }

    public void setIritemid_fk_miid(int iritemid_fk_miid) {
        this.iritemid_fk_miid = iritemid_fk_miid;
    }

    public int getIrresid_fk_resid() {
        return irresid_fk_resid;
    }

    public void setIrresid_fk_resid(int irresid_fk_resid) {
        this.irresid_fk_resid = irresid_fk_resid;
    }

    public String getIr_review_text() {
        return ir_review_text;
    }

    public void setIr_review_text(String ir_review_text) {
        this.ir_review_text = ir_review_text;
    }

    public int getIr_review_ratings() {
        return ir_review_ratings;
    }

    public void setIr_review_ratings(int ir_review_ratings) {
        this.ir_review_ratings = ir_review_ratings;
    }

    public String getIrcreateddate() {
        return ircreateddate;
    }

    public void setIrcreateddate(String ircreateddate) {
        this.ircreateddate = ircreateddate;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getIrcreateddateandtime() {
        return ircreateddateandtime;
    }

    public void setIrcreateddateandtime(String ircreateddateandtime) {
        this.ircreateddateandtime = ircreateddateandtime;
    }

}

/*
 * Carries the attributes of one restaurant as a mutable JavaBean: the no-argument constructor
 * leaves every field at its Java default, and most fields are then filled and read through a
 * matching setter and getter. Nearly all accessors pass values straight through with no
 * validation, conversion or copying. The exceptions are the like and dislike getters, which clamp
 * negatives to zero, and hasResListedId, which derives a yes/no answer from the listed id.
 * Instances can be written with Java object serialization only if the lists they hold, and those
 * lists' elements, are serializable as well.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;
import java.util.List;

/*
 This will contain all type of details of a particular restaurant.
 */
public class RestaurantData implements Serializable {


    /**
     * As an int this id reads 0 until setResid runs, so a stored zero cannot be told apart from an
     * unset id.
     */
    private int resid;
    /**
     * Every String and List field in the class starts as null, not empty, because the constructor
     * assigns nothing; callers that concatenate, compare or iterate them must handle null first.
     */
    private String resname;
    /**
     * No lower or upper bound is checked, so a negative capacity set here is returned unchanged by
     * getRescapacity.
     */
    private int rescapacity;
    private String resemail;
    /**
     * Reads 0 when no year has been set, since the field is a primitive int.
     */
    private int resyear_founded;
    /**
     * Price is kept as text rather than a number, so sorting or arithmetic needs the caller to
     * parse it; respricetxt further down is a separate String with its own accessors and is never
     * derived from this one.
     */
    private String resprice;
    private String resaddress;
    /**
     * City and location are held twice: as ids here and as display text in rescity_name and
     * reslocation_name; setting one of a pair leaves the other as it was, so the two can disagree.
     */
    private int rescity_id;
    private int reslocation_id;
    private String reszipcode;
    private String resphone;
    private String resfax;
    /**
     * Timezone is a bare int with no unit or range enforced by this class; whatever convention
     * callers use is stored as given.
     */
    private int restimezone;
    private String reswebsite;
    private String resdescription;
    private String resdining_style;
    /**
     * Feature flags like this one are primitive booleans, so they read false until set and cannot
     * express an unknown state; their readers use the is prefix that JavaBeans introspection
     * expects for boolean properties.
     */
    private boolean resparking;
    private boolean resprivate_party;
    private String resprivate_party_contact;
    private boolean resentertainment;
    private boolean resreservation_system;
    private String resreservation_provider;
    /**
     * Unlike the boolean status fields that follow, this status is an int and has two readers that
     * return the same value.
     */
    private int res_status;
    private boolean resrestaurant_status;
    private boolean resapprovalstatus;
    private boolean resgooglemapstatus;
    private String reslocation;
    private String restimings;
    /**
     * Created and updated times are Strings with no format enforced, so ordering them as text
     * matches time order only if every writer uses one fixed-width, largest-unit-first layout.
     */
    private String rescreateddatetime;
    /**
     * The creator and updater are text, separate from the int ids resfk_user and
     * restaurant_owner_fk_id; nothing links these values.
     */
    private String rescreatedby;
    private String resupdatedby;
    private String resupdateddatetime;
    private String resexecutive_chef;
    /**
     * Walk-in acceptance is text, not a boolean like the neighbouring feature flags, so its reader
     * is getResaccept_walkin and any flag meaning must be parsed by the caller.
     */
    private String resaccept_walkin;
    private String resmenu;
    private int rescategory_id;
    /**
     * This id drives hasResListedId, which treats only values above zero as present.
     */
    private int reslisted_restaurant_id;
    private int resorigin_id;
    private boolean respaymentstatus;
    private boolean resspecial_request;
    private String reslandmark;
    /**
     * The two average meal price bounds are independent ints; nothing checks that min is at most
     * max, so a reversed pair such as min 500 and max 200 is stored and returned as given.
     */
    private int resavg_mealprice_max;
    private int resavg_mealprice_min;
    private boolean resdelivery;
    private boolean resair_conditioned;
    /**
     * Buffet flags are separate from the meal flags reslunch and resdinner and from
     * resbreakfast_buffet; each is set on its own and none implies another.
     */
    private boolean reslunch_buffet;
    private boolean resdinner_buffet;
    private boolean reswifi;
    private boolean resalcohol;
    private boolean resparty_allowed;
    private boolean rescatering;
    private boolean reskids_section;
    private String resgoogle_place_id;
    private String res_social_media_fb_url;
    /**
     * Likes and dislikes are stored exactly as set, negatives included; only their getters clamp,
     * so the raw field and the value read back can differ.
     */
    private int res_likes;
    private String res_specialities;
    private int res_dislikes;
    /**
     * Reviews get no clamping, unlike likes and dislikes: a negative count set here is returned
     * unchanged.
     */
    private int res_reviews;
    private String res_social_media_twitter_url;
    private String resimage_data;
    private int rescountry_id;
    private boolean res_smoking;
    private int restype_id;
    private boolean resnon_veg;
    private boolean res_cash;
    private boolean res_credit_card;
    private boolean res_gift_vouchers;
    /**
     * The Visa and MasterCard flags are independent of res_credit_card; setting either to true
     * leaves res_credit_card as it was.
     */
    private boolean res_visa_card;
    private boolean res_master_card;
    private boolean resoutdoor_seating;
    private boolean resdine_in;
    private boolean reswheel_chair;
    private boolean restelevision;
    private boolean res_sports_telecast;
    private boolean reslive_music;
    private boolean resromantic_setup;
    private boolean res_special_ocassion_dining;
    /**
     * The three parking variants are independent booleans, and none of them updates resparking, so
     * a record can hold resparking false while a variant is true.
     */
    private boolean resparking_valet;
    private boolean resparking_public;
    private boolean resparking_prepaid;
    /**
     * Breakfast is a String while lunch and dinner are booleans, so it is read through
     * getResbreakfast rather than an is-getter and starts as null instead of false.
     */
    private String resbreakfast;
    private boolean reslunch;
    private boolean resdinner;
    /**
     * Rating is text, so numeric comparison or averaging needs parsing by the caller; null is
     * returned until a rating is set.
     */
    private String resrating;
    private int resfk_user;
    /**
     * Visit and view counts change only through their setters, so a caller updating one must read,
     * add and set it back; the int wraps to a negative number past 2147483647.
     */
    private int resvisit;
    private int resview;
    private boolean resbreakfast_buffet;
    private String restags;
    private String res_social_media_instagram_url;
    private int restaurant_owner_fk_id;
    private String resvanity_url;
    private String respricetxt;
    /**
     * This int provider id is kept apart from the resreservation_provider text; neither setter
     * touches the other field.
     */
    private int resproviderid;
    /**
     * The notification address is a separate field from resemail; setting one leaves the other
     * null or unchanged.
     */
    private String resnotify_email;
    private boolean resautoconfirm;
    private String resschedule_type;
    private String rescurrency_code;
    private String rescity_name;
    private String reslocation_name;
    private String restypedescription;
    /**
     * Both lists are stored by reference: the setters keep the caller's list object and the
     * getters hand that same object back, so later edits made through either side show up in this
     * instance.
     */
    private List<String> rescusine_data;
    private List<String> gallery;
    /**
     * This reservation flag and resreservation_system are separate fields with separate accessors;
     * nothing here keeps them equal.
     */
    private boolean res_reservation_flag;
    private boolean res_verified;
    private boolean res_sponsorship;
    private boolean res_general_discount_flag;
    /**
     * Discount percent is a String, so a value like "15" must be parsed before use, and nothing
     * ties it to res_general_discount_flag; the flag can be false while a percent is still stored.
     */
    private String res_general_discount_percent;
    private String res_general_discount_text;
    private List<AdvanceRating> advanced_ratings;
    /**
     * Coordinates are Strings holding whatever text the caller supplied; they must be parsed to
     * numbers before any distance math, and both start as null.
     */
    private String latitude;
    private String longitude;
    /**
     * reswebsite, resvanity_url and res_url are three unrelated String fields; none is built from
     * another and each must be set on its own.
     */
    private String res_url;


    /**
     * Creates an empty instance: every field keeps its Java default of 0, false or null until a
     * setter runs, so a freshly built object reports no features and no counts.
     */
    public RestaurantData() {

    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public int getRescapacity() {
        return rescapacity;
    }

    public void setRescapacity(int rescapacity) {
        this.rescapacity = rescapacity;
    }

    public String getResemail() {
        return resemail;
    }

    public void setResemail(String resemail) {
        this.resemail = resemail;
    }

    public int getResyear_founded() {
        return resyear_founded;
    }

    public void setResyear_founded(int resyear_founded) {
        this.resyear_founded = resyear_founded;
    }

    public String getResprice() {
        return resprice;
    }

    public void setResprice(String resprice) {
        this.resprice = resprice;
    }

    public String getResaddress() {
        return resaddress;
    }

    public void setResaddress(String resaddress) {
        this.resaddress = resaddress;
    }

    public int getRescity_id() {
        return rescity_id;
    }

    public void setRescity_id(int rescity_id) {
        this.rescity_id = rescity_id;
    }

    public int getReslocation_id() {
        return reslocation_id;
    }

    public void setReslocation_id(int reslocation_id) {
        this.reslocation_id = reslocation_id;
    }

    public String getReszipcode() {
        return reszipcode;
    }

    public void setReszipcode(String reszipcode) {
        this.reszipcode = reszipcode;
    }

    public String getResphone() {
        return resphone;
    }

    public void setResphone(String resphone) {
        this.resphone = resphone;
    }

    public String getResfax() {
        return resfax;
    }

    public void setResfax(String resfax) {
        this.resfax = resfax;
    }

    public int getRestimezone() {
        return restimezone;
    }

    public void setRestimezone(int restimezone) {
        this.restimezone = restimezone;
    }

    public String getReswebsite() {
        return reswebsite;
    }

    public void setReswebsite(String reswebsite) {
        this.reswebsite = reswebsite;
    }

    public String getResdescription() {
        return resdescription;
    }

    public void setResdescription(String resdescription) {
        this.resdescription = resdescription;
    }

    public String getResdining_style() {
        return resdining_style;
    }

    public void setResdining_style(String resdining_style) {
        this.resdining_style = resdining_style;
    }

    /**
     * Reports only the general parking flag; the valet, public and prepaid variants are read
     * through their own getters and do not feed into this result.
     */
    public boolean isResparking() {
        return resparking;
    }

    public void setResparking(boolean resparking) {
        this.resparking = resparking;
    }

    public boolean isResprivate_party() {
        return resprivate_party;
    }

    public void setResprivate_party(boolean resprivate_party) {
        this.resprivate_party = resprivate_party;
    }

    public String getResprivate_party_contact() {
        return resprivate_party_contact;
    }

    public void setResprivate_party_contact(String resprivate_party_contact) {
        this.resprivate_party_contact = resprivate_party_contact;
    }

    public boolean isResentertainment() {
        return resentertainment;
    }

    public void setResentertainment(boolean resentertainment) {
        this.resentertainment = resentertainment;
    }

    public boolean isResreservation_system() {
        return resreservation_system;
    }

    public void setResreservation_system(boolean resreservation_system) {
        this.resreservation_system = resreservation_system;
    }

    public String getResreservation_provider() {
        return resreservation_provider;
    }

    public void setResreservation_provider(String resreservation_provider) {
        this.resreservation_provider = resreservation_provider;
    }

    /**
     * Returns the int status despite the is prefix and gives the same value as getRes_status;
     * JavaBeans introspection accepts the is prefix only for boolean properties, so tools built on
     * it treat getRes_status as this property's reader.
     */
    public int isRes_status() {
        return res_status;
    }

    public void setRes_status(int res_status) {
        this.res_status = res_status;
    }

    public boolean isResrestaurant_status() {
        return resrestaurant_status;
    }

    public void setResrestaurant_status(boolean resrestaurant_status) {
        this.resrestaurant_status = resrestaurant_status;
    }

    public boolean isResapprovalstatus() {
        return resapprovalstatus;
    }

    public void setResapprovalstatus(boolean resapprovalstatus) {
        this.resapprovalstatus = resapprovalstatus;
    }

    public boolean isResgooglemapstatus() {
        return resgooglemapstatus;
    }

    public void setResgooglemapstatus(boolean resgooglemapstatus) {
        this.resgooglemapstatus = resgooglemapstatus;
    }

    public String getReslocation() {
        return reslocation;
    }

    public void setReslocation(String reslocation) {
        this.reslocation = reslocation;
    }

    public String getRestimings() {
        return restimings;
    }

    public void setRestimings(String restimings) {
        this.restimings = restimings;
    }

    public String getRescreateddatetime() {
        return rescreateddatetime;
    }

    public void setRescreateddatetime(String rescreateddatetime) {
        this.rescreateddatetime = rescreateddatetime;
    }

    public String getRescreatedby() {
        return rescreatedby;
    }

    public void setRescreatedby(String rescreatedby) {
        this.rescreatedby = rescreatedby;
    }

    public String getResupdatedby() {
        return resupdatedby;
    }

    public void setResupdatedby(String resupdatedby) {
        this.resupdatedby = resupdatedby;
    }

    public String getResupdateddatetime() {
        return resupdateddatetime;
    }

    public void setResupdateddatetime(String resupdateddatetime) {
        this.resupdateddatetime = resupdateddatetime;
    }

    public String getResexecutive_chef() {
        return resexecutive_chef;
    }

    public void setResexecutive_chef(String resexecutive_chef) {
        this.resexecutive_chef = resexecutive_chef;
    }

    public String getResaccept_walkin() {
        return resaccept_walkin;
    }

    public void setResaccept_walkin(String resaccept_walkin) {
        this.resaccept_walkin = resaccept_walkin;
    }

    public String getResmenu() {
        return resmenu;
    }

    public void setResmenu(String resmenu) {
        this.resmenu = resmenu;
    }

    public int getRescategory_id() {
        return rescategory_id;
    }

    public void setRescategory_id(int rescategory_id) {
        this.rescategory_id = rescategory_id;
    }

    public int getReslisted_restaurant_id() {
        return reslisted_restaurant_id;
    }

    public void setReslisted_restaurant_id(int reslisted_restaurant_id) {
        this.reslisted_restaurant_id = reslisted_restaurant_id;
    }

    public int getResorigin_id() {
        return resorigin_id;
    }

    public void setResorigin_id(int resorigin_id) {
        this.resorigin_id = resorigin_id;
    }

    public boolean isRespaymentstatus() {
        return respaymentstatus;
    }

    public void setRespaymentstatus(boolean respaymentstatus) {
        this.respaymentstatus = respaymentstatus;
    }

    public boolean isResspecial_request() {
        return resspecial_request;
    }

    public void setResspecial_request(boolean resspecial_request) {
        this.resspecial_request = resspecial_request;
    }

    public String getReslandmark() {
        return reslandmark;
    }

    public void setReslandmark(String reslandmark) {
        this.reslandmark = reslandmark;
    }

    public int getResavg_mealprice_max() {
        return resavg_mealprice_max;
    }

    public void setResavg_mealprice_max(int resavg_mealprice_max) {
        this.resavg_mealprice_max = resavg_mealprice_max;
    }

    public int getResavg_mealprice_min() {
        return resavg_mealprice_min;
    }

    public void setResavg_mealprice_min(int resavg_mealprice_min) {
        this.resavg_mealprice_min = resavg_mealprice_min;
    }

    public boolean isResdelivery() {
        return resdelivery;
    }

    public void setResdelivery(boolean resdelivery) {
        this.resdelivery = resdelivery;
    }

    public boolean isResair_conditioned() {
        return resair_conditioned;
    }

    public void setResair_conditioned(boolean resair_conditioned) {
        this.resair_conditioned = resair_conditioned;
    }

    public boolean isReslunch_buffet() {
        return reslunch_buffet;
    }

    public void setReslunch_buffet(boolean reslunch_buffet) {
        this.reslunch_buffet = reslunch_buffet;
    }

    public boolean isResdinner_buffet() {
        return resdinner_buffet;
    }

    public void setResdinner_buffet(boolean resdinner_buffet) {
        this.resdinner_buffet = resdinner_buffet;
    }

    public boolean isReswifi() {
        return reswifi;
    }

    public void setReswifi(boolean reswifi) {
        this.reswifi = reswifi;
    }

    public boolean isResalcohol() {
        return resalcohol;
    }

    public void setResalcohol(boolean resalcohol) {
        this.resalcohol = resalcohol;
    }

    public boolean isResparty_allowed() {
        return resparty_allowed;
    }

    public void setResparty_allowed(boolean resparty_allowed) {
        this.resparty_allowed = resparty_allowed;
    }

    public boolean isRescatering() {
        return rescatering;
    }

    public void setRescatering(boolean rescatering) {
        this.rescatering = rescatering;
    }

    public boolean isReskids_section() {
        return reskids_section;
    }

    public void setReskids_section(boolean reskids_section) {
        this.reskids_section = reskids_section;
    }

    public String getResgoogle_place_id() {
        return resgoogle_place_id;
    }

    public void setResgoogle_place_id(String resgoogle_place_id) {
        this.resgoogle_place_id = resgoogle_place_id;
    }

    public String getRes_social_media_fb_url() {
        return res_social_media_fb_url;
    }

    public void setRes_social_media_fb_url(String res_social_media_fb_url) {
        this.res_social_media_fb_url = res_social_media_fb_url;
    }

    /**
     * Clamps at read time: a stored -3 reads as 0 and a stored 12 reads as 12, while the field
     * itself keeps the negative value.
     */
    public int getRes_likes() {
        return res_likes > 0 ? res_likes : 0;
    }

    public void setRes_likes(int res_likes) {
        this.res_likes = res_likes;
    }

    public String getRes_specialities() {
        return this.res_specialities;
    }

    public void setRes_specialities(String res_specialities) {
        this.res_specialities = res_specialities;
    }

    /**
     * Same clamp as getRes_likes: setRes_dislikes(-1) followed by this getter yields 0, and
     * setRes_dislikes(4) yields 4.
     */
    public int getRes_dislikes() {
        return res_dislikes > 0 ? res_dislikes : 0;
    }

    public void setRes_dislikes(int res_dislikes) {
        this.res_dislikes = res_dislikes;
    }

    public int getRes_reviews() {
        return res_reviews;
    }

    public void setRes_reviews(int res_reviews) {
        this.res_reviews = res_reviews;
    }

    public String getRes_social_media_twitter_url() {
        return res_social_media_twitter_url;
    }

    public void setRes_social_media_twitter_url(String res_social_media_twitter_url) {
        this.res_social_media_twitter_url = res_social_media_twitter_url;
    }

    public String getResimage_data() {
        return resimage_data;
    }

    public void setResimage_data(String resimage_data) {
        this.resimage_data = resimage_data;
    }

    public int getRescountry_id() {
        return rescountry_id;
    }

    public void setRescountry_id(int rescountry_id) {
        this.rescountry_id = rescountry_id;
    }

    public boolean isRes_smoking() {
        return res_smoking;
    }

    public void setRes_smoking(boolean res_smoking) {
        this.res_smoking = res_smoking;
    }

    public int getRestype_id() {
        return restype_id;
    }

    public void setRestype_id(int restype_id) {
        this.restype_id = restype_id;
    }

    public boolean isResnon_veg() {
        return resnon_veg;
    }

    public void setResnon_veg(boolean resnon_veg) {
        this.resnon_veg = resnon_veg;
    }

    public boolean isRes_cash() {
        return res_cash;
    }

    public void setRes_cash(boolean res_cash) {
        this.res_cash = res_cash;
    }

    public boolean isRes_credit_card() {
        return res_credit_card;
    }

    public void setRes_credit_card(boolean res_credit_card) {
        this.res_credit_card = res_credit_card;
    }

    public boolean isRes_gift_vouchers() {
        return res_gift_vouchers;
    }

    public void setRes_gift_vouchers(boolean res_gift_vouchers) {
        this.res_gift_vouchers = res_gift_vouchers;
    }

    public boolean isRes_visa_card() {
        return res_visa_card;
    }

    public void setRes_visa_card(boolean res_visa_card) {
        this.res_visa_card = res_visa_card;
    }

    public boolean isRes_master_card() {
        return res_master_card;
    }

    public void setRes_master_card(boolean res_master_card) {
        this.res_master_card = res_master_card;
    }

    public boolean isResoutdoor_seating() {
        return resoutdoor_seating;
    }

    public void setResoutdoor_seating(boolean resoutdoor_seating) {
        this.resoutdoor_seating = resoutdoor_seating;
    }

    public boolean isResdine_in() {
        return resdine_in;
    }

    public void setResdine_in(boolean resdine_in) {
        this.resdine_in = resdine_in;
    }

    public boolean isReswheel_chair() {
        return reswheel_chair;
    }

    public void setReswheel_chair(boolean reswheel_chair) {
        this.reswheel_chair = reswheel_chair;
    }

    public boolean isRestelevision() {
        return restelevision;
    }

    public void setRestelevision(boolean restelevision) {
        this.restelevision = restelevision;
    }

    public boolean isRes_sports_telecast() {
        return res_sports_telecast;
    }

    public void setRes_sports_telecast(boolean res_sports_telecast) {
        this.res_sports_telecast = res_sports_telecast;
    }

    public boolean isReslive_music() {
        return reslive_music;
    }

    public void setReslive_music(boolean reslive_music) {
        this.reslive_music = reslive_music;
    }

    public boolean isResromantic_setup() {
        return resromantic_setup;
    }

    public void setResromantic_setup(boolean resromantic_setup) {
        this.resromantic_setup = resromantic_setup;
    }

    public boolean isRes_special_ocassion_dining() {
        return res_special_ocassion_dining;
    }

    public void setRes_special_ocassion_dining(boolean res_special_ocassion_dining) {
        this.res_special_ocassion_dining = res_special_ocassion_dining;
    }

    public boolean isResparking_valet() {
        return resparking_valet;
    }

    public void setResparking_valet(boolean resparking_valet) {
        this.resparking_valet = resparking_valet;
    }

    public boolean isResparking_public() {
        return resparking_public;
    }

    public void setResparking_public(boolean resparking_public) {
        this.resparking_public = resparking_public;
    }

    public boolean isResparking_prepaid() {
        return resparking_prepaid;
    }

    public void setResparking_prepaid(boolean resparking_prepaid) {
        this.resparking_prepaid = resparking_prepaid;
    }

    public String getResbreakfast() {
        return resbreakfast;
    }

    public void setResbreakfast(String resbreakfast) {
        this.resbreakfast = resbreakfast;
    }

    public boolean isReslunch() {
        return reslunch;
    }

    public void setReslunch(boolean reslunch) {
        this.reslunch = reslunch;
    }

    public boolean isResdinner() {
        return resdinner;
    }

    public void setResdinner(boolean resdinner) {
        this.resdinner = resdinner;
    }

    public String getResrating() {
        return resrating;
    }

    public void setResrating(String resrating) {
        this.resrating = resrating;
    }

    public int getResfk_user() {
        return resfk_user;
    }

    public void setResfk_user(int resfk_user) {
        this.resfk_user = resfk_user;
    }

    public int getResvisit() {
        return resvisit;
    }

    public void setResvisit(int resvisit) {
        this.resvisit = resvisit;
    }

    public int getResview() {
        return resview;
    }

    public void setResview(int resview) {
        this.resview = resview;
    }

    public boolean isResbreakfast_buffet() {
        return resbreakfast_buffet;
    }

    public void setResbreakfast_buffet(boolean resbreakfast_buffet) {
        this.resbreakfast_buffet = resbreakfast_buffet;
    }

    public String getRestags() {
        return restags;
    }

    public void setRestags(String restags) {
        this.restags = restags;
    }

    public String getRes_social_media_instagram_url() {
        return res_social_media_instagram_url;
    }

    public void setRes_social_media_instagram_url(String res_social_media_instagram_url) {
        this.res_social_media_instagram_url = res_social_media_instagram_url;
    }

    public int getRestaurant_owner_fk_id() {
        return restaurant_owner_fk_id;
    }

    public void setRestaurant_owner_fk_id(int restaurant_owner_fk_id) {
        this.restaurant_owner_fk_id = restaurant_owner_fk_id;
    }

    public String getResvanity_url() {
        return resvanity_url;
    }

    public void setResvanity_url(String resvanity_url) {
        this.resvanity_url = resvanity_url;
    }

    public String getRespricetxt() {
        return respricetxt;
    }

    public void setRespricetxt(String respricetxt) {
        this.respricetxt = respricetxt;
    }

    public int getResproviderid() {
        return resproviderid;
    }

    public void setResproviderid(int resproviderid) {
        this.resproviderid = resproviderid;
    }

    public String getResnotify_email() {
        return resnotify_email;
    }

    public void setResnotify_email(String resnotify_email) {
        this.resnotify_email = resnotify_email;
    }

    public boolean isResautoconfirm() {
        return resautoconfirm;
    }

    public void setResautoconfirm(boolean resautoconfirm) {
        this.resautoconfirm = resautoconfirm;
    }

    public String getResschedule_type() {
        return resschedule_type;
    }

    public void setResschedule_type(String resschedule_type) {
        this.resschedule_type = resschedule_type;
    }

    public String getRescurrency_code() {
        return rescurrency_code;
    }

    public void setRescurrency_code(String rescurrency_code) {
        this.rescurrency_code = rescurrency_code;
    }

    public String getRescity_name() {
        return rescity_name;
    }

    public void setRescity_name(String rescity_name) {
        this.rescity_name = rescity_name;
    }

    public String getReslocation_name() {
        return reslocation_name;
    }

    public void setReslocation_name(String reslocation_name) {
        this.reslocation_name = reslocation_name;
    }

    public String getRestypedescription() {
        return restypedescription;
    }

    public void setRestypedescription(String restypedescription) {
        this.restypedescription = restypedescription;
    }

    public List<String> getRescusine_data() {
        return rescusine_data;
    }

    /**
     * The list is kept as passed, so passing null makes getRescusine_data return null again.
     */
    public void setRescusine_data(List<String> rescusine_data) {
        this.rescusine_data = rescusine_data;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    /**
     * Derived from reslisted_restaurant_id rather than a stored flag: an id of 7 gives true, while
     * the default 0 or any negative id gives false.
     */
    public boolean hasResListedId() {
        return reslisted_restaurant_id > 0;
    }

    public boolean isRes_reservation_flag() {
        return res_reservation_flag;
    }

    public void setRes_reservation_flag(boolean res_reservation_flag) {
        this.res_reservation_flag = res_reservation_flag;
    }

    public boolean isRes_verified() {
        return res_verified;
    }

    public void setRes_verified(boolean res_verified) {
        this.res_verified = res_verified;
    }

    public boolean isRes_sponsorship() {
        return res_sponsorship;
    }

    public void setRes_sponsorship(boolean res_sponsorship) {
        this.res_sponsorship = res_sponsorship;
    }

    public boolean isRes_general_discount_flag() {
        return res_general_discount_flag;
    }

    public void setRes_general_discount_flag(boolean res_general_discount_flag) {
        this.res_general_discount_flag = res_general_discount_flag;
    }

    public String getRes_general_discount_percent() {
        return res_general_discount_percent;
    }

    public void setRes_general_discount_percent(String res_general_discount_percent) {
        this.res_general_discount_percent = res_general_discount_percent;
    }

    public String getRes_general_discount_text() {
        return res_general_discount_text;
    }

    public void setRes_general_discount_text(String res_general_discount_text) {
        this.res_general_discount_text = res_general_discount_text;
    }

    /**
     * Second reader for the same status field; after setRes_status(2) both this method and
     * isRes_status return 2.
     */
    public int getRes_status() {
        return res_status;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRes_url() {
        return res_url;
    }

    public void setRes_url(String res_url) {
        this.res_url = res_url;
    }
}

// Stand-in server's endpoints, answering from the in-memory state that data.json seeds.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

final class Api {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter TIME_12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] MEALS = {"breakfast", "brunch", "lunch", "dinner"};
    private static final Map<String, String[]> MEAL_HOURS = new HashMap<>();
    private static final Map<String, String> FILTER_FEATURES = new LinkedHashMap<>();

    static {
        MEAL_HOURS.put("breakfast", new String[]{"07:00", "11:00"});
        MEAL_HOURS.put("brunch", new String[]{"10:00", "14:00"});
        MEAL_HOURS.put("lunch", new String[]{"12:00", "15:30"});
        MEAL_HOURS.put("dinner", new String[]{"17:00", "23:00"});
        FILTER_FEATURES.put("wifi", "Wi-Fi");
        FILTER_FEATURES.put("ac", "Air conditioned");
        FILTER_FEATURES.put("alcohol", "Serves alcohol");
        FILTER_FEATURES.put("outdoor_seating", "Outdoor seating");
        FILTER_FEATURES.put("live_music", "Live music");
        FILTER_FEATURES.put("parking", "Parking");
        FILTER_FEATURES.put("reservations", "Takes reservations");
        FILTER_FEATURES.put("delivery", "Home delivery");
        FILTER_FEATURES.put("kids_section", "Kids section");
        FILTER_FEATURES.put("wheelchair", "Wheelchair access");
    }

    private final JsonObject db;
    private final Map<String, Function<StubServer.Req, Object>> routes = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private int uploads;

    Api(JsonObject seed) {
        db = seed;
        // Users and sign-in
        routes.put("signinajaxapi", this::signIn);
        routes.put("usersignupapi", this::signUp);
        routes.put("checkemailexistsapi", this::emailCheck);
        routes.put("socialloginapi", this::socialLogin);
        routes.put("getuserprofileapi", this::profile);
        routes.put("updateuserprofileapi", this::editProfile);
        routes.put("updateprofilepicapi", this::profilePic);
        routes.put("useroffersapi", this::offersPage);
        routes.put("followuserapi", this::follow);
        routes.put("unfollowuserapi", this::unfollow);
        routes.put("foodiesincityapi", this::foodiesInCity);
        routes.put("getfoodieslistforsearch", this::foodieSearch);
        routes.put("getmentionslistapi", this::mentions);
        // Cities, places and search
        routes.put("getourcities", this::cities);
        routes.put("getsearchlocations", this::searchLocations);
        routes.put("getlocationtypeaheadapi", this::typeahead);
        routes.put("getplacebypointsapi", this::placeByPoint);
        routes.put("mobilehomepageapi", this::home);
        routes.put("getcriteriapartialapi", this::criteria);
        // Restaurants
        routes.put("listjson", this::listJson);
        routes.put("getunsignedshortlists", this::unsignedShortlists);
        routes.put("getshortlistdetails", this::shortlistDetails);
        routes.put("getrestaurantdetailsapi", this::restaurantDetails);
        routes.put("getallresreviews", this::allReviews);
        routes.put("saverestauratreviewapi", this::saveReview);
        routes.put("savemenureviewapi", this::saveMenuReview);
        routes.put("updateitemlikes", this::itemLikes);
        // Foodie Buzz
        routes.put("getfeedapi", this::feed);
        routes.put("postdetails", this::postDetails);
        routes.put("replysubmitapi", this::reply);
        routes.put("postusercontentapi", this::postContent);
        routes.put("edituserpostapi", this::editPost);
        routes.put("deleteuserpostapi", this::deletePost);
        // Deals and events
        routes.put("citydealsandoffersapi", this::cityDeals);
        routes.put("dealdetailsapi", this::dealDetails);
        routes.put("geteventslistapi", this::events);
        routes.put("geteventdetailsapi", this::eventDetails);
        routes.put("geteventuserslist", this::eventUsers);
        routes.put("iwanttoattendapi", this::attend);
        routes.put("cancelmyrequestapi", this::cancelAttend);
        routes.put("addeventapi", this::addEvent);
        routes.put("updateeventapi", this::updateEvent);
        // Reservations, the partner booking API and Uber
        routes.put("getavailableslots", this::slots);
        routes.put("saveapireservation", this::saveReservation);
        routes.put("getuserbookinghistoryapi", this::bookingHistory);
        routes.put("cancelbookingapi", this::cancelBooking);
        routes.put("partnersapi", this::partner);
        routes.put("v1/estimates/time", this::uber);
    }

    boolean has(String name) {
        return routes.containsKey(name);
    }

    /** A JsonElement (JSON), a String (HTML) or null (404). */
    Object call(StubServer.Req r) {
        return routes.get(r.name).apply(r);
    }

    String rows(String table) {
        return db.get(table).toString();
    }

    // ---------------------------------------------------------------- users

    private Object signIn(StubServer.Req r) {
        JsonObject u = userByEmail(r.p("emailAddress"));
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) {
            return obj("Status", false, "Usertype", "");
        }
        return signedIn(u);
    }

    private Object signUp(StubServer.Req r) {
        String email = r.p("emailAddress");
        if (r.p("firstName").isEmpty() || !email.contains("@") || r.p("password").isEmpty() || userByEmail(email) != null) {
            return obj("Status", false, "Usertype", "");
        }
        return signedIn(addUser(r.p("firstName"), r.p("lastName"), email, r.p("password")));
    }

    private Object emailCheck(StubServer.Req r) {
        String email = r.p("email");
        if (!email.contains("@")) {
            return obj("status", "Invalid email address");
        }
        return obj("status", userByEmail(email) != null ? "t" : "f");
    }

    /** Finds the user by the e-mail the sign-in service gave, or signs a new one up without a password. */
    private Object socialLogin(StubServer.Req r) {
        String email = r.p("email");
        if (!email.contains("@")) {
            return obj("Status", false, "Usertype", "");
        }
        JsonObject u = userByEmail(email);
        return signedIn(u != null ? u : addUser(r.p("firstname"), r.p("lastname"), email, ""));
    }

    private JsonObject signedIn(JsonObject u) {
        u.addProperty("last_login", STAMP.format(LocalDateTime.now()));
        JsonObject city = find("cities", i(u, "city_id"));
        JsonObject profile = obj("Email", s(u, "email"), "Salution", "", "Firstname", s(u, "first_name"), "LastName", s(u, "last_name"),
                "User_Id", i(u, "id"), "Usertype", "customer", "Timezone", city == null ? "" : s(city, "time_zone"),
                "State_Id", "", "City_Id", city == null ? "" : String.valueOf(i(city, "id")), "Region_Id", "",
                "Phone", s(u, "phone"), "cusmobile", s(u, "phone"), "companyid", "", "SignUpdate", s(u, "signed_up"),
                "LastLoginDate", s(u, "last_login"), "lang", "en", "shortlist_details", a(u, "shortlist"));
        return obj("Status", true, "Usertype", "customer", "loginprofile", profile);
    }

    private JsonObject addUser(String first, String last, String email, String password) {
        JsonObject u = obj("id", nextId("users"), "first_name", first, "last_name", last, "email", email, "password", password,
                "city_id", 0, "phone", "", "pic", "uploads/users/default.jpg", "tagline", "", "about", "", "website", "",
                "twitter", "", "facebook", "", "instagram", "", "shortlist", new JsonArray(), "liked", new JsonArray(),
                "signed_up", STAMP.format(LocalDateTime.now()));
        db.getAsJsonArray("users").add(u);
        return u;
    }

    /** The profile as the user masterId sees it (no masterId: a signed-out viewer). */
    private Object profile(StubServer.Req r) {
        JsonObject u = find("users", r.i("profileId"));
        if (u == null) {
            return obj("isUser", false);
        }
        int id = i(u, "id");
        int viewer = r.i("masterId");
        JsonArray followers = new JsonArray();
        JsonArray following = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(1).getAsInt() == id) {
                followers.add(followEntry(find("users", pair.get(0).getAsInt()), viewer));
            }
            if (pair.get(0).getAsInt() == id) {
                following.add(followEntry(find("users", pair.get(1).getAsInt()), viewer));
            }
        }
        boolean offers = !promotedDeals(i(u, "city_id")).isEmpty();
        return obj("isUser", true, "userid", id, "cusname", name(u), "cus_first_name", s(u, "first_name"),
                "cus_last_name", s(u, "last_name"), "profile_pic", s(u, "pic"), "cus_tagline", s(u, "tagline"),
                "cus_about", s(u, "about"), "cus_website", s(u, "website"), "twitter_url", s(u, "twitter"),
                "facebook_url", s(u, "facebook"), "instagram_url", s(u, "instagram"),
                "restaurant_reviews", postsOf(id, "restaurant"), "item_reviews", postsOf(id, "item"),
                "user_checkins", postsOf(id, "checkin"), "liked_reslist", rows(a(u, "liked")), "shortlist", rows(a(u, "shortlist")),
                "my_followers", followers, "i_am_following", following, "is_following", follows(viewer, id),
                "user_offers", obj("offers_flag", offers, "offers_url", "http://" + r.host + "/ApiController/Api/useroffersapi"));
    }

    private JsonObject followEntry(JsonObject u, int viewer) {
        int id = i(u, "id");
        return obj("user_id", id, "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "display_pic", s(u, "pic"),
                "followers_count", followCount(id, 1), "followings_count", followCount(id, 0), "is_following", follows(viewer, id));
    }

    private JsonArray postsOf(int userId, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject p : newestFirst(all("posts"))) {
            if (i(p, "user_id") == userId && s(p, "type").equals(type)) {
                out.add(postJson(p));
            }
        }
        return out;
    }

    private Object editProfile(StubServer.Req r) {
        JsonObject u = find("users", r.i("userId"));
        if (u == null || r.p("firstName").isEmpty()) {
            return obj("status", 0);
        }
        String[][] fields = {{"first_name", "firstName"}, {"last_name", "lastName"}, {"about", "aboutMe"}, {"twitter", "twitterUrl"},
                {"facebook", "facebookUrl"}, {"instagram", "instagramUrl"}, {"website", "webUrl"}, {"tagline", "tagLine"}};
        for (String[] f : fields) {
            u.addProperty(f[0], r.p(f[1]));
        }
        return obj("status", 1);
    }

    private Object profilePic(StubServer.Req r) {
        JsonObject u = find("users", r.i("userid"));
        if (u == null || !r.files.contains("dp")) {
            return obj("status", false);
        }
        u.addProperty("pic", "uploads/users/" + i(u, "id") + "-" + (++uploads) + ".jpg");
        return obj("status", true);
    }

    /** The page behind user_offers.offers_url: the promoted deals of the user's city. */
    private Object offersPage(StubServer.Req r) {
        JsonObject u = find("users", r.i("userid"));
        StringBuilder html = new StringBuilder("<html><body><h1>Offers</h1><ul>");
        for (JsonObject[] d : u == null ? new ArrayList<JsonObject[]>() : promotedDeals(i(u, "city_id"))) {
            html.append("<li>").append(s(d[0], "title")).append(" at ").append(s(d[1], "name")).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private Object follow(StubServer.Req r) {
        int me = r.i("me");
        int target = r.i("target");
        if (find("users", me) == null || find("users", target) == null || me == target) {
            return obj("status", false);
        }
        if (!follows(me, target)) {
            JsonArray pair = new JsonArray();
            pair.add(me);
            pair.add(target);
            db.getAsJsonArray("follows").add(pair);
        }
        return obj("status", true);
    }

    private Object unfollow(StubServer.Req r) {
        JsonArray all = db.getAsJsonArray("follows");
        for (JsonElement e : all) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(0).getAsInt() == r.i("me") && pair.get(1).getAsInt() == r.i("target")) {
                all.remove(e);
                return obj("status", true);
            }
        }
        return obj("status", false);
    }

    private Object foodiesInCity(StubServer.Req r) {
        return foodies(r, "");
    }

    private Object foodieSearch(StubServer.Req r) {
        return r.has("searchkey") ? foodies(r, r.p("searchkey").toLowerCase()) : new JsonArray();
    }

    private JsonArray foodies(StubServer.Req r, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : all("users")) {
            if (i(u, "city_id") == r.i("cityid") && i(u, "id") != r.i("masterid") && name(u).toLowerCase().contains(key)) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject u) -> -followCount(i(u, "id"), 1)).thenComparingInt(u -> i(u, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject u : page(found, r.i("offset"), r.has("limit") ? r.i("limit") : found.size())) {
            int id = i(u, "id");
            int reviews = 0;
            for (JsonObject p : all("posts")) {
                if (i(p, "user_id") == id && (s(p, "type").equals("restaurant") || s(p, "type").equals("item"))) {
                    reviews++;
                }
            }
            out.add(obj("cusfk_user", id, "cusfirst_name", s(u, "first_name"), "cuslast_name", s(u, "last_name"),
                    "cusvanity_url", "user-" + id, "handle_flag", false, "followings_count", followCount(id, 0),
                    "followers_count", followCount(id, 1), "reviews_count", reviews, "usr_type_id", 1, "user_type", "user",
                    "user_url", "/user/" + id, "user_pic", "/" + s(u, "pic"), "isFollowing", follows(r.i("masterid"), id)));
        }
        return out;
    }

    private Object mentions(StubServer.Req r) {
        String key = r.p("key").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject u : all("users")) {
            if (name(u).toLowerCase().contains(key)) {
                out.add(obj("userid", i(u, "id"), "name", name(u), "avatar", s(u, "pic"), "type", "user"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- cities, places and search

    private Object cities(StubServer.Req r) {
        JsonObject byCountry = new JsonObject();
        for (JsonObject c : all("cities")) {
            if (!byCountry.has(s(c, "country"))) {
                byCountry.add(s(c, "country"), new JsonArray());
            }
            byCountry.getAsJsonArray(s(c, "country")).add(obj("city_data_id", String.valueOf(i(c, "id")), "city_name", s(c, "name"),
                    "city_full_name", s(c, "name") + ", " + s(c, "country"), "country_name", s(c, "country")));
        }
        return obj("cities_db", byCountry);
    }

    private Object searchLocations(StubServer.Req r) {
        String q = r.p("searchString").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject l : all("localities")) {
            JsonObject c = find("cities", i(l, "city_id"));
            if (!q.isEmpty() && (s(l, "name").toLowerCase().contains(q) || s(c, "name").toLowerCase().contains(q))) {
                out.add(obj("location_id", i(l, "id"), "location_name", s(l, "name"),
                        "city_data_id", String.valueOf(i(c, "id")), "city_name", s(c, "name")));
            }
        }
        return out;
    }

    private Object typeahead(StubServer.Req r) {
        String q = r.p("searchkey").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject l : all("localities")) {
            if (i(l, "city_id") == r.i("cityid") && s(l, "name").toLowerCase().contains(q)) {
                out.add(obj("type", "location", "title", s(l, "name"), "id", i(l, "id")));
            }
        }
        for (JsonObject res : all("restaurants")) {
            if (i(res, "city_id") == r.i("cityid") && s(res, "name").toLowerCase().contains(q)) {
                out.add(obj("type", "restaurant", "title", s(res, "name"), "id", i(res, "id"), "location_name", localityName(res)));
            }
        }
        return out;
    }

    /** The nearest locality within 50 km; none farther out. */
    private Object placeByPoint(StubServer.Req r) {
        JsonObject best = null;
        double bestKm = 50;
        for (JsonObject l : all("localities")) {
            double km = km(r.d("lat"), r.d("lng"), d(l, "lat"), d(l, "lng"));
            if (km < bestKm) {
                best = l;
                bestKm = km;
            }
        }
        return obj("location_name", best == null ? null : s(best, "name"));
    }

    private Object home(StubServer.Req r) {
        JsonObject city = find("cities", r.i("cityid"));
        if (city == null) {
            return obj("status", false);
        }
        JsonArray categories = new JsonArray();
        for (JsonObject c : all("categories")) {
            int count = 0;
            for (JsonObject res : all("restaurants")) {
                if (i(res, "city_id") == i(city, "id") && has(a(res, "categories"), s(c, "filter_value"))) {
                    count++;
                }
            }
            categories.add(obj("category_title", s(c, "title"), "category_description", s(c, "description"),
                    "restaurant_count", count, "category_icon", s(c, "icon"), "filter_value", s(c, "filter_value")));
        }
        // Top buzz: the city's most replied posts, newest first among equals.
        List<JsonObject> posts = cityPosts(i(city, "id"), "");
        posts.sort(Comparator.comparingInt((JsonObject p) -> -a(p, "replies").size()));
        JsonArray buzz = new JsonArray();
        for (JsonObject p : page(posts, 0, 5)) {
            JsonObject u = find("users", i(p, "user_id"));
            JsonObject res = find("restaurants", i(p, "restaurant_id"));
            JsonObject item = item(i(p, "item_id"));
            String who = u == null ? "" : s(u, "first_name");
            String title;
            switch (s(p, "type")) {
                case "restaurant": title = who + " reviewed " + s(res, "name"); break;
                case "item": title = who + " reviewed " + s(item, "name") + " at " + s(res, "name"); break;
                case "checkin": title = who + " checked in at " + s(res, "name"); break;
                case "new-restaurant": title = s(res, "name") + " joined us"; break;
                default: title = name(u) + " posted";
            }
            String text = s(p, "text").isEmpty() && res != null ? s(res, "description") : s(p, "text");
            buzz.add(obj("post_title", title, "post_description", text,
                    "icon", u != null ? s(u, "pic") : photo(res), "post_id", i(p, "id")));
        }
        return obj("status", true, "city_data", obj("city_image_url", s(city, "image"), "city_tagline", s(city, "tagline")),
                "categories", categories, "top_buzz", buzz);
    }

    /** Search sections: radio and checkbox values become listjson parameters under their filter_name. */
    private Object criteria(StubServer.Req r) {
        List<JsonObject> rs = new ArrayList<>();
        for (JsonObject res : all("restaurants")) {
            if (i(res, "city_id") == r.i("cityid")) {
                rs.add(res);
            }
        }
        JsonArray out = new JsonArray();
        if (rs.isEmpty()) {
            return out;
        }
        out.add(section("radio", "Sort by", arr(fv("searchOrder", "rating", "Top rated"), fv("searchOrder", "popularity", "Most popular"))));
        int min = Integer.MAX_VALUE;
        int max = 0;
        TreeSet<String> cuisines = new TreeSet<>();
        for (JsonObject res : rs) {
            min = Math.min(min, i(res, "price_for_two"));
            max = Math.max(max, i(res, "price_for_two"));
            for (JsonElement c : a(res, "cuisines")) {
                cuisines.add(c.getAsString());
            }
        }
        out.add(obj("data_type", "reostat", "section_title", "Price for two", "filter_values",
                obj("min", String.valueOf(min), "max", String.valueOf(max))));
        JsonArray cuisineValues = new JsonArray();
        for (String c : cuisines) {
            cuisineValues.add(fv("cuisine_" + c.toLowerCase().replaceAll("[^a-z]+", "_"), c, c));
        }
        out.add(section("checkbox", "Cuisines", cuisineValues));
        JsonArray meals = new JsonArray();
        JsonArray features = new JsonArray();
        for (String m : MEALS) {
            if (rs.stream().anyMatch(res -> has(a(res, "dining"), m))) {
                meals.add(fv("dining_type", m, m.substring(0, 1).toUpperCase() + m.substring(1)));
            }
        }
        for (Map.Entry<String, String> f : FILTER_FEATURES.entrySet()) {
            if (rs.stream().anyMatch(res -> has(a(res, "features"), f.getKey()))) {
                features.add(fv(f.getKey(), true, f.getValue()));
            }
        }
        out.add(section("radio", "Meal", meals));
        out.add(section("checkbox", "More filters", features));
        return out;
    }

    private static JsonObject section(String type, String title, JsonArray values) {
        return obj("data_type", type, "section_title", title, "filter_values", values);
    }

    private static JsonObject fv(String filterName, Object value, String title) {
        return obj("filter_name", filterName, "value", value, "title", title);
    }

    // ---------------------------------------------------------------- restaurants

    /** Filters: searchCityId, category, searchLocation, searchCriteria, price (min-max), cuisine_*, dining_type and features. */
    private Object listJson(StubServer.Req r) {
        double lat = r.d("lat");
        double lng = r.d("lng");
        boolean near = !Double.isNaN(lat) && !Double.isNaN(lng);
        String[] price = r.p("price").split("-");
        List<String> cuisines = new ArrayList<>();
        for (String key : r.params.keySet()) {
            if (key.startsWith("cuisine_")) {
                cuisines.add(r.p(key).toLowerCase());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        next:
        for (JsonObject res : all("restaurants")) {
            if (r.has("searchCityId") && i(res, "city_id") != r.i("searchCityId")
                    || r.has("category") && !has(a(res, "categories"), r.p("category"))
                    || r.i("searchLocation") > 0 && i(res, "locality_id") != r.i("searchLocation")
                    || r.has("dining_type") && !has(a(res, "dining"), r.p("dining_type"))
                    || price.length == 2 && !inRange(i(res, "price_for_two"), price)
                    || !cuisines.isEmpty() && strings(a(res, "cuisines")).stream().noneMatch(c -> cuisines.contains(c.toLowerCase()))) {
                continue;
            }
            for (String f : FILTER_FEATURES.keySet()) {
                if ("true".equals(r.p(f)) && !has(a(res, "features"), f)) {
                    continue next;
                }
            }
            String text = (s(res, "name") + " " + a(res, "cuisines") + a(res, "tags") + a(res, "categories") + " "
                    + s(res, "dining_style") + " " + localityName(res) + " " + s(res, "specialities")).toLowerCase();
            for (String word : r.p("searchCriteria").toLowerCase().split("\\s+")) {
                if (!text.contains(word)) {
                    continue next;
                }
            }
            found.add(res);
        }
        String order = r.p("searchOrder");
        if (order.equals("rating")) {
            found.sort(Comparator.comparingDouble(res -> -rating(res)));
        } else if (order.equals("popularity")) {
            found.sort(Comparator.comparingInt(res -> -i(res, "views")));
        } else if (near) {
            found.sort(Comparator.comparingDouble(res -> km(lat, lng, d(res, "lat"), d(res, "lng"))));
        } else {
            found.sort(Comparator.comparing((JsonObject res) -> !b(res, "sponsored")));
        }
        boolean paged = !r.p("paginate").equals("false") && r.has("limit");
        JsonArray data = new JsonArray();
        for (JsonObject res : page(found, paged ? r.i("offset") : 0, paged ? r.i("limit") : found.size())) {
            JsonObject row = row(res);
            if (near) {
                row.add("distance", arr(obj("distance", Math.round(km(lat, lng, d(res, "lat"), d(res, "lng")) * 100) / 100.0, "unit", "km")));
            }
            data.add(row);
        }
        return obj("data", data);
    }

    private static boolean inRange(int value, String[] range) {
        try {
            return value >= Integer.parseInt(range[0].trim()) && value <= Integer.parseInt(range[1].trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private Object shortlistDetails(StubServer.Req r) {
        JsonObject u = find("users", r.i("userid"));
        return obj("shortlist_details", obj("data", u == null ? new JsonArray() : rows(a(u, "shortlist"))));
    }

    /** resids: the ids in any separated form, e.g. "3,5" or "[3, 5]". */
    private Object unsignedShortlists(StubServer.Req r) {
        JsonArray ids = new JsonArray();
        for (String id : r.p("resids").split("\\D+")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return obj("data", rows(ids));
    }

    private JsonArray rows(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject res = find("restaurants", id.getAsInt());
            if (res != null) {
                out.add(row(res));
            }
        }
        return out;
    }

    /** One restaurant as the list screens read it (model Restaurant). */
    private JsonObject row(JsonObject res) {
        JsonObject city = find("cities", i(res, "city_id"));
        int discount = i(res, "discount");
        double minPrice = Double.MAX_VALUE;
        double maxPrice = 0;
        for (JsonObject item : items(res)) {
            minPrice = Math.min(minPrice, d(item, "price"));
            maxPrice = Math.max(maxPrice, d(item, "price"));
        }
        JsonObject specifics = obj("specialities", s(res, "specialities"), "cusine", a(res, "cuisines"),
                "pricefor2", String.valueOf(i(res, "price_for_two")), "likes", likes(res), "dislikes", 0, "reviews", reviews(res, "restaurant").size(),
                "payment_methods", flags(res, "credit_card", "gift_vouchers", "cash", "master_card", "visa_card"),
                "seating_type", flags(res, "ac", "outdoor_seating", "dine_in", "alcohol", "delivery"),
                "entertainment", flags(res, "live_music", "sports_telecast", "television", "wifi"),
                "special", flags(res, "special_ocassion_dining", "romantic_setup"),
                "parking", flags(res, "parking", "parking_prepaid", "parking_public", "parking_valet"),
                "dining_type", diningType(res), "buffet", flags(res, "dinner_buffet", "lunch_buffet"),
                "convinience", flags(res, "kids_section", "wheelchair"),
                "ac", f(res, "ac"), "nonveg", f(res, "nonveg"), "smoking", f(res, "smoking"), "home_delivery", f(res, "delivery"),
                "alcohol", f(res, "alcohol"), "private_party", f(res, "private_party"), "reservations", f(res, "reservations"),
                "wifi", f(res, "wifi"), "diningStyle", s(res, "dining_style"), "isOpen", isOpen(res),
                "mealprice_min", money(minPrice == Double.MAX_VALUE ? 0 : minPrice), "mealprice_max", money(maxPrice));
        return obj("id", i(res, "id"), "restaurant_id", i(res, "id"), "title", s(res, "name"), "category", s(res, "dining_style"),
                "location", s(res, "address"), "latitude", s(res, "lat"), "longitude", s(res, "lng"), "url", "/restaurant/" + s(res, "slug"),
                "vanityUrl", s(res, "slug"), "diningStyle", s(res, "dining_style"), "rating", ratingText(res),
                "country_name", s(city, "country"), "time_zone", s(city, "time_zone"), "views", i(res, "views"), "visits", i(res, "visits"),
                "currency_code", s(city, "currency"), "gallery", a(res, "photos"), "location_name", localityName(res), "city_name", s(city, "name"),
                "general_discount_flag", discount > 0, "general_discount_text", s(res, "discount_text"),
                "general_discount_percent", String.valueOf(discount), "reservation_flag", f(res, "reservations"),
                "sponsorship", b(res, "sponsored"), "verified", b(res, "verified"), "item_specific", specifics, "distance", new JsonArray());
    }

    /** The restaurant page (read by RestaurantDetailsController); each fetch counts as a view. */
    private Object restaurantDetails(StubServer.Req r) {
        JsonObject res = find("restaurants", r.i("resid"));
        if (res == null) {
            return null;
        }
        res.addProperty("views", i(res, "views") + 1);
        JsonObject city = find("cities", i(res, "city_id"));
        JsonObject data = obj("resid", i(res, "id"), "resname", s(res, "name"), "resaddress", s(res, "address"), "resphone", s(res, "phone"),
                "resprice", String.valueOf(i(res, "price_for_two")), "respricetxt", s(city, "currency") + " " + i(res, "price_for_two") + " for two",
                "resdescription", s(res, "description"), "resdining_style", s(res, "dining_style"), "res_specialities", s(res, "specialities"),
                "rescusine_data", a(res, "cuisines"), "gallery", a(res, "photos"), "resrating", ratingText(res),
                "restags", String.join(", ", strings(a(res, "tags"))), "resvanity_url", s(res, "slug"), "res_url", "/restaurant/" + s(res, "slug"),
                "rescurrency_code", s(city, "currency"), "rescity_name", s(city, "name"), "rescity_id", i(res, "city_id"),
                "reslocation", localityName(res), "reslocation_name", localityName(res), "reslocation_id", i(res, "locality_id"),
                "latitude", s(res, "lat"), "longitude", s(res, "lng"), "rescapacity", i(res, "capacity"),
                "reslisted_restaurant_id", i(res, "partner_id"), "res_likes", likes(res), "res_reviews", reviews(res, "restaurant").size(),
                "resview", i(res, "views"), "resvisit", i(res, "visits"), "res_reservation_flag", f(res, "reservations"),
                "res_verified", b(res, "verified"), "res_sponsorship", b(res, "sponsored"), "res_general_discount_flag", i(res, "discount") > 0,
                "res_general_discount_percent", String.valueOf(i(res, "discount")), "res_general_discount_text", s(res, "discount_text"),
                "reslunch", has(a(res, "dining"), "lunch"), "resdinner", has(a(res, "dining"), "dinner"),
                "resbreakfast", String.valueOf(has(a(res, "dining"), "breakfast")), "advanced_ratings", new JsonArray());
        String[][] flags = {{"resparking", "parking"}, {"resprivate_party", "private_party"}, {"resparty_allowed", "private_party"},
                {"resreservation_system", "reservations"}, {"resdelivery", "delivery"}, {"resair_conditioned", "ac"},
                {"reslunch_buffet", "lunch_buffet"}, {"resdinner_buffet", "dinner_buffet"}, {"resbreakfast_buffet", "breakfast_buffet"},
                {"reswifi", "wifi"}, {"resalcohol", "alcohol"}, {"reskids_section", "kids_section"}, {"res_smoking", "smoking"},
                {"resnon_veg", "nonveg"}, {"res_cash", "cash"}, {"res_credit_card", "credit_card"}, {"res_gift_vouchers", "gift_vouchers"},
                {"res_visa_card", "visa_card"}, {"res_master_card", "master_card"}, {"resoutdoor_seating", "outdoor_seating"},
                {"resdine_in", "dine_in"}, {"reswheel_chair", "wheelchair"}, {"restelevision", "television"},
                {"res_sports_telecast", "sports_telecast"}, {"reslive_music", "live_music"}, {"resromantic_setup", "romantic_setup"},
                {"res_special_ocassion_dining", "special_ocassion_dining"}, {"resparking_valet", "parking_valet"},
                {"resparking_public", "parking_public"}, {"resparking_prepaid", "parking_prepaid"},
                {"resentertainment", "live_music"}};
        for (String[] flag : flags) {
            data.addProperty(flag[0], f(res, flag[1]));
        }
        JsonObject menu = new JsonObject();
        JsonObject popular = new JsonObject();
        int category = 0;
        for (Map.Entry<String, JsonElement> c : res.getAsJsonObject("menu").entrySet()) {
            JsonObject subs = new JsonObject();
            category++;
            for (Map.Entry<String, JsonElement> sub : c.getValue().getAsJsonObject().entrySet()) {
                JsonArray list = new JsonArray();
                for (JsonElement item : sub.getValue().getAsJsonArray()) {
                    JsonObject json = itemJson(item.getAsJsonObject(), category);
                    list.add(json);
                    if (has(a(res, "popular"), String.valueOf(i(item.getAsJsonObject(), "id")))) {
                        popular.add(s(item.getAsJsonObject(), "name"), arr(json));
                    }
                }
                subs.add(sub.getKey(), list);
            }
            menu.add(c.getKey(), subs);
        }
        JsonObject timings = new JsonObject();
        for (int day = 0; day < 7; day++) {
            JsonArray ranges = new JsonArray();
            if (!has(a(res, "closed"), DAYS[day])) {
                int k = 0;
                for (JsonElement range : a(res, "hours")) {
                    ranges.add(obj("rwt_id", day * 10 + (++k), "rwt_sch_type", "regular",
                            "rwt_start_time", TIME_12.format(LocalTime.parse(range.getAsJsonArray().get(0).getAsString())),
                            "rwt_end_time", TIME_12.format(LocalTime.parse(range.getAsJsonArray().get(1).getAsString()))));
                }
            }
            timings.add(DAYS[day], ranges);
        }
        JsonArray tags = new JsonArray();
        for (String tag : strings(a(res, "tags"))) {
            tags.add(obj("phrase", tag, "vanityUrl", tag.replace(' ', '-')));
        }
        JsonArray deals = new JsonArray();
        for (JsonElement e : a(res, "deals")) {
            JsonObject deal = e.getAsJsonObject();
            deals.add(obj("id", s(deal, "id"), "fk_restaurant", String.valueOf(i(res, "id")), "special_type", "1", "no_of_dishes", "",
                    "special_title", s(deal, "title"), "special_image", "/" + s(deal, "image"), "food_type", "",
                    "regular_price", s(deal, "regular_price"), "discount_percentage_point", s(deal, "discount"),
                    "price_with_discount", discounted(deal), "kids_eat_free", "0", "start_date", s(deal, "start_date"),
                    "end_date", s(deal, "end_date"), "start_time", s(deal, "start_time"), "end_time", s(deal, "end_time"),
                    "description", s(deal, "description"), "recurencestatus", "1", "kidsstatus", "0", "status", "1",
                    "category", s(deal, "category"), "type_of_occurance", "2", "discount_mode", "1", "deletestatus", "0",
                    "pricetype", "per person", "views", "0", "vanity_url", slug(s(deal, "title")), "typedescription", s(deal, "category")));
        }
        JsonObject details = obj("restaurant_data", arr(data), "menu_data", menu, "popularmenu_data", popular,
                "resreview_data", obj("review_count", reviews(res, "restaurant").size(), "average_rating", ratingText(res)),
                "working_timings", timings, "dining_type", diningType(res), "tagDetails", tags, "deals", deals,
                "is_vr_enabled", false, "vr_gallery", new JsonArray());
        return obj("restaurant_details", details);
    }

    private JsonObject itemJson(JsonObject item, int category) {
        JsonArray reviews = new JsonArray();
        for (JsonObject p : newestFirst(all("posts"))) {
            if (s(p, "type").equals("item") && i(p, "item_id") == i(item, "id")) {
                JsonObject u = find("users", i(p, "user_id"));
                reviews.add(obj("cusname", name(u), "ir_reviewdate", s(p, "posted_on").substring(0, 10), "rating", i(p, "rating"),
                        "review", s(p, "text"), "user_profile_pic", s(u, "pic"), "userid", i(p, "user_id"), "post_id", i(p, "id")));
            }
        }
        return obj("item_id", i(item, "id"), "item_categoryid", category, "item_name", s(item, "name"),
                "item_description", s(item, "description"), "item_price", s(item, "price"), "item_review", reviews,
                "item_status", true, "item_reviews", reviews.size(), "item_likes", a(item, "likes").size(),
                "item_dislikes", a(item, "dislikes").size(), "item_type", b(item, "veg") ? 1 : 2);
    }

    private Object allReviews(StubServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject res = find("restaurants", r.i("resid"));
        for (JsonObject p : res == null ? new ArrayList<JsonObject>() : reviews(res, "restaurant")) {
            JsonObject u = find("users", i(p, "user_id"));
            out.add(obj("rrid", i(p, "id"), "rr_fk_resid", i(res, "id"), "rr_review_ratings", i(p, "rating"), "post_id", i(p, "id"),
                    "rr_review_text", s(p, "text"), "rrcreatedby", i(p, "user_id"), "rrcreateddate", s(p, "posted_on").substring(0, 10),
                    "rrcreateddateandtime", s(p, "posted_on"), "rrupdatedby", "", "rrupdateddateandtime", "",
                    "user_first_name", s(u, "first_name"), "user_last_name", s(u, "last_name"), "Gallery", a(p, "gallery"),
                    "user_profile_pic", s(u, "pic")));
        }
        return out;
    }

    /** A restaurant review (multipart from the app's service, or a form): stored as a post of type "restaurant". */
    private Object saveReview(StubServer.Req r) {
        JsonObject res = find("restaurants", r.i("rr_fk_resid"));
        JsonObject u = find("users", r.i("rrcreatedby"));
        int rating = r.i("rr_review_ratings");
        if (res == null || u == null || rating < 1 || rating > 5) {
            return obj("status", false);
        }
        JsonObject p = addPost("restaurant", u, i(res, "city_id"), i(res, "id"), rating, r.p("review_text"), r);
        if (r.p("advanced_rating_enabled").equals("true")) {
            p.addProperty("food_rating", r.p("rr_rating_food"));
            p.addProperty("service_rating", r.p("rr_rating_service"));
            p.addProperty("ambience_rating", r.p("rr_rating_ambience"));
            p.addProperty("value_rating", r.p("rr_rating_value_for_money"));
        }
        return obj("status", true, "post_id", i(p, "id"));
    }

    /** A menu item review, sent with MenuReviewSubmit's field names; stored as a post of type "item". */
    private Object saveMenuReview(StubServer.Req r) {
        JsonObject res = restaurantOfItem(r.i("iritemid_fk_miid"));
        JsonObject u = find("users", r.i("userid"));
        int rating = r.i("ir_review_ratings");
        if (res == null || u == null || rating < 1 || rating > 5) {
            return obj("status", false);
        }
        JsonObject p = addPost("item", u, i(res, "city_id"), i(res, "id"), rating, r.p("ir_review_text"), r);
        p.addProperty("item_id", r.i("iritemid_fk_miid"));
        return obj("status", true, "post_id", i(p, "id"));
    }

    /** perform is "like" or "dislike"; a user's vote replaces their earlier one. */
    private Object itemLikes(StubServer.Req r) {
        JsonObject item = item(r.i("itemid"));
        if (item == null || find("users", r.i("userid")) == null) {
            return null;
        }
        JsonPrimitive user = new JsonPrimitive(r.i("userid"));
        a(item, "likes").remove(user);
        a(item, "dislikes").remove(user);
        a(item, r.p("perform").equals("dislike") ? "dislikes" : "likes").add(user);
        return obj("mi_likes", a(item, "likes").size(), "mi_dislikes", a(item, "dislikes").size());
    }

    // ---------------------------------------------------------------- Foodie Buzz

    /** type: restaurant, item, checkin, new-restaurant or none for all; newest first. */
    private Object feed(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : page(cityPosts(r.i("cityid"), r.p("type")), r.i("offset"), r.has("limit") ? r.i("limit") : 10)) {
            out.add(postJson(p));
        }
        return out;
    }

    private Object postDetails(StubServer.Req r) {
        JsonObject p = find("posts", r.i("postid"));
        return p == null ? null : postJson(p);
    }

    private Object reply(StubServer.Req r) {
        JsonObject p = find("posts", r.i("post_id"));
        JsonObject u = find("users", r.i("userid"));
        if (p == null || u == null || r.p("reply").isEmpty()) {
            return obj("status", false);
        }
        int id = 0;
        for (JsonObject post : all("posts")) {
            for (JsonElement e : a(post, "replies")) {
                id = Math.max(id, i(e.getAsJsonObject(), "id"));
            }
        }
        a(p, "replies").add(obj("id", id + 1, "user_id", i(u, "id"), "text", r.p("reply"), "type", r.p("review_type"),
                "posted_on", STAMP.format(LocalDateTime.now())));
        return obj("status", true, "reply_id", id + 1);
    }

    private Object postContent(StubServer.Req r) {
        JsonObject u = find("users", r.i("userid"));
        JsonObject city = find("cities", r.i("cityid"));
        if (u == null || city == null || r.p("post_text").isEmpty() && r.files.isEmpty()) {
            return obj("status", false, "post_id", 0);
        }
        JsonObject p = addPost("user-post", u, i(city, "id"), 0, 0, r.p("post_text"), r);
        p.addProperty("mentioned_users", r.p("mentioned_users"));
        if (i(u, "city_id") == 0) {
            u.addProperty("city_id", i(city, "id"));
        }
        return obj("status", true, "post_id", i(p, "id"));
    }

    /** Multipart (text, rating, category ratings, new images, toDeleteImages[]) or a form (menu review: text, rating). */
    private Object editPost(StubServer.Req r) {
        JsonObject p = find("posts", r.i("postid"));
        if (p == null) {
            return obj("status", false, "error", "Post not found");
        }
        if (i(p, "user_id") != r.i("userid")) {
            return obj("status", false, "error", "You can only edit your own posts");
        }
        if (r.params.containsKey("text")) {
            p.addProperty("text", r.p("text"));
        }
        if (r.has("rating")) {
            p.addProperty("rating", (int) Math.round(r.d("rating")));
        }
        if (r.p("advanced_rating_enabled").equals("true")) {
            for (String key : new String[]{"food_rating", "service_rating", "ambience_rating", "value_rating"}) {
                p.addProperty(key, r.p(key));
            }
        }
        for (String path : r.all("toDeleteImages[]")) {
            a(p, "gallery").remove(new JsonPrimitive(path));
        }
        a(p, "gallery").addAll(uploaded(r, i(p, "id")));
        return obj("status", true, "error", "");
    }

    private Object deletePost(StubServer.Req r) {
        JsonObject p = find("posts", r.i("postid"));
        if (p == null) {
            return obj("status", false, "error", "Post not found");
        }
        if (i(p, "user_id") != r.i("userid")) {
            return obj("status", false, "error", "You can only delete your own posts");
        }
        db.getAsJsonArray("posts").remove(p);
        return obj("status", true, "error", "");
    }

    private JsonObject addPost(String type, JsonObject u, int cityId, int restaurantId, int rating, String text, StubServer.Req r) {
        int id = nextId("posts");
        JsonObject p = obj("id", id, "type", type, "user_id", i(u, "id"), "city_id", cityId, "restaurant_id", restaurantId,
                "rating", rating, "text", text, "gallery", uploaded(r, id), "posted_on", STAMP.format(LocalDateTime.now()),
                "replies", new JsonArray());
        db.getAsJsonArray("posts").add(p);
        return p;
    }

    /** Each image part becomes a stored path; the placeholder image answers it. */
    private JsonArray uploaded(StubServer.Req r, int postId) {
        JsonArray paths = new JsonArray();
        for (String part : r.files) {
            if (part.startsWith("image")) {
                paths.add("/uploads/posts/" + postId + "-" + (++uploads) + ".jpg");
            }
        }
        return paths;
    }

    /** One post as the feeds, post details (BuzzFeedPostDetails) and profiles read it. */
    private JsonObject postJson(JsonObject p) {
        JsonObject u = find("users", i(p, "user_id"));
        JsonObject res = find("restaurants", i(p, "restaurant_id"));
        JsonObject city = find("cities", i(p, "city_id"));
        JsonArray replies = new JsonArray();
        for (JsonElement e : a(p, "replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject by = find("users", i(reply, "user_id"));
            replies.add(obj("reply_id", i(reply, "id"), "posted_by_userid", i(reply, "user_id"), "posted_by_user_id", i(reply, "user_id"),
                    "posted_on", s(reply, "posted_on"), "reply_text", s(reply, "text"), "reply_type", s(reply, "type"),
                    "posted_by_first_name", s(by, "first_name"), "posted_by_last_name", s(by, "last_name"), "handle_flag", false,
                    "posted_by_user_url", "/user/" + i(reply, "user_id"), "user_display_pic", s(by, "pic"),
                    "elapsed_time", elapsed(s(reply, "posted_on"))));
        }
        JsonObject advanced = obj("rating_status", p.has("food_rating"), "overall_rating", i(p, "rating"),
                "food_rating", s(p, "food_rating"), "service_rating", s(p, "service_rating"),
                "ambience_rating", s(p, "ambience_rating"), "value_for_money_rating", s(p, "value_rating"));
        return obj("post_id", i(p, "id"), "review_id", i(p, "id"), "review_text", s(p, "text"), "posted_on", s(p, "posted_on"),
                "rating", i(p, "rating"), "type", s(p, "type"), "posted_by_user_id", i(p, "user_id"),
                "posted_city_id", i(p, "city_id"), "city_id", i(p, "city_id"), "city_name", s(city, "name"),
                "restaurant_name", s(res, "name"), "restaurant_id", i(p, "restaurant_id"), "restaurant_vanity_url", s(res, "slug"),
                "restaurant_url", res == null ? "" : "/restaurant/" + s(res, "slug"), "res_rating", res == null ? "" : ratingText(res),
                "item_name", s(item(i(p, "item_id")), "name"), "restaurant_location_name", res == null ? "" : localityName(res),
                "restaurant_display_pic", photo(res), "posted_by_first_name", s(u, "first_name"),
                "posted_by_last_name", s(u, "last_name"), "posted_by_user_url", u == null ? "" : "/user/" + i(u, "id"),
                "handle_flag", false, "user_display_pic", s(u, "pic"), "gallery", a(p, "gallery"),
                "elapsed_time", elapsed(s(p, "posted_on")), "replies", replies, "advanced_ratings", advanced);
    }

    private List<JsonObject> cityPosts(int cityId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(all("posts"))) {
            if (i(p, "city_id") == cityId && (type.isEmpty() || s(p, "type").equals(type))) {
                out.add(p);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- deals and events

    private Object cityDeals(StubServer.Req r) {
        String q = r.p("searchCriteria").toLowerCase();
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject[] d : activeDeals(r.i("searchCityId"))) {
            if ((s(d[0], "title") + " " + s(d[1], "name")).toLowerCase().contains(q)) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparing((JsonObject[] d) -> !b(d[0], "promoted")));
        JsonArray out = new JsonArray();
        for (JsonObject[] d : found) {
            out.add(dealJson(d[0], d[1], false));
        }
        return out;
    }

    private Object dealDetails(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject res : all("restaurants")) {
            for (JsonElement e : a(res, "deals")) {
                if (i(e.getAsJsonObject(), "id") == r.i("dealid")) {
                    out.add(dealJson(e.getAsJsonObject(), res, true));
                }
            }
        }
        return out;
    }

    private JsonObject dealJson(JsonObject deal, JsonObject res, boolean details) {
        JsonObject city = find("cities", i(res, "city_id"));
        JsonObject o = obj("deal_id", i(deal, "id"), "rsp_vanity_url", slug(s(deal, "title")), "rspcategory", s(deal, "category"),
                "rspprice_with_discount", discounted(deal), "rspdiscount_percentage_point", s(deal, "discount"),
                "rsptype_of_occurance", 2, "rsprecurencestatus", true, "rspstatus", true, "rspspecial_title", s(deal, "title"),
                "rspdescription", s(deal, "description"), "rspspecial_type", 1, "rspstart_date", s(deal, "start_date"),
                "rspend_date", s(deal, "end_date"), "rspstart_time", s(deal, "start_time"), "rspend_time", s(deal, "end_time"),
                "rspregular_price", s(deal, "regular_price"), "rspvalidstatus", "valid", "rspdiscount_mode", 1,
                "rspfk_restaurant", i(res, "id"), "rspdeletestatus", false, "rsppricetype", "per person",
                "typedescription", s(deal, "category"), "resname", s(res, "name"), "resvanity_url", s(res, "slug"),
                "deal_img", "/" + s(deal, "image"), "resaddress", s(res, "address"), "deal_promotion_flag", b(deal, "promoted"),
                "currency", s(city, "currency"));
        if (!details) {
            o.add("weekdayArr", a(deal, "weekdays"));
            return o;
        }
        JsonArray gallery = arr(new JsonPrimitive(s(deal, "image")));
        gallery.addAll(a(res, "photos"));
        o.add("weekdays", a(deal, "weekdays"));
        o.add("gallery", gallery);
        o.addProperty("rspstart_time_12hr", TIME_12.format(LocalTime.parse(s(deal, "start_time"))));
        o.addProperty("rspend_time_12hr", TIME_12.format(LocalTime.parse(s(deal, "end_time"))));
        o.addProperty("formatedStartDate", LONG_DATE.format(LocalDate.parse(s(deal, "start_date"))));
        o.addProperty("formatedEndDate", LONG_DATE.format(LocalDate.parse(s(deal, "end_date"))));
        o.addProperty("resphone", s(res, "phone"));
        return o;
    }

    private List<JsonObject[]> activeDeals(int cityId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject res : all("restaurants")) {
            for (JsonElement e : a(res, "deals")) {
                if (i(res, "city_id") == cityId && !LocalDate.parse(s(e.getAsJsonObject(), "end_date")).isBefore(LocalDate.now())) {
                    out.add(new JsonObject[]{e.getAsJsonObject(), res});
                }
            }
        }
        return out;
    }

    private List<JsonObject[]> promotedDeals(int cityId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject[] d : activeDeals(cityId)) {
            if (b(d[0], "promoted")) {
                out.add(d);
            }
        }
        return out;
    }

    /** The city's coming events by date. */
    private Object events(StubServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : all("events")) {
            if (i(e, "city_id") == r.i("cityid") && !LocalDate.parse(s(e, "date")).isBefore(LocalDate.now())) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing(e -> s(e, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject e : page(found, r.i("offset"), r.has("limit") ? r.i("limit") : found.size())) {
            out.add(eventJson(e, r.i("userid"), false));
        }
        return out;
    }

    private Object eventDetails(StubServer.Req r) {
        JsonObject e = find("events", r.i("eventid"));
        if (e == null) {
            return obj("status", false);
        }
        JsonArray feed = new JsonArray();
        for (JsonElement f : a(e, "feed")) {
            JsonObject post = f.getAsJsonObject();
            JsonObject u = find("users", i(post, "user_id"));
            feed.add(obj("ep_id", i(post, "id"), "ep_post_text", s(post, "text"), "ep_fk_userid", i(post, "user_id"), "ep_user_type", "user",
                    "ep_fk_restaurant_id", 0, "ep_createdon", s(post, "posted_on"), "ep_status", true, "ep_fk_event_id", i(e, "id"),
                    "ep_reply_count", 0, "cusfirst_name", s(u, "first_name"), "cuslast_name", s(u, "last_name"),
                    "cusvanity_url", "user-" + i(post, "user_id"), "gallery", new JsonArray(), "elapsed_time", elapsed(s(post, "posted_on")),
                    "user_pic", s(u, "pic")));
        }
        return obj("status", true, "event_details", eventJson(e, r.i("userid"), true), "event_feed", feed);
    }

    private Object eventUsers(StubServer.Req r) {
        JsonObject e = find("events", r.i("eventid"));
        return e == null ? new JsonArray() : joiningList(e);
    }

    private JsonArray joiningList(JsonObject e) {
        JsonArray out = new JsonArray();
        for (JsonElement id : a(e, "attendees")) {
            JsonObject u = find("users", id.getAsInt());
            out.add(obj("user_first_name", s(u, "first_name"), "user_last_name", s(u, "last_name"), "user_pic", s(u, "pic")));
        }
        return out;
    }

    private JsonObject eventJson(JsonObject e, int viewer, boolean details) {
        LocalDate date = LocalDate.parse(s(e, "date"));
        String attending = has(a(e, "attendees"), String.valueOf(viewer)) ? "ACCEPTED"
                : has(a(e, "requests"), String.valueOf(viewer)) ? "REQUESTED" : "null";
        JsonObject o = obj("event_id", i(e, "id"), "event_title", s(e, "title"), "start_date", String.format("%02d", date.getDayOfMonth()),
                "start_month", date.getMonth().getDisplayName(TextStyle.SHORT, Locale.US), "event_location", s(e, "location"),
                "event_joined_count", a(e, "attendees").size(), "is_attending", attending, "gallery", a(e, "gallery"),
                "event_vanity_url", "/events/" + s(e, "slug"));
        if (details) {
            o.addProperty("event_createdby", i(e, "created_by"));
            o.addProperty("event_description", s(e, "description"));
            o.addProperty("event_type", s(e, "type"));
            o.addProperty("event_start_time", TIME_12.format(LocalTime.parse(s(e, "time"))));
            o.addProperty("event_address", s(e, "address"));
            o.add("joining_list", joiningList(e));
            o.addProperty("show_feed", b(e, "show_feed"));
        }
        return o;
    }

    /** Joins a public event; asks to join a private one, unless the user made it. */
    private Object attend(StubServer.Req r) {
        JsonObject e = find("events", r.i("eventid"));
        JsonObject u = find("users", r.i("userid"));
        if (e == null || u == null) {
            return obj("status", false);
        }
        JsonPrimitive id = new JsonPrimitive(i(u, "id"));
        boolean open = !s(e, "type").equals("Private") || i(e, "created_by") == i(u, "id");
        JsonArray list = a(e, open ? "attendees" : "requests");
        if (!list.contains(id)) {
            list.add(id);
        }
        return obj("status", true, "is_attending", open ? "ACCEPTED" : "REQUESTED");
    }

    private Object cancelAttend(StubServer.Req r) {
        JsonObject e = find("events", r.i("eventid"));
        if (e == null) {
            return obj("status", false);
        }
        JsonPrimitive id = new JsonPrimitive(r.i("userid"));
        boolean removed = a(e, "attendees").remove(id) | a(e, "requests").remove(id);
        return obj("status", removed);
    }

    /** Fields in the query (date yyyy-MM-dd, time HH:mm), the picture as the multipart part "image". */
    private Object addEvent(StubServer.Req r) {
        JsonObject u = find("users", r.i("userid"));
        LocalDate date = isoDate(r.p("event_date"));
        if (u == null || find("cities", r.i("cityid")) == null || r.p("event_title").isEmpty() || date == null
                || time(r.p("event_start_time")) == null) {
            return obj("status", false, "post_id", 0);
        }
        int id = nextId("events");
        JsonObject e = obj("id", id, "city_id", r.i("cityid"), "title", r.p("event_title"), "location", r.p("event_location"),
                "address", r.p("event_address"), "slug", slug(r.p("event_title")), "description", r.p("event_description"),
                "type", r.p("event_type").equals("Private") ? "Private" : "Public", "date", date.toString(),
                "time", time(r.p("event_start_time")).toString(), "created_by", i(u, "id"), "gallery", eventImages(r, id),
                "attendees", new JsonArray(), "requests", new JsonArray(), "show_feed", true, "feed", new JsonArray());
        if (a(e, "gallery").size() == 0) {
            a(e, "gallery").add("uploads/events/default.jpg");
        }
        db.getAsJsonArray("events").add(e);
        return obj("status", true, "post_id", id);
    }

    /** The maker changes what is sent; a new picture goes first in the gallery. */
    private Object updateEvent(StubServer.Req r) {
        JsonObject e = find("events", r.i("eventid"));
        if (e == null || i(e, "created_by") != r.i("userid")
                || r.has("event_date") && isoDate(r.p("event_date")) == null
                || r.has("event_start_time") && time(r.p("event_start_time")) == null) {
            return obj("status", false, "post_id", 0);
        }
        String[][] fields = {{"event_title", "title"}, {"event_description", "description"}, {"event_location", "location"},
                {"event_address", "address"}, {"event_type", "type"}};
        for (String[] f : fields) {
            if (r.has(f[0])) {
                e.addProperty(f[1], r.p(f[0]));
            }
        }
        if (r.has("event_date")) {
            e.addProperty("date", isoDate(r.p("event_date")).toString());
        }
        if (r.has("event_start_time")) {
            e.addProperty("time", time(r.p("event_start_time")).toString());
        }
        JsonArray gallery = eventImages(r, i(e, "id"));
        gallery.addAll(a(e, "gallery"));
        e.add("gallery", gallery);
        return obj("status", true, "post_id", i(e, "id"));
    }

    private JsonArray eventImages(StubServer.Req r, int eventId) {
        JsonArray paths = new JsonArray();
        if (r.files.contains("image")) {
            paths.add("uploads/events/" + eventId + "-" + (++uploads) + ".jpg");
        }
        return paths;
    }

    // ---------------------------------------------------------------- reservations

    /** Own booking slots: every half hour that seats the party, within 90 minutes of selslot; none free gives no "data". */
    private Object slots(StubServer.Req r) {
        JsonObject res = find("restaurants", r.i("resid"));
        LocalDate date = appDate(r.p("date"));
        if (res == null || date == null) {
            return obj("error", "Unknown restaurant or date");
        }
        LocalTime wanted = time(r.p("selslot"));
        JsonArray data = new JsonArray();
        for (LocalTime t : openSlots(res, date)) {
            if ((wanted == null || Math.abs(ChronoUnit.MINUTES.between(wanted, t)) <= 90)
                    && seatsTaken(res, date, t) + r.i("ptysize") <= i(res, "capacity")) {
                data.add(obj("starttime", t.toString(), "slotid", t.toSecondOfDay() / 60));
            }
        }
        return data.size() > 0 ? obj("data", data) : obj("error", "No free slots");
    }

    /** Saves an own booking, or (with bokid) one made through the partner API. */
    private Object saveReservation(StubServer.Req r) {
        JsonObject res = find("restaurants", r.i("restaurantid"));
        JsonObject u = find("users", r.i("userid"));
        LocalDate date = appDate(r.p("date"));
        LocalTime time = time(r.p("time"));
        if (res == null || u == null || date == null || time == null || r.i("partysize") < 1) {
            return obj("status", false, "error", "Missing booking details");
        }
        if (!r.has("bokid") && seatsTaken(res, date, time) + r.i("partysize") > i(res, "capacity")) {
            return obj("status", false, "error", "No table left at that time");
        }
        int id = nextId("bookings");
        db.getAsJsonArray("bookings").add(obj("id", id, "user_id", i(u, "id"), "restaurant_id", i(res, "id"), "date", date.toString(),
                "time", time.toString(), "party_size", r.i("partysize"), "name", (r.p("fname") + " " + r.p("lname")).trim(),
                "email", r.p("email"), "phone", r.p("phone"), "request", r.p("splrequest"), "cancelled", false,
                "deal_id", r.i("dealId"), "partner_booking_id", r.i("bokid"), "meal_type", r.p("mealtype")));
        return obj("status", true, "booking_id", id);
    }

    private Object bookingHistory(StubServer.Req r) {
        if (find("users", r.i("userid")) == null) {
            return obj("status", false);
        }
        JsonArray upcoming = new JsonArray();
        JsonArray past = new JsonArray();
        JsonArray cancelled = new JsonArray();
        for (JsonObject bk : all("bookings")) {
            if (i(bk, "user_id") != r.i("userid")) {
                continue;
            }
            JsonObject res = find("restaurants", i(bk, "restaurant_id"));
            LocalDate date = LocalDate.parse(s(bk, "date"));
            JsonObject json = obj("booking_id", i(bk, "id"), "booking_party_size", i(bk, "party_size"),
                    "booking_is_confirmed", b(bk, "cancelled") ? 0 : 1, "booking_restaurant_id", i(bk, "restaurant_id"),
                    "booking_confirmation_message", "Table for " + i(bk, "party_size") + " on " + LONG_DATE.format(date) + " at " + s(bk, "time") + " is confirmed",
                    "booking_made_to_date", s(bk, "date"), "booking_made_to_time", s(bk, "time"), "booking_username", s(bk, "name"),
                    "booking_restaurant_name", s(res, "name"), "booking_restaurant_location", localityName(res),
                    "restaurant_icon", "/" + photo(res));
            (b(bk, "cancelled") ? cancelled : date.isBefore(LocalDate.now()) ? past : upcoming).add(json);
        }
        return obj("status", true, "upcoming_bookings", upcoming, "past_bookings", past, "cancelled_bookings", cancelled);
    }

    private Object cancelBooking(StubServer.Req r) {
        JsonObject bk = find("bookings", r.i("bookingid"));
        if (bk == null || i(bk, "user_id") != r.i("userid")) {
            return obj("status", false, "error", "Booking not found");
        }
        if (b(bk, "cancelled")) {
            return obj("status", false, "error", "Booking already cancelled");
        }
        bk.addProperty("cancelled", true);
        return obj("status", true, "error", "");
    }

    /** The partner booking API: GMT (meal types), GA (slots of a meal) and MR (make a booking), by partner id. */
    private Object partner(StubServer.Req r) {
        JsonObject res = null;
        for (JsonObject candidate : all("restaurants")) {
            if (i(candidate, "partner_id") > 0 && i(candidate, "partner_id") == r.i("restaurantid")) {
                res = candidate;
            }
        }
        if (res == null) {
            return obj("error", "Unknown restaurant");
        }
        LocalDate date = appDate(r.p("date"));
        switch (r.p("apiname")) {
            case "GMT":
                JsonObject meals = new JsonObject();
                for (String m : MEALS) {
                    if (has(a(res, "dining"), m)) {
                        meals.addProperty(m, m.substring(0, 1).toUpperCase() + m.substring(1));
                    }
                }
                return obj("mealtypes", meals);
            case "GA":
                String[] window = MEAL_HOURS.get(r.p("mealtype"));
                JsonArray slots = new JsonArray();
                if (window != null && date != null) {
                    for (LocalTime t : openSlots(res, date)) {
                        if (!t.isBefore(LocalTime.parse(window[0])) && !t.isAfter(LocalTime.parse(window[1]))
                                && seatsTaken(res, date, t) + r.i("partysize") <= i(res, "capacity")) {
                            slots.add(t.toString());
                        }
                    }
                }
                return obj("slots", slots);
            case "MR":
                LocalTime time = time(r.p("time"));
                if (date == null || time == null || r.i("partysize") < 1 || seatsTaken(res, date, time) + r.i("partysize") > i(res, "capacity")) {
                    return obj("status", "N", "message", "Slot not available");
                }
                int id = nextId("partner_bookings");
                db.getAsJsonArray("partner_bookings").add(obj("id", id, "restaurant_id", i(res, "id"), "date", date.toString(),
                        "time", time.toString(), "party_size", r.i("partysize"), "meal_type", r.p("mealtype"),
                        "name", (r.p("fname") + " " + r.p("lname")).trim(), "email", r.p("email"), "phone", r.p("phone"),
                        "request", r.p("splrequest"), "user_id", r.i("userid")));
                return obj("status", "Y", "message", id);
            default:
                return null;
        }
    }

    /** Half-hour start times on that day, the last an hour before closing; none on a closed day or in the past. */
    private List<LocalTime> openSlots(JsonObject res, LocalDate date) {
        List<LocalTime> out = new ArrayList<>();
        if (date.isBefore(LocalDate.now()) || has(a(res, "closed"), DAYS[date.getDayOfWeek().getValue() % 7])) {
            return out;
        }
        for (JsonElement range : a(res, "hours")) {
            LocalTime t = LocalTime.parse(range.getAsJsonArray().get(0).getAsString());
            LocalTime last = LocalTime.parse(range.getAsJsonArray().get(1).getAsString()).minusMinutes(60);
            while (!t.isAfter(last)) {
                out.add(t);
                if (t.plusMinutes(30).isBefore(t)) {
                    break;
                }
                t = t.plusMinutes(30);
            }
        }
        return out;
    }

    /** Covers booked within two hours of that time (a table is held for two hours). */
    private int seatsTaken(JsonObject res, LocalDate date, LocalTime time) {
        int seats = 0;
        List<JsonObject> bookings = all("bookings");
        bookings.addAll(all("partner_bookings"));
        for (JsonObject bk : bookings) {
            if (i(bk, "restaurant_id") == i(res, "id") && s(bk, "date").equals(date.toString()) && !b(bk, "cancelled")
                    && i(bk, "partner_booking_id") == 0 && Math.abs(ChronoUnit.MINUTES.between(LocalTime.parse(s(bk, "time")), time)) < 120) {
                seats += i(bk, "party_size");
            }
        }
        return seats;
    }

    /** Minutes to pick-up: two, plus 90 seconds a km from the nearest city centre; no cars beyond 50 km. */
    private Object uber(StubServer.Req r) {
        double km = Double.MAX_VALUE;
        for (JsonObject c : all("cities")) {
            km = Math.min(km, km(r.d("start_latitude"), r.d("start_longitude"), d(c, "lat"), d(c, "lng")));
        }
        JsonArray times = new JsonArray();
        if (km <= 50) {
            // Uber's API estimates pick-up from drivers actually nearby and requires an
            // authorization token; this stub checks no token and derives seconds from distance
            // alone, e.g. 10 km from the nearest city gives 120 + 900 = 1020 for uberX and 1200
            // for uberXL.
            int seconds = 120 + (int) Math.round(km * 90);
            times.add(obj("product_id", "uberx", "display_name", "uberX", "localized_display_name", "uberX", "estimate", seconds));
            times.add(obj("product_id", "uberxl", "display_name", "uberXL", "localized_display_name", "uberXL", "estimate", seconds + 180));
        }
        return obj("times", times);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject userByEmail(String email) {
        for (JsonObject u : all("users")) {
            if (s(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private boolean follows(int me, int target) {
        for (JsonElement e : db.getAsJsonArray("follows")) {
            if (e.getAsJsonArray().get(0).getAsInt() == me && e.getAsJsonArray().get(1).getAsInt() == target) {
                return true;
            }
        }
        return false;
    }

    /** side 1: followers of the user; side 0: users they follow. */
    private int followCount(int userId, int side) {
        int n = 0;
        for (JsonElement e : db.getAsJsonArray("follows")) {
            if (e.getAsJsonArray().get(side).getAsInt() == userId) {
                n++;
            }
        }
        return n;
    }

    private List<JsonObject> reviews(JsonObject res, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(all("posts"))) {
            if (s(p, "type").equals(type) && i(p, "restaurant_id") == i(res, "id")) {
                out.add(p);
            }
        }
        return out;
    }

    /** The average of the restaurant's reviews, or its listed rating before any. */
    private double rating(JsonObject res) {
        List<JsonObject> reviews = reviews(res, "restaurant");
        return reviews.isEmpty() ? d(res, "rating") : reviews.stream().mapToInt(p -> i(p, "rating")).average().getAsDouble();
    }

    private String ratingText(JsonObject res) {
        return String.format(Locale.ROOT, "%.1f", rating(res));
    }

    private int likes(JsonObject res) {
        int n = 0;
        for (JsonObject u : all("users")) {
            n += has(a(u, "liked"), String.valueOf(i(res, "id"))) ? 1 : 0;
        }
        return n;
    }

    private boolean isOpen(JsonObject res) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(s(find("cities", i(res, "city_id")), "time_zone")));
        if (has(a(res, "closed"), DAYS[now.getDayOfWeek().getValue() % 7])) {
            return false;
        }
        for (JsonElement range : a(res, "hours")) {
            LocalTime t = now.toLocalTime();
            if (!t.isBefore(LocalTime.parse(range.getAsJsonArray().get(0).getAsString()))
                    && !t.isAfter(LocalTime.parse(range.getAsJsonArray().get(1).getAsString()))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject diningType(JsonObject res) {
        return obj("breakfast", has(a(res, "dining"), "breakfast"), "lunch", has(a(res, "dining"), "lunch"),
                "brunch", has(a(res, "dining"), "brunch"), "dinner", has(a(res, "dining"), "dinner"));
    }

    private static JsonObject flags(JsonObject res, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            o.addProperty(n, f(res, n));
        }
        return o;
    }

    private static boolean f(JsonObject res, String feature) {
        return has(a(res, "features"), feature);
    }

    private List<JsonObject> items(JsonObject res) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : res.getAsJsonObject("menu").entrySet()) {
            for (Map.Entry<String, JsonElement> sub : c.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement item : sub.getValue().getAsJsonArray()) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private JsonObject item(int id) {
        JsonObject res = restaurantOfItem(id);
        if (res != null) {
            for (JsonObject item : items(res)) {
                if (i(item, "id") == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private JsonObject restaurantOfItem(int id) {
        for (JsonObject res : all("restaurants")) {
            for (JsonObject item : items(res)) {
                if (i(item, "id") == id) {
                    return res;
                }
            }
        }
        return null;
    }

    private String localityName(JsonObject res) {
        return s(find("localities", i(res, "locality_id")), "name");
    }

    private static String photo(JsonObject res) {
        return res == null || a(res, "photos").size() == 0 ? "" : a(res, "photos").get(0).getAsString();
    }

    private static String discounted(JsonObject deal) {
        return money(d(deal, "regular_price") * (100 - d(deal, "discount")) / 100);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    private static String name(JsonObject u) {
        return (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    private static String elapsed(String stamp) {
        long minutes = ChronoUnit.MINUTES.between(LocalDateTime.parse(stamp, STAMP), LocalDateTime.now());
        long[] sizes = {525600, 43200, 1440, 60, 1};
        String[] names = {"year", "month", "day", "hour", "minute"};
        for (int k = 0; k < sizes.length; k++) {
            if (minutes >= sizes[k]) {
                long n = minutes / sizes[k];
                return n + " " + names[k] + (n > 1 ? "s" : "") + " ago";
            }
        }
        return "just now";
    }

    private static LocalDate appDate(String text) {
        try {
            return LocalDate.parse(text, APP_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate isoDate(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.length() == 4 ? "0" + text : text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        posts.sort(Comparator.comparing((JsonObject p) -> s(p, "posted_on")).thenComparingInt(p -> i(p, "id")).reversed());
        return posts;
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String table, int id) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (i(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ids are never reused, even after a delete. */
    private int nextId(String table) {
        int id = lastIds.getOrDefault(table, 0);
        for (JsonObject o : all(table)) {
            id = Math.max(id, i(o, "id"));
        }
        lastIds.put(table, id + 1);
        return id + 1;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            Object v = keysAndValues[k + 1];
            o.add((String) keysAndValues[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) {
            a.add(e);
        }
        return a;
    }

    /** The array under key, made empty if missing. */
    private static JsonArray a(JsonObject o, String key) {
        if (o == null) {
            return new JsonArray();
        }
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int i(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsInt();
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean b(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }
}
